/*
 * Checks what the mod's items do for players by driving the host's real paths: right-click use
 * through the game mode, block placement, inventory and armour slots, and console ticks that let
 * per-tick handlers run. Players come from join in the event tests, and several tests end the run
 * or clear the blocks they placed so the shared world stays usable.
 */
package net.lorbenix.extractrooms.items;

import static net.lorbenix.extractrooms.EventJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import net.lorbenix.extractrooms.api.ExtractroomsAPI;
import net.lorbenix.extractrooms.blocks.ModBlocks;
import net.lorbenix.extractrooms.fluids.ModFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What players get from the mod's items while they use, drink, wear or carry them. */
class ItemJobsTest {
    @BeforeAll
    static void start() throws Exception {
        Main.start(0L);
    }

    /** A right-click in the air with the main hand, through the host's game mode. */
    static void use(ServerPlayer p) {
        // Calls the game mode's useItem rather than the item itself, so the mod sees a real
        // right-click with the main-hand stack.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    @Test
    void aClockAddsRunTimeOnlyDuringARun() {
        ServerPlayer p = join("Clocky", false);
        ItemStack clocks = new ItemStack(Items.CLOCK, 2);
        p.setItemInHand(InteractionHand.MAIN_HAND, clocks);
        use(p);
        // With no active run the clock is not used up.
        assertEquals(2, clocks.getCount(), "no run, no time");
        console("as Clocky /extractrooms enter");
        int before = ExtractroomsAPI.getRemainingRunTicks(p);
        use(p);
        // One clock adds 30 seconds, 30 * 20 = 600 ticks, to the remaining time.
        assertEquals(before + 30 * 20, ExtractroomsAPI.getRemainingRunTicks(p));
        assertEquals(1, clocks.getCount());
        exit(p);
    }

    @Test
    void aGlassBottleOnAnAlmondWaterSourceFillsIt() {
        ServerPlayer p = join("Filler", false);
        BlockPos feet = p.blockPosition();
        p.serverLevel().setBlockAndUpdate(feet, ModFluids.ALMOND_WATER.block().get().defaultBlockState());
        // Water placed next to the almond water source turns that water block into almond jelly,
        // as the next line checks.
        p.serverLevel().setBlockAndUpdate(feet.north(), Blocks.WATER.defaultBlockState());
        assertTrue(p.level().getBlockState(feet.north()).is(ModBlocks.ALMOND_JELLY.get()), "water meeting almond water sets into jelly");
        p.setXRot(90); // looking down at the source
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
        // The bottle takes the source at Filler's feet: the hand then holds an almond water bottle
        // and the block is air.
        use(p);
        assertTrue(p.getMainHandItem().is(ModItems.ALMOND_WATER_BOTTLE.get()));
        assertTrue(p.level().getBlockState(feet).isAir());
    }

    @Test
    void theTemporalCompassPointsAtTheNearestExitUntilThePlayerLeaves() {
        ServerPlayer p = join("Navigator", true);
        ServerLevel level = p.serverLevel();
        ItemStack compass = new ItemStack(ModItems.TEMPORAL_COMPASS.get());
        // Slot 9 is the first main-inventory slot after the hotbar, so the compass must work while
        // only carried, not held.
        p.getInventory().items.set(9, compass);
        console("tick 20");
        LodestoneTracker tracker = compass.get(DataComponents.LODESTONE_TRACKER);
        BlockPos exit = ExtractroomsAPI.getNearestExitPos(level, p.blockPosition()).orElseThrow();
        assertEquals(level.dimension(), tracker.target().orElseThrow().dimension());
        BlockPos target = tracker.target().get().pos();
        // Only chunks are compared: shifting right by 4 divides by 16, so x 37 and x 40 both give
        // chunk 2.
        assertEquals(exit.getX() >> 4, target.getX() >> 4);
        assertEquals(exit.getZ() >> 4, target.getZ() >> 4);
        exit(p);
        console("tick 20");
        // Twenty ticks after the player leaves, the compass no longer has a tracker component.
        assertNull(compass.get(DataComponents.LODESTONE_TRACKER));
    }

    @Test
    void aFullHazmatSuitAwardsIAmCrewmate() {
        ServerPlayer p = join("Crewmate", false);
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.HAZMAT_HELMETS.get(DyeColor.YELLOW).get()));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.HAZMAT_CHESTPLATES.get(DyeColor.YELLOW).get()));
        p.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.HAZMAT_LEGGINGS_ITEMS.get(DyeColor.YELLOW).get()));
        // Three yellow pieces worn for 20 ticks must not award the advancement.
        assertFalse(console("tick 20").contains("i_am_crewmate"), "three pieces are not a suit");
        // The boots have no colour; adding them completes the suit, and the award follows within
        // one tick.
        p.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.HAZMAT_BOOTS.get()));
        has(console("tick 1"), "Crewmate [advancement] extractrooms:i_am_crewmate");
        BlockPos head = p.blockPosition().above();
        // Water at head height keeps the player under water for the next 40 ticks.
        p.serverLevel().setBlockAndUpdate(head, Blocks.WATER.defaultBlockState());
        console("tick 40");
        int air = p.getAirSupply(); // 40 ticks under water cost 40 air, the suit skips about three in four
        assertTrue(air < p.getMaxAirSupply() && air > p.getMaxAirSupply() - 40, "the suit saves air under water: " + air);
        // Removes the water so the shared world is dry again for later tests.
        p.serverLevel().removeBlock(head, false);
    }

    @Test
    void fillerNeverDropsAsAnItem() {
        ServerPlayer p = join("Dropper", false);
        ServerLevel level = p.serverLevel();
        // addFreshEntity refuses a dropped filler stack and returns false, while the paper, as a
        // control, is accepted.
        assertFalse(level.addFreshEntity(new ItemEntity(level, p.getX(), p.getY(), p.getZ(), new ItemStack(ModItems.FILLER.get()))));
        ItemEntity paper = new ItemEntity(level, p.getX(), p.getY(), p.getZ(), new ItemStack(Items.PAPER));
        assertTrue(level.addFreshEntity(paper));
        paper.discard();
    }
}
