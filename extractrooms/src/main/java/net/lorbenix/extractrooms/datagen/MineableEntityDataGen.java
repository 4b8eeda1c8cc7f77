package net.lorbenix.extractrooms.datagen;

import net.lorbenix.milkywaylib.datagen.MineableEntityProvider;
import net.minecraft.data.PackOutput;

/**
 * Mineable-entity data generator for the extractrooms mod.
 * <p>
 * The generation itself is inherited from {@link MineableEntityProvider};
 * no entries are registered yet.
 */
public class MineableEntityDataGen extends MineableEntityProvider {

    public MineableEntityDataGen(PackOutput output) {
        super(output, "extractrooms");
    }

    /**
     * Registers nothing, so the inherited generation runs with no mineable entities.
     */
    @Override
    protected void registerMineableEntities() {
    }
}
