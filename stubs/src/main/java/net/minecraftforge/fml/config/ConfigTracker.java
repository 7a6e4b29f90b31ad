// Stand-in for Forge's net.minecraftforge.fml.config.ConfigTracker (Forge 47), written for this project: the registered
// configs; loads a type's configs from TOML files in a folder (defaults written when missing/invalid) or in memory.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public List<ModConfig> configs(ModConfig.Type type) {
        List<ModConfig> out = new ArrayList<>();
        for (ModConfig c : configs) {
            if (c.getType() == type) {
                out.add(c);
            }
        }
        return out;
    }

    public List<ModConfig> allConfigs() {
        return new ArrayList<>(configs);
    }

    /** Loads every config of the type from dir/fileName, fixing and saving it when values are missing or invalid. */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : configs(type)) {
            openConfig(config, dir);
        }
    }

    public void openConfig(ModConfig config, Path dir) {
        if (config.getConfigData() instanceof FileConfig previous) {
            previous.close();
        }
        Path file = dir.resolve(config.getFileName());
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .writingMode(WritingMode.REPLACE)
                .build();
        if (Files.exists(file)) {
            data.load();
        }
        config.getSpec().correct(data);
        data.save();
        config.setConfigData(data);
    }

    /** Loads every config of the type in memory with its defaults (nothing is written to disk). */
    public void loadDefaultConfigs(ModConfig.Type type) {
        for (ModConfig config : configs(type)) {
            CommentedConfig data = CommentedConfig.inMemory();
            config.getSpec().correct(data);
            config.setConfigData(data);
        }
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs(type)) {
            CommentedConfig data = config.getConfigData();
            config.setConfigData(null);
            if (data instanceof FileConfig file) {
                file.close();
            }
        }
    }
}
