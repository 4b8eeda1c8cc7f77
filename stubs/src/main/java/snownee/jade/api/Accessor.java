// Stand-in for Jade's Accessor: only what Extractrooms calls.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public interface Accessor<T extends HitResult> {
    Level getLevel();

    CompoundTag getServerData();

    Object getTarget();

    float tickRate();
}
