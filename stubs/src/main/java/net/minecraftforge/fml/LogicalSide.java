// Stand-in for Forge's net.minecraftforge.fml.LogicalSide (Forge 47), written for this project: logical side.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isServer() {
        return this == SERVER;
    }
}
