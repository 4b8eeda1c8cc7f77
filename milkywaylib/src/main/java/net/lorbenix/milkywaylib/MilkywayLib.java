package net.lorbenix.milkywaylib;

import net.lorbenix.milkywaylib.recipe.MilkyRecipeSerializers;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** The library as a mod of its own: it registers what its classes need from the game (recipe serializers). */
@Mod(MilkywayLib.MODID)
public class MilkywayLib {
    public static final String MODID = "milkywaylib";

    public MilkywayLib(IEventBus modEventBus) {
        MilkyRecipeSerializers.register(modEventBus);
    }
}
