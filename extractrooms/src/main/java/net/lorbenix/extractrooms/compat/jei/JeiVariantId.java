/*
 * Builds and parses the ids of the per-color JEI recipe copies, which take the form
 * extractrooms:jei_variant/basePath/color.
 */
package net.lorbenix.extractrooms.compat.jei;

import net.minecraft.resources.ResourceLocation;

final class JeiVariantId {
    private static final String PREFIX = "jei_variant/";

    private JeiVariantId() {
    }

    static ResourceLocation of(String basePath, String colorName) {
        return ResourceLocation.fromNamespaceAndPath(
            "extractrooms",
            PREFIX + basePath + "/" + colorName
        );
    }

    /**
     * Returns the text after the last slash; for example, jei_variant/painters_tape_recolor/red
     * gives red. The namespace is not checked.
     */
    static java.util.Optional<String> colorName(ResourceLocation id) {
        String path = id.getPath();
        if (!path.startsWith(PREFIX)) {
            return java.util.Optional.empty();
        }
        int lastSlash = path.lastIndexOf('/');
        // A trailing slash yields an empty Optional rather than an empty color name.
        if (lastSlash < 0 || lastSlash == path.length() - 1) {
            return java.util.Optional.empty();
        }
        return java.util.Optional.of(path.substring(lastSlash + 1));
    }
}
