// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityProvider (Forge 47), written for this project:
// base of capability holders; attaches via AttachCapabilitiesEvent, answers, invalidates/revives and saves caps.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CapabilityProvider<B extends ICapabilityProviderImpl<B>> implements ICapabilityProviderImpl<B> {
    private final Class<B> baseClass;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private final List<Runnable> invalidationListeners = new ArrayList<>();
    private boolean valid = true;
    private boolean gathered;

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    protected CapabilityProvider(Class<B> baseClass, boolean isLazy) {
        // isLazy is ignored, and capabilities arrive only when gatherCapabilities is called. Forge
        // instead defers gathering for a lazy provider until its capabilities are first needed.
        this(baseClass);
    }

    /** Posts AttachCapabilitiesEvent for this object (once) and keeps what listeners attached. */
    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        if (gathered) {
            return;
        }
        gathered = true;
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        caps.putAll(event.getCapabilities());
        invalidationListeners.addAll(event.getListeners());
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (!valid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : caps.values()) {
            LazyOptional<T> ret = provider.getCapability(cap, side);
            if (ret.isPresent()) {
                return ret;
            }
        }
        return LazyOptional.empty();
    }

    @Override
    public boolean areCapsCompatible(CapabilityProvider<B> other) {
        // Compares only the attachment ids, and a null other is never compatible. Forge compares
        // the serialized data of the attached capabilities and treats null as compatible when
        // nothing is attached.
        return other != null && caps.keySet().equals(other.caps.keySet());
    }

    @Override
    public void invalidateCaps() {
        valid = false;
        invalidationListeners.forEach(Runnable::run);
    }

    @Override
    public void reviveCaps() {
        valid = true;
    }

    public boolean capsValid() {
        return valid;
    }

    /** The attached serializable providers' data by attachment id (null when none). */
    @SuppressWarnings("unchecked")
    protected final @Nullable CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        boolean any = false;
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps.entrySet()) {
            if (e.getValue() instanceof INBTSerializable<?> ser) {
                tag.m_128365_(e.getKey().toString(), ((INBTSerializable<Tag>) ser).serializeNBT());
                any = true;
            }
        }
        return any ? tag : null;
    }

    @SuppressWarnings("unchecked")
    protected final void deserializeCaps(CompoundTag tag) {
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps.entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof INBTSerializable<?> ser && tag.m_128441_(key)) {
                ((INBTSerializable<Tag>) ser).deserializeNBT(tag.m_128423_(key));
            }
        }
    }
}
