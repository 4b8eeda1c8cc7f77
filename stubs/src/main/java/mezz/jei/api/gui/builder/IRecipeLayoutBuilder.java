// Stand-in for JEI's IRecipeLayoutBuilder: only what Extractrooms calls.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    void setShapeless();
}
