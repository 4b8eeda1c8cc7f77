// Stand-in for NeoForge 21.1's FluidInteractionRegistry: only what Extractrooms calls.
package net.neoforged.neoforge.fluids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.event.EventHooks;

/** What a fluid turns into when it meets another fluid. */
public final class FluidInteractionRegistry {
    private static final Map<FluidType, List<InteractionInformation>> INTERACTIONS = new HashMap<>();
    private static final Direction[] FLOW_DIRECTIONS = {Direction.DOWN, Direction.SOUTH, Direction.NORTH, Direction.EAST, Direction.WEST};

    public static synchronized void addInteraction(FluidType source, InteractionInformation interaction) {
        INTERACTIONS.computeIfAbsent(source, k -> new ArrayList<>()).add(interaction);
    }

    /** Runs the first registered interaction of the fluid at pos that applies towards a neighbour; true if one ran. */
    public static boolean canInteract(Level level, BlockPos pos) {
        FluidState state = level.getFluidState(pos);
        for (Direction direction : FLOW_DIRECTIONS) {
            BlockPos relativePos = pos.relative(direction.getOpposite());
            for (InteractionInformation interaction : INTERACTIONS.getOrDefault(state.getFluidType(), List.of()))
                if (interaction.predicate().test(level, pos, relativePos, state)) {
                    interaction.interaction().interact(level, pos, relativePos, state);
                    return true;
                }
        }
        return false;
    }


    public record InteractionInformation(HasFluidInteraction predicate, FluidInteraction interaction) {
        /** The fluid at pos becomes getState's block when it touches a fluid of type. */
        public InteractionInformation(FluidType type, Function<FluidState, BlockState> getState) {
            this((level, currentPos, relativePos, currentState) -> level.getFluidState(relativePos).getFluidType() == type,
                    (level, currentPos, relativePos, currentState) -> {
                        // The placed state passes through EventHooks.fireFluidPlaceBlockEvent,
                        // which in these stubs returns it unchanged, whereas NeoForge fires an
                        // event whose listeners may substitute another block state.
                        level.setBlockAndUpdate(currentPos, EventHooks.fireFluidPlaceBlockEvent(level, currentPos, currentPos,
                                getState.apply(currentState)));
                        level.levelEvent(net.minecraft.world.level.block.LevelEvent.LAVA_FIZZ, currentPos, 0);
                    });
        }
    }

    @FunctionalInterface
    public interface HasFluidInteraction {
        boolean test(Level level, BlockPos currentPos, BlockPos relativePos, FluidState currentState);
    }

    @FunctionalInterface
    public interface FluidInteraction {
        void interact(Level level, BlockPos currentPos, BlockPos relativePos, FluidState currentState);
    }
}
