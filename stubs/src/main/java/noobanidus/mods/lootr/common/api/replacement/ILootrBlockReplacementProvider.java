// Stand-in for Lootr's ILootrBlockReplacementProvider (a ServiceLoader service): only what Extractrooms implements.
package noobanidus.mods.lootr.common.api.replacement;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public interface ILootrBlockReplacementProvider {
    int getPriority();

    TagKey<Block> getApplicableTag();

    Block getBlock();
}
