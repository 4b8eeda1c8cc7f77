package net.lorbenix.extractrooms.worldgen;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * NBT yapı dosyasından yüklenmiş bir oda şablonu.
 *
 * @param id            JSON'da belirtilen NBT yapı kimliği
 * @param weight        ağırlıklı seçim için göreli ağırlık
 * @param blocks        yerel konum → blok durumu (hava hariç)
 * @param blockEntityData yerel konum → blok varlığı NBT'si
 */
public record RoomTemplate(
    ResourceLocation id,
    int weight,
    Map<BlockPos, BlockState> blocks,
    Map<BlockPos, CompoundTag> blockEntityData
) {}
