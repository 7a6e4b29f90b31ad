package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.OverlordPowers;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/** The implant decision point: who is wearing what, how strong it is, and when it works. */
public final class ImplantService {

    /**
     * Ticks per second, used for every conversion from seconds to ticks.
     */
    private static final int TICKS_PER_SECOND = 20;
    // Ticks since the last hit by a mob that still count as combat when grafting.
    private static final int COMBAT_TICKS = 200;

    /** The player's implant slot handler. */
    public static ItemStackHandler slots(ServerPlayer player) {
        return OutbreakPlayerData.get(player).getImplants();
    }

    public static int level(ServerPlayer player) {
        return OverlordPowers.level(player);
    }

    private ImplantService() {
    }

    /**
     * A slot's effect works only for an active overlord, when the slot holds something, is open at
     * the player's level, and its graft has matured.
     */
    public static boolean isWorking(ServerPlayer player, int slot) {
        // A player who is not an active overlord gets no effect, even from filled slots.
        if (!OverlordService.isActiveOverlord(player)) {
            return false;
        }
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        ItemStackHandler inv = data.getImplants();
        // A ready time of 0 is what onSlotChanged writes for cleared slots.
        return !inv.getStackInSlot(slot).m_41619_()
                && ImplantSlots.isOpen(slot, level(player), inv)
                && data.getGraftReady(slot) <= player.m_284548_().m_46467_();
    }

    /** Highest working tier of an implant type on this overlord; 0 if none. */
    public static int tier(ServerPlayer player, ImplantType type) {
        if (!OverlordService.isActiveOverlord(player)) {
            return 0;
        }
        ItemStackHandler inv = slots(player);
        int best = 0;
        for (int i = 0; i < ImplantSlots.COUNT; i++) {
            // Only the highest tier counts, so two implants of the same type do not stack.
            // isWorking runs last, after the cheap checks.
            if (inv.getStackInSlot(i).m_41720_() instanceof ImplantItem item
                    && item.type() == type && item.tier() > best && isWorking(player, i)) {
                best = item.tier();
            }
        }
        return best;
    }

    public static boolean has(ServerPlayer player, ImplantType type) {
        return tier(player, type) > 0;
    }

    /** Whether the worn tier reaches the type's variation tier. */
    public static boolean variation(ServerPlayer player, ImplantType type) {
        int tier = tier(player, type);
        // The tier > 0 guard stops a variationTier of 0 from counting an implant that is absent.
        return tier > 0 && tier >= type.variationTier();
    }

    public static int baseline(ServerPlayer player, Baseline baseline) {
        return OverlordService.isActiveOverlord(player)
                ? OutbreakPlayerData.get(player).getBaselineTier(baseline) : 0;
    }

    /**
     * The keyed implant in key slot {@code key} (0..{@link ImplantSlots#KEYS}-1), if that slot holds
     * an implant whose type is keyed; else null.
     */
    @Nullable
    public static ImplantItem keyed(ServerPlayer player, int key) {
        // An out-of-range key gives null instead of an array exception.
        if (key < 0 || key >= ImplantSlots.KEYS) {
            return null;
        }
        // Key 0 maps to slot 3 and key 4 maps to slot 7.
        ItemStack stack = slots(player).getStackInSlot(ImplantSlots.KEY_SLOTS[key]);
        return stack.m_41720_() instanceof ImplantItem item && item.type().keyed() ? item : null;
    }

    // ---- Survivor scaling -----------------------------------------------------------------------

