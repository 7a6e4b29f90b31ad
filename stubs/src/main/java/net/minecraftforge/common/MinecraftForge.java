// Stand-in for Forge's net.minecraftforge.common.MinecraftForge (Forge 47), written for this project: holds the
// game event bus (EVENT_BUS) on which the host posts Forge events.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus("forge");

    private MinecraftForge() {}
}
