// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig (Forge 47), written for this project: one
// registered config (type, spec, owning mod, file name) and the data it is loaded from.
package net.minecraftforge.fml.config;

import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private final String fileName;
    private CommentedConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this(type, spec, modId, String.format(Locale.ROOT, "%s-%s.toml", modId, type.extension()));
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    @SuppressWarnings("unchecked")
    public <T extends IConfigSpec<T>> IConfigSpec<T> getSpec() {
        return (IConfigSpec<T>) spec;
    }

    public String getModId() {
        return modId;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    /** Host side: the loaded data (null when unloaded); the spec reads its values from it. */
    public void setConfigData(CommentedConfig data) {
        this.configData = data;
        spec.acceptConfig(data);
    }

    public void save() {
        if (configData instanceof FileConfig file) {
            file.save();
        }
    }
}
