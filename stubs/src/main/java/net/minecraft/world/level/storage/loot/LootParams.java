// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootParams (1.20.1), written for this project: the level, values and luck a loot roll is made with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/**
 * Unlike the game's LootParams, this stub carries no dynamic drops, and the builder's create only
 * checks that the set's required values are present; the game also throws when a value is given
 * that the set does not allow.
 */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.luck = luck;
    }

    /** getLevel */
    public ServerLevel m_287258_() {
        return level;
    }

    /** hasParam */
    public boolean m_287249_(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    /** getParameter */
    @SuppressWarnings("unchecked")
    public <T> T m_287261_(LootContextParam<T> param) {
        Object value = params.get(param);
        if (value == null) throw new NoSuchElementException(param.toString());
        return (T) value;
    }

    /** getParamOrNull */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T m_287251_(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    /** getLuck */
    public float m_287254_() {
        return luck;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** getLevel */
        public ServerLevel m_287258_() {
            return level;
        }

        /** withParameter */
        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** withOptionalParameter */
        public <T> Builder m_287289_(LootContextParam<T> param, @Nullable T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        /** getParameter */
        @SuppressWarnings("unchecked")
        public <T> T m_287159_(LootContextParam<T> param) {
            Object value = params.get(param);
            if (value == null) throw new NoSuchElementException(param.toString());
            return (T) value;
        }

        /** getOptionalParameter */
        @Nullable
        @SuppressWarnings("unchecked")
        public <T> T m_287169_(LootContextParam<T> param) {
            return (T) params.get(param);
        }

        /** withLuck */
        public Builder m_287239_(float luck) {
            this.luck = luck;
            return this;
        }

        /** create: checks the set's required values are given. */
        public LootParams m_287235_(LootContextParamSet set) {
            for (LootContextParam<?> required : set.m_81394_()) {
                if (!params.containsKey(required)) throw new IllegalArgumentException("Missing required parameters: " + required);
            }
            return new LootParams(level, params, luck);
        }
    }
}
