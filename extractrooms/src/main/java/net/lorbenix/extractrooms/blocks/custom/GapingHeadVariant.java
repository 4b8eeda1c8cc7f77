package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.resources.ResourceLocation;

/**
 * Gaping head variants, one per Gaping mob texture. Each variant has its own
 * floor head, wall head and item.
 */
public enum GapingHeadVariant {
    DEFAULT("gaping", false),
    ALEX("gaping_alex", false),
    /**
     * Block ids derive from the texture name: ALEX gives "gaping_alex_head" and
     * "gaping_alex_head_wall".
     */
    FART("gaping_fart", true);

    private final String texture;
    private final boolean fart;

    GapingHeadVariant(String texture, boolean fart) {
        this.texture = texture;
        this.fart = fart;
    }

    public String getBlockId() {
        return texture + "_head";
    }

    public String getWallBlockId() {
        return getBlockId() + "_wall";
    }

    public String getItemId() {
        return getBlockId();
    }

    /** Fart variants make note blocks toot instead of shriek. */
    public boolean playsFartSound() {
        return fart;
    }

    /** The variant whose mob texture is {@code texture}; DEFAULT for textures without a head of their own. */
    public static GapingHeadVariant byTexture(ResourceLocation texture) {
        for (GapingHeadVariant v : values()) {
            // Matches on the path alone, ignoring the namespace. For example,
            // "textures/entity/gaping_fart.png" gives FART.
            if (texture.getPath().equals("textures/entity/" + v.texture + ".png")) return v;
        }
        return DEFAULT;
    }
}
