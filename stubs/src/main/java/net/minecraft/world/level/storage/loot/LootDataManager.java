// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootDataManager (1.20.1), written for this project: loot tables read from data/*/loot_tables/**.json on the classpath, by id.
package net.minecraft.world.level.storage.loot;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game's LootDataManager, which a data-pack reload fills and which also holds
 * predicates and item modifiers, this stub reads only loot table JSON from the classpath on first
 * use and keeps one static map that every instance shares.
 */
public class LootDataManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("LootDataManager");
    private static final String DIR = "/loot_tables/";
    private static volatile Map<ResourceLocation, LootTable> shared;

    private Map<ResourceLocation, LootTable> tables;

    public LootDataManager() {
    }

    /** getLootTable: EMPTY when there is no such table. */
    public LootTable m_278676_(ResourceLocation id) {
        return tables().getOrDefault(id, LootTable.f_79105_);
    }

    /** The ids of every loaded table. */
    public Set<ResourceLocation> m_278788_() {
        return tables().keySet();
    }

    /** Reads the tables again from the classpath. */
    public synchronized void reload() {
        tables = load();
        shared = tables;
    }

    private synchronized Map<ResourceLocation, LootTable> tables() {
        if (tables == null) tables = sharedTables();
        return tables;
    }

    /** The tables as read once from the classpath, for lookups without a server at hand. */
    static LootTable tableFor(ResourceLocation id) {
        return sharedTables().getOrDefault(id, LootTable.f_79105_);
    }

    private static Map<ResourceLocation, LootTable> sharedTables() {
        Map<ResourceLocation, LootTable> now = shared;
        if (now == null) {
            synchronized (LootDataManager.class) {
                if (shared == null) shared = load();
                now = shared;
            }
        }
        return now;
    }

    private static Map<ResourceLocation, LootTable> load() {
        Map<ResourceLocation, LootTable> out = new HashMap<>();
        for (Map.Entry<String, URL> file : Util.listClasspathResources("data", ".json").entrySet()) {
            String path = file.getKey();
            int dir = path.indexOf(DIR);
            if (!path.startsWith("data/") || dir < 0) continue;
            String namespace = path.substring("data/".length(), dir);
            if (namespace.contains("/")) continue;
            ResourceLocation id = new ResourceLocation(namespace, path.substring(dir + DIR.length(), path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(Util.openResource(file.getValue()), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                out.put(id, LootTable.fromJson(id, json));
            } catch (Exception e) {
                LOGGER.error("Couldn't parse loot table {}: {}", id, e.toString());
            }
        }
        return out;
    }
}
