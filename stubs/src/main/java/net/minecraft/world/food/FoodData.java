// Stand-in for Minecraft 1.21.1's FoodData: only what Extractrooms calls.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public void eat(int nutrition, float saturationModifier) {
        foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition));
        saturationLevel = Math.max(0, Math.min(foodLevel, saturationLevel + nutrition * saturationModifier * 2.0F));
    }

    public float getSaturationLevel() { return saturationLevel; }
}
