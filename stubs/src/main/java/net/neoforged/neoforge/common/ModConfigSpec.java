// Stand-in for NeoForge 21.1's ModConfigSpec: only what Extractrooms calls.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, List<String>> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, List<String>> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    // Set when the mod registers the spec; values read their defaults until set.
    public void setFile(Path file) { this.file = file; }

    public boolean isLoaded() { return file != null; }

    /** Writes every value, with its comments, to the registered TOML file. */
    public void save() {
        if (file == null) return;
        StringBuilder out = new StringBuilder();
        List<String> section = List.of();
        for (ConfigValue<?> v : values) {
            List<String> parent = v.path.subList(0, v.path.size() - 1);
            if (!parent.equals(section)) {
                section = parent;
                out.append('\n');
                for (String c : sectionComments.getOrDefault(parent, List.of())) out.append("#").append(c).append('\n');
                out.append('[').append(String.join(".", parent)).append("]\n");
            }
            for (String c : v.comment) out.append("\t#").append(c).append('\n');
            Object value = v.get();
            String text = value instanceof Enum<?> e ? "\"" + e.name() + "\"" : String.valueOf(value);
            out.append('\t').append(v.path.get(v.path.size() - 1)).append(" = ").append(text).append('\n');
        }
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString().stripLeading());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
        private T value;

        ConfigValue(List<String> path, List<String> comment, T defaultValue, UnaryOperator<T> correct) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.correct = correct;
        }

        public T get() { return value != null ? value : defaultValue; }

        // Out-of-range numbers are clamped into the range, as the loader corrects them.
        public void set(T newValue) { value = newValue == null ? null : correct.apply(newValue); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, List<String> comment, boolean defaultValue) {
            super(path, comment, defaultValue, UnaryOperator.identity());
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, List<String> comment, int defaultValue, UnaryOperator<Integer> range) {
            super(path, comment, defaultValue, range);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, List<String> comment, double defaultValue, UnaryOperator<Double> range) {
            super(path, comment, defaultValue, range);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, List<String> comment, E defaultValue) {
            super(path, comment, defaultValue, UnaryOperator.identity());
        }
    }
}
