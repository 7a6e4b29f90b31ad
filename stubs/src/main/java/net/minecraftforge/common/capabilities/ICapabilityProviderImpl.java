// Stand-in for Forge's net.minecraftforge.common.capabilities.ICapabilityProviderImpl (Forge 47), written for this
// project: a capability holder whose capabilities can be invalidated and revived.
package net.minecraftforge.common.capabilities;

public interface ICapabilityProviderImpl<B extends ICapabilityProviderImpl<B>> extends ICapabilityProvider {
    boolean areCapsCompatible(CapabilityProvider<B> other);

    void invalidateCaps();

    void reviveCaps();
}
