/*
 * Packs a server player's implant state into one sync packet, and on every tenth player tick sends
 * an active overlord a sightings packet of the survivors its implants detect. send reads the
 * player data, implant services and powers and forwards the values through ModNetworking.
 * onPlayerTick gathers loyal mobs once, tests each survivor in the level against up to three
 * detectors and encodes hits as a bitmask per survivor. It then trims the list to the packet's
 * limit before sending. The seen ray test is shared by the pit organ and scent checks.
 */
package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.ZedService;
import com.welvatra.outbreakprotocol.event.WoundHandler;
import com.welvatra.outbreakprotocol.network.ImplantSightingsPacket;
import com.welvatra.outbreakprotocol.network.ImplantSyncPacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.special.SpecialType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends the server-side implant state to the client. Every ten ticks active overlords
 * also receive the survivors their pit organ, hive sight and scent of blood detect,
 * so the HUD can mark them.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ImplantSync {

    /** Pit-organ detection radius at tier 1, 2 and 3. */
    private static final double[] PIT_RANGE = {8, 16, 24};
    /** Base range at which a loyal mob spots a survivor for the hive sight. */
    private static final double ARMY_SIGHT = 24.0;

    private ImplantSync() {
    }

    /** Serialise the player's implant state onto the wire. */
    public static void send(ServerPlayer player) {
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);

        // Each tier lands at its Baseline ordinal, so the array follows the enum's declaration
        // order.
        int[] baseline = new int[Baseline.values().length];
        for (Baseline line : Baseline.values()) {
            baseline[line.ordinal()] = data.getBaselineTier(line);
        }

        // One entry per graft slot.
        int[] items = new int[ImplantSlots.COUNT];
        int[] grafts = new int[ImplantSlots.COUNT];
        // Bit i is set when slot i is working, so slot 3 alone gives 8; this fits an int only
        // while ImplantSlots.COUNT stays below 32.
        int working = 0;
        long now = player.m_284548_().m_46467_();
        for (int i = 0; i < ImplantSlots.COUNT; i++) {
            items[i] = data.getImplants().getStackInSlot(i).m_41619_()
                    ? 0
                    : Item.m_41393_(data.getImplants().getStackInSlot(i).m_41720_());
            // Remaining ticks until the graft is ready, floored at zero: ready at 1200 with now at
            // 1000 gives 200, and ready at 900 gives 0.
            grafts[i] = (int) Math.max(0L, data.getGraftReady(i) - now);
            if (ImplantService.isWorking(player, i)) {
                working |= 1 << i;
            }
        }

        // Bit 1 is an open spore sail, bit 2 any scythe tier above zero and bit 4 active quills,
        // so an open sail with quills on gives 5.
        int flags = (SporeSail.isOpen(player) ? 1 : 0)
                | (ImplantPowers.scytheTier(player) > 0 ? 2 : 0)
                | (ImplantPowers.quillsOn(player) ? 4 : 0);

        SpecialType cordyceps = ImplantPowers.cordycepsChoice(player);
        ModNetworking.sendImplantSync(player, new ImplantSyncPacket(baseline, items, working,
                grafts, LashTongue.cooldownRemaining(player), flags,
                cordyceps == null ? -1 : cordyceps.ordinal()));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only at the end of a server player's tick, only when the player's tick counter is a
        // multiple of ten, and only for active overlords.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % 10 != 0
                || !OverlordService.isActiveOverlord(player)) {
            return;
        }

        int pitTier = ImplantService.tier(player, ImplantType.PIT_ORGAN);
        boolean sight = ImplantService.has(player, ImplantType.HIVE_SIGHT);
        boolean scent = ImplantService.has(player, ImplantType.SCENT_OF_BLOOD);
        // With none of the three detectors installed there is nothing to report, and no packet is
        // sent.
        if (pitTier <= 0 && !sight && !scent) {
            return;
        }

        ServerLevel level = player.m_284548_();
        // One scan for the whole tribe, not one per target.
        List<Mob> tribe = sight
                ? level.m_6443_(Mob.class, player.m_20191_().m_82400_(96),
                        m -> m.m_6084_() && CarrionTag.isLoyalTo(m, player.m_20148_()))
                : List.of();
        // The hive sight variation doubles the range.
        double sightRange = ImplantService.variation(player, ImplantType.HIVE_SIGHT)
                ? ARMY_SIGHT * 2 : ARMY_SIGHT;

        List<int[]> sightings = new ArrayList<>();

        for (ServerPlayer survivor : level.m_6907_()) {
            if (!ZedService.isSurvivor(survivor) || survivor.m_20145_()) {
                continue;
            }
            double distance = survivor.m_20270_(player);
            boolean bleeding = WoundHandler.isWounded(survivor);

            // Bit 1 marks a pit organ hit, bit 2 a hive sight hit and bit 4 scent of blood; a
            // survivor can carry several, such as 5 for pit organ plus scent.
            int mask = 0;
            if (pitTier > 0) {
                // The pit organ variation doubles the range against wounded survivors.
                double reach = PIT_RANGE[Math.min(3, pitTier) - 1]
                        * (bleeding && ImplantService.variation(player, ImplantType.PIT_ORGAN) ? 2 : 1);
                // Tiers above 3 use the tier 3 range; a tier 2 pit organ reaches 16 blocks, or 32
                // against a wounded survivor once its variation is unlocked. The range test comes
                // first, so the ray trace runs only for survivors in reach.
                if (distance <= reach && seen(player, survivor)) {
                    mask |= 1;
                }
            }
            // Scent ignores the tier and uses the fixed SCENT_RANGE of 48, but only for wounded
            // survivors in clear view.
            if (scent && bleeding && distance <= SCENT_RANGE && seen(player, survivor)) {
                mask |= 4;
            }
            if (sight) {
                for (Mob member : tribe) {
                    // The first loyal mob within sightRange (24, or 48 with the variation) that
                    // passes its own check against the survivor is enough, so the loop stops
                    // there.
                    if (member.m_20270_(survivor) <= sightRange && member.m_142582_(survivor)) {
                        mask |= 2;
                        break;
                    }
                }
            }
            if (mask != 0) {
                // Each entry holds the entity id, the mask and the distance rounded to whole
                // blocks, so 17.6 becomes 18.
                sightings.add(new int[] {survivor.m_19879_(), mask, (int) Math.round(distance)});
            }
        }

        // The client decodes at most MAX_SIGHTINGS entries, so only the nearest are sent.
        if (sightings.size() > ImplantSightingsPacket.MAX_SIGHTINGS) {
            // The sort is stable, so survivors at the same whole distance keep the level's order;
            // the sublist then keeps the nearest MAX_SIGHTINGS.
            sightings.sort(Comparator.comparingInt(s -> s[2]));
            sightings = sightings.subList(0, ImplantSightingsPacket.MAX_SIGHTINGS);
        }
        // The rows are split into three parallel arrays of equal length, and the packet is sent
        // even when they are empty.
        int[] ids = new int[sightings.size()];
        int[] masks = new int[sightings.size()];
        int[] distances = new int[sightings.size()];
        for (int i = 0; i < sightings.size(); i++) {
            ids[i] = sightings.get(i)[0];
            masks[i] = sightings.get(i)[1];
            distances[i] = sightings.get(i)[2];
        }
        ModNetworking.sendImplantSightings(player, new ImplantSightingsPacket(ids, masks, distances));
    }

    private static final double SCENT_RANGE = 48;

    /** Whether the overlord has an unobstructed line from its eyes to the target's eyes. */
    private static boolean seen(ServerPlayer player, LivingEntity survivor) {
        // Traces from eye position to eye position against visual block shapes with fluids
        // ignored; any block hit counts as blocked.
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
                player.m_146892_(), survivor.m_146892_(),
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.MISS;
    }
}
