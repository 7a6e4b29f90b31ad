// Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource (1.20.1), written for this project: one file found in a pack (here: on the classpath).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.minecraft.Util;

public class Resource {
    private final String packId;
    private final URL url;

    public Resource(String packId, URL url) {
        this.packId = packId;
        this.url = url;
    }

    /** open */
    public InputStream m_215507_() throws IOException {
        return Util.openResource(url);
    }

    /** openAsReader */
    public BufferedReader m_215508_() throws IOException {
        return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
    }

    /** sourcePackId */
    public String m_215506_() {
        return packId;
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
