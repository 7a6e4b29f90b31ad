// Stand-in for Forge's net.minecraftforge.fml.ModList (Forge 47), written for this project: the ids of the loaded
// mods (the launcher adds the ids it found in META-INF/mods.toml files on the class path).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> mods = new LinkedHashSet<>();

    private ModList() {
        mods.add("minecraft");
        mods.add("forge");
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        synchronized (mods) {
            return mods.contains(modId);
        }
    }

    /** Host side: marks a mod id as loaded. */
    public void addMod(String modId) {
        synchronized (mods) {
            mods.add(modId);
        }
    }

    /** Host side: removes a mod id (for tests of compat paths). */
    public void removeMod(String modId) {
        synchronized (mods) {
            mods.remove(modId);
        }
    }

    public List<String> getModIds() {
        synchronized (mods) {
            return new ArrayList<>(mods);
        }
    }

    public int size() {
        synchronized (mods) {
            return mods.size();
        }
    }
}
