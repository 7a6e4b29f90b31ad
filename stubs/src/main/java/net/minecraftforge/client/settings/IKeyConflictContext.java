// Stand-in for Forge's net.minecraftforge.client.settings.IKeyConflictContext (47.x), written for this project: when a key
// mapping is active and which other contexts it conflicts with.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
