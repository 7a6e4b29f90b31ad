// Stand-in for Forge's net.minecraftforge.fml.config.IConfigSpec (Forge 47), written for this project: a config
// spec the ConfigTracker can fill with defaults (correct) and hand a loaded config to (acceptConfig).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    @SuppressWarnings("unchecked")
    default T self() {
        return (T) this;
    }

    /** Gives the spec its backing config; null unloads it. */
    void acceptConfig(CommentedConfig data);

    boolean isCorrect(CommentedConfig data);

    /** Puts defaults for missing or invalid values and writes comments; returns how many values were fixed. */
    int correct(CommentedConfig data);

    default void afterReload() {}
}
