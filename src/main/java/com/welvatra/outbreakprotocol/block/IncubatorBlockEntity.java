/*
 * Runs an incubator's server-side state machine and the player interactions that feed and empty
 * it. Each server tick advances three independent timers: a batch that spends banked inputs and
 * adds to a stored product count, a raw graft that ripens in place, and a raw brew that becomes
 * its ripe form. The block's lit state is set from whether any of the three advanced that tick,
 * and the client tick uses it to show particles and sounds. A held item goes to feed, which tries
 * sealing, then grafting, then brewing, and only then banking it as input; an empty hand goes to
 * takeProducts. All of this state is written to NBT and read back, including older save tags.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.ImplantItem;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.item.RawBrewItem;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * The incubator's state: banked inputs that run into batches of the tier's output, plus a
 * graft slot and a brew slot that ripen on their own timers. It also seals bottled phials.
 */
public class IncubatorBlockEntity extends BlockEntity {

    /**
     * NBT key for the compound that holds one int per input key, written by save and read back by
     * load.
     */
    private static final String TAG_INPUTS = "Inputs";
    /** Legacy tag - read only, never written. */
    private static final String TAG_LEGACY_BIOMASS = "Biomass";

    /** Carrion Serum phials it takes to seal one Wyrm Serum. */
    private static final int WYRM_SERUM_COST = 10;
    private static final String TAG_PROGRESS = "Progress";
    private static final String TAG_PRODUCTS = "Products";
    /** Legacy name for the product count. */
    private static final String TAG_LEGACY_CULTURES = "Cultures";
    /** Batches' worth of each input that can be banked at once. */
    private static final int BATCHES_HELD = 4;
    /** Ticks between gurgles. */
    private static final int GURGLE_INTERVAL = 80;

    /** Dark dust motes rising over the vat while it runs. */
    private static final ParticleOptions STEAM =
            new DustParticleOptions(new Vector3f(0.12f, 0.09f, 0.05f), 0.5f);

    /** input key to banked points, keys from {@link IncubatorTier#input}. */
    private final Map<String, Integer> inputs = new LinkedHashMap<>();
    /**
     * Ticks into the current batch. Zero means idle; any other value means the batch's inputs were
     * already deducted, so the batch keeps running even if the banked inputs no longer meet the
     * needs.
     */
    private int progress;
    /**
     * Finished batches waiting to be taken. Batches stop starting once this reaches the configured
     * store maximum, and takeProducts resets it to zero.
     */
    private int products;
    /** A graft ripening in the vat - empty when none is in. */
    private ItemStack graft = ItemStack.f_41583_;
    /**
     * Ticks a raw graft has spent in the vat, reset when it ripens or a new graft goes in.
     */
    private int graftProgress;
    /** A brew ripening in the vat - empty when none is in. */
    private ItemStack brew = ItemStack.f_41583_;
    /**
     * Ticks the current raw brew has spent ripening, compared against that brew's own ripenTicks.
     */
    private int brewProgress;

