// Stand-in for NeoForge 21.1's LivingEvent: only what Extractrooms calls.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingEvent extends EntityEvent {
    protected LivingEvent(LivingEntity entity) { super(entity); }

    @Override
    public LivingEntity getEntity() { return (LivingEntity) super.getEntity(); }

    // Extends EntityEvent so getEntity() stays Entity: the mod tests it with a Java 17 instanceof pattern.
    public static class LivingVisibilityEvent extends EntityEvent {
        private final Entity lookingEntity;
        private double visibilityModifier;

        public LivingVisibilityEvent(LivingEntity entity, @Nullable Entity lookingEntity, double originalMultiplier) {
            super(entity);
            this.lookingEntity = lookingEntity;
            this.visibilityModifier = originalMultiplier;
        }

        public void modifyVisibility(double mod) { visibilityModifier *= mod; }

        public double getVisibilityModifier() { return visibilityModifier; }

        @Nullable
        public Entity getLookingEntity() { return lookingEntity; }
    }
}
