/*
 * Lists tape sizes in blocks, each with its texture. The entity syncs a variant by ordinal and
 * saves it by name, and both are resolved back here, with TAPE_1X1 as the fallback.
 */
package net.lorbenix.extractrooms.entities.custom;

import net.minecraft.resources.ResourceLocation;

public enum PaintersTapeVariant {
    TAPE_1X1(1, 1, ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/block/painters_tape_1x1.png")),
    TAPE_1X2(1, 2, ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/block/painters_tape_1x2.png")),
    TAPE_2X1(2, 1, ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/block/painters_tape_2x1.png")),
    TAPE_2X2(2, 2, ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/block/painters_tape_2x2.png")),
    TAPE_2X3(2, 3, ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/block/painters_tape_2x3.png")),
    TAPE_3X3(3, 3, ResourceLocation.fromNamespaceAndPath("extractrooms", "textures/block/painters_tape_3x3.png"));

    private final int width;
    private final int height;
    private final ResourceLocation textureLocation;

    PaintersTapeVariant(int width, int height, ResourceLocation textureLocation) {
        this.width = width;
        this.height = height;
        this.textureLocation = textureLocation;
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    /**
     * Used by PaintersTapeEntity.create to keep only the largest fitting variants; TAPE_1X2 and
     * TAPE_2X1 tie at 2.
     */
    public int area() {
        return this.width * this.height;
    }

    public ResourceLocation getTextureLocation() {
        return textureLocation;
    }

    /**
     * Ordinal lookup, so the order of the constants defines the synced ids; out-of-range ids give
     * TAPE_1X1.
     */
    public static PaintersTapeVariant byId(int id) {
        PaintersTapeVariant[] values = values();
        return (id >= 0 && id < values.length) ? values[id] : TAPE_1X1;
    }

    /**
     * Case-insensitive; an unknown or null name matches nothing and gives TAPE_1X1.
     */
    public static PaintersTapeVariant byName(String name) {
        for (PaintersTapeVariant variant : values()) {
            if (variant.name().equalsIgnoreCase(name)) {
                return variant;
            }
        }
        return TAPE_1X1;
    }
}
