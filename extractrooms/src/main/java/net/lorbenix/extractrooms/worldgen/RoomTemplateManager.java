package net.lorbenix.extractrooms.worldgen;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.lorbenix.milkywaylib.util.WeightedPicker;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * Thin facade over the shared milkywaylib {@link net.lorbenix.milkywaylib.worldgen.RoomTemplateManager}
 * for {@code backrooms_room} templates, converting library templates into Backrooms templates.
 *
 * <ul>
 *   <li>{@link #getFor(int)} &mdash; templates for an opening mask</li>
 *   <li>{@link #getById(ResourceLocation)} &mdash; targeted lookup</li>
 *   <li>{@link #getByType(BackroomsRoomType)} &mdash; templates of a room type</li>
 *   <li>{@link #allTemplates()} &mdash; every loaded template</li>
 * </ul>
 */
public class RoomTemplateManager {

    public static final RoomTemplateManager INSTANCE = new RoomTemplateManager();

    public final net.lorbenix.milkywaylib.worldgen.RoomTemplateManager engine =
            new net.lorbenix.milkywaylib.worldgen.RoomTemplateManager("backrooms_room");

    /**
     * The cache is keyed by identity, so it only hits when the engine returns the very same
     * collection instance. Nothing here ever removes an entry.
     */
    private final Map<Collection<net.lorbenix.milkywaylib.worldgen.RoomTemplate>, List<RoomTemplate>> converted =
            Collections.synchronizedMap(new IdentityHashMap<>());

    private RoomTemplateManager() {}

    private List<RoomTemplate> convert(Collection<net.lorbenix.milkywaylib.worldgen.RoomTemplate> lib) {
        // On a synchronized map, computeIfAbsent holds the map lock, so each collection is
        // converted at most once.
        return converted.computeIfAbsent(lib, l -> l.stream().map(RoomTemplate::from).toList());
    }

    public Collection<RoomTemplate> allTemplates() {
        return convert(engine.allTemplates());
    }

    public RoomTemplate getById(ResourceLocation id) {
        var t = engine.getById(id);
        // This bypasses the conversion cache, so repeated calls build new, equal records.
        return t == null ? null : RoomTemplate.from(t);
    }

    public List<RoomTemplate> getFor(int openingMask) {
        return convert(engine.getForMask(openingMask));
    }

    public List<RoomTemplate> getByType(BackroomsRoomType type) {
        return convert(engine.getByType(type == BackroomsRoomType.EXIT ? "exit" : "standard"));
    }

    /**
     * Choose a template from a candidate list. Returns the first candidate when all are
     * weight-0; otherwise picks by weight.
     */
    public RoomTemplate weightedPick(List<RoomTemplate> candidates, RandomSource rand) {
        // An empty stream also passes allMatch, so an empty list reaches get(0) and throws
        // IndexOutOfBoundsException. Callers must pass at least one candidate.
        boolean allZero = candidates.stream().allMatch(t -> t.weight() == 0);
        // With all weights 0, the result is the first list element, not a random pick.
        if (allZero) return candidates.get(0);
        return (RoomTemplate) WeightedPicker.pick(rand,
                candidates.stream().map(t -> new WeightedPicker.Entry(t.weight(), t)).toList());
    }
}
