package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.chemistry.ChemistryMenu;
import com.welvatra.outbreakprotocol.chemistry.ChemistryRecipe;
import com.welvatra.outbreakprotocol.chemistry.ModRecipes;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;

/** The Chemistry Station's brain. The player drops a recipe's items into the input slots
 *  (slots 0–3), a fuel source goes in {@code slot 4}, and the result lands in {@code
 *  slot 5}. While fuel is burning and the current inputs match a recipe whose
 *  output fits the output slot, the station burns its way through {@link ChemistryRecipe#brewTicks()}
 *  ticks of progress; on completion it consumes the inputs and emits the result. */
public class ChemistryStationBlockEntity extends BlockEntity implements MenuProvider {

    /** Fuel and output slot indices, and how many item slots the station's {@link SimpleContainer} holds. */
    public static final int SLOT_FUEL = 4;
    public static final int SLOT_OUTPUT = 5;
    public static final int SLOTS = 6;
    /** Container-data tracker slots: burn ticks remaining, original burn duration, progress,
     *  total brew ticks. */
    public static final int DATA_BURN = 0;
    public static final int DATA_BURN_DURATION = 1;
    public static final int DATA_PROGRESS = 2;
    public static final int DATA_BREW_TICKS = 3;
    public static final int DATA_COUNT = 4;

    /** Bubble sound cadence on the client (every three seconds while lit). */
    private static final int BUBBLE_INTERVAL = 60;

