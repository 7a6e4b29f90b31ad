// Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent (47.x), written for this project: client
// mod-bus event adding mod key mappings to the options.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping key) {
        options.addKeyMappings(key);
    }
}
