// Stand-in for Augment Protocol's com.welvatra.augmentprotocol.client.ClientAugmentationState (maker's linked API),
// written for this project: active passive augments and power tiers; nothing active, tier 0, unless set.
package com.welvatra.augmentprotocol.client;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientAugmentationState {
    private static final Set<String> ACTIVE = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> TIERS = new ConcurrentHashMap<>();

    private ClientAugmentationState() {
    }

    public static boolean isPassiveEffectActive(String augmentId) {
        return ACTIVE.contains(augmentId);
    }

    public static int getEquippedPowerTier(String augmentId) {
        return TIERS.getOrDefault(augmentId, 0);
    }

    public static void setPassiveEffectActive(String augmentId, boolean active) {
        if (active) {
            ACTIVE.add(augmentId);
        } else {
            ACTIVE.remove(augmentId);
        }
    }

    public static void setEquippedPowerTier(String augmentId, int tier) {
        TIERS.put(augmentId, tier);
    }

    public static void reset() {
        ACTIVE.clear();
        TIERS.clear();
    }
}
