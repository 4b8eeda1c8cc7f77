// Stand-in for Minecraft 1.21.1's DirectionProperty: only what Extractrooms calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Direction... values) { super(name, Direction.class, Arrays.asList(values)); }
    public static DirectionProperty create(String name, Direction... values) {
        // With no values this gives all six directions; in the game, create with an empty list
        // throws instead.
        return new DirectionProperty(name, values.length == 0 ? Direction.values() : values);
    }
}
