/*
 * Configures the shared connected-wall generator for the familiar_wall block set under the fw
 * prefix, with fixed texture ids; all model output logic is inherited from the superclass.
 */
package net.lorbenix.extractrooms.datagen;

import net.lorbenix.milkywaylib.datagen.ConnectedWallDataGen;
import net.minecraft.data.PackOutput;

/**
 * Generates the familiar wall connected model bundle from the backrooms
 * wallpaper, ripped and tile textures.
 */
public class FamiliarWallDataGen extends ConnectedWallDataGen {

    /**
     * The array lists four backrooms textures in middle, top, bottom, base order. The plain
     * backrooms and backrooms_tile ids are each passed again as separate arguments after it.
     */
    public FamiliarWallDataGen(PackOutput output) {
        super(
                output,
                "extractrooms",
                "fw",
                "familiar_wall",
                new String[]{
                        "extractrooms:block/backrooms_middle",
                        "extractrooms:block/backrooms_top",
                        "extractrooms:block/backrooms_bottom",
                        "extractrooms:block/backrooms"
                },
                "extractrooms:block/backrooms_ripped",
                "extractrooms:block/backrooms",
                "extractrooms:block/backrooms_tile",
                "extractrooms:block/backrooms_tile",
                0, 49,
                1
        );
    }

    @Override
    public String getName() {
        return "Familiar Wall Models";
    }
}
