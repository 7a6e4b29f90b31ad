// Stand-in for Minecraft's net.minecraft.util.GsonHelper (1.20.1), written for this project: typed reads from JSON
// objects that fail with a clear message.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {
    }

    /** isValidNode / has */
    public static boolean m_13900_(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull();
    }

    private static JsonElement member(JsonObject json, String key, String what) {
        if (!m_13900_(json, key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a " + what);
        return json.get(key);
    }

    /** getAsString(json, key) */
    public static String m_13906_(JsonObject json, String key) {
        JsonElement e = member(json, key, "string");
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
        return e.getAsString();
    }

    /** getAsString(json, key, fallback) */
    public static String m_13851_(JsonObject json, String key, String fallback) {
        return m_13900_(json, key) ? m_13906_(json, key) : fallback;
    }

    /** getAsInt(json, key) */
    public static int m_13927_(JsonObject json, String key) {
        JsonElement e = member(json, key, "int");
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + key + " to be a int, was " + e);
        }
        return e.getAsInt();
    }

    /** getAsInt(json, key, fallback) */
    public static int m_13824_(JsonObject json, String key, int fallback) {
        return m_13900_(json, key) ? m_13927_(json, key) : fallback;
    }

    /** getAsFloat(json, key, fallback) */
    public static float m_13820_(JsonObject json, String key, float fallback) {
        // Any value that is present goes straight to Gson's getAsFloat in this stub, so a numeric
        // string such as "1.5" parses, whereas Minecraft accepts only a JSON number and throws
        // JsonSyntaxException for anything else.
        return m_13900_(json, key) ? member(json, key, "float").getAsFloat() : fallback;
    }

    /** getAsBoolean(json, key, fallback) */
    public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
        // Any value that is present goes straight to Gson's getAsBoolean in this stub, so a value
        // that is not a primitive is not rejected with JsonSyntaxException as Minecraft does.
        return m_13900_(json, key) ? member(json, key, "boolean").getAsBoolean() : fallback;
    }

    /** getAsJsonObject(json, key) */
    public static JsonObject m_13930_(JsonObject json, String key) {
        JsonElement e = member(json, key, "JsonObject");
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }

    /** getAsJsonArray(json, key) */
    public static JsonArray m_13933_(JsonObject json, String key) {
        JsonElement e = member(json, key, "JsonArray");
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }

    /** convertToJsonObject(element, name) */
    public static JsonObject m_13918_(JsonElement element, String name) {
        if (element == null || !element.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + element);
        }
        return element.getAsJsonObject();
    }
}
