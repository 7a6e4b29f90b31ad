// Stand-in for Minecraft's net.minecraft.server.packs.resources.MultiPackResourceManager (1.20.1), written for this project: the resource manager over the classpath (assets/ or data/ of every jar and folder on it).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;

    /**
     * Takes only the pack type; vanilla's constructor also takes the list of packs to search,
     * while this stub always searches the whole classpath.
     */
    public MultiPackResourceManager(PackType type) {
        this.type = type;
    }

    private String path(ResourceLocation id) {
        return type.m_10305_() + "/" + id.m_135827_() + "/" + id.m_135815_();
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        List<Resource> stack = m_213829_(id);
        // Returns the first match the class loader yields, whereas vanilla returns the match from
        // the highest-priority pack.
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(0));
    }

    @Override
    public Set<String> m_7536_() {
        Set<String> out = new TreeSet<>();
        for (String file : Util.listClasspathResources(type.m_10305_(), "").keySet()) {
            String[] parts = file.split("/", 3);
            if (parts.length == 3) out.add(parts[1]);
        }
        return out;
    }

    @Override
    public List<Resource> m_213829_(ResourceLocation id) {
        List<Resource> out = new ArrayList<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = MultiPackResourceManager.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources(path(id));
            while (urls.hasMoreElements()) out.add(new Resource("classpath", urls.nextElement()));
        } catch (java.io.IOException e) {
            return out;
        }
        return out;
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        String root = type.m_10305_();
        for (Map.Entry<String, URL> file : Util.listClasspathResources(root, "").entrySet()) {
            String[] parts = file.getKey().split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(path + "/")) continue;
            ResourceLocation id = new ResourceLocation(parts[1], parts[2]);
            if (filter.test(id)) out.put(id, new Resource("classpath", file.getValue()));
        }
        return out;
    }
}
