// Stand-in for Minecraft's net.minecraft.client.KeyMapping (1.20.1, with Forge's constructor), written for this
// project: a named key binding whose down state and click queue are driven by press/release (no keyboard is read).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping implements Comparable<KeyMapping> {
    /** Every key mapping by its name (translation key), in creation order. */
    public static final Map<String, KeyMapping> f_90809_ = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private IKeyConflictContext keyConflictContext;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, null, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode,
            String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = defaultKey;
        this.keyConflictContext = keyConflictContext;
        f_90809_.put(name, this);
    }

    /** Sets the down state of every mapping bound to the key. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : boundTo(key)) {
            mapping.m_7249_(down);
        }
    }

    /** Queues one click on every mapping bound to the key. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : boundTo(key)) {
            mapping.clickCount++;
        }
    }

    public static void m_90847_() {
        for (KeyMapping mapping : f_90809_.values()) {
            mapping.m_90866_();
        }
    }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> found = new ArrayList<>();
        for (KeyMapping mapping : f_90809_.values()) {
            if (mapping.key.equals(key)) {
                found.add(mapping);
            }
        }
        return found;
    }

    /** Presses this key: it is held down and one click is queued (as a real key press would). */
    public void press() {
        this.clickCount++;
        m_7249_(true);
    }

    /** Lets go of this key. */
    public void release() {
        m_7249_(false);
    }

    public boolean m_90857_() {
        return isDown && (keyConflictContext == null || keyConflictContext.isActive());
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    private void m_90866_() {
        clickCount = 0;
        m_7249_(false);
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    public String m_90860_() {
        return name;
    }

    public String m_90858_() {
        return category;
    }

    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    public boolean m_90862_() {
        return key.equals(InputConstants.f_84822_);
    }

    public Component m_90863_() {
        return key.m_84875_();
    }

    public IKeyConflictContext getKeyConflictContext() {
        return keyConflictContext;
    }

    public void setKeyConflictContext(IKeyConflictContext keyConflictContext) {
        this.keyConflictContext = keyConflictContext;
    }

    @Override
    public int compareTo(KeyMapping other) {
        int byCategory = category.compareTo(other.category);
        return byCategory != 0 ? byCategory : name.compareTo(other.name);
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + " = " + key + "]";
    }
}
