// Stand-in for Minecraft's net.minecraft.server.packs.resources.PreparableReloadListener (1.20.1), written for this project: something that reloads from the resource manager. The stand-in reloads synchronously through reload(ResourceManager).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** The stand-in's reload step (vanilla's staged reload collapsed into one synchronous call). */
    void reload(ResourceManager resourceManager);

    /** getName */
    default String m_7812_() {
        return getClass().getSimpleName();
    }
}
