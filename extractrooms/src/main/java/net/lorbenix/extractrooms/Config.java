/*
 * Declares the mod's settings as three NeoForge config specs: a general one, a client one and a
 * server one, each built from its own builder. The static initializer registers every option under
 * a named section with a default, and numeric options also get a range. It keeps a public handle
 * for each option so other code can read the current value. After the initializer runs, the three
 * builders are turned into specs. save() writes all three back out. Textual order matters: each
 * spec must be built only after every define on its builder has run.
 */
package net.lorbenix.extractrooms;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Collects the general options: world, entities, lockdown_door, integrity, debug, almond_water
     * and liminal_respawn_unit. Each builder becomes a separate spec, so an option defined here
     * never appears in CLIENT_SPEC or SERVER_SPEC.
     */
    private static final ModConfigSpec.Builder BUILDER        = new ModConfigSpec.Builder();
    /**
     * Collects only the hud, screen_shake, timer_effects and visuals_audio sections, which become
     * CLIENT_SPEC.
     */
    private static final ModConfigSpec.Builder CLIENT_BUILDER = new ModConfigSpec.Builder();
    /**
     * Collects only the mod_compat section and a second integrity section, which become
     * SERVER_SPEC. That integrity section is unrelated to the one on BUILDER, because the two live
     * in different specs.
     */
    private static final ModConfigSpec.Builder SERVER_BUILDER = new ModConfigSpec.Builder();

    /**
     * These handles are only declarations; each is assigned exactly once in the static block
     * below. Because they are final, the compiler rejects the class if an assignment is removed or
     * duplicated. Callers read a handle's current value at the moment of use. Reading it before
     * its spec has been loaded fails in NeoForge, so such reads belong in code that runs after
     * config loading.
     */
    public static final ModConfigSpec.DoubleValue SQUAD_JOIN_RADIUS;
    public static final ModConfigSpec.DoubleValue SQUAD_BACKROOMS_JOIN_RADIUS;
    public static final ModConfigSpec.IntValue SQUAD_BONUS_TICKS_PER_MEMBER;
    public static final ModConfigSpec.IntValue SQUAD_MAX_SIZE;
    public static final ModConfigSpec.IntValue OVERTIME_LAMP_FLICKER_MIN_TICKS;
    public static final ModConfigSpec.IntValue OVERTIME_LAMP_FLICKER_MAX_TICKS;
    public static final ModConfigSpec.IntValue SMILER_LIGHT_THRESHOLD;
    public static final ModConfigSpec.BooleanValue SMILER_HELD_LIGHT_KILLS;
    public static final ModConfigSpec.DoubleValue GAPING_FOLLOW_RANGE;
    public static final ModConfigSpec.IntValue GAPING_AGGRO_DURATION_TICKS;
    public static final ModConfigSpec.DoubleValue GAPING_PARENT_DEAGGRO_RANGE;
    public static final ModConfigSpec.DoubleValue GAPING_HATCHLING_FOLLOW_RANGE;
    public static final ModConfigSpec.IntValue GAPING_HATCHLING_GROW_TICKS;
    public static final ModConfigSpec.BooleanValue GAPING_HATCHLING_RANDOM_VARIANT;
    public static final ModConfigSpec.IntValue NOISE_MAX_SOUNDS_PER_TICK;
    public static final ModConfigSpec.IntValue CHOMPER_STEP_COOLDOWN;
    public static final ModConfigSpec.IntValue CHOMPER_LIGHT_HUNT_RADIUS;
    public static final ModConfigSpec.IntValue TRADER_HITS_TO_ESCAPE;
    public static final ModConfigSpec.BooleanValue NOISE_SPREAD_ENABLED;
    public static final ModConfigSpec.DoubleValue NOISE_CLONE_CHANCE;
    public static final ModConfigSpec.DoubleValue NOISE_BURN_DAMAGE;
    public static final ModConfigSpec.IntValue NOISE_BURN_INTERVAL;
    public static final ModConfigSpec.DoubleValue LOCKDOWN_DOOR_SPEED_TICKS;
    public static final ModConfigSpec.DoubleValue LOCKDOWN_DOOR_RETRACT_SPEED_TICKS;
    public static final ModConfigSpec.DoubleValue LOCKDOWN_DOOR_CRUSH_DAMAGE;
    public static final ModConfigSpec.IntValue LOCKDOWN_DOOR_SHAKE_DURATION;
    public static final ModConfigSpec.DoubleValue LOCKDOWN_DOOR_SHAKE_INTENSITY;
    public static final ModConfigSpec.BooleanValue PREVENT_UNAUTHORIZED_ENTRY;
    public static final ModConfigSpec.BooleanValue ALLOW_ADMIN_ENTRY;
    public static final ModConfigSpec.BooleanValue BLOCK_IN_DIMENSION_TELEPORT;
    public static final ModConfigSpec.BooleanValue FORCE_DROP_ON_DEATH;
    public static final ModConfigSpec.IntValue RUN_TIMER_TICKS;
    public static final ModConfigSpec.IntValue TIMER_REMINDER_TICKS;
    public static final ModConfigSpec.BooleanValue DEBUG_LOGGING;
    public static final ModConfigSpec.BooleanValue TOGGLE_ALMOND_WATER_EFFECT;
    public static final ModConfigSpec.IntValue ALMOND_WATER_TIME_ADDED;
    public static final ModConfigSpec.BooleanValue ALMOND_WATER_IS_INFINITE;
    public static final ModConfigSpec.IntValue RESPAWN_UNIT_ITEMS_PER_CHARGE;
    public static final ModConfigSpec.IntValue RESPAWN_UNIT_MAX_CHARGES;
    public static final ModConfigSpec.IntValue RESPAWN_UNIT_MEMORY_SIZE;
    public static final ModConfigSpec.IntValue RESPAWN_UNIT_MEMORY_RESET_COUNT;
    public static final ModConfigSpec.BooleanValue RESPAWN_UNIT_ALLOW_DUPLICATES;
    public static final ModConfigSpec.IntValue RESPAWN_UNIT_MIN_ITEM_AMOUNT;
    public static final ModConfigSpec.IntValue RESPAWN_UNIT_MAX_ITEM_AMOUNT;
    public static final ModConfigSpec.BooleanValue SHOW_TIMER_TEXT;
    public static final ModConfigSpec.BooleanValue SHOW_SQUAD_HUD;
    public static final ModConfigSpec.BooleanValue COMPACT_SQUAD_HUD;
    /**
     * The generic type must match the enum passed to defineEnum, which is declared as a nested
     * type further down. Being a nested class, it is available regardless of its textual position.
     */
    public static final ModConfigSpec.EnumValue<HudAlignment> SQUAD_HUD_ALIGNMENT;
    public static final ModConfigSpec.BooleanValue TOGGLE_SCREEN_SHAKE;
    public static final ModConfigSpec.DoubleValue SCREEN_SHAKE_INTENSITY;
    public static final ModConfigSpec.DoubleValue SCREEN_SHAKE_MAX_DISTANCE;
    public static final ModConfigSpec.BooleanValue TOGGLE_HEARTBEAT_SOUND;
    public static final ModConfigSpec.BooleanValue TOGGLE_DYNAMIC_FOV;
    public static final ModConfigSpec.DoubleValue TIMER_FOV_MAX_EXTENSION;
    public static final ModConfigSpec.BooleanValue TOGGLE_FOV_PULSE;
    public static final ModConfigSpec.DoubleValue TIMER_FOV_PULSE_INTENSITY;
    public static final ModConfigSpec.BooleanValue TOGGLE_LIGHTMAP_CRUSH;
    public static final ModConfigSpec.DoubleValue LIGHTMAP_CRUSH_POWER;
    public static final ModConfigSpec.IntValue BACKROOMS_LIGHT_MIN;
    public static final ModConfigSpec.IntValue BACKROOMS_LIGHT_MAX;
    public static final ModConfigSpec.IntValue OVERTIME_LIGHT_CAP_LEVEL;
    public static final ModConfigSpec.IntValue LAMP_BUZZ_RADIUS;
    public static final ModConfigSpec.DoubleValue VIGNETTE_INTENSITY;
    public static final ModConfigSpec.BooleanValue OBFUSCATE_XAEROS;
    public static final ModConfigSpec.BooleanValue GRAY_OUT_WAYSTONES;
    public static final ModConfigSpec.BooleanValue OBFUSCATE_COORDINATES;

    static {
        // A builder comment waits for the next push or define to use it. These header lines
        // therefore attach to the world section pushed next, not to the file as a whole.
        BUILDER.comment(
                "Extractrooms configuration.",
                "Changes to this file require a server /reload or full restart to take effect.",
                "In-game config screen changes are applied immediately via the Save button."
        );
        // push opens a section: every key defined until the matching pop is stored under this
        // path, for example world.noiseCloneChance. Every push in this block is paired with a pop.
        // A missing pop would nest all later sections inside this one and change their paths.
        BUILDER.push("world");
        NOISE_SPREAD_ENABLED = BUILDER.comment("Allow Noise blocks to be displaced by placing a block on them, triggering the spread chain.")
            .define("noiseSpreadEnabled", true);
        // Both bounds are inclusive doubles, so 0.0 and 1.0 are both accepted. A stored value
        // outside them fails the spec's validation when the file is loaded.
        NOISE_CLONE_CHANCE = BUILDER.comment(
                "Chance (0.0–1.0) that placing a block on a Noise pool clones that exact block across the entire chain.",
                "Default: 0.01 (1%). At 1.0, every trigger clones the placed block."
        )
            .defineInRange("noiseCloneChance", 0.01, 0.0, 1.0);
        // The default and both bounds are double literals, which selects the double overload of
        // defineInRange and so returns a DoubleValue. Writing 1 instead of 1.0 would select the
        // int overload, and the IntValue it returns would not fit this field's type.
        NOISE_BURN_DAMAGE = BUILDER.comment("Damage dealt per hit to any living entity standing on a Noise block (in half-hearts).")
                .defineInRange("noiseBurnDamage", 1.0, 0.0, 20.0);
        // The lower bound of 1 keeps the interval from being zero, so code that counts ticks
        // against it never sees a zero interval.
        NOISE_BURN_INTERVAL = BUILDER.comment("How often (in ticks) a Noise block deals damage to an entity standing on it. Default: 2 (every other tick).")
                .defineInRange("noiseBurnInterval", 2, 1, 100);
        BUILDER.pop();
        // The key path is section plus key, so moving an option into another section changes its
        // path. A file written under the old path would then no longer supply its value, and the
        // default would be used instead.
        BUILDER.push("entities");
        // The range 0 to 15 matches the game's light levels, so any accepted value is a valid
        // light level to compare against.
        SMILER_LIGHT_THRESHOLD = BUILDER.comment("Light level threshold above which Smilers cannot enter and despawn when caught in light.")
                .defineInRange("smilerLightThreshold", 8, 0, 15);
        SMILER_HELD_LIGHT_KILLS = BUILDER.comment(
                "If true, a player simply holding a light-emitting item/block kills nearby Smilers the same",
                "way placing one does, using that item's own light level to compute how far it reaches (same",
                "falloff math as a real placed light source). Off by default: holding an unlit torch doesn't",
                "actually light up the world for players without a dynamic-lighting mod/pack, so this only makes",
                "sense to enable on servers where players have one that reaches real world light."
        ).define("smilerHeldLightKills", false);
        // The bounds 4.0 to 256.0 are in blocks. A default of 36.0 lies well inside them.
        GAPING_FOLLOW_RANGE = BUILDER.comment("Follow range in blocks for Gaping entity.")
                .defineInRange("gapingFollowRange", 36.0, 4.0, 256.0);
        GAPING_AGGRO_DURATION_TICKS = BUILDER.comment("Duration in ticks that Gaping remains enraged after taking damage.")
                .defineInRange("gapingAggroDurationTicks", 200, 20, 2400);
        GAPING_PARENT_DEAGGRO_RANGE = BUILDER.comment("Distance in blocks from guarded eggs beyond which a PARENT Gaping de-aggros if no eggs have been broken.")
                .defineInRange("gapingParentDeaggroRange", 16.0, 2.0, 64.0);
        GAPING_HATCHLING_FOLLOW_RANGE = BUILDER.comment("Follow range in blocks for Gaping Hatchling entity.")
                .defineInRange("gapingHatchlingFollowRange", 24.0, 4.0, 256.0);
        // The upper bound is Integer.MAX_VALUE, so the only real limit is the minimum of 20 ticks.
        // Any positive tick count from 20 up fits in the int the handle returns.
        GAPING_HATCHLING_GROW_TICKS = BUILDER.comment("Ticks an untamed Gaping Hatchling takes to grow into an adult Gaping (default 600 = ~30 seconds). Taming stops this timer permanently.")
                .defineInRange("gapingHatchlingGrowTicks", 600, 20, Integer.MAX_VALUE);
        GAPING_HATCHLING_RANDOM_VARIANT = BUILDER.comment("If true, Gaping Hatchlings pick a random skin from the adult Gaping's texture pool instead of always using the default hatchling texture.")
                .define("gapingHatchlingRandomVariant", false);
        // This option lives in the entities section even though it concerns Noise blocks, so its
        // full path is entities.noiseMaxSoundsPerTick. A minimum of 1 keeps at least one
        // conversion per tick possible.
        NOISE_MAX_SOUNDS_PER_TICK = BUILDER.comment("Maximum number of Noise blocks that can convert (and play a break sound) in a single tick; the rest of a large spread wave is deferred to later ticks instead of all playing at once.")
                .defineInRange("noiseMaxSoundsPerTick", 8, 1, 512);
        CHOMPER_STEP_COOLDOWN = BUILDER.comment("Cooldown in ticks between step moves for Chomper.")
                .defineInRange("chomperStepCooldown", 10, 1, 100);
        CHOMPER_LIGHT_HUNT_RADIUS = BUILDER.comment("Block scan radius for Chomper hunting floor light sources.")
                .defineInRange("chomperLightHuntRadius", 20, 1, 64);
        // The range 1 to 20 means at least one hit is always required before a grab is released.
        TRADER_HITS_TO_ESCAPE = BUILDER.comment("Number of hits required from player to release grab from Trader.")
                .defineInRange("traderHitsToEscape", 3, 1, 20);
        BUILDER.pop();
        // The four lockdown_door options use the doubles overload for speeds and damage but the
        // int overload for the shake duration. The literal types in each define decide which
        // handle type is produced.
        BUILDER.push("lockdown_door");
        // A minimum of 0.5 ticks per level keeps the closing time from reaching zero. At that
        // minimum, a 4-level portal takes 2 ticks.
        LOCKDOWN_DOOR_SPEED_TICKS = BUILDER.comment("Closing speed of lockdown shutter doors in ticks per Y-level (higher = slower). Default: 6.0 (a 4x4 portal closes in 24 ticks / 1.2s).")
                .defineInRange("speedTicksPerLevel", 6.0, 0.5, 40.0);
        LOCKDOWN_DOOR_RETRACT_SPEED_TICKS = BUILDER.comment("Retraction (opening) speed of lockdown shutter doors in ticks per Y-level (higher = slower). Default: 8.0 (mechanical constant speed, a 4x4 portal retracts in 32 ticks / 1.6s).")
                .defineInRange("retractionSpeedTicksPerLevel", 8.0, 1.0, 80.0);
        LOCKDOWN_DOOR_CRUSH_DAMAGE = BUILDER.comment("Damage dealt per hit to entities trapped underneath a descending lockdown shutter (in half-hearts). Default: 20.0.")
                .defineInRange("crushDamage", 20.0, 0.0, 100.0);
        // This duration is in milliseconds, unlike the tick-based options around it. The 0 to 5000
        // range is up to five seconds, and 0 is allowed.
        LOCKDOWN_DOOR_SHAKE_DURATION = BUILDER.comment("Duration in milliseconds of screen shake triggered when a lockdown door impacts the floor or an obstruction.")
                .defineInRange("shakeDurationMs", 350, 0, 5000);
        LOCKDOWN_DOOR_SHAKE_INTENSITY = BUILDER.comment("Intensity multiplier of screen shake triggered when a lockdown door impacts the floor or an obstruction.")
                .defineInRange("shakeIntensity", 3.5, 0.0, 20.0);
        BUILDER.pop();
        // This integrity section belongs to BUILDER. SERVER_BUILDER opens its own section with the
        // same name further down, and the two never merge because they end up in separate specs.
        BUILDER.push("integrity");
        PREVENT_UNAUTHORIZED_ENTRY = BUILDER.comment(
                "Block players from teleporting into the backrooms without a legitimate run.",
                "Covers mods like TempPad, the Backrooms mod, and any cross-dimension teleport that bypasses the entry mechanic.",
                "Players who arrive without an active run are immediately sent back to their respawn point."
        ).define("preventUnauthorizedEntry", true);
        ALLOW_ADMIN_ENTRY = BUILDER.comment(
                "Allow server operators (permission level 2+) to enter, exit, and teleport in the backrooms freely.",
                "On by default — enables server operators to freely inspect, build, or teleport without restrictions."
        ).define("allowAdminEntry", true);
        BLOCK_IN_DIMENSION_TELEPORT = BUILDER.comment(
                "Cancel teleportation events while a player is inside the backrooms.",
                "Blocks ender pearls, chorus fruit, and mod teleports (e.g. minimap 'go to waypoint') from working inside the dimension.",
                "Does not affect vanilla /tp (admin command). Does not affect the exit portal.",
                "Minimap mods (Xaero's, JourneyMap): this blocks waypoint teleportation.",
                "To disable map rendering in this dimension, configure your minimap mod directly."
        ).define("blockInDimensionTeleport", true);
        FORCE_DROP_ON_DEATH = BUILDER.comment(
                "Force inventory drops on death inside the backrooms, even if keepInventory is enabled.",
                "Prevents mods or gamerule hacks from letting players keep their gear after dying.",
                "Loot dropped this way still ends up on the backrooms floor — the player has to find it again."
        ).define("forceDropOnDeath", true);
        // The ceiling of 720000 ticks is 36000 seconds, or ten hours at 20 ticks per second. The
        // lower bound of 0 is admitted so that the disabling value in the comment passes
        // validation.
        RUN_TIMER_TICKS = BUILDER.comment(
                "How many ticks a player has to escape before the timer kills them (20 ticks = 1 second).",
                "Default: 6000 (5 minutes). Set to 0 to disable the timer entirely."
        ).defineInRange("runTimerTicks", 6000, 0, 720000);
        // This radius and the backrooms radius below are separate doubles with different ceilings:
        // 128.0 here and 512.0 there. The defaults are 16.0 and 128.0.
        SQUAD_JOIN_RADIUS = BUILDER.comment("Radius in blocks around an entry point in the source dimension within which another player joining will join the active squad run.")
                .defineInRange("squadJoinRadius", 16.0, 1.0, 128.0);
        SQUAD_BACKROOMS_JOIN_RADIUS = BUILDER.comment("Radius in blocks inside the backrooms within which a player entering will join a squad whose member's last known position is nearby. Used to group players who fall through separate shafts into the same area.")
                .defineInRange("squadBackroomsJoinRadius", 128.0, 1.0, 512.0);
        // At the default of 600 ticks, a three-player squad has two members beyond the first.
        // Following the description, that gives 2 × 600 = 1200 extra ticks, or 60 seconds.
        SQUAD_BONUS_TICKS_PER_MEMBER = BUILDER.comment("Bonus time in ticks added to the shared squad timer for each extra squad member beyond the first (20 ticks = 1s, 1200 = 60s).")
                .defineInRange("squadBonusTicksPerMember", 600, 0, 36000);
        // The minimum of 2 means a squad can never be configured to hold only one player. The
        // maximum is 8.
        SQUAD_MAX_SIZE = BUILDER.comment("Maximum number of players allowed in a single squad. Players who enter after a squad is full automatically start or join a new squad.")
                .defineInRange("squadMaxSize", 4, 2, 8);
        // The lower bound is -1 rather than 0, which lets the disabling sentinel pass range
        // validation. A value of 0 is therefore an ordinary, accepted setting and not the disabled
        // case.
        TIMER_REMINDER_TICKS = BUILDER.comment(
                "Ticks remaining on the run timer when the alarm reminder fires (20 ticks = 1 second, 1200 = 60s).",
                "Set to -1 to disable the reminder entirely."
        ).defineInRange("timerReminderTicks", 1200, -1, Integer.MAX_VALUE);
        // The min and max flicker delays are declared independently, each with the range 1 to 200
        // ticks. The defaults are 4 and 12.
        OVERTIME_LAMP_FLICKER_MIN_TICKS = BUILDER.comment("Minimum delay (ticks) between flicker toggles for a Glaring Lamp flagged via ExtractroomsAPI/addon content — not used automatically during overtime any more (see the client-side overtimeLightCapLevel option instead).")
                .defineInRange("overtimeLampFlickerMinTicks", 4, 1, 200);
        OVERTIME_LAMP_FLICKER_MAX_TICKS = BUILDER.comment("Maximum delay (ticks) between flicker toggles — each flagged lamp reschedules itself with a random delay in [min, max], so a group of them flickers unsynchronized/chaotic rather than in lockstep.")
                .defineInRange("overtimeLampFlickerMaxTicks", 12, 1, 200);
        BUILDER.pop();
        BUILDER.push("debug");
        DEBUG_LOGGING = BUILDER.comment("Enable detailed, non-spammy diagnostic logging for dimension transfers, world saves, and run escapes.")
                .define("debugLogging", false);
        BUILDER.pop();
        // The almond_water section mixes units: the time added is in seconds, while nearly every
        // other duration in BUILDER is in ticks. At 20 ticks per second, the default of 10 seconds
        // is 200 ticks.
        BUILDER.push("almond_water");
        TOGGLE_ALMOND_WATER_EFFECT = BUILDER.comment("Toggle whether drinking Almond Water grants extra time to the extraction run.")
            .define("toggleAlmondWaterEffect", true);
        ALMOND_WATER_TIME_ADDED = BUILDER.comment("The amount of extra time (in seconds) granted when drinking Almond Water.")
            .defineInRange("almondWaterTimeAdded", 10, 0, 3600);
        ALMOND_WATER_IS_INFINITE = BUILDER.comment("Toggle whether source blocks can create infinite water sources (false = finite like lava).")
            .define("almondWaterIsInfinite", false);
        BUILDER.pop();
        // All seven liminal_respawn_unit options are stored under this section, for example
        // liminal_respawn_unit.maxCharges.
        BUILDER.push("liminal_respawn_unit");
        RESPAWN_UNIT_ITEMS_PER_CHARGE = BUILDER.comment("Number of unique items required to add one charge to the Liminal Respawn Unit.")
            .defineInRange("itemsPerCharge", 8, 1, 64);
        // Both bounds are inclusive, so the accepted values are exactly 1, 2 or 3, and the default
        // of 3 is also the ceiling.
        RESPAWN_UNIT_MAX_CHARGES = BUILDER.comment("Maximum number of charges a Liminal Respawn Unit can hold.")
            .defineInRange("maxCharges", 3, 1, 3);
        // The lower bound of 0 is allowed, so the remembered history can be configured empty.
        RESPAWN_UNIT_MEMORY_SIZE = BUILDER.comment("Number of recently consumed items remembered by the unit that cannot be accepted again.")
            .defineInRange("memorySize", 24, 0, 100);
        RESPAWN_UNIT_MEMORY_RESET_COUNT = BUILDER.comment("Total number of items consumed before the unit's consumed items history resets.")
            .defineInRange("memoryResetCount", 27, 1, 1000);
        RESPAWN_UNIT_ALLOW_DUPLICATES = BUILDER.comment("Allow duplicate items to be fed without rejection from the memory history.")
            .define("allowDuplicates", false);
        // The minimum and maximum item amounts share the range 1 to 64. Both default to 1.
        RESPAWN_UNIT_MIN_ITEM_AMOUNT = BUILDER.comment("Minimum item stack size required per feed.")
            .defineInRange("minItemAmount", 1, 1, 64);
        RESPAWN_UNIT_MAX_ITEM_AMOUNT = BUILDER.comment("Maximum item stack size consumed per feed.")
            .defineInRange("maxItemAmount", 1, 1, 64);
        BUILDER.pop();
        // From here until the SERVER_BUILDER section, every define goes to CLIENT_BUILDER, so
        // these handles come from CLIENT_SPEC.
        CLIENT_BUILDER.push("hud");
        SHOW_TIMER_TEXT = CLIENT_BUILDER.comment("Show the remaining-seconds label (e.g. '120s') beneath the timer icon.")
                .define("showTimerText", true);
        SHOW_SQUAD_HUD = CLIENT_BUILDER.comment("Show the squad health HUD while in the backrooms.")
                .define("showSquadHud", true);
        COMPACT_SQUAD_HUD = CLIENT_BUILDER.comment("Compact mode: show 1 heart icon + HP/maxHP text instead of a full heart bar per member. Default: false.")
                .define("compactSquadHud", false);
        // defineEnum stores the constant by its name, so the accepted strings are LEFT, CENTERED
        // and RIGHT. Renaming a constant of HudAlignment would make existing stored values fail
        // validation and fall back to LEFT.
        SQUAD_HUD_ALIGNMENT = CLIENT_BUILDER.comment("Horizontal alignment of the squad HUD. LEFT = left edge, CENTERED = screen centre, RIGHT = right edge.")
                .defineEnum("squadHudAlignment", HudAlignment.LEFT);
        CLIENT_BUILDER.pop();
        CLIENT_BUILDER.push("screen_shake");
        TOGGLE_SCREEN_SHAKE = CLIENT_BUILDER.comment("Toggle all screen shake effects in the mod (lockdown doors, Gaping shriek, Smiler roar, etc.).")
                .define("toggleScreenShake", true);
        // The bounds 0.0 to 5.0 let the multiplier switch shake off entirely or strengthen it
        // fivefold.
        SCREEN_SHAKE_INTENSITY = CLIENT_BUILDER.comment("Global multiplier for screen shake intensity (0.0 = no shake, 1.0 = default, up to 5.0).")
                .defineInRange("screenShakeIntensity", 1.0, 0.0, 5.0);
        SCREEN_SHAKE_MAX_DISTANCE = CLIENT_BUILDER.comment("Maximum distance in blocks from an impact source to receive proximity screen shake.")
                .defineInRange("screenShakeMaxDistance", 32.0, 4.0, 128.0);
        CLIENT_BUILDER.pop();
        CLIENT_BUILDER.push("timer_effects");
        TOGGLE_HEARTBEAT_SOUND = CLIENT_BUILDER.comment(
                "Toggle the Warden heartbeat sound played in sync with the HUD red heartbeat vignette as timer drains.",
                "Volume is tied to vanilla's Ambient/Environment sound slider — no separate mod volume control."
        ).define("toggleHeartbeatSound", true);
        TOGGLE_DYNAMIC_FOV = CLIENT_BUILDER.comment("Toggle dynamic FOV extension as the timer drains.")
                .define("toggleDynamicFov", true);
        // The range 0.0 to 0.50 is a fraction, not degrees. A value of 0.15 reads as +15%, as the
        // option's text describes.
        TIMER_FOV_MAX_EXTENSION = CLIENT_BUILDER.comment("Maximum FOV extension multiplier at 1% time remaining (0.15 = +15% / Speed I default, 0.0 = no extension, up to 0.50 = +50%).")
                .defineInRange("timerFovMaxExtension", 0.15, 0.0, 0.50);
        TOGGLE_FOV_PULSE = CLIENT_BUILDER.comment("Toggle a subtle FOV pulse on each heartbeat beat.")
                .define("toggleFovPulse", true);
        // The range is 0.0 to 0.10. The default of 0.02 is a fifth of the ceiling.
        TIMER_FOV_PULSE_INTENSITY = CLIENT_BUILDER.comment("Intensity multiplier of the heartbeat FOV pulse (0.02 = +2% default peak expansion, up to 0.10 = +10%).")
                .defineInRange("timerFovPulseIntensity", 0.02, 0.0, 0.10);
        CLIENT_BUILDER.pop();
        CLIENT_BUILDER.push("visuals_audio");
        TOGGLE_LIGHTMAP_CRUSH = CLIENT_BUILDER.comment("Toggle lightmap darkness crush in the Backrooms dimension.")
                .define("toggleLightmapCrush", true);
        // The lower bound of 1.0 is an exponent of one. The default of 8.0 is half the permitted
        // maximum of 16.0.
        LIGHTMAP_CRUSH_POWER = CLIENT_BUILDER.comment("Exponent power applied to lightmap luminance (higher = darker distant light, default 8.0).")
                .defineInRange("lightmapCrushPower", 8.0, 1.0, 16.0);
        // The light minimum and maximum are declared separately, each on the full 0 to 15 light
        // scale, with defaults of 5 and 15.
        BACKROOMS_LIGHT_MIN = CLIENT_BUILDER.comment("Floor light level applied to lit Backrooms rooms — light never renders darker than this outside dark zones.")
                .defineInRange("backroomsLightMin", 5, 0, 15);
        BACKROOMS_LIGHT_MAX = CLIENT_BUILDER.comment("Ceiling light level for the Backrooms — caps how much light (including bleed from distant lamps) can render into a dark room. 15 = uncapped.")
                .defineInRange("backroomsLightMax", 15, 0, 15);
        // The range 0 to 15 covers every light level. The default of 2 is low on that scale.
        OVERTIME_LIGHT_CAP_LEVEL = CLIENT_BUILDER.comment(
                "During overtime, every light level in the Backrooms is capped to appear no brighter than this",
                "(purely a client-side lightmap remap — no lamp block state is ever touched). 2 (default) keeps a faint glow; 0 is pitch black."
        ).defineInRange("overtimeLightCapLevel", 2, 0, 15);
        // The scan radius is limited to 1 to 32 blocks. The default of 12 sits in between.
        LAMP_BUZZ_RADIUS = CLIENT_BUILDER.comment(
                "Scan radius in blocks for glaring lamp ambient buzz audio.",
                "Volume is tied to vanilla's Ambient/Environment sound slider — no separate mod volume control."
        ).defineInRange("lampBuzzRadius", 12, 1, 32);
        // The range 0.0 to 1.0 makes the default of 1.0 also the strongest setting allowed.
        VIGNETTE_INTENSITY = CLIENT_BUILDER.comment("Overall strength of the timer/overtime screen vignette (0 = off, 1 = default). Shape/hardness/exposure are fixed for a consistent look.")
                .defineInRange("vignetteIntensity", 1.0, 0.0, 1.0);
        CLIENT_BUILDER.pop();
        // From here to the end of the block, defines go to SERVER_BUILDER, so these three handles
        // come from SERVER_SPEC rather than the general spec.
        SERVER_BUILDER.push("mod_compat");
        OBFUSCATE_XAEROS = SERVER_BUILDER.comment(
                "Disables access to & features of Xaero's World + Minimap while in the Backrooms.",
                "Requires Xaero's Minimap / World Map to be installed. Has no effect if those mods are absent.",
                "Server-enforced: this value is synced from the server to all connected clients."
        ).define("obfuscateXaeros", true);
        GRAY_OUT_WAYSTONES = SERVER_BUILDER.comment(
                "Gray out Waystones that lead into the Backrooms, and all Waystones when inside the Backrooms.",
                "Requires Waystones to be installed. Has no effect if that mod is absent.",
                "Server-enforced: this value is synced from the server to all connected clients."
        ).define("grayOutWaystones", true);
        SERVER_BUILDER.pop();
        // This reopens a section named integrity, but on SERVER_BUILDER. Its key is therefore
        // separate from the integrity options registered on BUILDER.
        SERVER_BUILDER.push("integrity");
        OBFUSCATE_COORDINATES = SERVER_BUILDER.comment(
                "Replace XYZ, Block, and Chunk coordinates in the F3 debug screen with '???' while inside the backrooms.",
                "Also scrubs any coordinate lines added to F3 by other mods via the NeoForge overlay event.",
                "Server-enforced: this value is synced from the server to all connected clients."
        ).define("obfuscateCoordinates", true);
        // This final pop closes the last open section. It leaves all three builders at their root
        // before they are built below.
        SERVER_BUILDER.pop();
    }

    /**
     * HudAlignment supplies the constants for SQUAD_HUD_ALIGNMENT. Its three names are the values
     * the config file may hold.
     */
    public enum HudAlignment { LEFT, CENTERED, RIGHT }

    /**
     * Static fields and static blocks run in textual order, so these builds happen only after the
     * static block has defined every option. If these fields were moved above that block, the
     * specs would be built before any option existed.
     */
    public static final ModConfigSpec SPEC        = BUILDER.build();
    public static final ModConfigSpec CLIENT_SPEC = CLIENT_BUILDER.build();
    public static final ModConfigSpec SERVER_SPEC = SERVER_BUILDER.build();

    /** Writes all three config specs to disk. */
    public static void save() {
        // Each spec is saved separately, in order: general, then client, then server. Values
        // changed through a handle's set call are written out by this method for all three specs
        // together.
        SPEC.save();
        CLIENT_SPEC.save();
        SERVER_SPEC.save();
    }
}
