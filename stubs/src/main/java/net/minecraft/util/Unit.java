// Stand-in for Minecraft's net.minecraft.util.Unit (1.20.1), written for this project: the single "no value" value.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
