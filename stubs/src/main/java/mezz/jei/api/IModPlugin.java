// Stand-in for JEI's IModPlugin: only what Extractrooms calls.
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {}

    default void registerRecipes(IRecipeRegistration registration) {}

    default void onRuntimeAvailable(IJeiRuntime jeiRuntime) {}
}
