// Stand-in for NeoForge 21.1's LivingBreatheEvent: only what Extractrooms calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingBreatheEvent extends LivingEvent {
    private final boolean canBreathe;
    private int consumeAirAmount;

    public LivingBreatheEvent(LivingEntity entity, boolean canBreathe, int consumeAirAmount) {
        super(entity);
        this.canBreathe = canBreathe;
        this.consumeAirAmount = consumeAirAmount;
    }

    public boolean canBreathe() { return canBreathe; }
    public int getConsumeAirAmount() { return consumeAirAmount; }

    public void setConsumeAirAmount(int amount) { consumeAirAmount = Math.max(amount, 0); }
}
