// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage (1.20.1), written for this
// project: the saved data of one level by name, read from <folder>/<name>.dat on first request and written back on
// save.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File m_78156_(String name) {
        return new File(dataFolder, name + ".dat");
    }

    /** The data of that name: cached, else loaded from its file with {@code load}, else made with {@code factory}. */
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T found = m_164858_(load, name);
        if (found != null) return found;
        T made = factory.get();
        m_164855_(name, made);
        return made;
    }

    /** The data of that name when cached or stored on disk, else null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            cached = readSavedData(load, name);
            cache.put(name, cached);
        }
        return (T) cached;
    }

    @Nullable
    private <T extends SavedData> T readSavedData(Function<CompoundTag, T> load, String name) {
        File file = m_78156_(name);
        if (!file.exists()) return null;
        try {
            CompoundTag root = NbtIo.m_128937_(file);
            return load.apply(root.m_128469_("data"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("Could not load data " + file, e);
        }
    }

    public synchronized void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty data to its file. */
    public synchronized void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (e.getValue() != null) e.getValue().m_77757_(m_78156_(e.getKey()));
        }
    }

    public File hostFolder() {
        return dataFolder;
    }
}
