/*
 * Declares the mod's settings as three separate NeoForge config specs: a common one for loot,
 * world, optional-mod and integrity rules, a client one for the HUD, and a server one whose values
 * its own comments describe as synced to clients. All values are defined in a single static
 * initializer, and each spec is built only after its last define call, so every handle is
 * registered in its spec before any other code can read it. Other code reads the public value
 * handles directly. It reaches the three blacklists through typed accessors and setters, and
 * save() writes the common and client specs back to disk.
 */
package net.lorbenix.extractrooms;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state, so every caller sees the same value handles and specs once the class
 * has loaded.
 */
public class Config {
    /**
     * Collects the common settings under the sections loot, world, mod_compat and integrity, and
     * becomes SPEC.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Holds only the hud section and becomes CLIENT_SPEC.
     */
    private static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();
    // SERVER_BUILDER holds settings that are authoritative on the server and synced to clients.
    private static final ModConfigSpec.Builder SERVER_BUILDER = new ModConfigSpec.Builder();

    /**
     * Assigned at the very end of the static block, after every define call on the matching
     * builder has run.
     */
    static final ModConfigSpec SPEC;
    static final ModConfigSpec CLIENT_SPEC;
    static final ModConfigSpec SERVER_SPEC;

    /**
     * The three list handles are private because their element type is a wildcard. Callers go
     * through castList-based accessors and the setters below instead.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> ITEM_BLACKLIST;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BLACKLISTED_MODS;
    private static final ModConfigSpec.ConfigValue<List<? extends String>> KEYWORD_BLACKLIST;
    public static final ModConfigSpec.BooleanValue ENABLE_ENCHANTMENTS;
    public static final ModConfigSpec.BooleanValue ILLEGAL_ENCHANTMENTS;
    /**
     * Each slot bound is range-checked on its own against 1..27, the slot count of one single
     * chest. The two values are not compared with each other in this class.
     */
    public static final ModConfigSpec.IntValue MIN_SLOTS_FILLED;
    public static final ModConfigSpec.IntValue MAX_SLOTS_FILLED;
    public static final ModConfigSpec.IntValue MIN_STACK_SIZE;
    public static final ModConfigSpec.IntValue MAX_STACK_SIZE;
    public static final ModConfigSpec.IntValue MAX_ENCHANTMENT_COUNT;
    public static final ModConfigSpec.DoubleValue ENCHANTMENT_ROLL_CHANCE;
    public static final ModConfigSpec.DoubleValue RARE_ROOM_CHANCE;
    public static final ModConfigSpec.BooleanValue NOISE_SPREAD_ENABLED;
    public static final ModConfigSpec.DoubleValue NOISE_CLONE_CHANCE;
    public static final ModConfigSpec.DoubleValue NOISE_BURN_DAMAGE;
    public static final ModConfigSpec.IntValue NOISE_BURN_INTERVAL;
    public static final ModConfigSpec.BooleanValue APOTHEOSIS_RELICS;

    // Integrity enforcement — prevent backrooms bypass mechanics (teleport mods, unauthorized entry)
    public static final ModConfigSpec.BooleanValue PREVENT_UNAUTHORIZED_ENTRY;
    /**
     * Only relevant together with the entry and teleport rules. Its comment defines operators as
     * permission level 2 or higher.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_ADMIN_ENTRY;
    public static final ModConfigSpec.BooleanValue BLOCK_IN_DIMENSION_TELEPORT;
    public static final ModConfigSpec.BooleanValue FORCE_DROP_ON_DEATH;
    /** Total ticks the player has to escape before the timer kills them. 0 = disabled. */
    public static final ModConfigSpec.IntValue RUN_TIMER_TICKS;
    /** Ticks remaining when the alarm reminder fires (e.g. 1200 = 60 seconds before expiry). -1 = disabled. */
    public static final ModConfigSpec.IntValue TIMER_REMINDER_TICKS;
    /** Ticks after timer expiry during which the player survives. 0 = immediate death (original behaviour). */
    public static final ModConfigSpec.IntValue TIMER_GRACE_TICKS;
    /** Chunk radius around the player in which lamps are shut off when grace period starts. */
    public static final ModConfigSpec.IntValue LAMP_SHUTOFF_RADIUS;
    /** Number of angry smilers spawned around the player when grace period starts. */
    public static final ModConfigSpec.IntValue GRACE_SMILER_COUNT;