    public IncubatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INCUBATOR.get(), pos, state);
    }

    /** The tier of the block this entity sits in; tier one if the block is anything else. */
    private IncubatorTier tier() {
        // Falls back to tier one so a block entity that ends up under a different block still
        // ticks with valid needs and output.
        return m_58900_().m_60734_() instanceof IncubatorBlock ib ? ib.tier() : IncubatorTier.ONE;
    }

    /**
     * Static adapter with the ticker signature; it forwards to the instance so the tick logic can
     * use private state.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, IncubatorBlockEntity be) {
        be.tickServer(level, pos, state);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, IncubatorBlockEntity be) {
        // Effects play only while the block is lit, and the server turns that off whenever nothing
        // advanced in its last tick.
        if (!state.m_61143_(IncubatorBlock.LIT)) {
            return;
        }
        // The vat spans this block and the one to its right, so the effect centre moves half a
        // block that way; for example, a right direction with x step 1 places cx at x + 1.0, on
        // the seam between the two blocks.
        Direction right = ChemistryStationBlock.rightOf(state.m_61143_(IncubatorBlock.FACING));
        double cx = pos.m_123341_() + 0.5 + right.m_122429_() * 0.5;
        double cz = pos.m_123343_() + 0.5 + right.m_122431_() * 0.5;
        // One tick in three, on average, emits a mote, so the plume stays sparse.
        if (level.f_46441_.m_188503_(3) == 0) {
            // Centred on the two-block vat and spread wider along its long axis.
            level.m_7106_(STEAM,
                    cx + (level.f_46441_.m_188500_() - 0.5) * (right.m_122429_() != 0 ? 1.6 : 0.6),
                    pos.m_123342_() + 2.0 + level.f_46441_.m_188500_() * 0.5,
                    cz + (level.f_46441_.m_188500_() - 0.5) * (right.m_122431_() != 0 ? 1.6 : 0.6),
                    0.0, 0.01, 0.0);
        }
        // Keyed to game time, so the gurgle plays on every 80th tick of world time rather than 80
        // ticks after the vat lights.
        if (level.m_46467_() % GURGLE_INTERVAL == 0) {
            level.m_7785_(cx, pos.m_123342_() + 1, cz, SoundEvents.f_12388_,
                    SoundSource.BLOCKS, 0.6f, 0.5f, false);
        }
    }

    /** Do we have enough banked to run one batch? */
    private boolean needsMet(IncubatorTier tier) {
        // Every need must be covered. A tier whose needs list is empty is always considered met.
        for (IncubatorTier.Need n : tier.needs()) {
            if (inputs.getOrDefault(n.key(), 0) < n.count().getAsInt()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The three timers run independently, and any of them can set growing. The lit state is then
     * updated once at the end from the combined result.
     */
    private void tickServer(Level level, BlockPos pos, BlockState state) {
        IncubatorTier tier = tier();
        boolean growing = false;
        // A batch already in progress continues without rechecking needs. A new batch starts only
        // if there is room in the store and the banked inputs cover the tier's needs.
        if (products < OutbreakConfig.CULTURE_STORE_MAX.get() && (progress > 0 || needsMet(tier))) {
            // Inputs are paid once, on the first tick of a batch. With batchTicks of 200, the
            // inputs are deducted on the first tick, and progress reaches 200 and adds one product
            // on the 200th tick.
            if (progress == 0) {
                for (IncubatorTier.Need n : tier.needs()) {
                    inputs.merge(n.key(), -n.count().getAsInt(), Integer::sum);
                }
            }
            growing = true;
            progress++;
            if (progress >= tier.batchTicks()) {
                progress = 0;
                products++;
            }
            // Each advancing tick marks the entity changed so the progress is saved.
            m_6596_();
        }
        // A raw graft ripens on its own timer, alongside any batch.
        if (!graft.m_41619_() && ImplantItem.isRaw(graft)) {
            growing = true;
            graftProgress++;
            // The grow time is configured in seconds and converted at 20 ticks per second, so 300
            // seconds means 6000 ticks.
            if (graftProgress >= OutbreakConfig.IMPLANT_GROW_SECONDS.get() * 20) {
                ImplantItem.ripen(graft);
                // The round stamp needs the server's saved data, so the graft still ripens without
                // a stamp when there is no server.
                if (level.m_7654_() != null) {
                    ImplantItem.stampRound(graft, CarrionSavedData.get(level.m_7654_()).roundStartTick());
                }
                graftProgress = 0;
                level.m_5594_(null, pos, SoundEvents.f_12389_, SoundSource.BLOCKS, 1.0f, 0.5f);
            }
            m_6596_();
        }
        // A raw brew ripens on its own timer too.
        if (brew.m_41720_() instanceof RawBrewItem raw) {
            growing = true;
            brewProgress++;
            if (brewProgress >= raw.ripenTicks()) {
                // The raw stack is replaced with a fresh single ripe item, so any NBT on the raw
                // stack is not carried over.
                brew = new ItemStack(raw.ripe());
                brewProgress = 0;
                level.m_5594_(null, pos, SoundEvents.f_11772_, SoundSource.BLOCKS, 0.9f, 0.5f);
            }
            m_6596_();
        }
        // The block state is written only when the lit value actually changes, which avoids an
        // update on every tick.
        if (state.m_61143_(IncubatorBlock.LIT) != growing) {
            IncubatorBlock.setLit(level, pos, state, growing);
        }
    }

    /** Feed the vat from a hand item - seals first, then graft tissue, then a raw brew, otherwise it banks as input. */
    public void feed(ServerPlayer player, ItemStack held) {
        IncubatorTier tier = tier();
        // Order matters: a sealing vessel, graft tissue or raw brew is consumed by its own
        // handler, and each handler returns true even when it refuses, so such items are never
        // banked as plain input.
        if (seal(player, held, tier) || graftIn(player, held, tier) || brewIn(player, held, tier)) {
            return;
        }
        IncubatorTier.Input in = tier.input(held);
        if (in == null) {
            player.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.incubator_wrong_input", needsText(tier))
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // The cap is the matching need's count times BATCHES_HELD; for example, a need of 8 allows
        // 32 points to be banked. An input whose key matches no need leaves the cap at 0, so it is
        // always refused.
        int cap = 0;
        for (IncubatorTier.Need n : tier.needs()) {
            if (n.key().equals(in.key())) {
                cap = n.count().getAsInt() * BATCHES_HELD;
            }
        }
        int banked = inputs.getOrDefault(in.key(), 0);
        // The whole item is refused if its points would push the bank over the cap. With 30
        // banked, 4 points and a cap of 32, 34 is over, so nothing is taken.
        if (banked + in.points() > cap) {
            player.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.carrion.incubator_full")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Only one item is taken per feed, however large the held stack.
        held.m_41774_(1);
        inputs.put(in.key(), banked + in.points());
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12392_, SoundSource.BLOCKS, 0.7f, 0.6f);
        }
        player.m_5661_(Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.incubator_fed", needsText(tier), products)
                .m_130940_(ChatFormatting.GRAY), true);
    }

    /**
     * Seals one held vessel into the tier's sealed product, paying its carrion from the player's
     * inventory. Returns true when it handled the item (a short stock or a locked seal still
     * answers {@code true}).
     */
    private boolean seal(ServerPlayer player, ItemStack held, IncubatorTier tier) {
        // Each tier accepts one vessel item and maps it to the carrion item it costs, the amount,
        // and the sealed item it produces. A vessel that does not match this tier falls through to
        // the other feed handlers.
        Item need;
        int cost;
        Item drop;
        if (tier == IncubatorTier.ONE && held.m_150930_(Items.f_42590_)) {
            need = SurvivalItems.CARRION_CULTURE.get();
            cost = 1;
            drop = SurvivalItems.CULTURE_VIAL.get();
        } else if (tier == IncubatorTier.TWO && held.m_150930_(Items.f_42586_)) {
            need = SurvivalItems.CARRION_CONCENTRATE.get();
            cost = 1;
            drop = SurvivalItems.BLACK_ICHOR.get();
        } else if (tier == IncubatorTier.THREE && held.m_150930_(Items.f_42545_)) {
            // Wyrm Serum stays locked until the configured number of zeds has been created.
            int made = CarrionSavedData.get(player.f_8924_).zedsCreated();
            int zedsNeeded = OutbreakConfig.ZED_TOTAL.get();
            if (made < zedsNeeded) {
                player.m_5661_(Component.m_237110_(
                        "message.fok_outbreak_protocol.carrion.wyrm_locked", made, zedsNeeded)
                        .m_130940_(ChatFormatting.GRAY), true);
                return true;
            }
            need = SurvivalItems.CARRION_SERUM.get();
            cost = WYRM_SERUM_COST;
            drop = SurvivalItems.WYRM_SERUM.get();
        } else {
            return false;
        }
        // Payment is taken from the player's inventory before the held vessel shrinks. If the
        // player is short, the vessel is kept and the method still returns true, so the vessel is
        // not banked.
        if (!OverlordService.takeItem(player, need, cost)) {
            player.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.seal_short", cost, need.m_41466_(), drop.m_41466_())
                    .m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        held.m_41774_(1);
        ItemStack phial = new ItemStack(drop);
        // If the inventory cannot take the phial, it is dropped at the player instead.
        if (!player.m_150109_().m_36054_(phial)) {
            player.m_36176_(phial, false);
        }
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11772_, SoundSource.BLOCKS, 0.9f, 0.6f);
        }
        player.m_5661_(Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.sealed", drop.m_41466_()).m_130940_(ChatFormatting.RED), true);
        return true;
    }

    // ---- biotech: grafts grow here ---------------------------------------------------------

    /** A graft dropped on the vat: put the raw tissue in to ripen. */
    private boolean graftIn(ServerPlayer player, ItemStack held, IncubatorTier tier) {
        // Returning false here lets feed go on to the brew and input handlers. Every later refusal
        // returns true so the tissue is not banked.
        if (!ImplantService.isStrainTissue(held)) {
            return false; // not graft tissue
        }
        if (!ImplantItem.isRaw(held)) {
            player.m_5661_(Component.m_237115_(
                    "message.fok_outbreak_protocol.implant.already_ripe").m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        // Grafts need at least a tier two incubator.
        if (tier == IncubatorTier.ONE) {
            player.m_5661_(Component.m_237115_(
                    "message.fok_outbreak_protocol.implant.needs_incubator_two").m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        // Only one graft can occupy the vat at a time, and a ripe graft still sitting there also
        // blocks a new one until it is taken.
        if (!graft.m_41619_()) {
            player.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.implant.incubator_busy", graft.m_41786_())
                    .m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        // One item is split from the held stack into the slot, and the timer restarts so the new
        // graft gets the full grow time.
        graft = held.m_41620_(1);
        graftProgress = 0;
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12392_, SoundSource.BLOCKS, 0.9f, 0.4f);
        }
        int seconds = OutbreakConfig.IMPLANT_GROW_SECONDS.get();
        // The message shows the grow time as minutes and zero-padded seconds, so 125 seconds is
        // shown as 2:05.
        player.m_5661_(Component.m_237110_(
                "message.fok_outbreak_protocol.implant.grafting_in", graft.m_41786_(),
                seconds / 60 + ":" + String.format("%02d", seconds % 60))
                .m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    /** A raw brew dropped on the vat: it ripens here if the tier is high enough. */
    private boolean brewIn(ServerPlayer player, ItemStack held, IncubatorTier tier) {
        if (!(held.m_41720_() instanceof RawBrewItem raw)) {
            return false; // not a raw brew
        }
        // The brew's minimum tier is compared with this tier's level number. The message shows the
        // requirement in roman numerals, with anything at 3 or above shown as III.
        if (tier.level() < raw.minTier()) {
            String roman = raw.minTier() >= 3 ? "III" : (raw.minTier() == 2 ? "II" : "I");
            player.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.incubator_brew_tier", roman)
                    .m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        // A ripe brew that has not been taken also occupies the slot and blocks a new raw brew.
        if (!brew.m_41619_()) {
            player.m_5661_(Component.m_237115_(
                    "message.fok_outbreak_protocol.carrion.incubator_brew_busy")
                    .m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        brew = held.m_41620_(1);
        brewProgress = 0;
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12392_, SoundSource.BLOCKS, 0.9f, 0.5f);
        }
        player.m_5661_(Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.incubator_brew_in", brew.m_41786_())
                .m_130940_(ChatFormatting.DARK_RED), true);
        return true;
    }

    /** True while a raw brew is growing in the vat. */
    public boolean brewRipening() {
        // Tests the item type rather than emptiness, so it is false both for an empty slot and for
        // a ripe brew.
        return brew.m_41720_() instanceof RawBrewItem;
    }

    public ItemStack brew() {
        // Returns a copy so callers cannot change the stack held in the slot.
        return brew.m_41777_();
    }

    /**
     * An empty hand takes whatever's ready, in this order: a ripe graft, then a ripe brew, then
     * the finished batches. With nothing ready it reports the time left or what is still needed.
     */
    public void takeProducts(ServerPlayer player) {
        IncubatorTier tier = tier();
        // A graft that is present but no longer raw is ripe. A raw graft counts as growing only
        // for the waiting messages below.
        boolean growing = !graft.m_41619_() && ImplantItem.isRaw(graft);
        if (!graft.m_41619_() && !growing) {
            ItemStack out = graft;
            // The slot is cleared before the stack is handed over, so the same stack is never both
            // held by the player and kept in the slot.
            graft = ItemStack.f_41583_;
            m_6596_();
            Component name = out.m_41786_();
            give(player, out);
            player.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.implant.graft_ripe", name)
                    .m_130940_(ChatFormatting.DARK_RED), true);
            return;
        }
        if (!brew.m_41619_() && !brewRipening()) {
            ItemStack out = brew;
            brew = ItemStack.f_41583_;
            // The brew timer is reset here, so the next raw brew starts from zero even if it was
            // not reset on ripening.
            brewProgress = 0;
            m_6596_();
            Component name = out.m_41786_();
            give(player, out);
            player.m_5661_(Component.m_237110_(
                    "message.fok_outbreak_protocol.carrion.incubator_brew_took", name)
                    .m_130940_(ChatFormatting.DARK_RED), true);
            if (f_58857_ != null) {
                f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11770_,
                        SoundSource.BLOCKS, 0.8f, 0.6f);
            }
            return;
        }
        // With nothing ready, the first item still cooking decides the report: the graft first,
        // then the brew, then the batch.
        if (products <= 0) {
            if (growing) {
                // Whole elapsed seconds are subtracted from the configured total and clamped at
                // zero; with 300 seconds and 590 ticks elapsed, 29 seconds have passed, so 271
                // remain.
                int left = Math.max(0, OutbreakConfig.IMPLANT_GROW_SECONDS.get() - graftProgress / 20);
                player.m_5661_(Component.m_237110_(
                        "message.fok_outbreak_protocol.implant.graft_growing", graft.m_41786_(),
                        left / 60, String.format("%02d", left % 60))
                        .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            if (brewRipening()) {
                // Adding 19 before dividing rounds the remaining ticks up to whole seconds; with
                // ripenTicks 600 and 590 elapsed, (10 + 19) / 20 gives 1 rather than 0.
                int brewLeft = Math.max(0, (((RawBrewItem) brew.m_41720_()).ripenTicks() - brewProgress + 19) / 20);
                player.m_5661_(Component.m_237110_(
                        "message.fok_outbreak_protocol.carrion.incubator_brew_left", brew.m_41786_(), brewLeft)
                        .m_130940_(ChatFormatting.GRAY), true);
                return;
            }
            // A value of -1 marks the vat as idle and selects the empty message; otherwise the
            // remaining ticks are floored to seconds for the growing message.
            int left = progress > 0 ? (tier.batchTicks() - progress) / 20 : -1;
            player.m_5661_(Component.m_237110_(
                    left >= 0 ? "message.fok_outbreak_protocol.carrion.incubator_growing"
                            : "message.fok_outbreak_protocol.carrion.incubator_empty",
                    left, needsText(tier))
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // All stored products go out as one stack. The item comes from the current tier, so the
        // block's tier at take time decides what is given.
        ItemStack out = new ItemStack(tier.output(), products);
        give(player, out);
        player.m_5661_(Component.m_237110_(
                "message.fok_outbreak_protocol.carrion.incubator_took", products, tier.output().m_41466_())
                .m_130940_(ChatFormatting.RED), true);
        products = 0;
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11770_, SoundSource.BLOCKS, 0.8f, 0.7f);
        }
    }

    /**
     * The stack goes into the inventory when it fits; otherwise it is dropped at the player so it
     * is never lost.
     */
    private static void give(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    /**
     * Builds one segment per need in the tier's order, label then banked over required, joined
     * with a middle dot, for example "label 3/8 · label 0/2".
     */
    private String needsText(IncubatorTier tier) {
        StringBuilder sb = new StringBuilder();
        for (IncubatorTier.Need n : tier.needs()) {
            if (sb.length() > 0) {
                sb.append(" \u00b7 ");
            }
            sb.append(n.label()).append(' ').append(inputs.getOrDefault(n.key(), 0))
                    .append('/').append(n.count().getAsInt());
        }
        return sb.toString();
    }

    /**
     * Writes every counter. A graft or brew stack is written only when its slot is occupied, which
     * load reads as empty when the key is missing.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        CompoundTag in = new CompoundTag();
        inputs.forEach(in::m_128405_);
        tag.m_128365_(TAG_INPUTS, in);
        tag.m_128405_(TAG_PROGRESS, progress);
        tag.m_128405_(TAG_PRODUCTS, products);
        if (!graft.m_41619_()) {
            tag.m_128365_("Graft", graft.m_41739_(new CompoundTag()));
        }
        tag.m_128405_("GraftProgress", graftProgress);
        if (!brew.m_41619_()) {
            tag.m_128365_("Brew", brew.m_41739_(new CompoundTag()));
        }
        tag.m_128405_("BrewProgress", brewProgress);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The map is cleared first so keys that no longer appear in the saved data do not linger
        // from an earlier load.
        inputs.clear();
        CompoundTag in = tag.m_128469_(TAG_INPUTS);
        for (String k : in.m_128431_()) {
            // Negative stored values are clamped to zero so the bank can never start below empty.
            inputs.put(k, Math.max(0, in.m_128451_(k)));
        }
        // Older saves kept a single biomass count; it loads as the "biomass" input.
        if (tag.m_128441_(TAG_LEGACY_BIOMASS)) {
            inputs.put("biomass", Math.max(0, tag.m_128451_(TAG_LEGACY_BIOMASS)));
        }
        progress = Math.max(0, tag.m_128451_(TAG_PROGRESS));
        // The current product tag is preferred. Older saves fall back to the legacy name, and a
        // tag missing both loads as zero.
        products = Math.max(0, tag.m_128441_(TAG_PRODUCTS) ? tag.m_128451_(TAG_PRODUCTS)
                : tag.m_128451_(TAG_LEGACY_CULTURES));
        // Absent slot tags become the empty stack, matching how save leaves out empty slots.
        graft = tag.m_128441_("Graft") ? ItemStack.m_41712_(tag.m_128469_("Graft")) : ItemStack.f_41583_;
        graftProgress = Math.max(0, tag.m_128451_("GraftProgress"));
        brew = tag.m_128441_("Brew") ? ItemStack.m_41712_(tag.m_128469_("Brew")) : ItemStack.f_41583_;
        brewProgress = Math.max(0, tag.m_128451_("BrewProgress"));
    }
}
