package net.lorbenix.milkywaylib.multiblock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-level saved registry of rectangles, each with an active flag. Only {@link #collapseContaining}
 * calls the collapse handler; {@link #deactivate} has no side effects.
 */
public class ActiveBoundsRegistry extends SavedData {
    private final Map<RectangularBounds, Boolean> bounds = new LinkedHashMap<>();
    private BiConsumer<RectangularBounds, ServerLevel> collapseHandler = (b, l) -> {};

    /** The registry saved under {@code name}; {@code collapseHandler} replaces the one given before. */
    public static ActiveBoundsRegistry get(ServerLevel level, String name, BiConsumer<RectangularBounds, ServerLevel> collapseHandler) {
        ActiveBoundsRegistry registry = level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ActiveBoundsRegistry::new, ActiveBoundsRegistry::load, null), name);
        registry.collapseHandler = collapseHandler;
        return registry;
    }

    private static ActiveBoundsRegistry load(CompoundTag tag, HolderLookup.Provider provider) {
        ActiveBoundsRegistry registry = new ActiveBoundsRegistry();
        ListTag list = tag.getList("bounds", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            registry.bounds.put(RectangularBounds.load(t), t.getBoolean("active"));
        }
        return registry;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        bounds.forEach((b, active) -> {
            CompoundTag t = b.save();
            t.putBoolean("active", active);
            list.add(t);
        });
        tag.put("bounds", list);
        return tag;
    }

    /** A registered rectangle containing {@code pos}, or null. */
    @Nullable
    public RectangularBounds findContaining(BlockPos pos) {
        for (RectangularBounds b : bounds.keySet()) {
            if (b.containsPos(pos)) return b;
        }
        return null;
    }

    /** Registers the rectangle (if new) and marks it active. */
    public void activate(RectangularBounds b) {
        if (!Boolean.TRUE.equals(bounds.put(b, true))) setDirty();
    }

    /** Clears the active flag; the rectangle stays registered. */
    public void deactivate(RectangularBounds b) {
        if (Boolean.TRUE.equals(bounds.get(b))) {
            bounds.put(b, false);
            setDirty();
        }
    }

    public boolean isActive(RectangularBounds b) {
        return bounds.getOrDefault(b, false);
    }

    /** Unregisters every rectangle containing {@code pos} and hands each to the collapse handler. */
    public void collapseContaining(BlockPos pos, ServerLevel level) {
        List<RectangularBounds> hit = new ArrayList<>();
        for (RectangularBounds b : bounds.keySet()) {
            if (b.containsPos(pos)) hit.add(b);
        }
        if (hit.isEmpty()) return;
        hit.forEach(bounds::remove);
        setDirty();
        hit.forEach(b -> collapseHandler.accept(b, level));
    }
}
