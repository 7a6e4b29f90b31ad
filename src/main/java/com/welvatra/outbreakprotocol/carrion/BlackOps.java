/*
 * Runs one paid job at a time for the Overlord, kept as a single CompoundTag in CarrionSavedData:
 * an unaccepted offer holds only the offered type and its time, and a taken op holds Type, Id and
 * keys for its current phase. Chat commands call offer, take, pass, abandon and status, and Forge
 * events move the op on: an entity click drives the held blood draw, block placement arms the
 * seed, a once-a-second player tick runs delivery, the seed timer and the donor's marker, and a
 * death can fail the op. A running op is closed by complete, which pays and clears the tag, by
 * failOp, which clears it and docks reputation, or by clear, which wipes it with no effect on pay
 * or reputation. Progress on the blood draw sits in two static fields on the server thread, not in
 * saved data.
 */
package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.block.IncubatorBlock;
import com.welvatra.outbreakprotocol.compat.CreditsCompat;
import com.welvatra.outbreakprotocol.compat.TeamsCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.safezone.PerimeterBeaconData;
import com.welvatra.outbreakprotocol.safezone.SafeZones;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Black ops — paid jobs offered to the Overlord, one running at a time.
 *
 * <ul>
 *   <li><b>Bloodletting</b> — draw blood from a survivor who is DOWN, which revives
 *       them, then carry the vial to a marked drop point and hold the uplink there
 *       while a horde comes. Everyone else is told when the blood is taken.</li>
 *   <li><b>Supply</b> — bring the configured number of culture vials to a drop
 *       point and hold the uplink the same way.</li>
 *   <li><b>Seed</b> — place an Incubator near another player's perimeter beacon and
 *       keep it standing for the configured time.</li>
 * </ul>
 *
 * A survivor who uses the op's blood vial smashes the op and collects the
 * interdiction bounty.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlackOps {

    /** ItemStack tag marking a vial as tied to a black op: the op UUID it serves. */
    public static final String TAG_OP = "FokBlackOp";
    /** ItemStack tag: who was bled. */
    public static final String TAG_DONOR = "Donor";

    /**
     * Keys inside the op tag. Offered and OfferedAt exist only on an unaccepted offer, while Type
     * marks a taken op and is exactly what active() tests. Drop, Seed and VialAt hold packed block
     * positions as longs, each paired with a *Dim key that holds the dimension id as a string.
     */
    private static final String KEY_TYPE = "Type";
    private static final String KEY_PHASE = "Phase";
    private static final String KEY_OFFERED = "Offered";
    private static final String KEY_OFFERED_AT = "OfferedAt";
    private static final String KEY_ID = "Id";
    private static final String KEY_TARGET = "Target";
    private static final String KEY_TARGET_NAME = "TargetName";
    private static final String KEY_TAKEN = "Taken";
    private static final String KEY_DROP = "Drop";
    private static final String KEY_DROP_DIM = "DropDim";
    private static final String KEY_UPLINK = "Uplink";
    private static final String KEY_HORDE = "HordeCalled";
    private static final String KEY_SEED = "Seed";
    private static final String KEY_SEED_DIM = "SeedDim";
    private static final String KEY_SEED_START = "SeedStart";
    private static final String KEY_VIAL_AT = "VialAt";
    private static final String KEY_VIAL_DIM = "VialDim";

    /** How long an unanswered offer stands. A quarter of an in-game day. */
    private static final long OFFER_VALID_TICKS = 24_000L / 4;
    /**
     * Used to turn the configured lapse in days into game ticks, so a lapse of 3 days means 72,000
     * ticks after the op was taken.
     */
    private static final long TICKS_PER_DAY = 24_000L;

    /** Continuous bloodletting needed from a held position, in ticks. */
    private static final int HARVEST_TICKS = 20 * 5;
    /** Ticks since the last valid hold before a partial draw is forgotten. */
    private static final int HOLD_GRACE_TICKS = 10;
    /**
     * Compared against squared distance, so the Overlord must stand within 4 blocks of the downed
     * donor for a hold to count.
     */
    private static final double HARVEST_RANGE_SQ = 16.0;

    /**
     * A carrying Overlord starts the uplink only within ARM_RANGE of the drop point; once the
     * count is above zero, HOLD_RANGE is the only limit, and stepping past it pauses the count
     * without resetting it.
     */
    private static final double ARM_RANGE = 8.0;
    private static final double HOLD_RANGE = 32.0;
    /**
     * Furthest distance in blocks between a placed Incubator and another player's perimeter
     * beacon; it is squared before the comparison in onPlace.
     */
    private static final int SEED_RADIUS = 48;
    /**
     * Number of random positions placeDrop tries before it gives up and reports that no drop point
     * was found.
     */
    private static final int DROP_ATTEMPTS = 48;
    /**
     * Red dust at scale 2, drawn as a vertical column above the drop point by tickDelivery.
     */
    private static final ParticleOptions DROP_MARK =
            new DustParticleOptions(new Vector3f(0.85f, 0.10f, 0.10f), 2.0f);

    public enum Type {
        BLOODLETTING, SUPPLY, SEED;

        /**
         * Returns null for an unknown or empty name instead of throwing as valueOf would, and
         * callers read null as "no offer" or "not this type".
         */
        static Type byName(String name) {
            for (Type t : values()) {
                if (t.name().equals(name)) return t;
            }
            return null;
        }

        String key() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Pay is read from config each time it is called, so a config change made while a job is
         * running changes what that job pays.
         */
        long pay() {
            return switch (this) {
                case BLOODLETTING -> OutbreakConfig.BLACK_OP_BLOODLETTING_CREDITS.get();
                case SUPPLY -> OutbreakConfig.BLACK_OP_SUPPLY_CREDITS.get();
                case SEED -> OutbreakConfig.BLACK_OP_SEED_CREDITS.get();
            };
        }
    }

    /**
     * HUNT is bloodletting before the draw, DELIVER is carrying the payload to the drop point,
     * PLACE is a seed job before the Incubator goes down, and HOLD is the seed timer running.
     */
    private enum Phase {
        HUNT, DELIVER, PLACE, HOLD
    }

    /** Server tick the current draw started at, or -1. Server-thread only. */
    private static int harvestStart = -1;
    /**
     * Server tick of the last hold that counted; onInteract drops a partial draw when the gap
     * since this tick is longer than HOLD_GRACE_TICKS.
     */
    private static int harvestLastHold = Integer.MIN_VALUE / 2;

    private BlackOps() {}

    private static CarrionSavedData data(MinecraftServer server) {
        return CarrionSavedData.get(server);
    }

    /**
     * Only a tag that carries Type counts as running, so both an empty tag and a pending offer
     * count as idle.
     */
    private static boolean active(CompoundTag op) {
        return op.m_128441_(KEY_TYPE);
    }

    // --- Offers -------------------------------------------------------------------

    /** Offer a fresh op. While one is running, shows its status instead. */
    public static void offer(ServerPlayer overlord) {
        CarrionSavedData data = data(overlord.f_8924_);
        CompoundTag op = data.blackOp();
        // A running op is never replaced by a new offer; the Overlord sees its progress instead.
        if (active(op)) {
            status(overlord);
            return;
        }

        // Supply is always in the pool, Seed only while no federation hunt is running, and
        // Bloodletting goes in twice when team support is loaded and a survivor is online. With
        // all three present the pool holds four entries: Bloodletting is drawn half the time,
        // Supply and Seed a quarter each.
        List<Type> pool = new ArrayList<>(List.of(Type.SUPPLY));
        if (!FederationHunt.active(overlord.f_8924_)) {
            pool.add(Type.SEED);
        }
        // Bloodletting is weighted double.
        if (TeamsCompat.isAvailable() && randomSurvivor(overlord.f_8924_, overlord) != null) {
            pool.add(Type.BLOODLETTING);
            pool.add(Type.BLOODLETTING);
        }
        Type type = pool.get(overlord.m_217043_().m_188503_(pool.size()));

        // Writing the offer replaces any earlier unaccepted one and restarts its validity window
        // from the level's current game time.
        CompoundTag offer = new CompoundTag();
        offer.m_128359_(KEY_OFFERED, type.name());
        offer.m_128356_(KEY_OFFERED_AT, overlord.m_284548_().m_46467_());
        data.setBlackOp(offer);

        MutableComponent line =
                Component.m_237110_("message.fok_outbreak_protocol.carrion.ops.offer",
                        Component.m_237115_("ops.fok_outbreak_protocol." + type.key()),
                        type.pay())
                        .m_130940_(ChatFormatting.DARK_RED);
        // Each button runs its chat command when clicked, so taking or passing goes through the
        // same command path as typing it.
        line.m_130946_(" ").m_7220_(button("ops.fok_outbreak_protocol.take", "/carrion ops take",
                ChatFormatting.RED));
        line.m_130946_(" ").m_7220_(button("ops.fok_outbreak_protocol.pass", "/carrion ops pass",
                ChatFormatting.GRAY));
        overlord.m_213846_(line);
        // The supply vial count is passed to every brief, whatever the type; a translation that
        // does not use it ignores it.
        overlord.m_213846_(Component.m_237110_(
                "ops.fok_outbreak_protocol." + type.key() + ".brief",
                OutbreakConfig.BLACK_OP_SUPPLY_VIALS.get()).m_130940_(ChatFormatting.GRAY));
    }

    private static Component button(String key, String command, ChatFormatting colour) {
        // Builds a bracketed, coloured, translated label that runs the command on click and shows
        // the raw command text on hover.
        return Component.m_237113_("[").m_7220_(Component.m_237115_(key)).m_130946_("]")
                .m_130948_(Style.f_131099_.m_131140_(colour)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_(command))));
    }

    // --- Taking -------------------------------------------------------------------

    public static boolean take(ServerPlayer overlord) {
        CarrionSavedData data = data(overlord.f_8924_);
        CompoundTag current = data.blackOp();
        if (active(current)) {
            fail(overlord, "message.fok_outbreak_protocol.carrion.ops.busy");
            return false;
        }
        // An idle tag that never held an offer gives an empty name, which byName turns into null
        // and rejects as "no offer".
        Type type = Type.byName(current.m_128461_(KEY_OFFERED));
        long now = overlord.m_284548_().m_46467_();
        // The offer lasts 6,000 ticks. Offered at 3,000 and taken at 9,000 is accepted (exactly
        // 6,000 old); taken at 9,001 it is rejected.
        if (type == null || now - current.m_128454_(KEY_OFFERED_AT) > OFFER_VALID_TICKS) {
            fail(overlord, "message.fok_outbreak_protocol.carrion.ops.no_offer");
            return false;
        }

        // The new tag replaces the offer wholesale, so the Offered keys vanish. The random Id is
        // what ties blood vials to this op and no other.
        CompoundTag op = new CompoundTag();
        op.m_128359_(KEY_TYPE, type.name());
        op.m_128362_(KEY_ID, UUID.randomUUID());
        op.m_128356_(KEY_TAKEN, now);

        switch (type) {
            case BLOODLETTING -> {
                // The donor is chosen again at take time and can differ from the survivor seen
                // when the offer was made. If none is online, the offer tag is left as it was and
                // can be taken again while it is still valid.
                ServerPlayer target = randomSurvivor(overlord.f_8924_, overlord);
                if (target == null) {
                    fail(overlord, "message.fok_outbreak_protocol.carrion.ops.no_target");
                    return false;
                }
                op.m_128362_(KEY_TARGET, target.m_20148_());
                op.m_128359_(KEY_TARGET_NAME, target.m_36316_().getName());
                op.m_128359_(KEY_PHASE, Phase.HUNT.name());
            }
            case SUPPLY -> {
                // Supply fixes its drop point now, and placeDrop tells the Overlord itself when it
                // fails, leaving the offer in place.
                if (!placeDrop(overlord, op)) return false;
                op.m_128359_(KEY_PHASE, Phase.DELIVER.name());
            }
            // A seed op has no position until onPlace accepts an Incubator.
            case SEED -> op.m_128359_(KEY_PHASE, Phase.PLACE.name());
        }
        data.setBlackOp(op);
        overlord.m_213846_(Component.m_237110_("message.fok_outbreak_protocol.carrion.ops.taken",
                Component.m_237115_("ops.fok_outbreak_protocol." + type.key()))
                .m_130940_(ChatFormatting.RED));
        status(overlord);
        return true;
    }

    public static void pass(ServerPlayer overlord) {
        CarrionSavedData data = data(overlord.f_8924_);
        // Passing is ignored while an op runs; otherwise it throws away the pending offer by
        // storing an empty tag.
        if (active(data.blackOp())) return;
        data.setBlackOp(new CompoundTag());
        overlord.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.ops.passed")
                .m_130940_(ChatFormatting.GRAY), true);
    }

    public static void abandon(ServerPlayer overlord) {
        CarrionSavedData data = data(overlord.f_8924_);
        // Abandoning goes through failOp, so it costs the Overlord one cleared op of reputation
        // like any other failure.
        if (!active(data.blackOp())) return;
        failOp(overlord.f_8924_,
                "message.fok_outbreak_protocol.carrion.ops.fail.abandoned");
    }

    public static void status(ServerPlayer overlord) {
        CompoundTag op = data(overlord.f_8924_).blackOp();
        if (!active(op)) {
            overlord.m_213846_(Component.m_237115_("message.fok_outbreak_protocol.carrion.ops.none")
                    .m_130940_(ChatFormatting.GRAY));
            return;
        }
        overlord.m_213846_(progressLine(overlord, op).m_6881_().m_130940_(ChatFormatting.RED));
    }

    /**
     * Builds the one-line progress text for the current phase; an unknown type falls back to the
     * supply name so the line still renders.
     */
    private static Component progressLine(ServerPlayer overlord, CompoundTag op) {
        Type type = Type.byName(op.m_128461_(KEY_TYPE));
        Phase phase = phase(op);
        Component name = Component.m_237115_("ops.fok_outbreak_protocol."
                + (type == null ? "supply" : type.key()));
        if (phase == Phase.HUNT) {
            // The donor is looked up by UUID among online players; when they are offline the line
            // gives their stored name with no bearing.
            ServerPlayer target = overlord.f_8924_.m_6846_().m_11259_(op.m_128342_(KEY_TARGET));
            if (target == null) {
                return Component.m_237110_("message.fok_outbreak_protocol.carrion.ops.hunt_offline",
                        name, op.m_128461_(KEY_TARGET_NAME));
            }
            return Component.m_237110_("message.fok_outbreak_protocol.carrion.ops.hunt", name,
                    op.m_128461_(KEY_TARGET_NAME), bearing(overlord, target.m_20183_()));
        }
        if (phase == Phase.DELIVER) {
            // The uplink is stored in ticks and shown in seconds, next to the configured total.
            BlockPos drop = BlockPos.m_122022_(op.m_128454_(KEY_DROP));
            return Component.m_237110_("message.fok_outbreak_protocol.carrion.ops.deliver", name,
                    drop.m_123341_(), drop.m_123343_(), bearing(overlord, drop),
                    op.m_128451_(KEY_UPLINK) / 20, OutbreakConfig.BLACK_OP_UPLINK_SECONDS.get());
        }
        if (phase == Phase.PLACE) {
            return Component.m_237110_("message.fok_outbreak_protocol.carrion.ops.place", name,
                    SEED_RADIUS);
        }
        // Anything past PLACE is treated as HOLD here. Remaining seconds are the configured time
        // minus whole seconds elapsed: with 300 configured, a start at 1,000 and now 3,000,
        // elapsed is 100 and 200 are left. The result is clamped at 0.
        long left = OutbreakConfig.BLACK_OP_SEED_SECONDS.get()
                - (overlord.m_284548_().m_46467_() - op.m_128454_(KEY_SEED_START)) / 20;
        return Component.m_237110_("message.fok_outbreak_protocol.carrion.ops.hold", name,
                Math.max(0, left));
    }

    private static Phase phase(CompoundTag op) {
        // A missing Phase reads as an empty string, which valueOf rejects, so an op with a missing
        // or unknown phase behaves as DELIVER.
        try {
            return Phase.valueOf(op.m_128461_(KEY_PHASE));
        } catch (IllegalArgumentException e) {
            return Phase.DELIVER;
        }
    }

    // --- Bloodletting: the held draw ----------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // The interact event fires once for each hand, and keeping only the main hand stops one
        // click from counting twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer overlord)) return;
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!OverlordService.isActiveOverlord(overlord)) return;

        CarrionSavedData data = data(overlord.f_8924_);
        CompoundTag op = data.blackOp();
        // Only a running bloodletting op in HUNT reacts, and only when the clicked player is its
        // donor and is currently downed.
        if (!active(op) || Type.byName(op.m_128461_(KEY_TYPE)) != Type.BLOODLETTING
                || phase(op) != Phase.HUNT
                || !target.m_20148_().equals(op.m_128342_(KEY_TARGET))
                || !TeamsCompat.isDowned(target)) {
            return;
        }
        // Cancel the interaction so nothing else handles the click.
        event.setCanceled(true);

        // The click is already cancelled here, so a click from too far away still does nothing
        // else, but it adds no progress and can let the grace window run out.
        if (overlord.m_20280_(target) > HARVEST_RANGE_SQ) {
            return;
        }

        // Progress is counted in the server's tick counter, not level game time, and harvestStart
        // and harvestLastHold are compared in those same units.
        int now = overlord.f_8924_.m_129921_();
        // A fresh draw starts when none is running or more than 10 ticks have passed since the
        // last counted hold. Letting go for over half a second loses the partial draw, and the
        // donor is warned only when a draw starts.
        if (harvestStart < 0 || now - harvestLastHold > HOLD_GRACE_TICKS) {
            harvestStart = now;
            target.m_213846_(Component.m_237115_(
                    "message.fok_outbreak_protocol.carrion.ops.being_drawn")
                    .m_130940_(ChatFormatting.DARK_RED));
        }
        harvestLastHold = now;
        TeamsCompat.holdTimer(target);

        int done = now - harvestStart;
        // The action bar is refreshed only when done mod 10 is 0 to 3, which thins out the
        // messages. At done 50 it shows 50 * 100 / 100 = 50%, capped at 100.
        if (done % 10 < 4) {
            overlord.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.ops.drawing",
                    Math.min(100, done * 100 / HARVEST_TICKS))
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
        // After 100 ticks (5 seconds) the draw resets before drawn runs, so if drawn fails to find
        // a drop point the next hold starts a draw from zero.
        if (done >= HARVEST_TICKS) {
            harvestStart = -1;
            drawn(overlord, target, op, data);
        }
    }

    /** The draw completed: revive the donor, hand out the vial, announce the interdiction. */
    private static void drawn(ServerPlayer overlord, ServerPlayer target, CompoundTag op,
            CarrionSavedData data) {
        // The drop point is chosen first. When none is found there is no vial, no revive and no
        // phase change, and the op stays in HUNT.
        if (!placeDrop(overlord, op)) return;

        // The vial carries the op Id and the donor's name; carriesVial, takeVial, findVialTag and
        // useVial all match on that Id.
        ItemStack vial = new ItemStack(SurvivalItems.BLOOD_VIAL.get());
        vial.m_41784_().m_128362_(TAG_OP, op.m_128342_(KEY_ID));
        vial.m_41784_().m_128359_(TAG_DONOR, target.m_36316_().getName());
        // When the inventory cannot take the vial, it is dropped into the world instead of being
        // lost.
        if (!overlord.m_150109_().m_36054_(vial)) {
            overlord.m_36176_(vial, false);
        }

        // The tag already holds the drop keys written by placeDrop, so saving it here stores the
        // drop point together with the DELIVER phase.
        op.m_128359_(KEY_PHASE, Phase.DELIVER.name());
        data.setBlackOp(op);

        TeamsCompat.revive(target, overlord);
        overlord.m_284548_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11970_, SoundSource.PLAYERS, 1.0f, 0.5f);
        target.m_213846_(Component.m_237115_(
                "message.fok_outbreak_protocol.carrion.ops.blood_taken")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));

        // Every online player except the Overlord hears the donor's name and the bounty for
        // smashing the vial.
        long interdiction = OutbreakConfig.INTERDICTION_CREDITS.get();
        for (ServerPlayer player : overlord.f_8924_.m_6846_().m_11314_()) {
            if (player == overlord) continue;
            player.m_213846_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.ops.interdiction",
                    target.m_36316_().getName(), interdiction).m_130940_(ChatFormatting.GOLD));
        }
        status(overlord);
    }

    // --- The vial: smashing and tracking ------------------------------------------

    /** Right-click use of a blood vial. */
    public static void useVial(ServerPlayer player, ItemStack stack) {
        // The Overlord's own use only shows the status and leaves the vial unused.
        if (OverlordService.isOverlord(player)) {
            status(player);
            return;
        }
        // Anyone else smashes it; if it belongs to the running op, the bounty is theirs.
        UUID opId = stack.m_41784_().m_128403_(TAG_OP) ? stack.m_41784_().m_128342_(TAG_OP) : null;
        // Any non-Overlord use uses up the vial, even a stale one that no longer matches an op.
        stack.m_41774_(1);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                player.m_20189_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0f, 0.8f);

        CompoundTag op = data(player.f_8924_).blackOp();
        // A vial with no op tag, with no running op, or from an earlier op gives no bounty and
        // changes nothing else.
        if (opId == null || !active(op) || !opId.equals(op.m_128342_(KEY_ID))) {
            player.m_5661_(Component.m_237115_(
                    "message.fok_outbreak_protocol.carrion.ops.vial_spent")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        long bounty = OutbreakConfig.INTERDICTION_CREDITS.get();
        // The broadcast says whether the credit payment went through, and the op fails either way.
        boolean paid = CreditsCompat.pay(player, bounty, CreditsCompat.Source.INTERDICTION);
        player.f_8924_.m_6846_().m_240416_(Component.m_237110_(
                paid ? "message.fok_outbreak_protocol.carrion.ops.smashed_paid"
                        : "message.fok_outbreak_protocol.carrion.ops.smashed",
                player.m_36316_().getName(), bounty).m_130940_(ChatFormatting.GOLD), false);
        failOp(player.f_8924_,
                "message.fok_outbreak_protocol.carrion.ops.fail.smashed");
    }

    /** Drops the vial at the Overlord's feet and records where it fell. */
    public static void onVialDropped(ServerPlayer overlord, ItemStack vial) {
        // The item spawns half a block above the Overlord's position in his current level.
        ServerLevel level = overlord.m_284548_();
        ItemEntity entity = new ItemEntity(level, overlord.m_20185_(),
                overlord.m_20186_() + 0.5, overlord.m_20189_(), vial);
        entity.m_32060_();
        entity.m_149678_();
        level.m_7967_(entity);

        CarrionSavedData data = data(overlord.f_8924_);
        CompoundTag op = data.blackOp();
        if (active(op)) {
            // Records the Overlord's block position as where the vial fell; bloodMarker uses it
            // once he no longer carries the vial.
            op.m_128356_(KEY_VIAL_AT, overlord.m_20183_().m_121878_());
            op.m_128359_(KEY_VIAL_DIM, level.m_46472_().m_135782_().toString());
            data.setBlackOp(op);
        }
        overlord.m_213846_(Component.m_237115_(
                "message.fok_outbreak_protocol.carrion.ops.vial_dropped")
                .m_130940_(ChatFormatting.DARK_RED));
    }

    /**
     * Scans the inventory's item list for a blood vial whose op tag equals this op's Id; a vial
     * from any other op does not count.
     */
    private static boolean carriesVial(ServerPlayer overlord, CompoundTag op) {
        UUID id = op.m_128342_(KEY_ID);
        for (ItemStack stack : overlord.m_150109_().f_35974_) {
            if (stack.m_150930_(SurvivalItems.BLOOD_VIAL.get()) && stack.m_41782_()
                    && stack.m_41783_().m_128403_(TAG_OP)
                    && id.equals(stack.m_41783_().m_128342_(TAG_OP))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes one vial from the first stack that matches this op's Id; other stacks are left
     * alone.
     */
    private static void takeVial(ServerPlayer overlord, CompoundTag op) {
        UUID id = op.m_128342_(KEY_ID);
        for (ItemStack stack : overlord.m_150109_().f_35974_) {
            if (stack.m_150930_(SurvivalItems.BLOOD_VIAL.get()) && stack.m_41782_()
                    && stack.m_41783_().m_128403_(TAG_OP)
                    && id.equals(stack.m_41783_().m_128342_(TAG_OP))) {
                stack.m_41774_(1);
                return;
            }
        }
    }

    // --- Seed: placement ----------------------------------------------------------

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Acts only when an active Overlord places an Incubator on the server.
        if (!(event.getEntity() instanceof ServerPlayer overlord)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getPlacedBlock().m_60734_() instanceof IncubatorBlock)) return;
        if (!OverlordService.isActiveOverlord(overlord)) return;

        CarrionSavedData data = data(overlord.f_8924_);
        CompoundTag op = data.blackOp();
        // Only a running seed op still waiting in PLACE takes the block.
        if (!active(op) || Type.byName(op.m_128461_(KEY_TYPE)) != Type.SEED
                || phase(op) != Phase.PLACE) {
            return;
        }
        BlockPos pos = event.getPos();
        // Looks for any perimeter beacon in the same dimension, owned by someone other than the
        // Overlord, within 48 blocks (squared 2,304).
        boolean nearEnemy = PerimeterBeaconData.get(overlord.f_8924_).entries().stream()
                .anyMatch(e -> e.dimension() == level.m_46472_()
                        && !e.owner().equals(overlord.m_20148_())
                        && e.pos().m_123331_(pos) <= SEED_RADIUS * (double) SEED_RADIUS);
        // A placement too far away leaves the block standing and the op in PLACE, so another
        // Incubator can be placed closer.
        if (!nearEnemy) {
            overlord.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.ops.seed_far", SEED_RADIUS)
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Stores the seed position, its dimension and the level's game time; tickOverlord and
        // progressLine measure the HOLD timer from that start.
        op.m_128359_(KEY_PHASE, Phase.HOLD.name());
        op.m_128356_(KEY_SEED, pos.m_121878_());
        op.m_128359_(KEY_SEED_DIM, level.m_46472_().m_135782_().toString());
        op.m_128356_(KEY_SEED_START, level.m_46467_());
        data.setBlackOp(op);
        status(overlord);
    }

    // --- The watch ----------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs at the end of a player's tick, once every 20 of that player's own ticks.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.f_19797_ % 20 != 0) return;

        CarrionSavedData data = data(player.f_8924_);
        CompoundTag op = data.blackOp();
        if (!active(op)) return;

        // Only the Overlord recorded in saved data drives the op, so timers, lapse checks and the
        // uplink advance only while he is online.
        if (OverlordService.isActiveOverlord(player)
                && player.m_20148_().equals(data.overlord())) {
            tickOverlord(player, op, data);
        } else if (Type.byName(op.m_128461_(KEY_TYPE)) == Type.BLOODLETTING
                && phase(op) == Phase.DELIVER && op.m_128403_(KEY_TARGET)
                && player.m_20148_().equals(op.m_128342_(KEY_TARGET))
                && player.f_19797_ % 40 == 0) {
            // Only the donor gets the bearing to the vial.
            bloodMarker(player, op, data);
        }
    }

    private static void tickOverlord(ServerPlayer overlord, CompoundTag op, CarrionSavedData data) {
        ServerLevel level = overlord.m_284548_();
        long now = level.m_46467_();

        // The job lapses after the configured number of in-game days.
        if (now - op.m_128454_(KEY_TAKEN)
                > OutbreakConfig.BLACK_OP_LAPSE_DAYS.get() * TICKS_PER_DAY) {
            failOp(overlord.f_8924_,
                    "message.fok_outbreak_protocol.carrion.ops.fail.lapsed");
            return;
        }

        Type type = Type.byName(op.m_128461_(KEY_TYPE));
        Phase phase = phase(op);

        // In HUNT this only reminds; with calls every 20 ticks, the check on multiples of 100
        // shows the line every fifth call.
        if (phase == Phase.HUNT) {
            if (overlord.f_19797_ % 100 == 0) {
                overlord.m_5661_(progressLine(overlord, op).m_6881_()
                        .m_130940_(ChatFormatting.DARK_RED), true);
            }
            return;
        }

        if (phase == Phase.DELIVER) {
            // A downed Overlord carrying the op's vial loses it on the spot. The tag is copied
            // before takeVial because removing the last vial can leave the stack empty.
            if (type == Type.BLOODLETTING && TeamsCompat.isDowned(overlord)
                    && carriesVial(overlord, op)) {
                // Downed with the vial on him: the vial falls where he lies.
                ItemStack vial = new ItemStack(SurvivalItems.BLOOD_VIAL.get());
                vial.m_41751_(findVialTag(overlord, op));
                takeVial(overlord, op);
                onVialDropped(overlord, vial);
                return;
            }
            tickDelivery(overlord, op, data, type);
            return;
        }

        // PLACE needs nothing here; onPlace moves it on.
        if (phase != Phase.HOLD) return;

        // HOLD: the seed must stay standing until the timer runs out.
        BlockPos seed = BlockPos.m_122022_(op.m_128454_(KEY_SEED));
        // The seed is checked only while its position is loaded, so a seed in an unloaded area
        // cannot be found broken.
        ServerLevel seedLevel = overlord.f_8924_.m_129880_(dimension(op.m_128461_(KEY_SEED_DIM)));
        if (seedLevel != null && seedLevel.m_46805_(seed)
                && !(seedLevel.m_8055_(seed).m_60734_() instanceof IncubatorBlock)) {
            failOp(overlord.f_8924_,
                    "message.fok_outbreak_protocol.carrion.ops.fail.seed_broken");
            return;
        }
        // Completion compares game ticks: 300 configured seconds means 6,000 ticks after
        // SeedStart.
        if (now - op.m_128454_(KEY_SEED_START)
                >= OutbreakConfig.BLACK_OP_SEED_SECONDS.get() * 20L) {
            complete(overlord, op);
            return;
        }
        if (overlord.f_19797_ % 200 == 0) {
            overlord.m_5661_(progressLine(overlord, op).m_6881_()
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
    }

    @Nullable
    private static CompoundTag findVialTag(ServerPlayer overlord, CompoundTag op) {
        UUID id = op.m_128342_(KEY_ID);
        for (ItemStack stack : overlord.m_150109_().f_35974_) {
            if (stack.m_150930_(SurvivalItems.BLOOD_VIAL.get()) && stack.m_41782_()
                    && stack.m_41783_().m_128403_(TAG_OP)
                    && id.equals(stack.m_41783_().m_128342_(TAG_OP))) {
                // Returns a copy of the tag, so it stays whole after takeVial shrinks the stack.
                return stack.m_41783_().m_6426_();
            }
        }
        return null;
    }

    /** Drop point: particle column, the horde, the uplink countdown. */
    private static void tickDelivery(ServerPlayer overlord, CompoundTag op, CarrionSavedData data,
            Type type) {
        ResourceKey<Level> dimension = dimension(op.m_128461_(KEY_DROP_DIM));
        BlockPos drop = BlockPos.m_122022_(op.m_128454_(KEY_DROP));
        ServerLevel level = overlord.m_284548_();
        // Nothing happens while the Overlord is in another dimension than the drop point, not even
        // reminders or particles.
        if (!level.m_46472_().equals(dimension)) return;

        // Distance is measured to the centre of the drop block.
        double dist = Math.sqrt(overlord.m_20275_(drop.m_123341_() + 0.5, drop.m_123342_(),
                drop.m_123343_() + 0.5));
        // Within 96 blocks the Overlord is sent eight puffs spaced 2 blocks apart, making a column
        // about 16 blocks tall.
        if (dist <= 96) {
            for (int i = 0; i < 8; i++) {
                level.m_8624_(overlord, DROP_MARK, true, drop.m_123341_() + 0.5,
                        drop.m_123342_() + 0.5 + i * 2.0, drop.m_123343_() + 0.5, 2,
                        0.15, 0.6, 0.15, 0.0);
            }
        }

        // Bloodletting needs this op's vial; Supply needs at least the configured number of
        // culture vials, counted across the inventory.
        boolean payload = type == Type.BLOODLETTING
                ? carriesVial(overlord, op)
                : OverlordService.countItem(overlord, SurvivalItems.CULTURE_VIAL.get())
                        >= OutbreakConfig.BLACK_OP_SUPPLY_VIALS.get();
        int uplink = op.m_128451_(KEY_UPLINK);

        // Arming needs the payload and a distance of 8 or less; after that the count keeps going
        // anywhere within 32. At 20 blocks with the uplink at 0 nothing happens; at 20 blocks with
        // the uplink at 40 it goes on.
        if (payload && (uplink != 0 || dist <= ARM_RANGE) && dist <= HOLD_RANGE) {
            // The horde is called once per op, and the flag is saved in the tag so it is not
            // called again.
            if (!op.m_128471_(KEY_HORDE)) {
                op.m_128379_(KEY_HORDE, true);
                DirectorManager.forceMissionHorde(overlord, 0, drop);
                overlord.m_213846_(Component.m_237115_(
                        "message.fok_outbreak_protocol.carrion.ops.armed")
                        .m_130940_(ChatFormatting.DARK_RED));
            }
            // Twenty ticks are added each call because this runs once a second. With 60 configured
            // seconds the total is 1,200 ticks, reached on the 60th counted second.
            uplink += 20;
            op.m_128405_(KEY_UPLINK, uplink);
            data.setBlackOp(op);
            int total = OutbreakConfig.BLACK_OP_UPLINK_SECONDS.get() * 20;
            overlord.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.ops.uplink", uplink / 20, total / 20)
                    .m_130940_(ChatFormatting.RED), true);
            // The payload is taken only when the uplink completes, so it stays in the inventory
            // the whole time.
            if (uplink >= total) {
                if (type == Type.BLOODLETTING) {
                    takeVial(overlord, op);
                } else {
                    OverlordService.takeItem(overlord, SurvivalItems.CULTURE_VIAL.get(),
                            OutbreakConfig.BLACK_OP_SUPPLY_VIALS.get());
                }
                complete(overlord, op);
            }
        } else if (overlord.f_19797_ % 100 == 0) {
            overlord.m_5661_(progressLine(overlord, op).m_6881_()
                    .m_130940_(ChatFormatting.DARK_RED), true);
        }
    }

    /** Tells the donor the bearing to their blood: the carrying Overlord or the dropped vial. */
    private static void bloodMarker(ServerPlayer donor, CompoundTag op, CarrionSavedData data) {
        BlockPos pos = null;
        // The Overlord's position is used only when he is online, in the donor's level and
        // carrying the vial; otherwise the recorded fall point, when it is in the donor's
        // dimension. With neither, the donor gets no message.
        ServerPlayer overlord = data.overlord() == null ? null
                : donor.f_8924_.m_6846_().m_11259_(data.overlord());
        if (overlord != null && overlord.m_9236_() == donor.m_9236_()
                && carriesVial(overlord, op)) {
            pos = overlord.m_20183_();
        } else if (op.m_128441_(KEY_VIAL_AT)
                && donor.m_9236_().m_46472_().m_135782_().toString()
                        .equals(op.m_128461_(KEY_VIAL_DIM))) {
            pos = BlockPos.m_122022_(op.m_128454_(KEY_VIAL_AT));
        }
        if (pos != null) {
            donor.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.ops.blood_marker",
                    bearing(donor, pos)).m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                    true);
        }
    }

    // --- Death cascades -----------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // LOWEST priority lets every other death handler run first; only the donor dying fails a
        // bloodletting op.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag op = data(player.f_8924_).blackOp();
        if (!active(op)) return;
        if (Type.byName(op.m_128461_(KEY_TYPE)) == Type.BLOODLETTING
                && op.m_128403_(KEY_TARGET)
                && player.m_20148_().equals(op.m_128342_(KEY_TARGET))) {
            failOp(player.f_8924_,
                    "message.fok_outbreak_protocol.carrion.ops.fail.donor_died");
        }
    }

    // --- Resolution ---------------------------------------------------------------

    private static void complete(ServerPlayer overlord, CompoundTag op) {
        Type type = Type.byName(op.m_128461_(KEY_TYPE));
        // An unknown type pays 0 but still counts as cleared.
        long pay = type == null ? 0 : type.pay();
        CreditsCompat.pay(overlord, pay, CreditsCompat.Source.BLACK_OPS);
        // Adds one cleared op and shows the returned total in the completion message.
        int reputation = CreditsCompat.addReputation(overlord,
                CreditsCompat.BLACK_OPS_CLEARED, 1);

        // Clearing the tag ends the op, and the next offer starts from idle.
        data(overlord.f_8924_).setBlackOp(new CompoundTag());
        overlord.m_284548_().m_6263_(null, overlord.m_20185_(), overlord.m_20186_(),
                overlord.m_20189_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 0.6f);
        overlord.m_213846_(Component.m_237110_("message.fok_outbreak_protocol.carrion.ops.complete",
                Component.m_237115_("ops.fok_outbreak_protocol."
                        + (type == null ? "supply" : type.key())), pay, reputation)
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        OutbreakProtocolMod.LOGGER.info("Black op {} complete for {}", type,
                overlord.m_36316_().getName());
    }

    /** Clear the op, take one cleared op off the Overlord's reputation and tell him why. */
    private static void failOp(MinecraftServer server, String reasonKey) {
        CarrionSavedData data = data(server);
        CompoundTag op = data.blackOp();
        // Does nothing when idle, so a second failure on the same op docks no more reputation.
        if (!active(op)) return;
        data.setBlackOp(new CompoundTag());
        // Also drops any partial blood draw, so a new op cannot pick up an old draw.
        harvestStart = -1;

        // The Overlord may be offline; then the op is still cleared but his reputation and
        // messages are skipped.
        ServerPlayer overlord = data.overlord() == null ? null
                : server.m_6846_().m_11259_(data.overlord());
        if (overlord != null) {
            CreditsCompat.addReputation(overlord, CreditsCompat.BLACK_OPS_CLEARED, -1);
            overlord.m_213846_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.ops.failed",
                    Component.m_237115_(reasonKey)).m_130940_(ChatFormatting.DARK_RED));
        }
        OutbreakProtocolMod.LOGGER.info("Black op failed: {}", reasonKey);
    }

    private static void fail(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY), true);
    }

    // --- Drop points & targets ----------------------------------------------------

    /**
     * Picks a random drop point between {@code BLACK_OP_DROP_MIN} and
     * {@code BLACK_OP_DROP_MAX} blocks out, outside beacon domes and wards,
     * preferring one that is not over fluid.
     */
    private static boolean placeDrop(ServerPlayer overlord, CompoundTag op) {
        ServerLevel level = overlord.m_284548_();
        int min = OutbreakConfig.BLACK_OP_DROP_MIN.get();
        // Keeps the distance range at least one block wide: min 200 with max 100 becomes 200 to
        // 201.
        int max = Math.max(min + 1, OutbreakConfig.BLACK_OP_DROP_MAX.get());
        BlockPos chosen = null;
        for (int i = 0; i < DROP_ATTEMPTS; i++) {
            // A random angle and distance in the ring around the Overlord give the candidate's x
            // and z.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double dist = min + level.f_46441_.m_188500_() * (max - min);
            int x = overlord.m_146903_() + (int) Math.round(Math.cos(angle) * dist);
            int z = overlord.m_146907_() + (int) Math.round(Math.sin(angle) * dist);
            // Candidates outside the world border are skipped.
            if (!level.m_6857_().m_156093_(x, z)) continue;
            // The chunk is loaded first so the heightmap gives the real surface height.
            level.m_6325_(x >> 4, z >> 4);
            BlockPos candidate = new BlockPos(x, level.m_6924_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    x, z), z);
            // Candidates inside a beacon dome or any ward are skipped.
            if (SafeZones.inBeaconDome(level, candidate)
                    || WardService.insideAnyWard(level, candidate)) {
                continue;
            }
            // The latest allowed candidate is kept, and the search stops early at the first one
            // not over fluid; after 48 tries a candidate over fluid is used rather than none.
            chosen = candidate;
            if (level.m_6425_(chosen.m_7495_()).m_76178_()) break;
        }
        if (chosen == null) {
            fail(overlord, "message.fok_outbreak_protocol.carrion.ops.no_drop");
            return false;
        }
        op.m_128356_(KEY_DROP, chosen.m_121878_());
        op.m_128359_(KEY_DROP_DIM, level.m_46472_().m_135782_().toString());
        // A new drop point starts with an empty uplink and no horde called.
        op.m_128405_(KEY_UPLINK, 0);
        op.m_128379_(KEY_HORDE, false);
        return true;
    }

    /**
     * Picks uniformly among online survivors other than the Overlord, or returns null when there
     * are none.
     */
    @Nullable
    private static ServerPlayer randomSurvivor(MinecraftServer server, ServerPlayer overlord) {
        List<ServerPlayer> survivors = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player != overlord && ZedService.isSurvivor(player)) {
                survivors.add(player);
            }
        }
        if (survivors.isEmpty()) return null;
        return survivors.get(overlord.m_217043_().m_188503_(survivors.size()));
    }

    private static ResourceKey<Level> dimension(String id) {
        // A dimension id that does not parse falls back to the overworld.
        ResourceLocation location = ResourceLocation.m_135820_(id);
        return location == null ? Level.f_46428_
                : ResourceKey.m_135785_(Registries.f_256858_, location);
    }

    /** Distance in metres plus an eight-point heading. */
    public static String bearing(ServerPlayer from, BlockPos to) {
        // Horizontal offsets to the block centre; height is ignored in both distance and heading.
        double dx = to.m_123341_() + 0.5 - from.m_20185_();
        double dz = to.m_123343_() + 0.5 - from.m_20189_();
        int dist = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        // atan2(dx, -dz) gives 0 degrees for north (negative z) and 90 for east. For dx 10 and dz
        // -10 the angle is 45, which is NE, at 14 m.
        double ang = Math.toDegrees(Math.atan2(dx, -dz));
        String[] dirs = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // The angle is brought into 0 to 360, divided into 45-degree sectors and rounded, and mod
        // 8 wraps 350 degrees (7.78, rounded to 8) back to N.
        int sector = (int) Math.round(((ang % 360) + 360) % 360 / 45.0) % 8;
        return dist + " m " + dirs[sector];
    }

    /** Wipe any running op without consequence. */
    static void clear(MinecraftServer server) {
        // Unlike failOp, this changes no reputation and sends no message, and it also resets any
        // partial draw.
        data(server).setBlackOp(new CompoundTag());
        harvestStart = -1;
    }
}
