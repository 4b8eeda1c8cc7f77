// Stand-in for Minecraft 1.21.1's IntegerProperty: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    public final int min, max;

    /**
     * There is no range check here; the game throws on a negative min or on a max that is not
     * above min.
     */
    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class, range(min, max));
        this.min = min;
        this.max = max;
    }

    private static List<Integer> range(int min, int max) {
        List<Integer> l = new ArrayList<>();
        for (int i = min; i <= max; i++) l.add(i);
        return l;
    }

    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    @Override public String getName(Integer value) { return value.toString(); }
}
