// Stand-in for Minecraft 1.21.1's DamageSource: only what Extractrooms calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity, directEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    @Nullable public Entity getEntity() { return causingEntity; }

    /** "death.attack.<message id>" with the killed and the killer (the entity behind the damage, else who hurt the killed last: ".player"). */
    public Component getLocalizedDeathMessage(LivingEntity killed) {
        String key = "death.attack." + type.value().msgId();
        Entity by = causingEntity != null ? causingEntity : directEntity != null ? directEntity : killed.getKillCredit();
        if (by == null) return Component.translatable(key, killed.getDisplayName());
        // This stub never uses the ".item" key, which Minecraft picks when the causing entity
        // holds a custom-named main-hand item.
        return Component.translatable(causingEntity == null && directEntity == null ? key + ".player" : key, killed.getDisplayName(), by.getDisplayName());
    }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }
}
