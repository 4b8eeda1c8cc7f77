// Stand-in for Minecraft 1.21.1's DustParticleOptions: only what Extractrooms calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public static final DustParticleOptions REDSTONE = new DustParticleOptions(new Vector3f(1.0F, 0.0F, 0.0F), 1.0F);

    private final Vector3f color;
    private final float scale;

    /**
     * The scale is kept as given, while Minecraft clamps it to 0.01–4.
     */
    public DustParticleOptions(Vector3f color, float scale) { this.color = color; this.scale = scale; }

    @Override public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