    // Client-only HUD options
    public static final ModConfigSpec.BooleanValue SHOW_TIMER_TEXT;

    // Server-enforced mod compatibility opt-outs (no effect when the relevant mod is absent)
    public static final ModConfigSpec.BooleanValue OBFUSCATE_XAEROS;
    /**
     * Like the other server values, this is read from SERVER_SPEC rather than SPEC.
     */
    public static final ModConfigSpec.BooleanValue GRAY_OUT_WAYSTONES;
    // F3 debug screen coordinate blindness while in the backrooms — server-enforced, synced to clients.
    public static final ModConfigSpec.BooleanValue OBFUSCATE_COORDINATES;

    static {
        // Header text attached to the common spec, so it appears above the loot section in that
        // config file.
        BUILDER.comment(
                "Extractrooms configuration.",
                "Changes to this file require a server /reload or full restart to take effect.",
                "In-game config screen changes are applied immediately via the Save button."
        );

        // push opens a named section, and every key defined until the matching pop nests under it,
        // for example loot.itemBlacklist. Each push below is paired with a pop so the next section
        // starts back at the top level.
        BUILDER.push("loot");

        // Each entry must be a String that parses as a resource location and also names a
        // registered item. "minecraft:dirt" passes both checks. A string with uppercase letters
        // fails tryParse, which returns null and ends the check before the registry lookup.
        ITEM_BLACKLIST = BUILDER
                .comment("Items to blacklist from Backrooms loot drops.")
                .defineListAllowEmpty("itemBlacklist",
                        List.of(
                                "minecraft:dirt",
                                "minecraft:stone",
                                "minecraft:bedrock",
                                "minecraft:barrier",
                                "minecraft:command_block",
                                "minecraft:structure_block",
                                "minecraft:jigsaw",
                                "minecraft:debug_stick"
                        ),
                        obj -> obj instanceof String s && ResourceLocation.tryParse(s) != null
                                && BuiltInRegistries.ITEM.containsKey(ResourceLocation.tryParse(s)));

        // Only the element type is checked here, so any string is accepted whether or not a mod
        // with that ID is loaded.
        BLACKLISTED_MODS = BUILDER
                .comment("Mod IDs to completely exclude from Backrooms loot.")
                .defineListAllowEmpty("blacklistedModIds",
                        List.of(),
                        obj -> obj instanceof String);

        // The validator checks only that each element is a String. The default words are stored
        // exactly as written.
        KEYWORD_BLACKLIST = BUILDER
                .comment(
                        "Item registry paths containing any of these words (case-insensitive) are excluded from Backrooms loot.",
                        "Useful for filtering out creative/admin/cheat items added by other mods."
                )
                .defineListAllowEmpty("keywordBlacklist",
                        List.of("creative", "admin", "infinity", "operator", "cheat", "god", "debug"),
                        obj -> obj instanceof String);

        // Master switch for enchanting. The count and roll-chance settings below describe
        // enchanting that this switch controls.
        ENABLE_ENCHANTMENTS = BUILDER
                .comment("Should random items occasionally have enchantments?")
                .define("enableEnchantments", true);

        ILLEGAL_ENCHANTMENTS = BUILDER
                .comment("Can items receive enchantments they normally wouldn't support?")
                .define("illegalEnchantments", false);

        // Default 7 is within the 1..27 range, as is the maximum's default of 15.
        MIN_SLOTS_FILLED = BUILDER
                .comment("Minimum number of unique item stacks a chest will contain (unique loot slots, not filler).")
                .defineInRange("minSlotsFilled", 7, 1, 27);

        MAX_SLOTS_FILLED = BUILDER
                .comment("Maximum number of unique item stacks a chest can contain (unique loot slots, not filler).")
                .defineInRange("maxSlotsFilled", 15, 1, 27);

        // Range 1..64 matches the largest vanilla stack size. Its maximum partner says the item's
        // own stack limit caps it further.
        MIN_STACK_SIZE = BUILDER
                .comment("Minimum quantity per item stack.")
                .defineInRange("minStackSize", 1, 1, 64);

        MAX_STACK_SIZE = BUILDER
                .comment("Maximum quantity per item stack (capped by item's own max stack size).")
                .defineInRange("maxStackSize", 7, 1, 64);

        // The lower bound of 1 means the setting can never request zero enchantments, so turning
        // enchanting off is left to enableEnchantments.
        MAX_ENCHANTMENT_COUNT = BUILDER
                .comment("Maximum number of enchantments an item can receive.")
                .defineInRange("maxEnchantmentCount", 2, 1, 10);

        // A fraction rather than a percentage, so the default 0.15 means 15 in 100 items on
        // average.
        ENCHANTMENT_ROLL_CHANCE = BUILDER
                .comment("Chance (0.0-1.0) that a generated item will be enchanted.")
                .defineInRange("enchantmentRollChance", 0.15, 0.0, 1.0);

        BUILDER.pop();

        BUILDER.push("world");

        // Rolled per chunk according to its comment. The default 0.45 gives roughly 45 of every
        // 100 chunks a chance at a rare template, and only when a matching template exists.
        RARE_ROOM_CHANCE = BUILDER
                .comment("Chance (0.0-1.0) per chunk that a rare room template replaces procedural generation (if a matching template exists).")
                .defineInRange("rareRoomChance", 0.45, 0.0, 1.0);

        NOISE_SPREAD_ENABLED = BUILDER
                .comment("Allow Noise blocks to be displaced by placing a block on them, triggering the spread chain.")
                .define("noiseSpreadEnabled", true);

        // Default 0.01 is a 1 in 100 chance per trigger, and 1.0 makes every trigger clone.
        NOISE_CLONE_CHANCE = BUILDER
                .comment(
                        "Chance (0.0–1.0) that placing a block on a Noise pool clones that exact block across the entire chain.",
                        "Default: 0.01 (1%). At 1.0, every trigger clones the placed block."
                )
                .defineInRange("noiseCloneChance", 0.01, 0.0, 1.0);

        // Range 0.0..20.0 half-hearts, so the maximum of 20.0 equals ten full hearts per hit.
        NOISE_BURN_DAMAGE = BUILDER
                .comment("Damage dealt per hit to any living entity standing on a Noise block (in half-hearts).")
                .defineInRange("noiseBurnDamage", 1.0, 0.0, 20.0);

        // With the defaults of 1.0 damage every 2 ticks, an entity standing on Noise takes 10 hits
        // per 20-tick second. Raising the interval lowers that rate, for example 20 gives one hit
        // per second.
        NOISE_BURN_INTERVAL = BUILDER
                .comment("How often (in ticks) a Noise block deals damage to an entity standing on it. Default: 2 (every other tick).")
                .defineInRange("noiseBurnInterval", 2, 1, 100);

        BUILDER.pop();

        BUILDER.push("mod_compat");

        // Stored in the common spec, unlike the other optional-mod switches, which live in
        // SERVER_SPEC.
        APOTHEOSIS_RELICS = BUILDER
                .comment(
                        "Allow Apotheosis affix relics (unique enchanted gear) to appear in Backrooms chest loot.",
                        "Requires Apotheosis to be installed. Has no effect if that mod is absent."
                )
                .define("apotheosisRelics", true);

        BUILDER.pop();

        // Groups the entry, teleport, death-drop and run-timer rules, all in the common spec.
        BUILDER.push("integrity");

        // Defaults to true, so arrivals without an active run are returned to their respawn point
        // unless an admin turns this off.
        PREVENT_UNAUTHORIZED_ENTRY = BUILDER
                .comment(
                        "Block players from teleporting into the backrooms without a legitimate run.",
                        "Covers mods like TempPad, the Backrooms mod, and any cross-dimension teleport that bypasses the entry mechanic.",
                        "Players who arrive without an active run are immediately sent back to their respawn point."
                )
                .define("preventUnauthorizedEntry", true);

        ALLOW_ADMIN_ENTRY = BUILDER
                .comment(
                        "Allow server operators (permission level 2+) to enter and exit the backrooms freely.",
                        "Off by default — admins should use /extractrooms enter|leave for gameplay-safe access.",
                        "Enable if you need ops to freely inspect or build in the dimension."
                )
                .define("allowAdminEntry", false);

        // Its comment limits the blocking to teleports made from inside the dimension, and it
        // excludes vanilla /tp and the exit portal.
        BLOCK_IN_DIMENSION_TELEPORT = BUILDER
                .comment(
                        "Cancel teleportation events while a player is inside the backrooms.",
                        "Blocks ender pearls, chorus fruit, and mod teleports (e.g. minimap 'go to waypoint') from working inside the dimension.",
                        "Does not affect vanilla /tp (admin command). Does not affect the exit portal.",
                        "Minimap mods (Xaero's, JourneyMap): this blocks waypoint teleportation.",
                        "To disable map rendering in this dimension, configure your minimap mod directly."
                )
                .define("blockInDimensionTeleport", true);

        // Applies only to deaths inside the backrooms and, per its comment, takes precedence over
        // keepInventory there.
        FORCE_DROP_ON_DEATH = BUILDER
                .comment(
                        "Force inventory drops on death inside the backrooms, even if keepInventory is enabled.",
                        "Prevents mods or gamerule hacks from letting players keep their gear after dying.",
                        "Loot dropped this way still ends up on the backrooms floor — the player has to find it again."
                )
                .define("forceDropOnDeath", true);

        // At 20 ticks per second the default 6000 is 300 s, or 5 minutes. The upper bound of
        // 720000 is 36000 s, or 10 hours, and 0 switches the timer off.
        RUN_TIMER_TICKS = BUILDER
                .comment(
                        "How many ticks a player has to escape before the timer kills them (20 ticks = 1 second).",
                        "Default: 6000 (5 minutes). Set to 0 to disable the timer entirely."
                )
                .defineInRange("runTimerTicks", 6000, 0, 720000);

        // The range starts at -1 so that the disable value passes validation. The default of 1200
        // ticks fires the reminder at 60 s remaining, which against the default 6000-tick timer
        // means 4 minutes into the run.
        TIMER_REMINDER_TICKS = BUILDER
                .comment(
                        "Ticks remaining on the run timer when the alarm reminder fires (20 ticks = 1 second, 1200 = 60s).",
                        "Set to -1 to disable the reminder entirely."
                )
                .defineInRange("timerReminderTicks", 1200, -1, Integer.MAX_VALUE);

        // Counts ticks after expiry, so with the defaults the player has 6000 + 600 ticks, that is
        // 330 s, before dying. A value of 0 skips the grace phase.
        TIMER_GRACE_TICKS = BUILDER
                .comment(
                        "Ticks of grace period after the timer hits 0 before the player dies (20 ticks = 1 second, 600 = 30s).",
                        "During grace, nearby lamps go dark and Smilers begin spawning — growing more frequent as time goes on.",
                        "Set to 0 to kill the player immediately on timer expiry (original behaviour)."
                )
                .defineInRange("timerGraceTicks", 600, 0, 72000);

        // Following the formula in its comment, a radius r covers (2r+1) × (2r+1) chunks. The
        // default of 48 therefore spans 97 × 97 chunks, and 0 covers only the player's own chunk.
        LAMP_SHUTOFF_RADIUS = BUILDER
                .comment(
                        "Chunk radius around the player's chunk in which glaring lamps are suppressed when grace period starts (1 = 3×3 chunks, 2 = 5×5 chunks)."
                )
                .defineInRange("lampShutoffRadius", 48, 0, 64);

        // Range 0..20, where 0 starts the grace period without spawning any.
        GRACE_SMILER_COUNT = BUILDER
                .comment("Number of enraged Smilers spawned around the player when grace period starts.")
                .defineInRange("graceSmilerCount", 3, 0, 20);

        BUILDER.pop();

        // Purely a display choice, so it is kept out of the specs that describe gameplay rules.
        CLIENT_BUILDER.push("hud");

        SHOW_TIMER_TEXT = CLIENT_BUILDER
                .comment("Show the remaining-seconds label (e.g. '120s') beneath the timer icon.")
                .define("showTimerText", true);

        CLIENT_BUILDER.pop();

        SERVER_BUILDER.push("mod_compat");

        OBFUSCATE_XAEROS = SERVER_BUILDER
                .comment(
                        "Disables access to & features of Xaero's World + Minimap while in the Backrooms.",
                        "Requires Xaero's Minimap / World Map to be installed. Has no effect if those mods are absent.",
                        "Server-enforced: this value is synced from the server to all connected clients."
                )
                .define("obfuscateXaeros", true);

        GRAY_OUT_WAYSTONES = SERVER_BUILDER
                .comment(
                        "Gray out Waystones that lead into the Backrooms, and all Waystones when inside the Backrooms.",
                        "Requires Waystones to be installed. Has no effect if that mod is absent.",
                        "Server-enforced: this value is synced from the server to all connected clients."
                )
                .define("grayOutWaystones", true);

        SERVER_BUILDER.pop();

        SERVER_BUILDER.push("integrity");

        OBFUSCATE_COORDINATES = SERVER_BUILDER
                .comment(
                        "Replace XYZ, Block, and Chunk coordinates in the F3 debug screen with '???' while inside the backrooms.",
                        "Also scrubs any coordinate lines added to F3 by other mods via the NeoForge overlay event.",
                        "Server-enforced: this value is synced from the server to all connected clients."
                )
                .define("obfuscateCoordinates", true);

        SERVER_BUILDER.pop();

        // Building must come last, because defines made after build would not belong to the
        // finished spec.
        SPEC = BUILDER.build();
        CLIENT_SPEC = CLIENT_BUILDER.build();
        SERVER_SPEC = SERVER_BUILDER.build();
    }

