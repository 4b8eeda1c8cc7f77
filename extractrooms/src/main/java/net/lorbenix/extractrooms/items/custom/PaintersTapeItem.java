/*
 * Places a painters tape entity on the side face of a clicked block, using one item per placement.
 * An optional fixed dye color is set on the tape as its texture diffuse color and also forms a
 * fallback display name when no translation exists. Entity data stored on the stack is applied to
 * the tape before its survival check. Only the server adds the entity and plays the sound and game
 * event, while both sides shrink the stack and report success.
 */
package net.lorbenix.extractrooms.items.custom;

import java.util.Optional;

import javax.annotation.Nullable;

import net.lorbenix.extractrooms.entities.custom.PaintersTapeEntity;
import net.lorbenix.milkywaylib.util.DyeColorHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

/**
 * Painters Tape item.
 * Fixed-color variants pass a DyeColor that is applied to the placed tape.
 */
public class PaintersTapeItem extends Item {

    /**
     * Null for the plain item from the one-argument constructor; the placed tape then keeps the
     * color it gets from PaintersTapeEntity.create.
     */
    @Nullable
    private final DyeColor fixedColor;

    public PaintersTapeItem(Properties properties) {
        this(properties, null);
    }

    public PaintersTapeItem(Properties properties, @Nullable DyeColor fixedColor) {
        super(properties);
        this.fixedColor = fixedColor;
    }

    @Override
    public Component getName(ItemStack pStack) {
        String descriptionId = this.getDescriptionId(pStack);
        // As in other colored items, an existing translation always wins over the built literal
        // name.
        if (fixedColor == null || Language.getInstance().has(descriptionId)) {
            return super.getName(pStack);
        }
        return Component.literal(DyeColorHelper.toTitleCase(fixedColor.getName()) + " Painters Tape");
    }

    @Override
    public InteractionResult useOn(UseOnContext pContext) {
        BlockPos blockpos = pContext.getClickedPos();
        Direction direction = pContext.getClickedFace();
        // The tape goes into the space in front of the clicked face, not into the clicked block
        // itself.
        BlockPos blockpos1 = blockpos.relative(direction);
        Player player = pContext.getPlayer();
        ItemStack itemstack = pContext.getItemInHand();
        Level level = pContext.getLevel();

        // Top and bottom faces fail, so tape can only be put on walls.
        if (!direction.getAxis().isHorizontal()) {
            return InteractionResult.FAIL;
        } else if (player != null && !player.mayUseItemAt(blockpos1, direction, itemstack)) {
            return InteractionResult.FAIL;
        } else {
            Optional<PaintersTapeEntity> optional = PaintersTapeEntity.create(level, blockpos1, direction);
            if (optional.isPresent()) {
                PaintersTapeEntity tape = optional.get();
                if (fixedColor != null) {
                    tape.setColor(fixedColor.getTextureDiffuseColor());
                }
                CustomData customdata = itemstack.getOrDefault(DataComponents.ENTITY_DATA, CustomData.EMPTY);
                // Empty data skips the tag update, so a plain stack leaves the tape untouched.
                if (!customdata.isEmpty()) {
                    EntityType.updateCustomEntityTag(level, player, tape, customdata);
                }

                // A tape that cannot stay at this spot is never added and the stack is not shrunk.
                if (tape.survives()) {
                    if (!level.isClientSide) {
                        tape.playPlacementSound();
                        level.gameEvent(player, GameEvent.ENTITY_PLACE, tape.position());
                        level.addFreshEntity(tape);
                    }

                    // Runs on client and server alike; sidedSuccess gives SUCCESS on the client
                    // and CONSUME on the server.
                    itemstack.shrink(1);
                    return InteractionResult.sidedSuccess(level.isClientSide);
                }
            }

            // Reached when create returns nothing or the tape would not survive.
            return InteractionResult.FAIL;
        }
    }
}
