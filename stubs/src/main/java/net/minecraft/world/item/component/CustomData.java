// Stand-in for Minecraft 1.21.1's CustomData: only what Extractrooms calls.
package net.minecraft.world.item.component;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/** An immutable compound tag carried by an item stack. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public boolean isEmpty() { return tag.isEmpty(); }
    public CompoundTag copyTag() { return tag.copy(); }
    public CompoundTag getUnsafe() { return tag; }

    /** Merges the tag into the entity's saved data and loads it back, keeping the entity's UUID. */
    public void loadInto(Entity entity) {
        CompoundTag saved = entity.saveWithoutId(new CompoundTag());
        UUID id = entity.getUUID();
        saved.merge(tag);
        entity.load(saved);
        entity.setUUID(id);
    }

    @Override public boolean equals(Object o) { return o instanceof CustomData c && c.tag.equals(tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