    /**
     * The anonymous container ties item changes to the station: every change it reports marks the
     * cached recipe stale and is passed on to the block entity itself.
     */
    private final SimpleContainer inventory = new SimpleContainer(SLOTS) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            // Without this flag, recipe() would keep returning the match found before the player
            // changed the inputs.
            ChemistryStationBlockEntity.this.recipeDirty = true;
            ChemistryStationBlockEntity.this.m_6596_();
        }

        @Override
        public boolean m_6542_(Player player) {
            // Menu validity defers to the block entity's own check, so a removed or replaced
            // station stops counting as valid for open menus.
            return ChemistryStationBlockEntity.this.stillValid(player);
        }
    };

    private int burn;
    private int burnDuration;
    private int progress;
    private int brewTicks;
    @Nullable private ResourceLocation brewing;

    @Nullable private ChemistryRecipe cached;
    private boolean recipeDirty = true;

    /**
     * Exposes the four int fields to the menu by DATA_* index. Unknown indices read as 0, and
     * writes to them are ignored.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int i) {
            return switch (i) {
                case DATA_BURN -> burn;
                case DATA_BURN_DURATION -> burnDuration;
                case DATA_PROGRESS -> progress;
                case DATA_BREW_TICKS -> brewTicks;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int i, int v) {
            switch (i) {
                case DATA_BURN -> burn = v;
                case DATA_BURN_DURATION -> burnDuration = v;
                case DATA_PROGRESS -> progress = v;
                case DATA_BREW_TICKS -> brewTicks = v;
            }
        }

        @Override
        public int m_6499_() {
            return DATA_COUNT;
        }
    };

    public ChemistryStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHEMISTRY_STATION.get(), pos, state);
    }

    public SimpleContainer inventory() {
        return inventory;
    }

    /** The vanilla distance gate, re-checked on the block entity. */
    boolean stillValid(Player player) {
        // Fails when the level is unset, when a different block entity now occupies this position,
        // or when the player is past the 64.0 limit from the centre of the 2x2 footprint: half a
        // block from the anchor's centre toward the right-hand column, one block above its floor.
        Direction right = ChemistryStationBlock.rightOf(
                this.m_58900_().m_61143_(ChemistryStationBlock.FACING));
        return this.f_58857_ != null
                && this.f_58857_.m_7702_(this.f_58858_) == this
                && player.m_20275_(this.f_58858_.m_123341_() + 0.5 + 0.5 * right.m_122429_(),
                        this.f_58858_.m_123342_() + 1.0,
                        this.f_58858_.m_123343_() + 0.5 + 0.5 * right.m_122431_())
                        <= 64.0;
    }

    /** Resolved (and cached) recipe for the current inputs, or {@code null}. */
    @Nullable
    private ChemistryRecipe recipe(Level level) {
        // The lookup runs at most once per inventory change or load. A null result is cached too,
        // so unmatched inputs trigger no further lookups until something changes.
        if (recipeDirty) {
            recipeDirty = false;
            Optional<ChemistryRecipe> found = level.m_7465_()
                    .m_44015_(ModRecipes.CHEMISTRY.get(), inventory, level);
            cached = found.orElse(null);
        }
        return cached;
    }

    private boolean outputFits(ChemistryRecipe recipe) {
        ItemStack result = recipe.result();
        ItemStack out = inventory.m_8020_(SLOT_OUTPUT);
        // An empty output slot takes any result. Otherwise the result must stack with what is
        // there, and the combined count must stay within the existing stack's limit. For example,
        // 60 held plus a result of 8 against a limit of 64 gives 68, so brewing is blocked.
        if (out.m_41619_()) {
            return true;
        }
        return ItemStack.m_150942_(out, result)
                && out.m_41613_() + result.m_41613_() <= out.m_41741_();
    }

    public static void serverTick(
            Level level,
            BlockPos pos,
            BlockState state,
            ChemistryStationBlockEntity station) {
        station.tickServer(level, pos, state);
    }

    public static void clientTick(
            Level level,
            BlockPos pos,
            BlockState state,
            ChemistryStationBlockEntity station) {
        if (state.m_61143_(ChemistryStationBlock.LIT)
                && level.m_46467_() % BUBBLE_INTERVAL == 0) {
            level.m_7785_(
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 1.5,
                    pos.m_123343_() + 0.5,
                    SoundEvents.f_11772_,
                    SoundSource.BLOCKS,
                    0.35F,
                    0.8F + level.f_46441_.m_188501_() * 0.2F,
                    false);
        }
    }

    private void tickServer(Level level, BlockPos pos, BlockState state) {
        // This is captured before the decrement so the lit sync below sees fuel that ran out
        // during this tick.
        boolean wasBurning = burn > 0;
        boolean changed = false;

        // Burn the current fuel down.
        if (burn > 0) {
            burn--;
            changed = true;
        }

        ChemistryRecipe recipe = recipe(level);
        boolean canBrew = recipe != null && outputFits(recipe);

        // While the station has something to brew and no fuel burning, light from the fuel slot.
        if (canBrew && burn == 0) {
            ItemStack fuel = inventory.m_8020_(SLOT_FUEL);
            // An empty slot and an item with no burn time both yield 0, which leaves the fuel slot
            // untouched.
            int fuelTicks = fuel.m_41619_() ? 0 : ForgeHooks.getBurnTime(fuel, null);
            if (fuelTicks > 0) {
                burn = fuelTicks;
                burnDuration = fuelTicks;
                // Lava-bucket style remainder for buckets etc.; otherwise just shrink the stack.
                ItemStack remainder = fuel.getCraftingRemainingItem();
                fuel.m_41774_(1);
                inventory.m_6836_(SLOT_FUEL, fuel.m_41619_() ? remainder : fuel);
                changed = true;
            }
        }

        // Brewing advances only on ticks with fuel burning and a fitting recipe. brewTicks is
        // re-read from the recipe each tick.
        if (canBrew && burn > 0) {
            // Reset progress if the player swapped inputs to a different recipe mid-brew.
            if (!recipe.m_6423_().equals(brewing)) {
                brewing = recipe.m_6423_();
                progress = 0;
            }
            brewTicks = recipe.brewTicks();
            progress++;
            // For example, with brewTicks at 200 the result appears on the 200th burning tick, and
            // progress restarts at 0 for the next batch.
            if (progress >= brewTicks) {
                progress = 0;
                // The result is built before consume runs, while the inputs are still in their
                // slots.
                ItemStack result = recipe.m_5874_(inventory, level.m_9598_());
                recipe.consume(inventory);
                ItemStack out = inventory.m_8020_(SLOT_OUTPUT);
                if (out.m_41619_()) {
                    inventory.m_6836_(SLOT_OUTPUT, result);
                } else {
                    // outputFits already confirmed on this tick that the result stacks here and
                    // fits. consume only touches the inputs.
                    out.m_41769_(result.m_41613_()); // grow the existing stack
                    inventory.m_6836_(SLOT_OUTPUT, out);
                }
                level.m_5594_(
                        null,
                        pos,
                        SoundEvents.f_11772_,
                        SoundSource.BLOCKS,
                        0.8F,
                        1.2F);
            }
            changed = true;
        } else if (progress > 0 || brewing != null) {
            progress = 0;
            brewing = null;
            changed = true;
        }

        // Sync the lit state with whether fuel is actively burning.
        boolean burning = burn > 0;
        // This also compares against the block state, so a LIT value that disagrees with the burn,
        // such as after a load, is corrected.
        if (burning != wasBurning
                || state.m_61143_(ChemistryStationBlock.LIT) != burning) {
            ChemistryStationBlock.setLit(level, pos, state, burning);
        }

        if (changed) {
            this.m_6596_();
        }
    }

    // ---- persistence ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag items = new ListTag();
        for (int i = 0; i < SLOTS; i++) {
            ItemStack stack = inventory.m_8020_(i);
            // Empty slots are not written. Loading clears every slot first, so missing entries
            // come back empty.
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128344_("Slot", (byte) i);
                stack.m_41739_(entry);
                items.add(entry);
            }
        }
        tag.m_128365_("Items", items);
        tag.m_128405_("Burn", burn);
        tag.m_128405_("BurnDuration", burnDuration);
        tag.m_128405_("Progress", progress);
        tag.m_128405_("BrewTicks", brewTicks);
        if (brewing != null) {
            tag.m_128359_("Brewing", brewing.toString());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clearing first keeps slots absent from the tag from holding earlier contents.
        for (int i = 0; i < SLOTS; i++) {
            inventory.m_6836_(i, ItemStack.f_41583_);
        }
        ListTag items = tag.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag entry = items.m_128728_(i);
            // The slot is stored as a byte and masked to read unsigned (0–255). Entries at SLOTS
            // or above are dropped.
            int slot = entry.m_128445_("Slot") & 0xFF;
            if (slot < SLOTS) {
                inventory.m_6836_(slot, ItemStack.m_41712_(entry));
            }
        }
        burn = tag.m_128451_("Burn");
        burnDuration = tag.m_128451_("BurnDuration");
        progress = tag.m_128451_("Progress");
        brewTicks = tag.m_128451_("BrewTicks");
        brewing =
                tag.m_128441_("Brewing")
                        ? ResourceLocation.m_135820_(tag.m_128461_("Brewing"))
                        : null;
        // The inventory was replaced wholesale, so the next tick must look the recipe up again.
        recipeDirty = true;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.fok_outbreak_protocol.chemistry_station");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory playerInventory, Player player) {
        return new ChemistryMenu(id, playerInventory, inventory, data);
    }
}
