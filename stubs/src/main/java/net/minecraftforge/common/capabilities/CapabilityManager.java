// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityManager (Forge 47), written for this
// project: one Capability object per type name; register() (from RegisterCapabilitiesEvent) marks it registered.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum CapabilityManager {
    INSTANCE;

    private final Map<String, Capability<?>> providers = new ConcurrentHashMap<>();

    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return INSTANCE.get(type.type(), false);
    }

    @SuppressWarnings("unchecked")
    <T> Capability<T> get(String realName, boolean registering) {
        Capability<T> cap = (Capability<T>) providers.computeIfAbsent(realName.intern(), Capability::new);
        if (registering) {
            cap.markRegistered();
        }
        return cap;
    }

    public <T> void register(Class<T> type) {
        get(type.getName(), true);
    }
}
