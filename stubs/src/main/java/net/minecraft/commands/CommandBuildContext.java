// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext (1.20.1), written for this project: the registry
// context handed to command registration (carries nothing here; registries are global in the stand-in).
package net.minecraft.commands;

public class CommandBuildContext {
    public CommandBuildContext() {
    }
}
