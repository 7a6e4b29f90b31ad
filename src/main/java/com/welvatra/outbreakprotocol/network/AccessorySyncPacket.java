/*
 * Carries a player's accessory slot contents from server to client and writes them into the client
 * player's OUTBREAK_PLAYER_DATA accessory handler. The server builds the packet with of. The
 * network layer then calls encode and decode in matching order: a count, then that many stacks.
 * handle defers the write to the main thread, on the client only.
 */
package com.welvatra.outbreakprotocol.network;

import com.welvatra.outbreakprotocol.accessory.AccessorySlots;
import com.welvatra.outbreakprotocol.capability.ModCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the player's equipped accessory slots. */
public class AccessorySyncPacket {

    private final List<ItemStack> stacks;

    public AccessorySyncPacket(List<ItemStack> stacks) {
        this.stacks = stacks;
    }

    public static AccessorySyncPacket of(ItemStackHandler handler) {
        // Takes exactly the first COUNT slots and passes each through m_41777_, so the list length
        // always equals COUNT.
        List<ItemStack> copy = new ArrayList<>(AccessorySlots.COUNT);
        for (int i = 0; i < AccessorySlots.COUNT; i++) {
            copy.add(handler.getStackInSlot(i).m_41777_());
        }
        return new AccessorySyncPacket(copy);
    }

    public static void encode(AccessorySyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.stacks.size());
        msg.stacks.forEach(buf::m_130055_);
    }

    public static AccessorySyncPacket decode(FriendlyByteBuf buf) {
        // The count read from the buffer is clamped to COUNT. A sent count of COUNT + 2 still
        // reads only COUNT stacks.
        int size = Math.min(buf.m_130242_(), AccessorySlots.COUNT);
        List<ItemStack> stacks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            stacks.add(buf.m_130267_());
        }
        return new AccessorySyncPacket(stacks);
    }

    public static void handle(AccessorySyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The nested supplier passed to DistExecutor runs applyOnClient only on the physical
        // client, which keeps the reference to the client-only class out of the server path.
        context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyOnClient(msg)));
        context.setPacketHandled(true);
    }

    private static void applyOnClient(AccessorySyncPacket msg) {
        // With no f_91074_ present, the packet is dropped instead of applied.
        if (Minecraft.m_91087_().f_91074_ == null) {
            return;
        }
        Minecraft.m_91087_().f_91074_.getCapability(ModCapabilities.OUTBREAK_PLAYER_DATA)
                .ifPresent(data -> {
                    // Only the first size slots are overwritten. Slots beyond the received list
                    // keep their old contents.
                    for (int slot = 0; slot < msg.stacks.size(); slot++) {
                        data.getAccessories().setStackInSlot(slot, msg.stacks.get(slot));
                    }
                });
    }
}
