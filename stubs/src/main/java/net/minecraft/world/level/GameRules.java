// Stand-in for Minecraft's net.minecraft.world.level.GameRules (1.20.1), written for this project: the game rules
// (boolean and integer values by key) of a level, with the vanilla defaults.
package net.minecraft.world.level;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

/**
 * Keeps one mutable value per registered rule, built from each key's default factory when an
 * instance is made; only the thirteen rules listed are registered, unlike Minecraft, which defines
 * many more.
 */
public class GameRules {
    private static final Map<Key<?>, Supplier<? extends Value<?>>> DEFAULTS = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46131_ = register("doFireTick", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46132_ = register("mobGriefing", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46133_ = register("keepInventory", () -> new BooleanValue(false));
    public static final Key<BooleanValue> f_46134_ = register("doMobSpawning", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46135_ = register("doMobLoot", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46136_ = register("doTileDrops", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46137_ = register("doEntityDrops", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46139_ = register("naturalRegeneration", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46140_ = register("doDaylightCycle", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46142_ = register("showDeathMessages", () -> new BooleanValue(true));
    public static final Key<BooleanValue> f_46150_ = register("doWeatherCycle", () -> new BooleanValue(true));
    public static final Key<IntegerValue> f_46143_ = register("randomTickSpeed", () -> new IntegerValue(3));
    public static final Key<IntegerValue> f_46149_ = register("spawnRadius", () -> new IntegerValue(10));

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        for (Map.Entry<Key<?>, Supplier<? extends Value<?>>> e : DEFAULTS.entrySet()) {
            rules.put(e.getKey(), e.getValue().get());
        }
    }

    private static <T extends Value<T>> Key<T> register(String id, Supplier<T> factory) {
        Key<T> key = new Key<>(id);
        DEFAULTS.put(key, factory);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.get(key);
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public int m_46215_(Key<IntegerValue> key) {
        return m_46170_(key).m_46288_();
    }

    /** Every rule key, by id. */
    public static Map<String, Key<?>> hostKeys() {
        Map<String, Key<?>> out = new LinkedHashMap<>();
        for (Key<?> key : DEFAULTS.keySet()) out.put(key.m_46328_(), key);
        return Collections.unmodifiableMap(out);
    }

    public static final class Key<T extends Value<T>> {
        private final String id;

        Key(String id) {
            this.id = id;
        }

        public String m_46328_() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
        /** Sets the value from its text form (as /gamerule does). */
        public abstract void hostSetFromString(String text);

        public abstract String m_5831_();

        @Override
        public String toString() {
            return m_5831_();
        }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean m_46223_() {
            return value;
        }

        public void m_46246_(boolean value, @Nullable MinecraftServer server) {
            // The server argument is ignored, so no change callback runs; Minecraft's set also
            // runs the rule's change callback with the server.
            this.value = value;
        }

        @Override
        public void hostSetFromString(String text) {
            this.value = Boolean.parseBoolean(text);
        }

        @Override
        public String m_5831_() {
            return Boolean.toString(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) {
            this.value = value;
        }

        public int m_46288_() {
            return value;
        }

        public void m_151489_(int value, @Nullable MinecraftServer server) {
            // Same here: the server is ignored and no change callback runs.
            this.value = value;
        }

        @Override
        public void hostSetFromString(String text) {
            this.value = Integer.parseInt(text.trim());
        }

        @Override
        public String m_5831_() {
            return Integer.toString(value);
        }
    }
}
