package net.lorbenix.extractrooms.worldgen.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.lorbenix.extractrooms.Extractrooms;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The structure behind the {@code extractrooms:exit_room} structure set. Exit
 * rooms are built by BackroomsChunkGenerator from room templates, at the
 * spacing and separation it reads from that set, so this structure places
 * nothing itself.
 */
public class ExitRoomStructure extends Structure {
    /**
     * The codec carries only the common structure settings; there is nothing else to configure.
     */
    public static final MapCodec<ExitRoomStructure> CODEC = simpleCodec(ExitRoomStructure::new);

    public ExitRoomStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        // Empty for every chunk, so the game records no start or pieces for this structure.
        return Optional.empty();
    }

    @Override
    public StructureType<?> type() {
        return Extractrooms.EXIT_ROOM_STRUCTURE_TYPE.get();
    }
}
