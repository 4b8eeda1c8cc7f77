/*
 * Registers the filing cabinet's block entity with Lootr's conversion API. It reports the
 * cabinet's block entity type, and apply hands back the given entity unchanged, because it already
 * implements ILootrBlockEntity.
 */
package net.lorbenix.extractrooms.compat.lootr;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

import noobanidus.mods.lootr.common.api.ILootrBlockEntityConverter;
import noobanidus.mods.lootr.common.api.data.blockentity.ILootrBlockEntity;

public class FilingCabinetBlockEntityConverter implements ILootrBlockEntityConverter<LootrFilingCabinetBlockEntity> {

	@Override
	public ILootrBlockEntity apply(LootrFilingCabinetBlockEntity lootrFilingCabinetBlockEntity) {
		return lootrFilingCabinetBlockEntity;
	}

	@Override
	public BlockEntityType<?> getBlockEntityType() {
		return ModBlocks.LOOTR_FILING_CABINET_BE.get();
	}
}
