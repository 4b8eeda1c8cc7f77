// Stand-in for Minecraft 1.21.1's CraftingBookCategory: only what Extractrooms calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum CraftingBookCategory implements StringRepresentable {
    BUILDING("building"), REDSTONE("redstone"), EQUIPMENT("equipment"), MISC("misc");

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.comapFlatMap(n -> {
        for (CraftingBookCategory c : values()) if (c.name.equals(n)) return DataResult.success(c);
        return DataResult.error(() -> "Unknown crafting book category: " + n);
    }, CraftingBookCategory::getSerializedName);
    /**
     * An unknown id throws here, where Minecraft's id map falls back to BUILDING.
     */
    public static final StreamCodec<ByteBuf, CraftingBookCategory> STREAM_CODEC =
            StreamCodec.of((buf, c) -> ByteBufCodecs.VAR_INT.encode(buf, c.ordinal()), buf -> values()[ByteBufCodecs.VAR_INT.decode(buf)]);

    private final String name;

    CraftingBookCategory(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }
}
