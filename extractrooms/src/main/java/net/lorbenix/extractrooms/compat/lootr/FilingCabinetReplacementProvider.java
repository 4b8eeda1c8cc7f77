/*
 * Tells Lootr to replace any block in the extractrooms convert/filing_cabinets block tag with the
 * Lootr filing cabinet block. The tag is built once as a constant and returned by
 * getApplicableTag, and getBlock names the replacement block.
 */
package net.lorbenix.extractrooms.compat.lootr;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

import noobanidus.mods.lootr.common.api.replacement.ILootrBlockReplacementProvider;

public class FilingCabinetReplacementProvider implements ILootrBlockReplacementProvider {
	public static final TagKey<Block> CONVERT_FILING_CABINETS = 
			TagKey.create(net.minecraft.core.registries.Registries.BLOCK,
					net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extractrooms", "convert/filing_cabinets"));

	@Override
	public int getPriority() {
		return 10;
	}

	@Override
	public TagKey<Block> getApplicableTag() {
		return CONVERT_FILING_CABINETS;
	}

	@Override
	public Block getBlock() {
		return ModBlocks.LOOTR_FILING_CABINET.get();
	}
}
