// Stand-in for Minecraft 1.21.1's DamageType: only what Extractrooms calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {}
