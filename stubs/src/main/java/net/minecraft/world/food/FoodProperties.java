// Stand-in for Minecraft 1.21.1's FoodProperties: only what Extractrooms calls.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {}
