// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManagerReloadListener (1.20.1), written for this project: a listener that reloads in one step.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    /** onResourceManagerReload */
    void m_6213_(ResourceManager resourceManager);

    @Override
    default void reload(ResourceManager resourceManager) {
        m_6213_(resourceManager);
    }
}
