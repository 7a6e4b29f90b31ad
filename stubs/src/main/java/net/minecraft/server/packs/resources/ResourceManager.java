// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager (1.20.1), written for this project: looks up pack files by id.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** getResource */
    Optional<Resource> m_213713_(ResourceLocation id);

    /** getResourceOrThrow */
    default Resource m_215593_(ResourceLocation id) throws FileNotFoundException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    /** getNamespaces */
    Set<String> m_7536_();

    /** getResourceStack */
    List<Resource> m_213829_(ResourceLocation id);

    /** listResources: files under the path whose id passes the filter. */
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);
}
