// Stand-in for NeoForge's ModConfigSpec: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;

// The builder records each value with its path, default and range; get() returns the current value, which is
// the default until set() (or the config file read by ModConfig.load) changes it.
public class ModConfigSpec implements IConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    // The file ModConfig.load read (or would have read); null while the spec was never loaded.
    private java.nio.file.Path file;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public boolean load(String path, String text) {
        ConfigValue<?> value = values.get(path);
        if (value == null) {
            return false;
        }
        value.setFromText(text.trim());
        return true;
    }

    @Override
    public void bindFile(java.nio.file.Path file) {
        this.file = file;
    }

    // Writes every value back to the file it was loaded from, grouped in [section] tables; nothing to do
    // when the spec was never loaded from a folder.
    public void save() {
        // This stub returns quietly when no file was bound, while NeoForge's save throws when no
        // config has been loaded.
        if (file == null) {
            return;
        }
        Map<String, List<String>> sections = new LinkedHashMap<>();
        for (ConfigValue<?> value : values.values()) {
            int dot = value.path.lastIndexOf('.');
            String section = dot < 0 ? "" : value.path.substring(0, dot);
            sections.computeIfAbsent(section, k -> new ArrayList<>())
                    .add(value.path.substring(dot + 1) + " = " + value.get());
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, List<String>> e : sections.entrySet()) {
            if (!e.getKey().isEmpty()) {
                out.append('[').append(e.getKey()).append("]\n");
            }
            e.getValue().forEach(line -> out.append(line).append('\n'));
            out.append('\n');
        }
        try {
            java.nio.file.Files.createDirectories(file.toAbsolutePath().getParent());
            java.nio.file.Files.writeString(file, out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        // Comments and translation keys only document the file; the stand-in keeps none.
        public Builder comment(String comment) {
            return this;
        }

        public Builder comment(String... lines) {
            return this;
        }

        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                throw new IllegalStateException("pop() without push()");
            }
            path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(fullPath(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Unbalanced push(): still inside " + path);
            }
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }

        private String fullPath(String name) {
            List<String> all = new ArrayList<>(path);
            all.add(name);
            return String.join(".", all);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.putIfAbsent(value.path, value) != null) {
                throw new IllegalStateException("Config value defined twice: " + value.path);
            }
            return value;
        }
    }

    public abstract static class ConfigValue<T> implements java.util.function.Supplier<T> {
        final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            // This stub hands out the default before any load, unlike NeoForge, which throws
            // IllegalStateException when a value is read before its config is loaded.
            return value;
        }

        // The dotted path split into its parts, e.g. ["energy", "pumpRate"].
        public List<String> getPath() {
            return List.of(path.split("\\."));
        }

        public T getDefault() {
            return defaultValue;
        }

        // Stores the value, brought into the value's range.
        public void set(T newValue) {
            // This stub accepts a value even when no config was ever loaded, unlike NeoForge,
            // whose set throws until a loaded config is present.
            value = correct(newValue);
        }

        abstract T correct(T newValue);

        abstract void setFromText(String text);
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean correct(Boolean newValue) {
            return newValue == null ? getDefault() : newValue;
        }

        @Override
        void setFromText(String text) {
            if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
                set(Boolean.parseBoolean(text));
            }
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Integer newValue) {
            return newValue == null ? getDefault() : Math.clamp(newValue, min, max);
        }

        @Override
        void setFromText(String text) {
            try {
                set(Integer.parseInt(text.replace("_", "")));
            } catch (NumberFormatException e) {
                // an unreadable entry keeps the current value
            }
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Double newValue) {
            return newValue == null || newValue.isNaN() ? getDefault() : Math.clamp(newValue, min, max);
        }

        @Override
        void setFromText(String text) {
            try {
                set(Double.parseDouble(text.replace("_", "")));
            } catch (NumberFormatException e) {
                // an unreadable entry keeps the current value
            }
        }
    }
}
