// Stand-in for JEI's IFocusGroup: only passed through by Extractrooms.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
