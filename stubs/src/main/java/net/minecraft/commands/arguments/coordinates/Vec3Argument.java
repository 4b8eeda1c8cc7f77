// Stand-in for Minecraft 1.21.1's Vec3Argument: only what the start's commands call.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** Three coordinates, each a number or "~" with an optional offset from the source's position (local "^" ones are not read); a whole x or z means the block's centre. */
public class Vec3Argument implements ArgumentType<Coordinates> {
    public static Vec3Argument vec3() { return new Vec3Argument(); }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getPosition(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] value = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0 && (!reader.canRead() || reader.read() != ' ')) throw reader.error("Incomplete (expected 3 coordinates)");
            if (!reader.canRead()) throw reader.error("Expected a coordinate");
            relative[i] = reader.peek() == '~';
            if (relative[i]) reader.skip();
            int start = reader.getCursor();
            if (reader.canRead() && reader.peek() != ' ') value[i] = reader.readDouble();
            if (!relative[i] && i != 1 && !reader.getString().substring(start, reader.getCursor()).contains(".")) value[i] += 0.5;
        }
        return source -> {
            Vec3 p = source.getPosition();
            return new Vec3((relative[0] ? p.x : 0) + value[0], (relative[1] ? p.y : 0) + value[1], (relative[2] ? p.z : 0) + value[2]);
        };
    }
}
