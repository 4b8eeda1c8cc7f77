// Stand-in for Minecraft 1.21.1's SpawnEggItem: only what Extractrooms calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.context.UseOnContext;

/** Using the egg on a block spawns its mob on the face that was clicked. */
public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;
    private final int backgroundColor, highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }


    /**
     * Always the constructor's type in this stub; Minecraft first reads an entity id from the
     * stack's entity data and only falls back to this type.
     */
    public EntityType<?> getType(ItemStack stack) { return defaultType; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        Entity e = getType(stack).create(level);
        if (e == null) return InteractionResult.FAIL;
        e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        if (e instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.SPAWN_EGG, null);
        level.addFreshEntity(e);
        stack.consume(1, context.getPlayer());
        return InteractionResult.CONSUME;
    }
}
