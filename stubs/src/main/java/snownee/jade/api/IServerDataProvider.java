// Stand-in for Jade's IServerDataProvider: only what Extractrooms overrides.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T extends Accessor<?>> extends IJadeProvider {
    void appendServerData(CompoundTag data, T accessor);
}
