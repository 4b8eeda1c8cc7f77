/*
 * Declares the mod's sound events in a single DeferredRegister under the "extractrooms" namespace
 * and keeps a holder for each one, which other code uses to play the sound once registration has
 * run. The sound helper builds every holder, using the same string as both the registry name and
 * the sound's resource path.
 */
package net.lorbenix.extractrooms;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * Static fields initialize top to bottom, so this register must stay above the holders; if it
     * were declared below them, it would still be null when sound() runs. Nothing reaches the game
     * registry until this register is attached to the mod event bus.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "extractrooms");

    public static final DeferredHolder<SoundEvent, SoundEvent> GLARING_LAMP_BUZZ = sound("glaring_lamp_buzz");
    public static final DeferredHolder<SoundEvent, SoundEvent> GAPING_SHRIEK = sound("gaping_shriek");
    public static final DeferredHolder<SoundEvent, SoundEvent> SMILER_SCREECH = sound("smiler_screech");
    public static final DeferredHolder<SoundEvent, SoundEvent> SMILER_GIGGLE = sound("smiler_giggle");
    public static final DeferredHolder<SoundEvent, SoundEvent> GAPING_FART = sound("gaping_fart");
    public static final DeferredHolder<SoundEvent, SoundEvent> GAPING_TOOT = sound("gaping_toot");
    public static final DeferredHolder<SoundEvent, SoundEvent> GAPING_HURT = sound("gaping_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> GAPING_DEATH = sound("gaping_death");
    public static final DeferredHolder<SoundEvent, SoundEvent> GAPING_AMBIENT = sound("gaping_ambient");
    public static final DeferredHolder<SoundEvent, SoundEvent> FILING_CABINET_OPEN =
            sound("filing_cabinet_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> FILING_CABINET_CLOSE =
            sound("filing_cabinet_close");
    public static final DeferredHolder<SoundEvent, SoundEvent> TIMER_TICK = sound("timer_tick");
    public static final DeferredHolder<SoundEvent, SoundEvent> TIMER_TOCK = sound("timer_tock");
    public static final DeferredHolder<SoundEvent, SoundEvent> TIMER_REMINDER =
            sound("timer_reminder");
    public static final DeferredHolder<SoundEvent, SoundEvent> TIMER_END = sound("timer_end");
    public static final DeferredHolder<SoundEvent, SoundEvent> NOISE_ZAP = sound("noise_zap");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHUTTER_CLOSE = sound("shutter_close");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHUTTER_OPEN = sound("shutter_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> SHUTTER_LOOP = sound("shutter_loop");

    public static final DeferredHolder<SoundEvent, SoundEvent> TRADER_AMBIENT = sound("trader_ambient");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRADER_ALERT = sound("trader_alert");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRADER_GRAB = sound("trader_grab");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRADER_STEP = sound("trader_step");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRADER_HURT = sound("trader_hurt");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRADER_DEATH = sound("trader_death");

    /**
     * Registers a supplier rather than an instance, so the SoundEvent is built only when the
     * registry event fires, and the holder resolves from then on. A name such as "timer_tick"
     * becomes both the entry name and the id extractrooms:timer_tick. A variable-range event's
     * hearing distance grows with the played volume. DeferredRegister rejects a name that is
     * registered twice.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("extractrooms", name)));
    }
}
