/*
 * Configures the shared connected-wall model generator for the beige wall. The constructor hands
 * the parent a fixed mod namespace, block name and set of texture paths, and the parent does the
 * generation. This class adds only the display name.
 */
package net.lorbenix.extractrooms.datagen;

import net.lorbenix.milkywaylib.datagen.ConnectedWallDataGen;
import net.minecraft.data.PackOutput;

public class BeigeWallDataGen extends ConnectedWallDataGen
{
    public BeigeWallDataGen(PackOutput output)
    {
        super(
                output,
                "extractrooms",
                "bw",
                "beige_wall",
                new String[] {
                        "extractrooms:block/beige_wall_middle",
                        "extractrooms:block/beige_wall_top",
                        "extractrooms:block/beige_wall_bottom",
                        "extractrooms:block/beige_wall"
                },
                "extractrooms:block/beige_wall_ripped",
                "extractrooms:block/beige_wall",
                "extractrooms:block/beige_wall_up",
                "extractrooms:block/beige_wall_tile",
                0,
                49,
                1
        );
    }

    /**
     * Shown as this provider's name in the data generation output.
     */
    @Override
    public String getName()
    {
        return "Beige Wall Models";
    }
}