    /**
     * Resolves each stored ID through the item registry and collects the results into an
     * unmodifiable set, so duplicate IDs collapse to one entry. For example, the default list
     * yields eight items including dirt and bedrock. ResourceLocation.parse throws on malformed
     * text rather than returning null.
     */
    public static Set<Item> itemBlacklist() {
        return ITEM_BLACKLIST.get().stream()
                .map(s -> BuiltInRegistries.ITEM.get(ResourceLocation.parse(s)))
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Returns the stored list through castList, typed as List<String>.
     */
    public static List<String> blacklistedModIds() {
        return castList(BLACKLISTED_MODS);
    }

    /**
     * Returns the stored keyword list as written. Any case-insensitive matching is left to the
     * caller.
     */
    public static List<String> keywordBlacklist() {
        return castList(KEYWORD_BLACKLIST);
    }

    /**
     * Writes the common and client specs in that order. SERVER_SPEC is not written by this method.
     */
    public static void save() {
        SPEC.save();
        CLIENT_SPEC.save();
    }

    // Raw list accessors
    public static List<String> rawItemBlacklist()    { return castList(ITEM_BLACKLIST); }
    public static List<String> rawBlacklistedModIds(){ return castList(BLACKLISTED_MODS); }
    public static List<String> rawKeywordBlacklist() { return castList(KEYWORD_BLACKLIST); }

    /**
     * The cast is unchecked but holds for all three list handles, because each is declared as a
     * list of String subtypes.
     */
    @SuppressWarnings("unchecked")
    private static List<String> castList(ModConfigSpec.ConfigValue<? extends List<?>> value) {
        return (List<String>) value.get();
    }

    /**
     * Each setter replaces the whole list in memory. Writing it to the config file takes a call to
     * save().
     */
    public static void setItemBlacklist(List<String> v)    { ITEM_BLACKLIST.set(v); }
    public static void setBlacklistedModIds(List<String> v){ BLACKLISTED_MODS.set(v); }
    public static void setKeywordBlacklist(List<String> v) { KEYWORD_BLACKLIST.set(v); }
}
