/*
 * Exercises the mod's five mobs through the host's entry points: spawn eggs used on the ground,
 * console ticks, direct interaction and attacks. Players come from inOverworld or inBackrooms in
 * the block tests. Most tests work in their own far-off patch of the shared world, with x and z
 * near 3000, and discard their mobs at the end so later tests find no strays. console captures
 * output such as advancement lines, and has checks them.
 */
package net.lorbenix.extractrooms.entities;

import static net.lorbenix.extractrooms.blocks.BlockJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.lorbenix.extractrooms.entities.custom.GapingHatchlingEntity;
import net.lorbenix.extractrooms.entities.custom.SmilerEntity;
import net.lorbenix.extractrooms.entities.custom.TraderEntity;
import net.lorbenix.extractrooms.items.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The five mobs, through the host's entry points: spawn eggs, ticks, interaction, damage and the mod's own payload handler. */
class MobJobsTest {
    @BeforeAll
    static void start() throws Exception {
        // Starts the shared server once, before any test in the class.
        Main.start(0L);
    }

    /** A mob of the type next to the position, in the overworld. */
    static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        // Creates the entity unplaced, moves it to the exact position with zero yaw and pitch,
        // then adds it so the level ticks it; the caller gets the live entity back to inspect or
        // discard.
        T mob = type.create(level);
        mob.moveTo(x, y, z, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void theFiveSpawnEggsSpawnTheMobsWithTheirAttributes() {
        ServerPlayer p = inOverworld("Mo");
        List<Item> eggs = List.of(ModItems.SMILER_SPAWN_EGG.get(), ModItems.GAPING_SPAWN_EGG.get(), ModItems.GAPING_HATCHLING_SPAWN_EGG.get(),
                ModItems.TRADER_SPAWN_EGG.get(), ModItems.CHOMPER_SPAWN_EGG.get());
        // Rows follow the order of the egg list, each as {health, attack damage}; the trader egg,
        // index 3, must give 100 health and 0 attack.
        double[][] healthAndAttack = {{6, 10}, {80, 5}, {10, 3}, {100, 0}, {5, 1}};
        for (int i = 0; i < 5; i++) {
            // Eggs are used on blocks 8 apart along x at y -61, so each mob is found alone in the
            // one-block box above its ground block.
            BlockPos ground = new BlockPos(3000 + 8 * i, -61, 3000);
            use(p, ground, new ItemStack(eggs.get(i)));
            // get(0) throws and fails the test if the egg spawned nothing in that box.
            Mob mob = p.serverLevel().getEntitiesOfClass(Mob.class, new AABB(ground.above()), m -> true).get(0);
            assertEquals(healthAndAttack[i][0], mob.getHealth(), mob.getType().toString());
            assertEquals(healthAndAttack[i][1], mob.getAttributeValue(Attributes.ATTACK_DAMAGE), mob.getType().toString());
            // Discarded before the next egg, so only one mob stands in the area at a time.
            mob.discard();
        }
    }

    @Test
    void aPlayerATraderCarriesStaysWhereHeEntersTheBackrooms() {
        ServerPlayer p = inOverworld("Carrie");
        p.teleportTo(p.serverLevel(), 3200.5, -60, 3200.5, 0, 0);
        // The trader stands one block east of Carrie, right next to her.
        TraderEntity trader = spawn(p.serverLevel(), ModEntities.TRADER.get(), 3201.5, -60, 3200.5);
        // its target goal looks for him one tick in 10, so the grab comes after a random number of ticks
        for (int t = 0; t < 400 && p.getVehicle() == null; t++) console(() -> {}, "tick 1");
        assertSame(trader, p.getVehicle(), "grabbed");
        console(() -> {}, "as Carrie /extractrooms enter");
        // The block where she arrives in the backrooms while still riding the trader.
        BlockPos entry = p.blockPosition();
        console(() -> {}, "tick 20");
        // After 20 ticks her block must be unchanged.
        assertEquals(entry, p.blockPosition(), "the Trader in the overworld no longer moves him");
        console(() -> {}, "as Carrie /extractrooms exit");
        trader.discard();
    }

    @Test
    void aSmilerInLightDiesAndTheNearestPlayerGetsTheKill() {
        ServerPlayer p = inOverworld("Sunny");
        // Sunny stands three blocks south of the smiler, both at y 100, so he is the nearest
        // player when it dies.
        p.teleportTo(p.serverLevel(), 3100.5, 100, 3103.5, 0, 0);
        SmilerEntity smiler = spawn(p.serverLevel(), ModEntities.SMILER.get(), 3100.5, 100, 3100.5);
        // Five ticks must be enough for the smiler to die in the light.
        String out = console(() -> {}, "tick 5");
        assertFalse(smiler.isAlive());
        has(out, "Sunny [advancement] extractrooms:smiler_killed_by_light");
    }

    @Test
    void aHatchlingFedFromItsFoodTagIsTamedAndSits() {
        ServerPlayer p = inOverworld("Tam");
        GapingHatchlingEntity hatchling = spawn(p.serverLevel(), ModEntities.GAPING_HATCHLING.get(), 0.5, -60, 2.5);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ROTTEN_FLESH, 8));
        String out = console(() -> {
            // Feeds at most eight times and stops once the hatchling is tame, so the flesh left
            // shows how many feedings it took.
            for (int i = 0; i < 8 && !hatchling.isTame(); i++) hatchling.interact(p, InteractionHand.MAIN_HAND);
        });
        assertTrue(hatchling.isOwnedBy(p));
        assertTrue(hatchling.isOrderedToSit());
        // Eight flesh with at most four left means at least four were eaten.
        assertTrue(p.getMainHandItem().getCount() <= 4, "it took 4 to 8 feedings");
        has(out, "Tam [advancement] extractrooms:mans_best_flesh_mound");
        hatchling.discard();
    }

    @Test
    void mobsOfTheBiomesSpawnByThemselvesAroundAPlayerInTheBackrooms() {
        ServerPlayer p = inBackrooms("Sam");
        // Invulnerable so mobs spawning around Sam cannot kill him during up to 600 ticks.
        p.getAbilities().invulnerable = true;
        ServerLevel level = p.serverLevel();
        AABB loaded = new AABB(p.blockPosition()).inflate(144); // the server loads the chunks around Sam as the ticks go
        // Snapshot of the mobs already present, so only new arrivals count.
        List<Mob> before = level.getEntitiesOfClass(Mob.class, loaded, m -> true);
        List<Mob> spawned = List.of();
        // Steps 20 ticks at a time, at most 30 rounds, and stops at the first round that finds a
        // new mob 24 or more blocks away.
        for (int t = 0; t < 600 && spawned.isEmpty(); t += 20) {
            console(() -> {}, "tick 20");
            spawned = level.getEntitiesOfClass(Mob.class, loaded, m -> !before.contains(m) && m.distanceTo(p) >= 24); // the mod's own chompers come from walls next to players
        }
        assertFalse(spawned.isEmpty(), "a mob of the biome's spawners, not within 24 blocks of the player");
        // Removes every new mob, near or far, before Sam leaves the backrooms.
        level.getEntitiesOfClass(Mob.class, loaded, m -> !before.contains(m)).forEach(Entity::discard);
        console(() -> {}, "as Sam /extractrooms exit");
    }

    @Test
    void aTraderGrabsTheNearestPlayerAndLetsGoAfterThreeHits() {
        ServerPlayer p = inOverworld("Tess");
        p.teleportTo(p.serverLevel(), 3300.5, -60, 3301.5, 0, 0);
        TraderEntity trader = spawn(p.serverLevel(), ModEntities.TRADER.get(), 3300.5, -60, 3300.5);
        String out = console(() -> { // it looks around for a target now and then
            // Single ticks, at most 200, stopping as soon as Tess rides something; this runs
            // inside the capture so the advancement line is caught.
            for (int t = 0; t < 200 && p.getVehicle() == null; t++) Main.console("tick 1");
        });
        has(out, "Tess [advancement] extractrooms:i_wanna_run_away");
        assertSame(trader, p.getVehicle());
        // Two ticks of sneaking must not dismount her, unlike an ordinary ride.
        console(() -> {}, "as Tess sneak on", "tick 2");
        assertSame(trader, p.getVehicle(), "sneaking doesn't get him off");
        // Three attacks on the trader, each followed by 11 ticks so no hit lands straight after
        // the last; after the third she must be free.
        for (int hit = 0; hit < 3; hit++) console(() -> {}, "as Tess attack extractrooms:trader", "tick 11");
        assertNull(p.getVehicle());
        trader.discard();
    }
}
