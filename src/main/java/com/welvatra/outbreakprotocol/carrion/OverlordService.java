package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.ModCapabilities;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantItem;
import com.welvatra.outbreakprotocol.implant.ImplantPassives;
import com.welvatra.outbreakprotocol.implant.ImplantPowers;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.ImplantSlots;
import com.welvatra.outbreakprotocol.implant.ImplantSync;
import com.welvatra.outbreakprotocol.implant.LashTongue;
import com.welvatra.outbreakprotocol.implant.SporeSail;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.network.OverlordRosterPacket;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Carrion Overlord life-cycle: {@link #become} makes a player the Overlord (heart pool,
 * attack bonus, hide armour, rise) and clears their infection; {@link #clear} returns the
 * player to being an ordinary survivor. The extra hearts are an {@link AttributeModifier} on
 * {@code max_health}, sized by {@link #bonusHearts}. {@link #countItem} and
 * {@link #takeItem} handle the Overlord's carried resources.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverlordService {

    /** Health-pool modifier of the Carrion Overlord. */
    private static final UUID HEALTH_MODIFIER_ID = UUID.fromString("6f0a9c2e-3b7d-4e1a-9c5f-2d8e7a1b4c90");

    /** Attack-damage bonus modifier of the Carrion Overlord. */
    private static final UUID ATTACK_MODIFIER_ID = UUID.fromString("8b1d2f4a-5c6e-4f70-a1b2-3c4d5e6f7a80");

    /** Dye colour of the hide armour. */
    private static final int HIDE_COLOUR = 0x5A1010;

    /**
     * Removal only ever passes HEALTH_MODIFIER_ID, so this display name can change without leaving
     * an old modifier installed.
     */
    private static final String HEALTH_MODIFIER_NAME = "Carrion Overlord hearts";

    /** Ticks between Overlord syncs while the Overlord is active. */
    private static final int SYNC_INTERVAL_TICKS = 20;

    private OverlordService() {}

    /**
     * False for a player without the outbreak capability; this ignores the config switch, which
     * isActiveOverlord adds.
     */
    public static boolean isOverlord(Player player) {
        return player.getCapability(ModCapabilities.OUTBREAK_PLAYER_DATA)
                .map(IOutbreakPlayerData::isOverlord)
                .orElse(false);
    }

    /** The Overlord's faction and powers are active only while the carrion system is on. */
    public static boolean isActiveOverlord(Player player) {
        return OutbreakConfig.carrionActive() && isOverlord(player);
    }

    /** The Carrion Overlord in this level, or null. */
    @Nullable
    public static ServerPlayer findOverlord(ServerLevel level) {
        // If several players are flagged, only the first one iterated is returned.
        for (ServerPlayer player : level.m_6907_()) {
            if (isOverlord(player)) {
                return player;
            }
        }
        return null;
    }

    /** The online Carrion Overlord anywhere on the server, or null. */
    @Nullable
    public static ServerPlayer findOverlord(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (isOverlord(player)) {
                return player;
            }
        }
        return null;
    }

    /** Make {@code player} the Carrion Overlord of the round. */
    public static void become(ServerPlayer player) {
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        // Flag and lives must both be set before applyHealthModifier below, which reads both and
        // installs nothing while either is unset. Lives start at the configured bonus, e.g. 10, so
        // 10 losses end the round.
        data.setOverlord(true);
        data.setOverlordLives(OutbreakConfig.OVERLORD_BONUS_HEARTS.get());
        // Becoming an Overlord ends being an Infected survivor: no infection, no immunity,
        // no leftover bleeding.
        data.clearInfection();
        data.clearImmunity();
        player.m_21195_(ModEffects.BLEED.get());

        applyHealthModifier(player);
        player.m_21153_(player.m_21233_());

        equipHide(player);
        OverlordPowers.startRise(player);

        // Every baseline implant starts at tier 1.
        for (Baseline baseline : Baseline.values()) {
            data.setBaselineTier(baseline, 1);
        }
        ModNetworking.syncInfection(player);

        // The server-side faction record of the round starts here.
        CarrionSavedData saved = CarrionSavedData.get(player.f_8924_);
        // From here saved.overlord() names this player; clear, loseLife and login compare against
        // it.
        saved.startRound(player.m_20148_(), player.m_36316_().getName(),
                player.m_284548_().m_46467_());
        LoyaltyHandler.adopt(player.f_8924_, player.m_20148_());
        // Federation Hunt: no other survivors are left when the Overlord rises.
        boolean solo = FederationHunt.otherSurvivors(player.f_8924_, player) == 0;
        saved.setFederationHunt(solo);
        if (solo) {
            player.m_213846_(Component.m_237115_("message.fok_outbreak_protocol.carrion.federation_hunt")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        }
        // Order: the player's own HUD state, then world infection, then the roster for everyone.
        sync(player);
        WorldInfection.sync(player);
        broadcastRoster(player.f_8924_);

        player.f_8924_.m_6846_().m_240416_(
                Component.m_237110_("message.fok_outbreak_protocol.carrion.overlord_rises",
                        player.m_5446_())
                        .m_130940_(ChatFormatting.DARK_RED), false);
        OverlordRise.begin(player);

        OutbreakProtocolMod.LOGGER.info("{} became the Carrion Overlord",
                player.m_36316_().getName());
    }

    /**
     * Fan out the Overlord roster: everyone learns who holds the carrion faction this round.
     * Called on every become / clear and, on a slow refresh, by the server tick.
     */
    public static void broadcastRoster(MinecraftServer server) {
        List<UUID> overlords = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Only active Overlords are listed, so with the carrion system off an empty roster
            // goes out even while isOverlord stays true.
            if (isActiveOverlord(player)) {
                overlords.add(player.m_20148_());
            }
        }
        ModNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new OverlordRosterPacket(overlords));
    }

    /** Occasionally keep every client's roster fresh. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // END phase only, so one of the two phase events per tick does the work. The % 100 gate
        // keeps this a slow refresh next to the 20-tick per-player sync.
        if (event.phase == TickEvent.Phase.END
                && event.getServer().m_129921_() % 100 == 0) {
            broadcastRoster(event.getServer());
        }
    }

    /** Remove every trace of the carrion faction from {@code player}. */
    public static void clear(ServerPlayer player) {
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        // Overlord-only powers end with the role: mites, a hooked target, the sail, implants.
        MiteLink.clear(player);
        LashTongue.release(player, false);
        SporeSail.clear(player.m_20148_());
        ImplantPowers.clear(player.m_20148_());
        ImplantService.rot(player);
        // Lives drop to 0 with the flag, so bonusHearts gives 0 if the modifier is ever
        // reinstalled.
        data.setOverlord(false);
        data.setOverlordLives(0);
        // Removes both the attack and the health modifier.
        removeModifiers(player);
        // Only ever lowers the value: it is touched only when it is above the reduced ceiling.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
        OverlordPowers.clear(player.m_20148_());
        CarrionSavedData saved = CarrionSavedData.get(player.f_8924_);
        // Cleared only when the record names this player, so clearing a stale Overlord leaves the
        // current round's Overlord in place.
        if (player.m_20148_().equals(saved.overlord())) {
            saved.setOverlord(null);
        }
        sync(player);
        broadcastRoster(player.f_8924_);
    }

    /**
     * Bonus hearts that {@link #applyHealthModifier} installs on {@code max_health}: the
     * remaining lives capped at the configured bonus, but never below the hearts the
     * configured floor adds above the vanilla 20 health.
     */
    public static int bonusHearts(IOutbreakPlayerData data) {
        int lives = data.getOverlordLives();
        // No lives means no pool at all, even when the floor is configured above 20.
        if (lives <= 0) {
            return 0;
        }
        int bonus = OutbreakConfig.OVERLORD_BONUS_HEARTS.get();
        // The configured floor rides along until the lives are gone.
        int floorHearts = Math.max(0, Math.min(bonus,
                (OutbreakConfig.OVERLORD_HEART_FLOOR.get() - 20) / 2));
        return Math.max(floorHearts, Math.min(lives, bonus));
    }

    /**
     * The Overlord lost a life. When no lives are left the round ends. If the Overlord is
     * offline the loss is banked with {@link CarrionSavedData#addPendingLifeLoss()} and
     * applied on their next login.
     */
    public static void loseLife(MinecraftServer server) {
        CarrionSavedData saved = CarrionSavedData.get(server);
        ServerPlayer overlord = saved.overlord() == null ? null
                : server.m_6846_().m_11259_(saved.overlord());
        int livesLeft;
        // Offline there is no player data at hand, so lives left are worked out as the configured
        // bonus minus saved.heartsTaken(). With bonus 10 and 10 taken, the round ends.
        if (overlord != null) {
            IOutbreakPlayerData data = OutbreakPlayerData.get(overlord);
            // No lower bound; lives may go negative, and bonusHearts treats that as 0 hearts.
            data.setOverlordLives(data.getOverlordLives() - 1);
            livesLeft = data.getOverlordLives();
            // Shrinks the pool to the new lives count before the clamp below.
            applyHealthModifier(overlord);
            if (overlord.m_21223_() > overlord.m_21233_()) {
                overlord.m_21153_(overlord.m_21233_());
            }
            sync(overlord);
        } else {
            saved.addPendingLifeLoss();
            livesLeft = OutbreakConfig.OVERLORD_BONUS_HEARTS.get() - saved.heartsTaken();
        }
        // Either path ends the round as soon as no lives remain.
        if (livesLeft <= 0) {
            RoundService.end(server, CarrionSavedData.Outcome.TEN_HEARTS);
        }
    }

    /**
     * (Re)install the heart pool on {@code max_health}: 2 health per
     * {@linkplain #bonusHearts bonus heart} for the Overlord, nothing otherwise - so
     * re-running this is idempotent and also removes a stale modifier.
     */
    public static void applyHealthModifier(ServerPlayer player) {
        // The attack bonus is refreshed on every pool refresh, so login, respawn and life loss
        // reinstall it too.
        applyAttackModifier(player);
        AttributeInstance health = player.m_21051_(Attributes.f_22276_);
        if (health == null) {
            return;
        }
        // Removed first, so re-adding under the same UUID does not clash and a non-Overlord is
        // left with no stale modifier.
        health.m_22120_(HEALTH_MODIFIER_ID);
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        if (!data.isOverlord()) {
            return;
        }
        // Two per bonus heart: 5 hearts add 10 to the attribute.
        double extra = 2.0D * bonusHearts(data);
        if (extra > 0.0D) {
            health.m_22125_(new AttributeModifier(HEALTH_MODIFIER_ID, HEALTH_MODIFIER_NAME,
                    extra, AttributeModifier.Operation.ADDITION));
        }
    }

    /** (Re)install the configured attack-damage bonus for the Overlord. */
    private static void applyAttackModifier(ServerPlayer player) {
        AttributeInstance attack = player.m_21051_(Attributes.f_22281_);
        if (attack == null) {
            return;
        }
        attack.m_22120_(ATTACK_MODIFIER_ID);
        double bonus = OutbreakConfig.OVERLORD_ATTACK_BONUS.get();
        // A non-positive configured bonus installs nothing; the old modifier is still removed
        // above.
        if (OutbreakPlayerData.get(player).isOverlord() && bonus > 0.0D) {
            attack.m_22125_(new AttributeModifier(ATTACK_MODIFIER_ID, "Carrion Overlord",
                    bonus, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Give the Overlord a full suit of dyed, named hide armour: each piece goes into its
     * slot if that is empty, otherwise into the inventory, or is dropped if that is full.
     */
    private static void equipHide(ServerPlayer player) {
        // pieces and slots are paired by index. Piece i goes to slots[i], and that slot also
        // builds the piece's translation key.
        Item[] pieces = { Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_ };
        EquipmentSlot[] slots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
        for (int i = 0; i < pieces.length; i++) {
            ItemStack hide = new ItemStack(pieces[i]);
            if (hide.m_41720_() instanceof DyeableLeatherItem dyeable) {
                dyeable.m_41115_(hide, HIDE_COLOUR);
            }
            hide.m_41714_(Component.m_237115_("item.fok_outbreak_protocol.carrion_hide." + slots[i].m_20751_())
                    .m_130938_(style -> style.m_131155_(false).m_131140_(ChatFormatting.DARK_RED)));
            if (player.m_6844_(slots[i]).m_41619_()) {
                player.m_8061_(slots[i], hide);
            } else if (!player.m_150109_().m_36054_(hide)) {
                player.m_36176_(hide, false);
            }
        }
    }

    private static void removeModifiers(ServerPlayer player) {
        AttributeInstance attack = player.m_21051_(Attributes.f_22281_);
        if (attack != null) {
            attack.m_22120_(ATTACK_MODIFIER_ID);
        }
        AttributeInstance health = player.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22120_(HEALTH_MODIFIER_ID);
        }
    }

    /** Carrion Culture carried in the inventory and in any Reservoir Sac implant. */
    public static int countCulture(ServerPlayer player) {
        return countPocket(player, SurvivalItems.CARRION_CULTURE.get());
    }

    /** Consume Carrion Culture - sacs first. */
    public static boolean takeCulture(ServerPlayer player, int amount) {
        Item culture = SurvivalItems.CARRION_CULTURE.get();
        if (amount <= 0) {
            return true;
        }
        // Checks the combined total first, so either the whole amount is taken or nothing.
        // takeItem's own check covers the inventory alone.
        if (countCulture(player) < amount) {
            return false;
        }
        // Sacs are drained first and the rest comes from the inventory. For example, 5 wanted with
        // 3 in sacs takes 2 from the inventory.
        int fromSacs = ImplantService
                .takeFromSacs(player, culture, amount);
        return takeItem(player, culture, amount - fromSacs);
    }

    /** Inventory + Reservoir Sacs. */
    private static int countPocket(ServerPlayer player, Item item) {
        return countItem(player, item) + ImplantService
                .sacCount(player, item);
    }

    private static List<ItemStack> carried(ServerPlayer player) {
        // A new list, but the stacks in it are the inventory's own objects, so shrinking them in
        // takeItem changes the inventory.
        List<ItemStack> stacks = new ArrayList<>(player.m_150109_().f_35974_);
        stacks.addAll(player.m_150109_().f_35976_);
        return stacks;
    }

    /** How many of {@code item} the player carries (main inventory + offhand). */
    public static int countItem(ServerPlayer player, Item item) {
        int count = 0;
        for (ItemStack stack : carried(player)) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /** Consume {@code amount} of {@code item}; false (and nothing taken) if too few. */
    public static boolean takeItem(ServerPlayer player, Item item, int amount) {
        // A non-positive amount succeeds without touching anything.
        if (amount <= 0) {
            return true;
        }
        // Counting before any shrink is what makes a short supply take nothing.
        if (countItem(player, item) < amount) {
            return false;
        }
        int remaining = amount;
        for (ItemStack stack : carried(player)) {
            if (!stack.m_150930_(item)) {
                continue;
            }
            // Example: 5 wanted over stacks of 3 and 4 takes 3, then 2, and stops.
            int take = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(take);
            remaining -= take;
            if (remaining <= 0) {
                break;
            }
        }
        // Runs once after the loop rather than once per stack.
        player.m_150109_().m_6596_();
        return true;
    }

    /**
     * Push the Overlord's live state to the client HUD: on demand from the become/clear,
     * login, respawn and dimension-change paths, and every {@link #SYNC_INTERVAL_TICKS}
     * while the player is an active Overlord.
     */
    public static void sync(ServerPlayer player) {
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        ModNetworking.sendOverlordSync(player, data.isOverlord(),
                AlphaConversion.dronesAlive(player), ImplantPassives.droneCap(player),
                data.getOverlordLives(),
                CarrionSavedData.get(player.f_8924_).zedsAlive(),
                OverlordPowers.level(player), data.getOverlordEnergy(), PsychicEnergy.max(player),
                PsychicEnergy.tonicTicks(player, ModEffects.CORTEX_BROTH.get()),
                PsychicEnergy.tonicTicks(player, ModEffects.NERVE_SERUM.get()),
                PsychicEnergy.tonicTicks(player, ModEffects.HOLLOW_MIND.get()),
                OverlordPowers.boostRemaining(player),
                keyCooldowns(player),
                countPocket(player, SurvivalItems.CARRION_CULTURE.get()),
                countPocket(player, SurvivalItems.CARRION_CONCENTRATE.get()),
                countItem(player, SurvivalItems.CARRION_SERUM.get()),
                OverlordPowers.shieldRemaining(player),
                OverlordPowers.channelRemaining(player),
                OverlordPowers.isCloaked(player));
        // The implant menu's own sync rides along: same cadence, same triggers.
        ImplantSync.send(player);
    }

    /** Remaining cooldowns of the keyed implants, by key ({@link ImplantSlots#KEYS}). */
    private static int[] keyCooldowns(ServerPlayer player) {
        // One entry per key; a key with no implant reports 0.
        int[] cooldowns = new int[ImplantSlots.KEYS];
        for (int key = 0; key < cooldowns.length; key++) {
            ImplantItem implant = ImplantService
                    .keyed(player, key);
            cooldowns[key] = implant == null ? 0
                    : OverlordPowers.cooldownRemaining(player, implant.type());
        }
        return cooldowns;
    }

    /** Keep the Overlord's state streaming to the HUD. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || !isActiveOverlord(player)) {
            return;
        }
        // Fires on every SYNC_INTERVAL_TICKS-th value of the player's own counter, so players sync
        // on staggered ticks.
        if (player.f_19797_ % SYNC_INTERVAL_TICKS == 0) {
            sync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CarrionSavedData saved = CarrionSavedData.get(player.f_8924_);
            // A clear queued while this player was offline - wipe them now.
            if (saved.takePendingClear(player.m_20148_()) && isOverlord(player)) {
                clear(player);
            } else if (isOverlord(player) && player.m_20148_().equals(saved.overlord())) {
                // Apply any life losses banked while they were offline.
                int lost = saved.takePendingLifeLoss();
                if (lost > 0) {
                    IOutbreakPlayerData data = OutbreakPlayerData.get(player);
                    // Lives may reach 0 or below here without ending the round; the round-end
                    // check already ran when each loss was banked.
                    data.setOverlordLives(data.getOverlordLives() - lost);
                }
            }
            // Runs for every player, so a cleared or non-Overlord player also loses any stale
            // modifier.
            applyHealthModifier(player);
            sync(player);
            WorldInfection.sync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Installs the pool before the Overlord-only line below reads the attribute.
            applyHealthModifier(player);
            if (isOverlord(player)) {
                player.m_21153_(player.m_21233_());
            }
            sync(player);
        }
    }

    /** Re-send the Overlord state after a dimension change. */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }
}
