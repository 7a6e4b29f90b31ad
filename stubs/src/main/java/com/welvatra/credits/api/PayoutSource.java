// Stand-in for Kaos Credits' com.welvatra.credits.api.PayoutSource, written for this project: a named source of
// credit payouts; register() records it by id (registering an id again gives back the first one).
package com.welvatra.credits.api;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public record PayoutSource(ResourceLocation id, Component displayName) {
    private static final Map<ResourceLocation, PayoutSource> SOURCES = new ConcurrentHashMap<>();

    public static PayoutSource register(ResourceLocation id, Component displayName) {
        return SOURCES.computeIfAbsent(id, k -> new PayoutSource(k, displayName));
    }

    @Nullable
    public static PayoutSource get(ResourceLocation id) {
        return SOURCES.get(id);
    }

    public static Collection<PayoutSource> all() {
        return List.copyOf(SOURCES.values());
    }
}
