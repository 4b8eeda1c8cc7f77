/*
 * Scatters a small cluster of misplaced blocks into eligible backrooms chunks during world
 * generation. place() first rejects chunks that BackroomsChunkGenerator classes as corridor, exit,
 * pillar or template room, then needs an 8% roll to pass. It then picks the lobby or office set
 * from isOfficeBiome. One pattern draw (staggered grid or diagonal) and one object-type draw fix
 * the layout. Each candidate position is then filtered by isInsideRoomInterior, and in most
 * branches by air and hasSolidAttachment checks, before a block is set. Lobby chunks get lamps or
 * emergency-exit doors; office chunks get desk tables with optional computers, keyboards, water
 * coolers or chairs.
 */
package net.lorbenix.extractrooms.worldgen.feature;

import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.blocks.custom.GenericChairBlock;
import net.lorbenix.extractrooms.worldgen.BackroomsChunkGenerator;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Vanilla-Feature-basierte "glitched anomaly", die je nach Biom
 * deplatzierte Blöcke spawnt.
 *
 * <p>Spawnt mit 8% pro Chunk-Feature-Pass, überspringt Korridor-, Ausgangs-,
 * Säulen- und Template-Raum-Chunks. Bestimmt die Variante anhand
 * {@code BackroomsChunkGenerator.isOfficeBiome(pos, cx, cz)}:
 * <ul>
 *   <li><b>Lobby:</b> Lampen (an oder aus) oder Notausgangstüren, auf dem
 *       Fußboden, unter der Decke oder diagonal angeordnet.</li>
 *   <li><b>Office:</b> Desktable (ggf. mit Computer) / Keyboard / Water Cooler /
 *       Generic Chair, im Raster oder diagonal angeordnet.</li>
 * </ul>
 */
public class GlitchedAnomalyFeature extends Feature<NoneFeatureConfiguration> {

    public GlitchedAnomalyFeature() {
        super(NoneFeatureConfiguration.CODEC);
    }

    /**
     * Returns true only if at least one block was set, so a chunk that passes every check and the
     * roll can still return false. The order of random draws fixes which layout a given feature
     * random yields: the roll, pattern, type and start offsets, then per-position facing and
     * extras. Inserting or reordering draws therefore changes generated worlds.
     */
    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        RandomSource rand = ctx.random();

        // Chunk coordinates come from the origin block: x = 37 gives cx = 2, and minX later
        // becomes 32. The method returns false when that chunk is not accessible from this level.
        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;
        if (!level.hasChunk(cx, cz)) return false;

        // Korridor-, Ausgangs-, Säulen- und Template-Raum-Chunks ausschließen
        PositionalRandomFactory posRand = BackroomsChunkGenerator.mazePosRandFor(level.getSeed());
        // posRand is built from the world seed alone, not from ctx.random(), so these chunk
        // classifications do not depend on this feature's own random stream.
        if (BackroomsChunkGenerator.isCorridorChunk(posRand, cx, cz)) return false;
        if (BackroomsChunkGenerator.isExitChunk(posRand, cx, cz)) return false;
        if (BackroomsChunkGenerator.isPillarChunk(posRand, cx, cz)) return false;
        if (BackroomsChunkGenerator.getRoomTemplateAt(posRand, cx, cz, false) != null) return false;

        // Only about 8 in 100 eligible passes continue, because nextFloat() lies in [0,1) and any
        // value from 0.08 up exits here. The roll comes after the chunk tests, so excluded chunks
        // consume no draw from rand.
        if (rand.nextFloat() >= 0.08f) return false;

        // Block coordinates of the chunk's north-west corner, which every start offset below is
        // added to.
        int minX = cx << 4;
        int minZ = cz << 4;
        // Raumhöhe des Chunks; Deckenplatzierungen erfolgen direkt darunter.
        int ceilY = BackroomsChunkGenerator.getRoomHeight(posRand, cx, cz, false);

        boolean isOffice = BackroomsChunkGenerator.isOfficeBiome(posRand, cx, cz);
        boolean placedAny = false;

        // Wähle eine Platzierungs-Variante (gilt für beide Biome)
        int pattern = rand.nextInt(3);
        
