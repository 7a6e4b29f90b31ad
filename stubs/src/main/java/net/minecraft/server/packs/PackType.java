// Stand-in for Minecraft's net.minecraft.server.packs.PackType (1.20.1), written for this project: client assets or server data.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    /** getDirectory */
    public String m_10305_() {
        return directory;
    }
}
