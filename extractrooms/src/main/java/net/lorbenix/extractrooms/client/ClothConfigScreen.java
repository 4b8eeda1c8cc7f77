/*
 * Builds the mod's in-game settings screen with the Cloth Config library and registers it with
 * NeoForge as the mod's config screen. register installs a factory lambda, so every time the
 * screen is opened, create builds a new screen from the values currently held by the ModConfigSpec
 * entries in Config. Each entry's save consumer writes the edited value back to its spec entry,
 * and the builder's saving runnable, Config::save, runs when the screen saves. Double-valued
 * settings go through doubleSlider, which maps a real range onto an integer slider from 0 to
 * SLIDER_STEPS and converts back on display and save. Tabs and groups appear in the order they are
 * created and added.
 */
package net.lorbenix.extractrooms.client;

import java.util.function.DoubleConsumer;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.lorbenix.extractrooms.Config;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static members: a registration hook, a slider helper and the screen factory, with no
 * state kept between screens.
 */
public class ClothConfigScreen {

    /**
     * Resolution of every double slider. Each step is (max - min) / 1000, so the 0–5 shake
     * intensity moves in steps of 0.005 and the 0–0.1 pulse intensity in steps of 0.0001.
     */
    private static final int SLIDER_STEPS = 1000;

    /**
     * Must be called with the mod's own container so the factory is attached to this mod. The
     * container argument of the lambda is ignored, and parent is the screen the config screen
     * returns to when closed.
     */
    public static void register(ModContainer modContainer) {
        modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (container, parent) -> create(parent)
        );
    }

    // Maps a double range onto an integer slider with SLIDER_STEPS steps.
    private static IntSliderBuilder doubleSlider(
            ConfigEntryBuilder e, String label,
            double current, double min, double max, double defaultValue,
            DoubleConsumer save
    ) {
        // Converts the stored value to a step by its fraction of the range, rounded to the nearest
        // step. For shake intensity 1.0 in 0–5: (1.0 - 0) / 5 * 1000 = 200. Values that fall
        // between steps are snapped, and saving writes the snapped value back.
        int cur = (int) Math.round((current - min) / (max - min) * SLIDER_STEPS);
        // Reset default is converted the same way, so it can land slightly off the literal
        // default. For max shake distance 32 in 4–128: 28 / 124 * 1000 = 225.8, rounded to 226,
        // which maps back to 4 + 124 * 226 / 1000 = 32.024.
        int def = (int) Math.round((defaultValue - min) / (max - min) * SLIDER_STEPS);
        // The slider holds integers 0–1000, while the label and saved value are the inverse
        // mapping min + (max - min) * v / 1000. For FOV pulse 0–0.1, step 205 saves 0.0205 but is
        // shown as "0.02". With "%.2f", neighbouring steps can show the same text, and the decimal
        // separator follows the default locale. The builder is returned unbuilt so callers can add
        // a tooltip before build().
        return e.startIntSlider(Component.literal(label), cur, 0, SLIDER_STEPS)
                .setDefaultValue(def)
                .setTextGetter(v -> Component.literal(String.format("%.2f", min + (max - min) * v / (double) SLIDER_STEPS)))
                .setSaveConsumer(v -> save.accept(min + (max - min) * v / (double) SLIDER_STEPS));
    }

    /**
     * Builds a new screen each call, reading every current value at that moment. Edits live only
     * in the screen until it saves, when each consumer sets its spec value.
     */
    static Screen create(Screen parent) {
        // The parent screen is restored on close. Config::save is the single saving runnable for
        // the whole screen; individual entries only set values through their save consumers.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.literal("Extractrooms Settings"))
                .setSavingRunnable(Config::save);

        // One entry builder serves every category and subcategory, since entries are independent
        // objects added to a group.
        ConfigEntryBuilder e = builder.entryBuilder();

        // Each category becomes a tab. getOrCreateCategory returns the existing category for a
        // repeated title, so the titles here must stay distinct to keep separate tabs.
        ConfigCategory clientCat = builder.getOrCreateCategory(Component.literal("Client"));

        // Subcategories are expanded so every option is visible without clicking. An entry belongs
        // to a group only if it is added before that group's build().
        SubCategoryBuilder hudGroup = e.startSubCategory(Component.literal("HUD")).setExpanded(true);
        // The initial value comes from the spec entry, while the reset default is a literal
        // written here, not read from the spec. Changing a default in Config therefore needs the
        // matching literal changed here as well.
        hudGroup.add(e.startBooleanToggle(Component.literal("Show Timer Seconds"), Config.SHOW_TIMER_TEXT.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Display numeric seconds beneath the run timer icon."))
                .setSaveConsumer(Config.SHOW_TIMER_TEXT::set)
                .build());

        hudGroup.add(e.startBooleanToggle(Component.literal("Show Squad HUD"), Config.SHOW_SQUAD_HUD.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Display teammate health cards while inside the Backrooms."))
                .setSaveConsumer(Config.SHOW_SQUAD_HUD::set)
                .build());

        hudGroup.add(e.startBooleanToggle(Component.literal("Compact Squad HUD"), Config.COMPACT_SQUAD_HUD.get())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Use single heart icon with numeric HP text instead of full heart bars."))
                .setSaveConsumer(Config.COMPACT_SQUAD_HUD::set)
                .build());

        // The selector cycles through the constants of Config.HudAlignment, and the reset default
        // is LEFT. The save consumer stores the chosen constant directly.
        hudGroup.add(e.startEnumSelector(Component.literal("Squad HUD Alignment"), Config.HudAlignment.class, Config.SQUAD_HUD_ALIGNMENT.get())
                .setDefaultValue(Config.HudAlignment.LEFT)
                .setTooltip(Component.literal("Screen positioning for squad health display."))
                .setSaveConsumer(Config.SQUAD_HUD_ALIGNMENT::set)
                .build());

        // The HUD group is turned into a single list entry and placed in the Client tab, so its
        // position in the tab follows the order of these addEntry calls.
        clientCat.addEntry(hudGroup.build());

        SubCategoryBuilder audioGroup = e.startSubCategory(Component.literal("Audio")).setExpanded(true);
        audioGroup.add(e.startBooleanToggle(Component.literal("Toggle Heartbeat Sound"), Config.TOGGLE_HEARTBEAT_SOUND.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Play low-timer heartbeat sound in sync with visual vignette pulse. Volume follows vanilla's Ambient/Environment slider (Options > Music & Sounds)."))
                .setSaveConsumer(Config.TOGGLE_HEARTBEAT_SOUND::set)
                .build());
        // A plain integer slider limits the choice to 1–32 blocks. No conversion is needed, unlike
        // the double sliders, so the spec setter is used directly.
        audioGroup.add(e.startIntSlider(Component.literal("Lamp Buzz Scan Radius"), Config.LAMP_BUZZ_RADIUS.get(), 1, 32)
                .setDefaultValue(12)
                .setTooltip(Component.literal("Distance in blocks to scan for active glaring lamps. Volume follows vanilla's Ambient/Environment slider (Options > Music & Sounds)."))
                .setSaveConsumer(Config.LAMP_BUZZ_RADIUS::set)
                .build());
        clientCat.addEntry(audioGroup.build());

        SubCategoryBuilder visualGroup = e.startSubCategory(Component.literal("Visuals")).setExpanded(true);
        visualGroup.add(e.startBooleanToggle(Component.literal("Toggle Screen Shake"), Config.TOGGLE_SCREEN_SHAKE.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Toggle all camera screen shake effects."))
                .setSaveConsumer(Config.TOGGLE_SCREEN_SHAKE::set)
                .build());
        // No setDefaultValue call is needed here, because doubleSlider has already set the default
        // as a step. The default 1.0 becomes step 200 of the 0–5 range.
        visualGroup.add(doubleSlider(e, "Screen Shake Intensity", Config.SCREEN_SHAKE_INTENSITY.get(), 0.0, 5.0, 1.0, Config.SCREEN_SHAKE_INTENSITY::set)
                .setTooltip(Component.literal("Global intensity multiplier for camera shake."))
                .build());
        // The 4–128 range gives steps of 0.124. As traced in doubleSlider, resetting to the
        // default saves 32.024 rather than exactly 32.
        visualGroup.add(doubleSlider(e, "Screen Shake Max Distance", Config.SCREEN_SHAKE_MAX_DISTANCE.get(), 4.0, 128.0, 32.0, Config.SCREEN_SHAKE_MAX_DISTANCE::set)
                .setTooltip(Component.literal("Maximum block distance to feel impact camera shake."))
                .build());

        visualGroup.add(e.startBooleanToggle(Component.literal("Toggle Dynamic FOV"), Config.TOGGLE_DYNAMIC_FOV.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Expand FOV outward as run timer drains."))
                .setSaveConsumer(Config.TOGGLE_DYNAMIC_FOV::set)
                .build());
        // The 0–0.5 range uses steps of 0.0005. The default 0.15 maps exactly to step 300, so
        // resetting saves 0.15.
        visualGroup.add(doubleSlider(e, "Max Timer FOV Extension", Config.TIMER_FOV_MAX_EXTENSION.get(), 0.0, 0.5, 0.15, Config.TIMER_FOV_MAX_EXTENSION::set)
                .setTooltip(Component.literal("Maximum FOV boost at 1% time remaining (0.15 = +15%)."))
                .build());

        visualGroup.add(e.startBooleanToggle(Component.literal("Toggle FOV Pulse"), Config.TOGGLE_FOV_PULSE.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Subtle FOV expansion pulse on each heartbeat."))
                .setSaveConsumer(Config.TOGGLE_FOV_PULSE::set)
                .build());
        // The narrowest range on the screen, with steps of 0.0001. The two-decimal label cannot
        // tell most adjacent steps apart, though the saved values differ.
        visualGroup.add(doubleSlider(e, "FOV Pulse Intensity", Config.TIMER_FOV_PULSE_INTENSITY.get(), 0.0, 0.1, 0.02, Config.TIMER_FOV_PULSE_INTENSITY::set)
                .setTooltip(Component.literal("Peak FOV pulse expansion multiplier."))
                .build());

        visualGroup.add(e.startBooleanToggle(Component.literal("Toggle Lightmap Crush"), Config.TOGGLE_LIGHTMAP_CRUSH.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Crush lightmap darkness in unlit Backrooms areas."))
                .setSaveConsumer(Config.TOGGLE_LIGHTMAP_CRUSH::set)
                .build());
        // The 1–16 range gives steps of 0.015. The default 8 becomes step round(7 / 15 * 1000) =
        // 467, so resetting saves 1 + 15 * 0.467 = 8.005.
        visualGroup.add(doubleSlider(e, "Lightmap Crush Power", Config.LIGHTMAP_CRUSH_POWER.get(), 1.0, 16.0, 8.0, Config.LIGHTMAP_CRUSH_POWER::set)
                .setTooltip(Component.literal("Exponent power applied to darkness curve (higher = darker distant light)."))
                .build());
        // Min and max light are separate 0–15 sliders. This screen never compares them, so any
        // combination of the two can be saved.
        visualGroup.add(e.startIntSlider(Component.literal("Backrooms Min Light"), Config.BACKROOMS_LIGHT_MIN.get(), 0, 15)
                .setDefaultValue(5)
                .setTooltip(Component.literal("Floor light level for lit Backrooms rooms — nothing outside dark zones renders darker than this."))
                .setSaveConsumer(Config.BACKROOMS_LIGHT_MIN::set)
                .build());
        visualGroup.add(e.startIntSlider(Component.literal("Backrooms Max Light"), Config.BACKROOMS_LIGHT_MAX.get(), 0, 15)
                .setDefaultValue(15)
                .setTooltip(Component.literal("Ceiling light level for the Backrooms — caps how much light (including bleed from distant lamps) can pass into a dark room."))
                .setSaveConsumer(Config.BACKROOMS_LIGHT_MAX::set)
                .build());
        // Another 0–15 integer slider with a reset value of 2. Like the other integer sliders, it
        // writes the chosen value straight to its spec entry.
        visualGroup.add(e.startIntSlider(Component.literal("Overtime Light Cap Level"), Config.OVERTIME_LIGHT_CAP_LEVEL.get(), 0, 15)
                .setDefaultValue(2)
                .setTooltip(Component.literal("During overtime, every light level appears capped to this on screen (client-side only, no lamp is ever actually switched off)."))
                .setSaveConsumer(Config.OVERTIME_LIGHT_CAP_LEVEL::set)
                .build());

        // The range 0–1 has its default at the top end: step 1000, which saves 1.0 exactly.
        visualGroup.add(doubleSlider(e, "Vignette Intensity", Config.VIGNETTE_INTENSITY.get(), 0.0, 1.0, 1.0, Config.VIGNETTE_INTENSITY::set)
                .setTooltip(Component.literal("Overall strength of the timer/overtime screen vignette. Shape/hardness/exposure are fixed for a consistent look."))
                .build());
        // Visuals is the last group in the Client tab. Client therefore shows HUD, Audio and
        // Visuals, in that order.
        clientCat.addEntry(visualGroup.build());

        // The World tab gets the Noise group now and the Lockdown Doors group further down. The
        // Entities tab is created in between, so tab order is Client, World, Entities, Integrity
        // and Mod Compat.
        ConfigCategory worldCat = builder.getOrCreateCategory(Component.literal("World"));
        SubCategoryBuilder noiseGroup = e.startSubCategory(Component.literal("Noise")).setExpanded(true);
        noiseGroup.add(e.startBooleanToggle(Component.literal("Toggle Noise Spread"), Config.NOISE_SPREAD_ENABLED.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Allow Noise blocks to infect surrounding blocks when broken or displaced."))
                .setSaveConsumer(Config.NOISE_SPREAD_ENABLED::set)
                .build());
        // Steps here are 0.001, so the default 0.01 is step 10. A step such as 15 saves 0.015 but
        // shows only two decimals.
        noiseGroup.add(doubleSlider(e, "Noise Spread Clone Chance", Config.NOISE_CLONE_CHANCE.get(), 0.0, 1.0, 0.01, Config.NOISE_CLONE_CHANCE::set)
                .setTooltip(Component.literal("Chance (0.0-1.0) that noise spread duplicates the block."))
                .build());
        // The 0–20 range gives steps of 0.02. The default 1.0 is step 50.
        noiseGroup.add(doubleSlider(e, "Noise Burn Damage", Config.NOISE_BURN_DAMAGE.get(), 0.0, 20.0, 1.0, Config.NOISE_BURN_DAMAGE::set)
                .setTooltip(Component.literal("Damage dealt to entities standing on Noise blocks (half-hearts)."))
                .build());
        // An integer slider from 1 to 100. The lower bound of 1 means an interval of 0 cannot be
        // chosen here.
        noiseGroup.add(e.startIntSlider(Component.literal("Noise Burn Damage Interval"), Config.NOISE_BURN_INTERVAL.get(), 1, 100)
                .setDefaultValue(2)
                .setTooltip(Component.literal("Tick interval between Noise block damage ticks."))
                .setSaveConsumer(Config.NOISE_BURN_INTERVAL::set)
                .build());
        worldCat.addEntry(noiseGroup.build());

        ConfigCategory mobCat = builder.getOrCreateCategory(Component.literal("Entities"));
        
        SubCategoryBuilder smilerGroup = e.startSubCategory(Component.literal("Smiler")).setExpanded(true);
        // The 0–15 range matches Minecraft's light levels. The value is stored as an integer with
        // a reset value of 8.
        smilerGroup.add(e.startIntSlider(Component.literal("Light Navigation Limit"), Config.SMILER_LIGHT_THRESHOLD.get(), 0, 15)
                .setDefaultValue(8)
                .setTooltip(Component.literal("Light level threshold that blocks Smiler movement and causes light death."))
                .setSaveConsumer(Config.SMILER_LIGHT_THRESHOLD::set)
                .build());
        smilerGroup.add(e.startBooleanToggle(Component.literal("Toggle Held Light Kills Smilers"), Config.SMILER_HELD_LIGHT_KILLS.get())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Merely holding a light-emitting item/block kills nearby Smilers, using that item's own light level for reach — same math as placing one. Only useful with a dynamic-lighting mod/pack that reaches real world light; off by default."))
                .setSaveConsumer(Config.SMILER_HELD_LIGHT_KILLS::set)
                .build());
        mobCat.addEntry(smilerGroup.build());

        SubCategoryBuilder gapingGroup = e.startSubCategory(Component.literal("Gaping")).setExpanded(true);
        // 4–256 has a 252-block span with steps of 0.252. The default 36 becomes step round(32 /
        // 252 * 1000) = 127, which saves 4 + 252 * 0.127 = 36.004.
        gapingGroup.add(doubleSlider(e, "Follow Range", Config.GAPING_FOLLOW_RANGE.get(), 4.0, 256.0, 36.0, Config.GAPING_FOLLOW_RANGE::set)
                .setTooltip(Component.literal("Target tracking range in blocks."))
                .build());
        // An int field instead of a slider, because its 20–2400 span would be coarse on a slider.
        // The field flags typed values outside these bounds instead of accepting them.
        gapingGroup.add(e.startIntField(Component.literal("Enrage Duration Ticks"), Config.GAPING_AGGRO_DURATION_TICKS.get())
                .setDefaultValue(200).setMin(20).setMax(2400)
                .setTooltip(Component.literal("Duration in ticks Gaping remains enraged after taking damage."))
                .setSaveConsumer(Config.GAPING_AGGRO_DURATION_TICKS::set)
                .build());
        // The 2–64 range gives steps of 0.062. The default 16 becomes step round(14 / 62 * 1000) =
        // 226, which saves 2 + 62 * 0.226 = 16.012.
        gapingGroup.add(doubleSlider(e, "Parent De-aggro Radius", Config.GAPING_PARENT_DEAGGRO_RANGE.get(), 2.0, 64.0, 16.0, Config.GAPING_PARENT_DEAGGRO_RANGE::set)
                .setTooltip(Component.literal("Distance in blocks from guarded eggs beyond which a PARENT Gaping de-aggros if no eggs were broken."))
                .build());
        mobCat.addEntry(gapingGroup.build());

        SubCategoryBuilder gapingHatchlingGroup = e.startSubCategory(Component.literal("Gaping Hatchling")).setExpanded(true);
        // Same range as the adult's follow range but a different reset value, 24. That becomes
        // step round(20 / 252 * 1000) = 79, which saves 23.908.
        gapingHatchlingGroup.add(doubleSlider(e, "Follow Range", Config.GAPING_HATCHLING_FOLLOW_RANGE.get(), 4.0, 256.0, 24.0, Config.GAPING_HATCHLING_FOLLOW_RANGE::set)
                .setTooltip(Component.literal("Target tracking range in blocks."))
                .build());
        // Only a minimum is set, so any value from 20 up to the int maximum is accepted.
        gapingHatchlingGroup.add(e.startIntField(Component.literal("Grow-to-Adult Ticks"), Config.GAPING_HATCHLING_GROW_TICKS.get())
                .setDefaultValue(600).setMin(20)
                .setTooltip(Component.literal("Ticks an untamed hatchling takes to grow into an adult Gaping. Taming stops this timer permanently."))
                .setSaveConsumer(Config.GAPING_HATCHLING_GROW_TICKS::set)
                .build());
        // The Gaping Hatchling group is added after Gaping. Both groups have an entry labelled
        // "Follow Range", and each saves to its own spec entry.
        mobCat.addEntry(gapingHatchlingGroup.build());

        SubCategoryBuilder chomperGroup = e.startSubCategory(Component.literal("Chomper")).setExpanded(true);
        // Integer slider from 1 to 100 ticks with a reset value of 10. It saves straight to its
        // spec entry.
        chomperGroup.add(e.startIntSlider(Component.literal("Step Movement Cooldown"), Config.CHOMPER_STEP_COOLDOWN.get(), 1, 100)
                .setDefaultValue(10)
                .setTooltip(Component.literal("Cooldown in ticks between step moves."))
                .setSaveConsumer(Config.CHOMPER_STEP_COOLDOWN::set)
                .build());
        chomperGroup.add(e.startIntSlider(Component.literal("Light Hunt Radius"), Config.CHOMPER_LIGHT_HUNT_RADIUS.get(), 1, 64)
                .setDefaultValue(20)
                .setTooltip(Component.literal("Block scan radius for targeting floor light sources."))
                .setSaveConsumer(Config.CHOMPER_LIGHT_HUNT_RADIUS::set)
                .build());
        mobCat.addEntry(chomperGroup.build());

        SubCategoryBuilder traderGroup = e.startSubCategory(Component.literal("Trader")).setExpanded(true);
        // The value 0 is out of the slider's 1–20 range, so at least one hit is always configured.
        traderGroup.add(e.startIntSlider(Component.literal("Hits to Force Escape"), Config.TRADER_HITS_TO_ESCAPE.get(), 1, 20)
                .setDefaultValue(3)
                .setTooltip(Component.literal("Hits required from player to break grab and force Trader to flee."))
                .setSaveConsumer(Config.TRADER_HITS_TO_ESCAPE::set)
                .build());
        mobCat.addEntry(traderGroup.build());

        // This group goes into the World tab, not Entities, even though it is built among the
        // entity groups.
        SubCategoryBuilder doorGroup = e.startSubCategory(Component.literal("Lockdown Doors")).setExpanded(true);
        // The 0.5–40 range gives steps of 0.0395. The default 6 becomes step round(5.5 / 39.5 *
        // 1000) = 139, which saves 5.9905 and is shown as "5.99".
        doorGroup.add(doubleSlider(e, "Closing Speed (Ticks/Y)", Config.LOCKDOWN_DOOR_SPEED_TICKS.get(), 0.5, 40.0, 6.0, Config.LOCKDOWN_DOOR_SPEED_TICKS::set)
                .setTooltip(Component.literal("Closing speed in ticks per block level (higher = slower)."))
                .build());
        // The 1–80 range gives steps of 0.079. The default 8 becomes step 89, which saves 8.031
        // and is shown as "8.03".
        doorGroup.add(doubleSlider(e, "Retract Speed (Ticks/Y)", Config.LOCKDOWN_DOOR_RETRACT_SPEED_TICKS.get(), 1.0, 80.0, 8.0, Config.LOCKDOWN_DOOR_RETRACT_SPEED_TICKS::set)
                .setTooltip(Component.literal("Opening speed in ticks per block level (higher = slower)."))
                .build());
        // The 0–100 range gives steps of 0.1. The default 20 maps exactly to step 200.
        doorGroup.add(doubleSlider(e, "Crush Damage", Config.LOCKDOWN_DOOR_CRUSH_DAMAGE.get(), 0.0, 100.0, 20.0, Config.LOCKDOWN_DOOR_CRUSH_DAMAGE::set)
                .setTooltip(Component.literal("Damage dealt per tick to entities caught under closing shutters."))
                .build());
        // Millisecond field limited to 0–5000. Values outside that range are flagged by the field.
        doorGroup.add(e.startIntField(Component.literal("Impact Shake Duration (ms)"), Config.LOCKDOWN_DOOR_SHAKE_DURATION.get())
                .setDefaultValue(350).setMin(0).setMax(5000)
                .setTooltip(Component.literal("Duration in milliseconds of camera shake when door slams shut."))
                .setSaveConsumer(Config.LOCKDOWN_DOOR_SHAKE_DURATION::set)
                .build());
        // The 0–20 range gives steps of 0.02. The default 3.5 is exactly step 175.
        doorGroup.add(doubleSlider(e, "Impact Shake Intensity", Config.LOCKDOWN_DOOR_SHAKE_INTENSITY.get(), 0.0, 20.0, 3.5, Config.LOCKDOWN_DOOR_SHAKE_INTENSITY::set)
                .setTooltip(Component.literal("Intensity multiplier of door slam camera shake."))
                .build());
        worldCat.addEntry(doorGroup.build());

        ConfigCategory integrityCat = builder.getOrCreateCategory(Component.literal("Integrity"));
        SubCategoryBuilder ruleGroup = e.startSubCategory(Component.literal("Run Rules")).setExpanded(true);
        // Only a lower bound of 0 is set, so the run length has no upper limit on this screen.
        ruleGroup.add(e.startIntField(Component.literal("Run Timer Ticks"), Config.RUN_TIMER_TICKS.get())
                .setDefaultValue(6000).setMin(0)
                .setTooltip(Component.literal("Run duration before timer expires (20t = 1s, 6000t = 5m; 0 disables)."))
                .setSaveConsumer(Config.RUN_TIMER_TICKS::set)
                .build());
        // Unlike the other fields, this one accepts -1 as its lowest value.
        ruleGroup.add(e.startIntField(Component.literal("Timer Alarm Reminder Ticks"), Config.TIMER_REMINDER_TICKS.get())
                .setDefaultValue(1200).setMin(-1)
                .setTooltip(Component.literal("Ticks remaining when low-time audio alarm triggers (1200t = 60s)."))
                .setSaveConsumer(Config.TIMER_REMINDER_TICKS::set)
                .build());
        ruleGroup.add(e.startBooleanToggle(Component.literal("Toggle Unauthorized Entry Prevention"), Config.PREVENT_UNAUTHORIZED_ENTRY.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Prevent non-run teleportation into the Backrooms."))
                .setSaveConsumer(Config.PREVENT_UNAUTHORIZED_ENTRY::set)
                .build());
        ruleGroup.add(e.startBooleanToggle(Component.literal("Toggle Admin Bypass Entry"), Config.ALLOW_ADMIN_ENTRY.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Allow server operators (permission level 2+) free entry and exit."))
                .setSaveConsumer(Config.ALLOW_ADMIN_ENTRY::set)
                .build());
        ruleGroup.add(e.startBooleanToggle(Component.literal("Toggle Force Item Drop On Death"), Config.FORCE_DROP_ON_DEATH.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Force items to drop on death inside Backrooms even if keepInventory is true."))
                .setSaveConsumer(Config.FORCE_DROP_ON_DEATH::set)
                .build());
        integrityCat.addEntry(ruleGroup.build());

        SubCategoryBuilder squadGroup = e.startSubCategory(Component.literal("Squads")).setExpanded(true);
        // The 1–128 range gives steps of 0.127. The default 16 becomes step round(15 / 127 * 1000)
        // = 118, which saves 15.986.
        squadGroup.add(doubleSlider(e, "Source World Join Radius", Config.SQUAD_JOIN_RADIUS.get(), 1.0, 128.0, 16.0, Config.SQUAD_JOIN_RADIUS::set)
                .setTooltip(Component.literal("Block radius around entry point in origin world to join squad."))
                .build());
        // The 1–512 range gives steps of 0.511. The default 128 becomes step round(127 / 511 *
        // 1000) = 249, which saves 128.239.
        squadGroup.add(doubleSlider(e, "Backrooms Search Join Radius", Config.SQUAD_BACKROOMS_JOIN_RADIUS.get(), 1.0, 512.0, 128.0, Config.SQUAD_BACKROOMS_JOIN_RADIUS::set)
                .setTooltip(Component.literal("Block search radius inside Backrooms to group near teammates."))
                .build());
        // Field limited to 0–36000 ticks. A value of 0 grants no bonus per member.
        squadGroup.add(e.startIntField(Component.literal("Bonus Timer Ticks Per Member"), Config.SQUAD_BONUS_TICKS_PER_MEMBER.get())
                .setDefaultValue(600).setMin(0).setMax(36000)
                .setTooltip(Component.literal("Additional timer ticks granted per extra squad member (600t = 30s)."))
                .setSaveConsumer(Config.SQUAD_BONUS_TICKS_PER_MEMBER::set)
                .build());
        // Slider limited to 2–8, so a squad size below two cannot be configured here.
        squadGroup.add(e.startIntSlider(Component.literal("Max Squad Size"), Config.SQUAD_MAX_SIZE.get(), 2, 8)
                .setDefaultValue(4)
                .setTooltip(Component.literal("Maximum allowed players in a single squad."))
                .setSaveConsumer(Config.SQUAD_MAX_SIZE::set)
                .build());
        integrityCat.addEntry(squadGroup.build());

        SubCategoryBuilder almondWaterGroup = e.startSubCategory(Component.literal("Almond Water")).setExpanded(true);
        almondWaterGroup.add(e.startBooleanToggle(Component.literal("Toggle Almond Water Timer Effect"), Config.TOGGLE_ALMOND_WATER_EFFECT.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Toggle whether drinking Almond Water grants extra time to the extraction run."))
                .setSaveConsumer(Config.TOGGLE_ALMOND_WATER_EFFECT::set)
                .build());
        almondWaterGroup.add(e.startIntField(Component.literal("Almond Water Time Added (s)"), Config.ALMOND_WATER_TIME_ADDED.get())
                .setDefaultValue(10).setMin(0).setMax(3600)
                .setTooltip(Component.literal("The amount of extra time (in seconds) granted when drinking Almond Water."))
                .setSaveConsumer(Config.ALMOND_WATER_TIME_ADDED::set)
                .build());
        almondWaterGroup.add(e.startBooleanToggle(Component.literal("Toggle Almond Water Infinite Source"), Config.ALMOND_WATER_IS_INFINITE.get())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Toggle whether source blocks can create infinite water sources (false = finite like lava)."))
                .setSaveConsumer(Config.ALMOND_WATER_IS_INFINITE::set)
                .build());
        integrityCat.addEntry(almondWaterGroup.build());

        SubCategoryBuilder respawnUnitGroup = e.startSubCategory(Component.literal("Liminal Respawn Unit")).setExpanded(true);
        // Integer slider from 1 to 64 with a reset value of 8. It saves straight to its spec
        // entry.
        respawnUnitGroup.add(e.startIntSlider(Component.literal("Items Per Charge"), Config.RESPAWN_UNIT_ITEMS_PER_CHARGE.get(), 1, 64)
                .setDefaultValue(8)
                .setTooltip(Component.literal("Number of unique items needed to restore one charge."))
                .setSaveConsumer(Config.RESPAWN_UNIT_ITEMS_PER_CHARGE::set)
                .build());
        // The slider allows only 1 to 3 charges, with 3 as its reset value.
        respawnUnitGroup.add(e.startIntSlider(Component.literal("Max Charges"), Config.RESPAWN_UNIT_MAX_CHARGES.get(), 1, 3)
                .setDefaultValue(3)
                .setTooltip(Component.literal("Maximum number of charges the unit can store."))
                .setSaveConsumer(Config.RESPAWN_UNIT_MAX_CHARGES::set)
                .build());
        // Field limited to 0–100, where 0 is the lowest history size it accepts.
        respawnUnitGroup.add(e.startIntField(Component.literal("Memory History Size"), Config.RESPAWN_UNIT_MEMORY_SIZE.get())
                .setDefaultValue(24).setMin(0).setMax(100)
                .setTooltip(Component.literal("Number of recently consumed items remembered and rejected."))
                .setSaveConsumer(Config.RESPAWN_UNIT_MEMORY_SIZE::set)
                .build());
        // The minimum is 1, so 0 cannot be entered for the reset threshold.
        respawnUnitGroup.add(e.startIntField(Component.literal("Memory Reset Threshold"), Config.RESPAWN_UNIT_MEMORY_RESET_COUNT.get())
                .setDefaultValue(27).setMin(1).setMax(1000)
                .setTooltip(Component.literal("Total item feeds before the consumed history is cleared."))
                .setSaveConsumer(Config.RESPAWN_UNIT_MEMORY_RESET_COUNT::set)
                .build());
        respawnUnitGroup.add(e.startBooleanToggle(Component.literal("Toggle Duplicate Items Allowed"), Config.RESPAWN_UNIT_ALLOW_DUPLICATES.get())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Allow the same item to be accepted repeatedly."))
                .setSaveConsumer(Config.RESPAWN_UNIT_ALLOW_DUPLICATES::set)
                .build());
        // Min and max feed amounts are independent 1–64 sliders. Nothing on this screen keeps min
        // at or below max.
        respawnUnitGroup.add(e.startIntSlider(Component.literal("Min Item Amount Per Feed"), Config.RESPAWN_UNIT_MIN_ITEM_AMOUNT.get(), 1, 64)
                .setDefaultValue(1)
                .setTooltip(Component.literal("Minimum stack size required to feed."))
                .setSaveConsumer(Config.RESPAWN_UNIT_MIN_ITEM_AMOUNT::set)
                .build());
        respawnUnitGroup.add(e.startIntSlider(Component.literal("Max Item Amount Per Feed"), Config.RESPAWN_UNIT_MAX_ITEM_AMOUNT.get(), 1, 64)
                .setDefaultValue(1)
                .setTooltip(Component.literal("Maximum stack size consumed per feed."))
                .setSaveConsumer(Config.RESPAWN_UNIT_MAX_ITEM_AMOUNT::set)
                .build());
        integrityCat.addEntry(respawnUnitGroup.build());

        SubCategoryBuilder secGroup = e.startSubCategory(Component.literal("Security")).setExpanded(true);
        // Boolean toggle with a reset value of true. It writes its state straight to its spec
        // entry.
        secGroup.add(e.startBooleanToggle(Component.literal("Toggle In-Dimension Teleport Blocking"), Config.BLOCK_IN_DIMENSION_TELEPORT.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Block ender pearls, chorus fruit, and mod teleports inside Backrooms."))
                .setSaveConsumer(Config.BLOCK_IN_DIMENSION_TELEPORT::set)
                .build());
        secGroup.add(e.startBooleanToggle(Component.literal("Toggle Debug Logging"), Config.DEBUG_LOGGING.get())
                .setDefaultValue(false)
                .setTooltip(Component.literal("Enable detailed server console logs for runs, saves, and transfers."))
                .setSaveConsumer(Config.DEBUG_LOGGING::set)
                .build());
        integrityCat.addEntry(secGroup.build());

        // Last tab. It holds a single Minimaps group with three toggles.
        ConfigCategory modCat = builder.getOrCreateCategory(Component.literal("Mod Compat"));

        SubCategoryBuilder navModGroup = e.startSubCategory(Component.literal("Minimaps")).setExpanded(true);
        // Each toggle here has a reset value of true. Its save consumer sets its own spec entry.
        navModGroup.add(e.startBooleanToggle(Component.literal("Toggle Xaero's Maps Obfuscation"), Config.OBFUSCATE_XAEROS.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Disable map tracking features of Xaero's Minimap & WorldMap inside Backrooms."))
                .setSaveConsumer(Config.OBFUSCATE_XAEROS::set)
                .build());
        navModGroup.add(e.startBooleanToggle(Component.literal("Toggle F3 Coordinate Obfuscation"), Config.OBFUSCATE_COORDINATES.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Replace F3 screen coordinates with '???' inside Backrooms."))
                .setSaveConsumer(Config.OBFUSCATE_COORDINATES::set)
                .build());
        navModGroup.add(e.startBooleanToggle(Component.literal("Toggle Waystones Gray-Out"), Config.GRAY_OUT_WAYSTONES.get())
                .setDefaultValue(true)
                .setTooltip(Component.literal("Disable Waystones leading into or out of Backrooms."))
                .setSaveConsumer(Config.GRAY_OUT_WAYSTONES::set)
                .build());
        modCat.addEntry(navModGroup.build());

        // build() turns the categories and entries into the Screen returned to the factory.
        // Nothing is cached, so the next opening calls create again.
        return builder.build();
    }
}