        // pattern is drawn before the biome branch, so both sets consume the same draw. The lobby
        // uses all three values, while the office treats 0 and 1 alike.
        if (!isOffice) {
            // ===== Lobby =====
            // Typ: 0 = Lampe an, 1 = Lampe aus, 2 = Tür
            int lobbyType = rand.nextInt(3);

            // Every lobby layout starts at local x and z 3..6 (3 plus nextInt(4)). The arrangement
            // therefore stays within local x 3..11 and z 3..8.
            switch (pattern) {
                case 0: {
                    // 3x2-Raster auf dem Fußboden
                    int startX = minX + 3 + rand.nextInt(4);
                    int startZ = minZ + 3 + rand.nextInt(4);
                    
                    // Staggered grid of six cells: dx takes 0, 2, 4 and dz takes 0, 2, and ox
                    // shifts the second row one block east. With startX = 35 and startZ = 50, the
                    // cells are x 35, 37, 39 at z 50 and x 36, 38, 40 at z 52.
                    for (int dx = 0; dx < 5; dx += 2) {
                        for (int dz = 0; dz < 4; dz += 2) {
                            int ox = (dz == 2) ? dx + 1 : dx;
                            BlockPos pos = new BlockPos(startX + ox, BackroomsChunkGenerator.FLOOR_Y, startZ + dz);
                            
                            // Cells that isInsideRoomInterior rejects are skipped one by one, so a
                            // partly excluded grid still fills its remaining cells.
                            if (!isInsideRoomInterior(pos)) continue;

                            // lobbyType 0 and 1 both place a lamp, lit only for 0; type 2 places a
                            // door.
                            if (lobbyType == 0 || lobbyType == 1) {
                                // Lampe ersetzt den Bodenblock
                                if (isFloorBlock(level.getBlockState(pos))) {
                                    // A lamp only replaces one of the three floor blocks
                                    // recognised by isFloorBlock, so it sits in the floor layer
                                    // itself. Any other block at FLOOR_Y leaves the cell
                                    // untouched.
                                    BlockState state = ModBlocks.GLARING_LAMP.get().defaultBlockState()
                                            .setValue(BlockStateProperties.LIT, lobbyType == 0);
                                    // UPDATE_CLIENTS sends the change to clients without
                                    // triggering neighbour block updates.
                                    level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                                    placedAny = true;
                                }
                            } else {
                                // Tür
                                BlockPos doorPos = pos.above();
                                // A floor door needs a solid block at FLOOR_Y and two air blocks
                                // above it. Its lower half goes one block above the floor and its
                                // upper half two blocks above.
                                if (level.getBlockState(pos).isSolid() && level.getBlockState(doorPos).isAir() && level.getBlockState(doorPos.above()).isAir()) {
                                    // Each door gets its own random horizontal facing, drawn only
                                    // when the placement goes ahead.
                                    Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
                                    BlockState doorBase = ModBlocks.EMERGENCY_EXIT.get().defaultBlockState()
                                            .setValue(BlockStateProperties.HORIZONTAL_FACING, dir);
                                    
                                    // Both halves come from doorBase, so they share the facing and
                                    // differ only in DOUBLE_BLOCK_HALF.
                                    level.setBlock(doorPos, doorBase.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER), Block.UPDATE_CLIENTS);
                                    level.setBlock(doorPos.above(), doorBase.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);
                                    placedAny = true;
                                }
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    // 3x2-Raster direkt unter der Decke
                    int startX = minX + 3 + rand.nextInt(4);
                    int startZ = minZ + 3 + rand.nextInt(4);
                    // The ceiling layer sits one block below the value from getRoomHeight; a room
                    // height of 66 puts these objects at y 65.
                    int y = ceilY - 1;
                    
                    for (int dx = 0; dx < 5; dx += 2) {
                        for (int dz = 0; dz < 4; dz += 2) {
                            int ox = (dz == 2) ? dx + 1 : dx;
                            BlockPos pos = new BlockPos(startX + ox, y, startZ + dz);
                            
                            if (!isInsideRoomInterior(pos)) continue;
                            // A ceiling cell must be air and touch a solid, desk-table or floor
                            // block on some side. Cells failing either test are skipped.
                            if (!level.getBlockState(pos).isAir()) continue;
                            
                            if (hasSolidAttachment(level, pos)) {
                                if (lobbyType == 0 || lobbyType == 1) {
                                    // Lampe
                                    BlockState state = ModBlocks.GLARING_LAMP.get().defaultBlockState()
                                            .setValue(BlockStateProperties.LIT, lobbyType == 0);
                                    level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                                    placedAny = true;
                                } else {
                                    // Tür (Vertikal: top + unterer Block)
                                    BlockPos botPos = pos.below();
                                    // Hanging door: pos holds the upper half and the block below
                                    // holds the lower half, so the door reaches down from the
                                    // ceiling cell. It is placed only when that lower cell is air
                                    // as well.
                                    if (level.getBlockState(botPos).isAir()) {
                                        Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
                                        BlockState doorBase = ModBlocks.EMERGENCY_EXIT.get().defaultBlockState()
                                                .setValue(BlockStateProperties.HORIZONTAL_FACING, dir);
                                        
                                        level.setBlock(botPos, doorBase.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER), Block.UPDATE_CLIENTS);
                                        level.setBlock(pos, doorBase.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);
                                        placedAny = true;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    // 3 Positionen diagonal angeordnet auf y=61
                    int startX = minX + 3 + rand.nextInt(4);
                    int startZ = minZ + 3 + rand.nextInt(4);
                    
                    for (int i = 0; i < 3; i++) {
                        // Diagonal of three cells stepping two blocks in x and one in z, at the
                        // fixed height 61 rather than FLOOR_Y or ceilY. With startX = 35 and
                        // startZ = 50, the cells are (35,50), (37,51) and (39,52).
                        BlockPos pos = new BlockPos(startX + i * 2, 61, startZ + i);
                        if (!isInsideRoomInterior(pos)) continue;
                        
                        // The cell must be air and touch a qualifying block. A door here also
                        // needs the cell above to be air, and its lower half goes at pos itself.
                        if (level.getBlockState(pos).isAir() && hasSolidAttachment(level, pos)) {
                            if (lobbyType == 0 || lobbyType == 1) {
                                // Lampe
                                BlockState state = ModBlocks.GLARING_LAMP.get().defaultBlockState()
                                            .setValue(BlockStateProperties.LIT, lobbyType == 0);
                                level.setBlock(pos, state, Block.UPDATE_CLIENTS);
                                placedAny = true;
                            } else {
                                // Tür
                                if (level.getBlockState(pos.above()).isAir()) {
                                    Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
                                    BlockState doorBase = ModBlocks.EMERGENCY_EXIT.get().defaultBlockState()
                                            .setValue(BlockStateProperties.HORIZONTAL_FACING, dir);
                                    
                                    level.setBlock(pos, doorBase.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER), Block.UPDATE_CLIENTS);
                                    level.setBlock(pos.above(), doorBase.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);
                                    placedAny = true;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            // ===== Office =====
            int officeType = rand.nextInt(4);

            // officeType, drawn just before, picks 0 desk table, 1 keyboard, 2 water cooler or 3
            // chair. Patterns 0 and 1 share the staggered grid, so the grid is twice as likely as
            // the diagonal.
            switch (pattern) {
                case 0:
                case 1: {
                    // 3x2-Raster auf y=61
                    int startX = minX + 3 + rand.nextInt(4);
                    int startZ = minZ + 3 + rand.nextInt(4);
                    
                    for (int dx = 0; dx < 5; dx += 2) {
                        for (int dz = 0; dz < 4; dz += 2) {
                            int ox = (dz == 2) ? dx + 1 : dx;
                            // Office objects are all placed at y 61, the same height the diagonal
                            // branch uses.
                            BlockPos pos = new BlockPos(startX + ox, 61, startZ + dz);
                            if (!isInsideRoomInterior(pos)) continue;
                            
                            if (level.getBlockState(pos).isAir() && hasSolidAttachment(level, pos)) {
                                // A facing is drawn for every cell that qualifies, before the type
                                // branch. The desk table itself takes no facing, so for type 0 dir
                                // only reaches the computer.
                                Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
                                if (officeType == 0) {
                                    level.setBlock(pos, ModBlocks.DESK_TABLE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                                    // About half of the desk tables get a computer, and only when
                                    // the block above is air. That computer is lit in about half
                                    // of those cases.
                                    if (rand.nextBoolean() && level.getBlockState(pos.above()).isAir()) {
                                        level.setBlock(pos.above(), ModBlocks.COMPUTER.get().defaultBlockState()
                                                .setValue(BlockStateProperties.HORIZONTAL_FACING, dir)
                                                .setValue(BlockStateProperties.LIT, rand.nextBoolean()), Block.UPDATE_CLIENTS);
                                    }
                                } else if (officeType == 1) {
                                    level.setBlock(pos, ModBlocks.KEYBOARD.get().defaultBlockState()
                                            .setValue(BlockStateProperties.HORIZONTAL_FACING, dir), Block.UPDATE_CLIENTS);
                                } else if (officeType == 2) {
                                    level.setBlock(pos, ModBlocks.WATER_COOLER.get().defaultBlockState()
                                            .setValue(BlockStateProperties.HORIZONTAL_FACING, dir), Block.UPDATE_CLIENTS);
                                } else {
                                    // Chairs are clipped with probability 0.66 and are never
                                    // barricaded.
                                    boolean clipped = rand.nextFloat() < 0.66f;
                                    level.setBlock(pos, ModBlocks.GENERIC_CHAIR.get().defaultBlockState()
                                            .setValue(GenericChairBlock.FACING, dir)
                                            .setValue(GenericChairBlock.BARRICADE, false)
                                            .setValue(GenericChairBlock.CLIPPED, clipped), Block.UPDATE_CLIENTS);
                                }
                                // Every object type counts as a placement, including a desk table
                                // whose computer was skipped.
                                placedAny = true;
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    // 3 Objekte diagonal angeordnet
                    int startX = minX + 3 + rand.nextInt(4);
                    int startZ = minZ + 3 + rand.nextInt(4);
                    
                    for (int i = 0; i < 3; i++) {
                        BlockPos pos = new BlockPos(startX + i * 2, 61, startZ + i);
                        if (!isInsideRoomInterior(pos)) continue;
                        
                        // These are the same per-object choices as in the grid branch, applied to
                        // the three diagonal cells.
                        if (level.getBlockState(pos).isAir() && hasSolidAttachment(level, pos)) {
                            Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(rand);
                            if (officeType == 0) {
                                level.setBlock(pos, ModBlocks.DESK_TABLE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                                if (rand.nextBoolean() && level.getBlockState(pos.above()).isAir()) {
                                    level.setBlock(pos.above(), ModBlocks.COMPUTER.get().defaultBlockState()
                                            .setValue(BlockStateProperties.HORIZONTAL_FACING, dir)
                                            .setValue(BlockStateProperties.LIT, rand.nextBoolean()), Block.UPDATE_CLIENTS);
                                }
                            } else if (officeType == 1) {
                                level.setBlock(pos, ModBlocks.KEYBOARD.get().defaultBlockState()
                                        .setValue(BlockStateProperties.HORIZONTAL_FACING, dir), Block.UPDATE_CLIENTS);
                            } else if (officeType == 2) {
                                level.setBlock(pos, ModBlocks.WATER_COOLER.get().defaultBlockState()
                                        .setValue(BlockStateProperties.HORIZONTAL_FACING, dir), Block.UPDATE_CLIENTS);
                            } else {
                                boolean clipped = rand.nextFloat() < 0.66f;
                                level.setBlock(pos, ModBlocks.GENERIC_CHAIR.get().defaultBlockState()
                                        .setValue(GenericChairBlock.FACING, dir)
                                        .setValue(GenericChairBlock.BARRICADE, false)
                                        .setValue(GenericChairBlock.CLIPPED, clipped), Block.UPDATE_CLIENTS);
                            }
                            placedAny = true;
                        }
                    }
                    break;
                }
            }
        }

        // True as soon as one cell received a block; false when every cell was filtered out.
        return placedAny;
    }

    /**
     * Works on chunk-local coordinates, where & 15 also maps negative world coordinates into
     * 0..15. It keeps local 2..13 on both axes, then rejects the middle columns 5..10 of each side
     * wherever the other coordinate is 2..3 or 12..13. For example, (6,3) and (3,7) are rejected,
     * while (3,3) and (6,6) pass.
     */
    private static boolean isInsideRoomInterior(BlockPos pos) {
        int lx = pos.getX() & 15;
        int lz = pos.getZ() & 15;
        if (lx < 2 || lx > 13 || lz < 2 || lz > 13) return false;
        if (lx >= 5 && lx <= 10 && (lz <= 3 || lz >= 12)) return false;
        if (lz >= 5 && lz <= 10 && (lx <= 3 || lx >= 12)) return false;
        return true;
    }

    /**
     * Recognises the three floor blocks by identity. It is used both for the lamp swap and as an
     * anchor test in hasSolidAttachment.
     */
    private static boolean isFloorBlock(BlockState state) {
        return state.is(ModBlocks.ASPHALT_WOOL.get())
                || state.is(ModBlocks.ITCHY_WOOL.get())
                || state.is(ModBlocks.ASPHALT_CARPET.get());
    }

    /**
     * Checks all six neighbours, including up and down, and returns true at the first one that is
     * not air and is solid, a desk table or a floor block. A desk table or floor block counts even
     * if isSolid reports false. A position whose neighbours all fail gives false.
     */
    private static boolean hasSolidAttachment(WorldGenLevel level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockState neighbor = level.getBlockState(pos.relative(dir));
            if (!neighbor.isAir() && (neighbor.isSolid() || neighbor.is(ModBlocks.DESK_TABLE.get()) || isFloorBlock(neighbor))) {
                return true;
            }
        }
        return false;
    }
}
