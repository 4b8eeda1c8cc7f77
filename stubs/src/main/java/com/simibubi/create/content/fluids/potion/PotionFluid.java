// Stand-in for Create's PotionFluid: only what Extractrooms calls.
package com.simibubi.create.content.fluids.potion;

public class PotionFluid {
    public enum BottleType {
        REGULAR, SPLASH, LINGERING
    }
}
