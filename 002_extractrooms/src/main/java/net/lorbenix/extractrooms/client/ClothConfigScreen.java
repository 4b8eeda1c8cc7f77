/*
 * Builds the mod's Cloth Config settings screen and registers it as the NeoForge config screen
 * factory for the given mod container. Each entry starts from the current Config value and keeps a
 * default that the reset button restores. Each entry is bound to a save consumer that writes the
 * edited value back into Config, and Config::save then runs when the user saves. Entries fall into
 * four tabs (Loot, World, Integrity and Mod Compat), which appear in the order they are created.
 */
package net.lorbenix.extractrooms.client;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.lorbenix.extractrooms.Config;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Holds no state, so each call to create builds a fresh screen from whatever Config holds at that
 * moment.
 */
public class ClothConfigScreen {

    /**
     * The factory ignores the container argument and uses only the parent screen, which is where
     * the config screen returns when closed.
     */
    public static void register(ModContainer modContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                (container, parent) -> create(parent));
    }

    /**
     * Package-private, so the factory lambda and other classes in this package can build the
     * screen. Because Config is read again on every call, reopening the screen shows the values
     * saved last time.
     */
    static Screen create(Screen parent) {
        // The saving runnable fires after the per-entry save consumers, so Config::save persists
        // the values they have just set.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.literal("Extractrooms Config"))
                .setSavingRunnable(Config::save);

        // A single entry builder creates the entries for every category below, and each category
        // decides where its entries appear.
        ConfigEntryBuilder e = builder.entryBuilder();

        // ── Loot ──────────────────────────────────────────────────────────────
        ConfigCategory loot = builder.getOrCreateCategory(Component.literal("Loot"));

        // The current list is copied into a new ArrayList so the widget edits its own list. Config
        // only sees the changes through setItemBlacklist when the user saves.
        loot.addEntry(e.startStrList(Component.literal("Item Blacklist"), new ArrayList<>(Config.rawItemBlacklist()))
                .setDefaultValue(List.of("minecraft:dirt", "minecraft:stone", "minecraft:bedrock",
                        "minecraft:barrier", "minecraft:command_block", "minecraft:structure_block",
                        "minecraft:jigsaw", "minecraft:debug_stick"))
                .setTooltip(Component.literal("Item registry IDs to exclude from backrooms chest loot."))
                .setSaveConsumer(Config::setItemBlacklist)
                .build());

        // The empty default means no mod is excluded until the user adds IDs.
        loot.addEntry(e.startStrList(Component.literal("Blacklisted Mod IDs"), new ArrayList<>(Config.rawBlacklistedModIds()))
                .setDefaultValue(List.of())
                .setTooltip(Component.literal("Mod IDs whose items are completely excluded from backrooms chest loot."))
                .setSaveConsumer(Config::setBlacklistedModIds)
                .build());

        // Entries here are plain words rather than full registry IDs, unlike the item blacklist
        // above. The default holds seven of them.
        loot.addEntry(e.startStrList(Component.literal("Keyword Blacklist"), new ArrayList<>(Config.rawKeywordBlacklist()))
                .setDefaultValue(List.of("creative", "admin", "infinity", "operator", "cheat", "god", "debug"))
                .setTooltip(Component.literal("Items whose registry path contains any of these words are excluded from loot."))
                .setSaveConsumer(Config::setKeywordBlacklist)
                .build());

        // Each toggle reads the live value with get() and writes it back through that config
        // value's set method, so the screen opens showing the current state.
        loot.addEntry(e.startBooleanToggle(Component.literal("Enable Enchantments"), Config.ENABLE_ENCHANTMENTS.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Allow randomly generated items to have enchantments."))
                .setSaveConsumer(Config.ENABLE_ENCHANTMENTS::set)
                .build());

        // Off by default, unlike the enchantment toggle above.
        loot.addEntry(e.startBooleanToggle(Component.literal("Illegal Enchantments"), Config.ILLEGAL_ENCHANTMENTS.get())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Allow enchantments on items that don't normally support them."))
                .setSaveConsumer(Config.ILLEGAL_ENCHANTMENTS::set)
                .build());

        // The slider only allows values from 1 to 27 inclusive, so nothing outside that range can
        // be entered here.
        loot.addEntry(e.startIntSlider(Component.literal("Min Slots Filled"), Config.MIN_SLOTS_FILLED.get(), 1, 27)
                .setDefaultValue(7)
                .setTooltip(Component.literal("Minimum number of unique item stacks a chest will contain."))
                .setSaveConsumer(Config.MIN_SLOTS_FILLED::set)
                .build());

        // This slider is independent of the one above. Their defaults are 7 and 15.
        loot.addEntry(e.startIntSlider(Component.literal("Max Slots Filled"), Config.MAX_SLOTS_FILLED.get(), 1, 27)
                .setDefaultValue(15)
                .setTooltip(Component.literal("Maximum number of unique item stacks a chest can contain."))
                .setSaveConsumer(Config.MAX_SLOTS_FILLED::set)
                .build());

        // The stack size sliders span 1 to 64 and default to 1 and 7.
        loot.addEntry(e.startIntSlider(Component.literal("Min Stack Size"), Config.MIN_STACK_SIZE.get(), 1, 64)
                .setDefaultValue(1)
                .setTooltip(Component.literal("Minimum quantity per item stack."))
                .setSaveConsumer(Config.MIN_STACK_SIZE::set)
                .build());

        loot.addEntry(e.startIntSlider(Component.literal("Max Stack Size"), Config.MAX_STACK_SIZE.get(), 1, 64)
                .setDefaultValue(7)
                .setTooltip(Component.literal("Maximum stack size per item (capped by the item's own max stack size)."))
                .setSaveConsumer(Config.MAX_STACK_SIZE::set)
                .build());

        // Unlike the entries around it, this one sets no tooltip. The slider allows 1 to 10.
        loot.addEntry(e.startIntSlider(Component.literal("Max Enchantment Count"), Config.MAX_ENCHANTMENT_COUNT.get(), 1, 10)
                .setDefaultValue(2)
                .setSaveConsumer(Config.MAX_ENCHANTMENT_COUNT::set)
                .build());

        // setMin and setMax bound the typed value to 0.0–1.0, and Cloth Config flags anything
        // outside that range as an error instead of saving it. With the default 0.15, about 15 in
        // 100 generated items are enchanted.
        loot.addEntry(e.startDoubleField(Component.literal("Enchantment Roll Chance"), Config.ENCHANTMENT_ROLL_CHANCE.get())
                .setDefaultValue(0.15)
                .setMin(0.0).setMax(1.0)
                .setTooltip(Component.literal("Chance (0.0-1.0) that a generated item will be enchanted."))
                .setSaveConsumer(Config.ENCHANTMENT_ROLL_CHANCE::set)
                .build());

        // ── World ─────────────────────────────────────────────────────────────
        ConfigCategory world = builder.getOrCreateCategory(Component.literal("World"));

        // Uses the same 0.0–1.0 bound. By the tooltip, the default 0.45 gives a rare room in a
        // little under half of chunks.
        world.addEntry(e.startDoubleField(Component.literal("Rare Room Chance"), Config.RARE_ROOM_CHANCE.get())
                .setDefaultValue(0.45)
                .setMin(0.0).setMax(1.0)
                .setTooltip(Component.literal("Chance (0.0-1.0) per chunk that a rare room template spawns."))
                .setSaveConsumer(Config.RARE_ROOM_CHANCE::set)
                .build());

        world.addEntry(e.startBooleanToggle(Component.literal("Noise Spread Enabled"), Config.NOISE_SPREAD_ENABLED.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Allow Noise blocks to be displaced by placing a block on them, triggering the spread chain."))
                .setSaveConsumer(Config.NOISE_SPREAD_ENABLED::set)
                .build());

        // The default 0.01 makes about one spread in a hundred clone the placed block across the
        // patch.
        world.addEntry(e.startDoubleField(Component.literal("Noise Clone Chance"), Config.NOISE_CLONE_CHANCE.get())
                .setDefaultValue(0.01)
                .setMin(0.0).setMax(1.0)
                .setTooltip(Component.literal("Chance (0.0–1.0) the spread clones your placed block across the whole patch instead of rolling random ones."))
                .setSaveConsumer(Config.NOISE_CLONE_CHANCE::set)
                .build());

        // This is a double field bounded to 0–20, so fractional damage such as 0.5 can be typed.
        // The default 1.0 is one half-heart per hit.
        world.addEntry(e.startDoubleField(Component.literal("Noise Burn Damage"), Config.NOISE_BURN_DAMAGE.get())
                .setDefaultValue(1.0)
                .setMin(0.0).setMax(20.0)
                .setTooltip(Component.literal("Damage per hit dealt to entities standing on a Noise block (in half-hearts)."))
                .setSaveConsumer(Config.NOISE_BURN_DAMAGE::set)
                .build());

        // At 20 ticks a second, the default interval of 2 with 1.0 damage comes to about 10
        // half-hearts per second for an entity standing still.
        world.addEntry(e.startIntSlider(Component.literal("Noise Burn Interval"), Config.NOISE_BURN_INTERVAL.get(), 1, 100)
                .setDefaultValue(2)
                .setTooltip(Component.literal("How often (in ticks) a Noise block damages an entity standing on it."))
                .setSaveConsumer(Config.NOISE_BURN_INTERVAL::set)
                .build());

        // ── Integrity ────────────────────────────────────────────────────────
        ConfigCategory integrity = builder.getOrCreateCategory(Component.literal("Integrity"));

        integrity.addEntry(e.startBooleanToggle(Component.literal("Prevent Unauthorized Entry"), Config.PREVENT_UNAUTHORIZED_ENTRY.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Block players from teleporting into the backrooms without a legitimate run. When off, any mod-based entry auto-starts a run."))
                .setSaveConsumer(Config.PREVENT_UNAUTHORIZED_ENTRY::set)
                .build());

        integrity.addEntry(e.startBooleanToggle(Component.literal("Block In-Dimension Teleport"), Config.BLOCK_IN_DIMENSION_TELEPORT.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Cancel teleportation inside the backrooms (ender pearls, chorus fruit, mod teleports, minimap waypoints)."))
                .setSaveConsumer(Config.BLOCK_IN_DIMENSION_TELEPORT::set)
                .build());

        integrity.addEntry(e.startBooleanToggle(Component.literal("Force Drop on Death"), Config.FORCE_DROP_ON_DEATH.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Force inventory drops on death inside the backrooms even if keepInventory is on."))
                .setSaveConsumer(Config.FORCE_DROP_ON_DEATH::set)
                .build());

        // The false default keeps operators under the same entry rules as other players.
        integrity.addEntry(e.startBooleanToggle(Component.literal("Allow Admin Entry"), Config.ALLOW_ADMIN_ENTRY.get())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Allow server operators (permission level 2+) to enter and exit the backrooms freely without a run."))
                .setSaveConsumer(Config.ALLOW_ADMIN_ENTRY::set)
                .build());

        // This integer field has only a lower bound, 0, which the tooltip names as the off value.
        // The default 6000 ticks is 300 seconds.
        integrity.addEntry(e.startIntField(Component.literal("Run Timer Ticks"), Config.RUN_TIMER_TICKS.get())
                .setDefaultValue(6000)
                .setMin(0)
                .setTooltip(Component.literal("Ticks before the run timer kills the player (20 = 1 second, 6000 = 5 min). Set 0 to disable."))
                .setSaveConsumer(Config.RUN_TIMER_TICKS::set)
                .build());

        // The minimum is -1 rather than 0 so that the disable value from the tooltip can be
        // entered. The default 1200 fires with 60 seconds left.
        integrity.addEntry(e.startIntField(Component.literal("Timer Reminder Ticks"), Config.TIMER_REMINDER_TICKS.get())
                .setDefaultValue(1200)
                .setMin(-1)
                .setTooltip(Component.literal("Ticks remaining when the alarm reminder fires (1200 = 60s). Set to -1 to disable."))
                .setSaveConsumer(Config.TIMER_REMINDER_TICKS::set)
                .build());

        integrity.addEntry(e.startBooleanToggle(Component.literal("Show Timer Text"), Config.SHOW_TIMER_TEXT.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Show the remaining-seconds label (e.g. '120s') beneath the timer icon."))
                .setSaveConsumer(Config.SHOW_TIMER_TEXT::set)
                .build());

        // The default 600 ticks adds 30 seconds after expiry. Together with the default run timer,
        // that is 6600 ticks, or 330 seconds, from start to death.
        integrity.addEntry(e.startIntField(Component.literal("Grace Period Ticks"), Config.TIMER_GRACE_TICKS.get())
                .setDefaultValue(600)
                .setMin(0)
                .setTooltip(Component.literal("Ticks after timer expiry before the player dies (600 = 30s). Set 0 for instant death."))
                .setSaveConsumer(Config.TIMER_GRACE_TICKS::set)
                .build());

        // By the tooltip's rule, a radius r covers a square (2r + 1) chunks wide. The default 48
        // therefore spans 97 by 97 chunks, and 0 covers only the centre chunk.
        integrity.addEntry(e.startIntSlider(Component.literal("Lamp Shutoff Radius (Chunks)"), Config.LAMP_SHUTOFF_RADIUS.get(), 0, 64)
                .setDefaultValue(48)
                .setTooltip(Component.literal("Chunk radius in which glaring lamps go dark when grace period starts (2 = 5×5 chunk area)."))
                .setSaveConsumer(Config.LAMP_SHUTOFF_RADIUS::set)
                .build());

        // This sets only the initial count, from 0 to 20. By the tooltip, more keep spawning
        // afterwards.
        integrity.addEntry(e.startIntSlider(Component.literal("Grace Smiler Count"), Config.GRACE_SMILER_COUNT.get(), 0, 20)
                .setDefaultValue(3)
                .setTooltip(Component.literal("Initial Smilers seeded when grace begins — more continue spawning as time goes on."))
                .setSaveConsumer(Config.GRACE_SMILER_COUNT::set)
                .build());

        // ── Mod Compatibility ──────────────────────────────────────────────────
        ConfigCategory modCompat = builder.getOrCreateCategory(Component.literal("Mod Compat"));

        // This toggle is shown whether or not Apotheosis is present. The tooltip states that it
        // needs that mod.
        modCompat.addEntry(e.startBooleanToggle(Component.literal("Apotheosis Relics"), Config.APOTHEOSIS_RELICS.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Allow Apotheosis affix relics to appear in Backrooms chest loot. Requires Apotheosis."))
                .setSaveConsumer(Config.APOTHEOSIS_RELICS::set)
                .build());

        // Returns the finished screen holding all four categories. Nothing is written to Config
        // until the user saves.
        return builder.build();
    }
}
