// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec (Forge 47), written for this project: a spec built with
// Builder; values read from / written to a night-config (TOML file) config once loaded; get() before load throws.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private final List<LevelComment> levelComments;
    private volatile CommentedConfig childConfig;

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<LevelComment> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
    }

    private record LevelComment(List<String> path, String comment) {}

    @Override
    public void acceptConfig(CommentedConfig data) {
        this.childConfig = data;
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    /**
     * With no config loaded, this stub's save() silently does nothing, while Forge throws because
     * no Config object is assigned. Once a config is loaded, it saves only when that config is a
     * FileConfig.
     */
    public void save() {
        if (childConfig instanceof FileConfig file) {
            file.save();
        }
    }

    /**
     * This stub returns a flat list of the defined values, while Forge returns an
     * UnmodifiableConfig of the values keyed by their paths.
     */
    public List<ConfigValue<?>> getValues() {
        return Collections.unmodifiableList(values);
    }

    CommentedConfig loadedConfig(List<String> path) {
        CommentedConfig cfg = childConfig;
        if (cfg == null) {
            throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
        }
        return cfg;
    }

    @Override
    public boolean isCorrect(CommentedConfig data) {
        for (ConfigValue<?> v : values) {
            if (!v.valid(data.get(v.path))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int correct(CommentedConfig data) {
        int fixed = 0;
        for (LevelComment c : levelComments) {
            if (!(data.get(c.path) instanceof com.electronwill.nightconfig.core.Config)) {
                data.set(c.path, data.createSubConfig());
            }
            data.setComment(c.path, c.comment);
        }
        for (ConfigValue<?> v : values) {
            Object raw = data.get(v.path);
            if (!v.valid(raw)) {
                data.set(v.path, v.toStored(v.defaultValue));
                fixed++;
            }
            String comment = v.fullComment();
            if (comment != null && !comment.isEmpty()) {
                data.setComment(v.path, comment);
            }
        }
        return fixed;
    }

    /** Builds a spec: each define* adds a value at the current path (push/pop) with the pending comment. */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<LevelComment> levelComments = new ArrayList<>();
        private String[] pendingComment;

        public Builder() {}

        public Builder comment(String comment) {
            pendingComment = new String[] {comment};
            return this;
        }

        public Builder comment(String... comment) {
            pendingComment = comment;
            return this;
        }

        /**
         * The key is ignored in this stub. Forge keeps it on the next defined value for use by
         * config screens.
         */
        public Builder translation(String translationKey) {
            return this;
        }

        /**
         * Ignored in this stub. Forge marks the next defined value as needing a world restart.
         */
        public Builder worldRestart() {
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (pendingComment != null) {
                levelComments.add(new LevelComment(new ArrayList<>(currentPath), joinComment(pendingComment)));
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + currentPath.size() + " exist");
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = pendingComment == null ? null : joinComment(pendingComment);
            pendingComment = null;
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(split(name));
            return p;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Objects.requireNonNull(defaultValue, "defaultValue");
            Class<?> cls = defaultValue.getClass();
            return add(new ConfigValue<>(path(path), defaultValue, cls::isInstance, null));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(path), defaultValue, validator, null));
        }

        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            // This stub calls the supplier once, when the value is defined, and keeps that result
            // as the fixed default. Forge keeps the supplier and asks it again whenever the
            // default is needed.
            return add(new ConfigValue<>(path(path), defaultSupplier.get(), validator, null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(path(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path(path), defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            Predicate<Object> valid = o -> o instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(path(path), defaultValue, valid, null));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(values), new ArrayList<>(levelComments));
            for (ConfigValue<?> v : values) {
                v.spec = spec;
            }
            return spec;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        private static String joinComment(String[] lines) {
            return String.join("\n", lines);
        }
    }

    /** One value of the spec; get() reads it from the loaded config, set() writes it, save() saves the file. */
    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        final Predicate<Object> validator;
        final String rangeComment;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, String rangeComment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.rangeComment = rangeComment;
        }

        public List<String> getPath() {
            return new ArrayList<>(path);
        }

        public T getDefault() {
            return defaultValue;
        }

        boolean valid(Object raw) {
            return raw != null && validator.test(raw);
        }

        Object toStored(Object value) {
            return value;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        String fullComment() {
            if (rangeComment == null) {
                return comment;
            }
            return comment == null ? rangeComment : comment + "\n" + rangeComment;
        }

        @Override
        public T get() {
            CommentedConfig cfg = spec.loadedConfig(path);
            Object raw = cfg.get(path);
            return valid(raw) ? convert(raw) : defaultValue;
        }

        public void set(T value) {
            spec.loadedConfig(path).set(path, toStored(value));
        }

        public void save() {
            spec.loadedConfig(path);
            spec.save();
        }

        /**
         * Empty because this stub keeps no cache: get() reads the loaded config on every call.
         * Forge caches the value, and this call clears that cache.
         */
        public void clearCache() {}

        @Override
        public String toString() {
            return String.join(".", path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Number n && isIntegral(n) && n.longValue() >= min && n.longValue() <= max,
                    "Range: " + min + " ~ " + max);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue, long min, long max) {
            super(path, defaultValue, o -> o instanceof Number n && isIntegral(n) && n.longValue() >= min && n.longValue() <= max,
                    "Range: " + min + " ~ " + max);
        }

        @Override
        Long convert(Object raw) {
            return ((Number) raw).longValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    "Range: " + min + " ~ " + max);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> enumClass;

        @SuppressWarnings("unchecked")
        EnumValue(List<String> path, T defaultValue) {
            super(path, defaultValue, o -> parse((Class<T>) defaultValue.getDeclaringClass(), o) != null,
                    "Allowed Values: " + Arrays.toString(defaultValue.getDeclaringClass().getEnumConstants()));
            this.enumClass = (Class<T>) defaultValue.getDeclaringClass();
        }

        private static <E extends Enum<E>> E parse(Class<E> cls, Object raw) {
            if (cls.isInstance(raw)) {
                return cls.cast(raw);
            }
            if (raw instanceof String s) {
                for (E e : cls.getEnumConstants()) {
                    if (e.name().equalsIgnoreCase(s)) {
                        return e;
                    }
                }
            }
            return null;
        }

        @Override
        Object toStored(Object value) {
            return ((Enum<?>) value).name();
        }

        @Override
        T convert(Object raw) {
            return parse(enumClass, raw);
        }
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }
}
