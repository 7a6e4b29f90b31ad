// Stand-in for Minecraft's net.minecraft.client.Options (1.20.1), written for this project: the client settings kept in
// memory (HUD hidden flag, camera view, key mappings).
package net.minecraft.client;

import java.io.File;
import java.util.Arrays;

public class Options {
    public boolean f_92062_;
    public KeyMapping[] f_92059_ = new KeyMapping[0];
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options(Minecraft minecraft, File gameDirectory) {
    }

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /** Adds key mappings to the options' list (what Forge's key mapping registration does). */
    public void addKeyMappings(KeyMapping... mappings) {
        KeyMapping[] grown = Arrays.copyOf(f_92059_, f_92059_.length + mappings.length);
        System.arraycopy(mappings, 0, grown, f_92059_.length, mappings.length);
        this.f_92059_ = grown;
    }
}
