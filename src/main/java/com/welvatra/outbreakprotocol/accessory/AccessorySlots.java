package com.welvatra.outbreakprotocol.accessory;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.capability.ModCapabilities;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Accessory slot layout and validation. Each slot type accepts items from its own
 * {@code accessory/<type>} item tag; the slots are only enabled when LSO is loaded.
 */
public final class AccessorySlots
{
    /**
     * While this mod is absent, isEnabled is false and isWorn ignores anything left in the slots.
     */
    public static final String LSO_MOD_ID = "legendarysurvivaloverhaul";

    /** Wearable slot categories. */
    public enum Type
    {
        HEAD("head"),
        NECKLACE("necklace"),
        RING("ring"),
        BODY("body"),
        BELT("belt"),
        CHARM("charm");

        private final String id;
        private final TagKey<Item> tag;

        Type(String id)
        {
            this.id = id;
            // Each tag is fixed per type. For example, RING resolves to
            // fok_outbreak_protocol:accessory/ring.
            this.tag = TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation(OutbreakProtocolMod.MOD_ID, "accessory/" + id));
        }

        public String id()
        {
            return id;
        }

        public TagKey<Item> tag()
        {
            return tag;
        }
    }

    /** Slot layout by container index. */
    public static final List<Type> LAYOUT = List.of(
            Type.NECKLACE, Type.RING, Type.RING,
            Type.HEAD, Type.BODY, Type.BELT,
            Type.CHARM);

    /**
     * The menu size follows from this. Reordering LAYOUT also needs ACCESSORY_SLOT_X/Y in
     * AccessoryMenu reordered to match.
     */
    public static final int COUNT = LAYOUT.size();

    /**
     * volatile makes a set flag visible to other threads. The check-then-set is not atomic, so two
     * simultaneous first calls could both log.
     */
    private static volatile boolean curiosBridgeActive;

    private AccessorySlots() {}

    /** Marks the curio-equip bridge as active; logs only on the first call. */
    public static void markCuriosBridgeActive()
    {
        if (curiosBridgeActive) return;
        curiosBridgeActive = true;
        OutbreakProtocolMod.LOGGER.info(
                "LSO curio-equip bridge active — accessory slots are visible to LSO's wearable checks");
    }

    public static boolean isCuriosBridgeActive()
    {
        return curiosBridgeActive;
    }

    /** True when LSO is loaded — the gate for using the accessory slots at all. */
    public static boolean isEnabled()
    {
        return ModList.get().isLoaded(LSO_MOD_ID);
    }

    public static Type typeOf(int index)
    {
        return LAYOUT.get(index);
    }

    public static boolean isValid(int index, ItemStack stack)
    {
        // Empty stacks are always rejected. index must be 0..COUNT-1, or LAYOUT.get throws.
        return !stack.m_41619_() && stack.m_204117_(typeOf(index).tag());
    }

    /** True when {@code player} has {@code item} equipped in any of their accessory slots. */
    public static boolean isWorn(Player player, Item item)
    {
        if (!isEnabled()) return false;
        return player.getCapability(ModCapabilities.OUTBREAK_PLAYER_DATA)
                .map(d -> {
                    // This loops over the handler's own slot count, not COUNT.
                    for (int i = 0; i < d.getAccessories().getSlots(); i++)
                    {
                        if (d.getAccessories().getStackInSlot(i).m_150930_(item)) return true;
                    }
                    return false;
                })
                .orElse(false);
    }
}
