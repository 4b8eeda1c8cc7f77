// Stand-in for NeoForge 21.1's ModConfigSpec: only what Extractrooms calls.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import javax.annotation.Nullable;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, List<String>> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, List<String>> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    // Set when the config tracker loads the spec's file; values read their defaults until then.
    public void setFile(Path file) { this.file = file; }

    public boolean isLoaded() { return file != null; }

    /** As NeoForge loads a config file: a missing one is written with the defaults and comments; values are read from it;
     *  missing, mistyped or out-of-range ones are corrected and the file is written back. */
    public void load(Path file) {
        setFile(file);
        CommentedConfig config = Files.exists(file) ? TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR) : null;
        boolean correct = config != null;
        for (ConfigValue<?> v : values) correct &= v.load(config == null ? null : config.get(v.path));
        if (!correct) save();
    }

    /** Writes every value, with its comments, to the spec's TOML file. */
    public void save() {
        if (file == null) return;
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            config.set(v.path, v.get() instanceof Enum<?> e ? e.name() : v.get());
            if (!v.comment.isEmpty()) config.setComment(v.path, String.join("\n", v.comment));
        }
        sectionComments.forEach((path, lines) -> config.setComment(path, String.join("\n", lines)));
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, List<String>> sectionComments = new HashMap<>();
        private final List<String> path = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (!comment.isEmpty()) sectionComments.put(List.copyOf(path), comment);
            comment = List.of();
            return this;
        }

        public Builder pop() {
            // NeoForge throws IllegalArgumentException when popping more levels than were pushed,
            // while an empty path here throws IndexOutOfBoundsException from the list.
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = List.of();
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return List.copyOf(p);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), comment, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), comment, defaultValue, v -> Math.max(min, Math.min(max, v))));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), comment, defaultValue, v -> Math.max(min, Math.min(max, v))));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(pathOf(name), comment, defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final List<String> comment;
        private final T defaultValue;
        private final UnaryOperator<T> correct;
        private final Function<Object, T> fromFile;
        private T value;

        ConfigValue(List<String> path, List<String> comment, T defaultValue, UnaryOperator<T> correct, Function<Object, T> fromFile) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.correct = correct;
            this.fromFile = fromFile;
        }

        /** Takes the file's value; false when it had to be corrected (missing, not of this value's type, or out of range). */
        boolean load(@Nullable Object raw) {
            T read = raw == null ? null : fromFile.apply(raw);
            set(read);
            return read != null && read.equals(value);
        }

        /**
         * Before load, NeoForge's get throws IllegalStateException, but this stub returns the
         * default value.
         */
        public T get() { return value != null ? value : defaultValue; }

        // Out-of-range numbers are clamped into the range, as the loader corrects them.
        public void set(T newValue) { value = newValue == null ? null : correct.apply(newValue); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, List<String> comment, boolean defaultValue) {
            super(path, comment, defaultValue, UnaryOperator.identity(), raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, List<String> comment, int defaultValue, UnaryOperator<Integer> range) {
            super(path, comment, defaultValue, range, raw -> raw instanceof Number n ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, List<String> comment, double defaultValue, UnaryOperator<Double> range) {
            super(path, comment, defaultValue, range, raw -> raw instanceof Number n ? n.doubleValue() : null);
        }
    }

    /**
     * NeoForge's defineEnum matches names in the file ignoring case by default, but this stub
     * accepts only an exact name match and otherwise corrects the value back to its default.
     */
    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, List<String> comment, E defaultValue) {
            super(path, comment, defaultValue, UnaryOperator.identity(), raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(e -> e.name().equals(raw)).findFirst().orElse(null));
        }
    }
}
