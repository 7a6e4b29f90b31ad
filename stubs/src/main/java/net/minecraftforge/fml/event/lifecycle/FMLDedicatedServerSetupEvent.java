// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent (Forge 47), written for this project:
// loading-stage event the launcher posts on the mod bus; queued work runs after it.
package net.minecraftforge.fml.event.lifecycle;

public class FMLDedicatedServerSetupEvent extends ParallelDispatchEvent {
    public FMLDedicatedServerSetupEvent() {}
}
