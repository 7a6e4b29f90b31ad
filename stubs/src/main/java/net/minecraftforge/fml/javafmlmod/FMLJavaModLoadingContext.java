// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext (Forge 47), written for this
// project: the context handed to the @Mod constructor; owns the mod's event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private static volatile FMLJavaModLoadingContext current;

    private final String modId;
    private final IEventBus modEventBus;

    /** Host side: a context for one mod, with a fresh mod bus. Becomes the current context. */
    public FMLJavaModLoadingContext(String modId) {
        this(modId, new EventBus(modId));
    }

    public FMLJavaModLoadingContext(String modId, IEventBus modEventBus) {
        this.modId = modId;
        this.modEventBus = modEventBus;
        current = this;
        ModLoadingContext.get().setActiveNamespace(modId);
    }

    public static FMLJavaModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("No mod is being loaded");
        }
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public String getModId() {
        return modId;
    }
}
