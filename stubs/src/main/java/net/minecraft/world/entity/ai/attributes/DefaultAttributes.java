// Stand-in for Minecraft 1.21.1's DefaultAttributes: only what Extractrooms calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The host fills SUPPLIERS from EntityAttributeCreationEvent; living types without an entry get the living defaults. */
public class DefaultAttributes {
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s != null) return s;
        return (type == EntityType.PLAYER ? Player.createAttributes() : LivingEntity.createLivingAttributes()).build();
    }

}