    public static int survivorsOnline(MinecraftServer server) {
        int n = 0;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            if (ZedService.isSurvivor(sp)) {
                n++;
            }
        }
        return n;
    }

    /** Implant power scale for the survivors online right now. */
    public static double powerScale(MinecraftServer server) {
        return powerScale(survivorsOnline(server));
    }

    public static double powerScale(int survivors) {
        // 4 or more survivors use the full scale, 2 or 3 use the small scale, and 0 or 1 use the
        // solo scale.
        return survivors >= 4 ? OutbreakConfig.IMPLANT_POWER_SCALE.get()
                : survivors >= 2 ? OutbreakConfig.IMPLANT_POWER_SCALE_SMALL.get()
                : OutbreakConfig.IMPLANT_POWER_SCALE_SOLO.get();
    }

    /** Pounce is allowed only with at least the configured number of survivors online. */
    public static boolean pounceAllowed(int survivors) {
        return survivors >= OutbreakConfig.IMPLANT_POUNCE_MIN_SURVIVORS.get();
    }

    /** Power scale for mirrored types; 1.0 otherwise. */
    public static double strength(ServerPlayer player, ImplantType type) {
        // Types that are not mirrored ignore the survivor count.
        return type.mirrored() ? powerScale(player.f_8924_) : 1.0;
    }

    /**
     * Effective cooldown: the type's base for this tier, or - when the base is negative - the Horde
     * Call cooldown, eased at tier 2+; then scaled by the implant cooldown scale for mirrored types.
     */
    public static int cooldownTicks(ImplantType type, int tier) {
        int base = type.baseCooldownSeconds(tier);
        // A negative base stands for "use Horde Call". For example, a 60 s Horde Call becomes 45 s
        // at tier 2 and above.
        if (base < 0) {
            base = (int) Math.round(OutbreakConfig.HORDE_CALL_COOLDOWN_SECONDS.get()
                    * (tier >= 2 ? 0.75 : 1.0));
        }
        double scale = type.mirrored() ? OutbreakConfig.IMPLANT_COOLDOWN_SCALE.get() : 1.0;
        // For example, a base of 10 s with a scale of 0.5 gives 10 * 20 * 0.5 = 100 ticks.
        return (int) Math.round(base * TICKS_PER_SECOND * scale);
    }

    // ---- Grafting: maturation ------------------------------------------------------------------

    /** Called whenever an implant slot's stack changes. */
    public static void onSlotChanged(ServerPlayer player, int slot) {
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        ItemStack stack = data.getImplants().getStackInSlot(slot);
        // Empty slots and sac slots get ready time 0, so they never wait.
        if (stack.m_41619_() || !ImplantSlots.isImplantSlot(slot)) {
            data.setGraftReady(slot, 0L);
        } else {
            // Grafting in combat uses the combat maturation time.
            boolean combat = (player.m_21188_() != null
                    && player.f_19797_ - player.m_21213_() < COMBAT_TICKS)
                    || player.f_20916_ > 0;
            // 200 ticks is 10 s at TICKS_PER_SECOND.
            int secs = combat ? OutbreakConfig.IMPLANT_GRAFT_COMBAT_SECONDS.get()
                    : OutbreakConfig.IMPLANT_GRAFT_SECONDS.get();
            // The cast to long comes before the multiply, so large configured seconds cannot
            // overflow int. For example, 30 s gives now + 600.
            data.setGraftReady(slot, player.m_284548_().m_46467_() + (long) secs * TICKS_PER_SECOND);
        }
        // refresh runs for cleared slots too, so removed effects and looks update at once.
        refresh(player);
    }

    /** Re-apply implant attributes, sync overlord state and broadcast the look. */
    public static void refresh(ServerPlayer player) {
        ImplantPassives.applyAttributes(player);
        OverlordService.sync(player);
        // Grafted look just changed - keep every other player's client honest too.
        ImplantLook.broadcast(player);
    }

    // ---- Rot ------------------------------------------------------------------------------------

    public static void rot(ServerPlayer player) {
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        int rotted = 0;

        // Empty every implant slot: strain tissue rots, anything else goes back to the player.
        ItemStackHandler slots = data.getImplants();
        // Every slot is walked, sacs included. Sac contents are not strain tissue, so they go back
        // to the player.
        for (int i = 0; i < slots.getSlots(); i++) {
            ItemStack stack = slots.getStackInSlot(i);
            if (!stack.m_41619_()) {
                if (isStrainTissue(stack)) {
                    rotted += stack.m_41613_();
                } else {
                    // The copy is handed out so the stack given away is separate from the one the
                    // slot is about to drop.
                    give(player, stack.m_41777_());
                }
                slots.setStackInSlot(i, ItemStack.f_41583_);
            }
            // Timers reset even on slots that were already empty.
            data.setGraftReady(i, 0L);
        }

        // Strain tissue in the inventory and on the cursor rots too.
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (isStrainTissue(stack)) {
                rotted += stack.m_41613_();
                inv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        ItemStack carried = player.f_36096_.m_142621_();
        if (isStrainTissue(carried)) {
            rotted += carried.m_41613_();
            player.f_36096_.m_142503_(ItemStack.f_41583_);
        }

        // Baselines reset and implant timers clear.
        for (Baseline baseline : Baseline.values()) {
            // Tier 1 is the reset value for every baseline.
            data.setBaselineTier(baseline, 1);
        }
        // The keys are copied first, because removing entries while iterating the live key set
        // would fail.
        for (String activeId : new ArrayList<>(data.getImplantTimers().m_128431_())) {
            data.getImplantTimers().m_128473_(activeId);
        }
        ImplantPassives.removeAttributes(player);

        if (rotted > 0) {
            // One item of this kind is given per rotted item. For example, a stack of 2 plus one
            // single item gives 3.
            give(player, new ItemStack(Items.f_42583_, rotted));
            player.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.implant.rotted", rotted)
                    .m_130940_(ChatFormatting.DARK_GRAY), false);
            OutbreakProtocolMod.LOGGER.info("{}'s {} grafts rotted with the strain",
                    player.m_36316_().getName(), rotted);
        }
        // Only a broadcast is needed here, since attributes were already removed above.
        ImplantLook.broadcast(player);
    }

    public static boolean isStrainTissue(ItemStack stack) {
        return stack.m_41720_() instanceof ImplantItem || stack.m_41720_() instanceof EvolutionItem;
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // When the inventory cannot take the stack, it is dropped instead.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    // ---- Carrion sacs ---------------------------------------------------------------------------

    /** Usable sac material of one item across slots 9-12. */
    public static int sacCount(ServerPlayer player, Item item) {
        ItemStackHandler inv = slots(player);
        int n = 0;
        for (int i = ImplantSlots.SAC_FIRST; i < ImplantSlots.SAC_FIRST + ImplantSlots.SAC_COUNT; i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_150930_(item)) {
                n += stack.m_41613_();
            }
        }
        return n;
    }

    /** Consume up to {@code count} from the sacs; returns how many actually drained. */
    public static int takeFromSacs(ServerPlayer player, Item item, int count) {
        ItemStackHandler inv = slots(player);
        int taken = 0;
        // Lower-numbered sacs drain first, stopping once count is reached. For example, asking for
        // 5 with sac 9 holding 3 and sac 10 holding 4 takes 3 and then 2. When less is available,
        // whatever exists is consumed and the smaller number is returned.
        for (int i = ImplantSlots.SAC_FIRST;
                i < ImplantSlots.SAC_FIRST + ImplantSlots.SAC_COUNT && taken < count; i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(stack.m_41613_(), count - taken);
                stack.m_41774_(take);
                // Writing the stack back through the handler lets it register the change, and an
                // emptied stack becomes EMPTY.
                inv.setStackInSlot(i, stack.m_41619_() ? ItemStack.f_41583_ : stack);
                taken += take;
            }
        }
        return taken;
    }

    static int interval() {
        return TICKS_PER_SECOND;
    }
}
