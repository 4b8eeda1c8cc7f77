// Stand-in for NeoForge 21.1's LivingEquipmentChangeEvent: only what Extractrooms calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingEquipmentChangeEvent extends LivingEvent {
    public LivingEquipmentChangeEvent(LivingEntity entity) { super(entity); }
}
