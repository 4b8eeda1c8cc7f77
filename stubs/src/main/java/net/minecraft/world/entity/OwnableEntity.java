// Stand-in for Minecraft 1.21.1's OwnableEntity: only what Extractrooms calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

public interface OwnableEntity {
    @Nullable LivingEntity getOwner();
}
