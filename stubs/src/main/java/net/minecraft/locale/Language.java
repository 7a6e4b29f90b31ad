// Stand-in for Minecraft's net.minecraft.locale.Language (1.20.1), written for this project: the English
// translation table, loaded once from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.Util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared, read-only table of English texts, built on first getInstance from every
 * en_us.json found, the first to give a key winning.
 */
public class Language {
    private static volatile Language instance;
    private final Map<String, String> table;

    protected Language(Map<String, String> table) {
        this.table = Collections.unmodifiableMap(table);
    }

    /** getInstance */
    public static Language m_128107_() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadDefault());
                current = instance;
            }
        }
        return current;
    }

    /** inject(language): replaces the table in use */
    public static void m_128114_(Language language) {
        instance = language;
    }

    private static Map<String, String> loadDefault() {
        Map<String, String> table = new HashMap<>();
        for (Map.Entry<String, URL> file : Util.listClasspathResources("assets", "/lang/en_us.json").entrySet()) {
            try (Reader reader = new InputStreamReader(Util.openResource(file.getValue()), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    // Unlike Minecraft, %d and %f placeholders are kept rather than rewritten to
                    // %s.
                    table.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file.getKey(), e);
            }
        }
        return table;
    }

    /** getOrDefault(key): the key itself when untranslated */
    public String m_6834_(String key) {
        return table.getOrDefault(key, key);
    }

    /** getOrDefault(key, fallback) */
    public String m_118919_(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    /** has(key) */
    public boolean m_6722_(String key) {
        return table.containsKey(key);
    }
}
