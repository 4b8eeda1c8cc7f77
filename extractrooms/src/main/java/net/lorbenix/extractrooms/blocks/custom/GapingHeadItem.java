/*
 * Models a head item that places either the floor block or the wall block, using the same DOWN
 * attachment direction as vanilla heads. It also counts as equipment for the head slot, and using
 * it in the air swaps it with whatever is worn there. The variant is fixed at construction and is
 * not checked against the variants of the two blocks.
 */
package net.lorbenix.extractrooms.blocks.custom;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class GapingHeadItem extends StandingAndWallBlockItem implements Equipable {
    private final GapingHeadVariant variant;

    public GapingHeadItem(Block floorBlock, Block wallBlock, Item.Properties properties) {
        this(GapingHeadVariant.DEFAULT, floorBlock, wallBlock, properties);
    }

    public GapingHeadItem(GapingHeadVariant variant, Block floorBlock, Block wallBlock, Item.Properties properties) {
        super(floorBlock, wallBlock, properties, Direction.DOWN);
        this.variant = variant;
    }

    public GapingHeadVariant getVariant() {
        return variant;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return EquipmentSlot.HEAD;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // swapWithEquipmentSlot puts the held stack on the head and returns what was worn before
        // to the hand.
        return swapWithEquipmentSlot(this, level, player, hand);
    }
}
