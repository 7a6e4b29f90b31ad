// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext (Forge 47), written for this project: the active
// mod's namespace and config registration (configs are handed to ConfigTracker, which the launcher loads).
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private volatile String activeNamespace = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public String getActiveNamespace() {
        return activeNamespace;
    }

    /** Host side: the mod now being loaded. */
    public void setActiveNamespace(String modId) {
        activeNamespace = modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, activeNamespace));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, activeNamespace, fileName));
    }
}
