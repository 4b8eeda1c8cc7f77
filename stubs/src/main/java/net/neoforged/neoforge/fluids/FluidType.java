// Stand-in for NeoForge 21.1's FluidType: only what Extractrooms calls.
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.common.SoundAction;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** The shared properties of a family of fluids (source and flowing). */
public class FluidType {
    public static final int BUCKET_VOLUME = 1000;

    private final String descriptionId;
    private final Map<SoundAction, SoundEvent> sounds;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.sounds = Map.copyOf(properties.sounds);
    }

    public String getDescriptionId() {
        if (descriptionId != null) return descriptionId;
        ResourceLocation id = NeoForgeRegistries.FLUID_TYPES.getKey(this);
        // An unregistered type gives "fluid_type.unregistered" here and is looked up again on
        // every call; NeoForge builds the id with Util.makeDescriptionId, which gives
        // "fluid_type.unregistered_sadface", and keeps the result.
        return id == null ? "fluid_type.unregistered" : "fluid_type." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription(FluidStack stack) { return Component.translatable(getDescriptionId()); }

    @Nullable
    public SoundEvent getSound(SoundAction action) { return sounds.get(action); }

    /** Whether two sources next to each other make a new source here. */
    public boolean canConvertToSource(FluidState state, LevelReader reader, BlockPos pos) { return false; }

    public static final class Properties {
        private String descriptionId;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            sounds.put(action, sound);
            return this;
        }
    }
}
