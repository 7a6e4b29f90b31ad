package com.welvatra.outbreakprotocol.chemistry;

import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.registry.ModMenus;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.ForgeHooks;

/**
 * The Chemistry Station's screen contract:
 *
 * <ul>
 *   <li>slots 0..3 — ingredient grid;</li>
 *   <li>slot 4 — fuel (any item with a burn time);</li>
 *   <li>slot 5 — output (take only);</li>
 *   <li>player inventory + hotbar below.</li>
 * </ul>
 */
public class ChemistryMenu extends AbstractContainerMenu {

    /** GUI pixel coordinates of the slot layout. */
    public static final int INPUT_X = 26;
    public static final int INPUT_Y = 20;
    public static final int FUEL_X = 35;
    public static final int FUEL_Y = 62;
    public static final int OUTPUT_X = 134;
    public static final int OUTPUT_Y = 29;
    public static final int INVENTORY_Y = 96;
    public static final int IMAGE_HEIGHT = 178;

    /**
     * Count of station slots, which take menu indices 0 to 5. Player slots therefore start at 6,
     * and quick-move treats any index below this as a station slot.
     */
    private static final int STATION_SLOTS = 6;

    private final Container container;
    private final ContainerData data;
    private final Player player;

    /** Client-side constructor. */
    public ChemistryMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extra) {
        // The extra buffer is not read. The client gets an empty six-slot container and four
        // zeroed values, so every getter reports zero or false until they hold other values.
        this(containerId, playerInventory, new SimpleContainer(STATION_SLOTS), new SimpleContainerData(4));
    }

    /** Server-side constructor, given the block entity's guts. */
    public ChemistryMenu(int containerId, Inventory playerInventory, Container container, ContainerData data) {
        super(ModMenus.CHEMISTRY_STATION.get(), containerId);
        m_38869_(container, STATION_SLOTS);
        m_38886_(data, 4);
        this.container = container;
        this.data = data;
        // Kept so that isIngredient can reach the recipes of the player's level.
        this.player = playerInventory.f_35978_;

        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                // row * 2 + col maps the 2x2 grid to container slots 0 to 3, placed 18 pixels
                // apart at (26,20), (44,20), (26,38) and (44,38).
                this.m_38897_(new Slot(container, row * 2 + col, INPUT_X + col * 18, INPUT_Y + row * 18));
            }
        }
        this.m_38897_(new Slot(container, 4, FUEL_X, FUEL_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return isFuel(stack);
            }
        });
        // The output slot refuses every insertion, so items can only be taken out of it.
        this.m_38897_(new Slot(container, 5, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main rows and become menu slots 6 to 32. The
                // hotbar (inventory 0 to 8) follows as menu slots 33 to 41 at y 154.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 154));
        }

        this.m_38884_(data);
    }

    static boolean isFuel(ItemStack stack) {
        return ForgeHooks.getBurnTime(stack, null) > 0;
    }

    /** Does the stack fill a slot of some chemistry recipe? */
    private boolean isIngredient(ItemStack stack) {
        // Scans every chemistry recipe and each of its requirements, returning at the first match.
        // The cost grows with recipes times requirements on every shift-click.
        for (ChemistryRecipe recipe : player.m_9236_().m_7465_().m_44013_(ModRecipes.CHEMISTRY.get())) {
            for (ChemistryRecipe.Requirement requirement : recipe.requirements()) {
                if (requirement.ingredient().test(stack)) return true;
            }
        }
        return false;
    }

    public float burnFraction() {
        int total = data.m_6413_(1);
        // Value 0 divided by value 1. A total of zero or less gives 0 instead of dividing by zero;
        // for example, 150 of 300 gives 0.5.
        return total <= 0 ? 0f : (float) data.m_6413_(0) / total;
    }

    public boolean burning() {
        return data.m_6413_(0) > 0;
    }

    public float progressFraction() {
        int required = data.m_6413_(3);
        if (required <= 0) return 0f;
        // Value 2 divided by value 3, capped at 1. For example, 50 of 200 gives 0.25, and 250 of
        // 200 still gives 1.
        return Math.min(1f, (float) data.m_6413_(2) / required);
    }

    public int secondsLeft() {
        int required = data.m_6413_(3);
        int progress = data.m_6413_(2);
        if (progress <= 0) return 0;
        // Converts remaining ticks to seconds, rounding up at 20 ticks per second. With required
        // 200 and progress 50, 150 ticks remain and (150 + 19) / 20 = 8. No progress reports 0,
        // and progress past required floors at 0.
        return Math.max(0, (required - progress + 19) / 20);
    }

    /**
     * @return true when raw sulfur sits in the input grid.
     */
    public boolean holdsRawSulfur() {
        for (int i = 0; i < ChemistryRecipe.MAX_INPUTS; i++) {
            // Only container slots from 0 up to MAX_INPUTS are tested against the raw sulfur tag.
            if (container.m_8020_(i).m_204117_(SurvivalItems.RAW_SULFUR_TAG)) {
                return true;
            }
        }
        return false;
    }

    /** True when the input grid is empty. */
    public boolean inputsEmpty() {
        for (int i = 0; i < ChemistryRecipe.MAX_INPUTS; i++) {
            if (!container.m_8020_(i).m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Station slots (input, fuel and output) empty into player slots 6 to 41, searched from
        // the end so the hotbar fills first. Player items go to the grid or the fuel slot when
        // they qualify; otherwise they swap between the main inventory and the hotbar.
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        int playerStart = STATION_SLOTS;
        int playerEnd = this.f_38839_.size();
        if (index < STATION_SLOTS) {
            if (!m_38903_(stack, playerStart, playerEnd, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, copy);
        } else if (isIngredient(stack)) {
            // shift-click an ingredient into the grid; if the grid is full fall
            // back to fuel
            if (!m_38903_(stack, 0, ChemistryRecipe.MAX_INPUTS, false)
                    && !(isFuel(stack) && m_38903_(stack, 4, 5, false))) {
                return ItemStack.f_41583_;
            }
        } else if (isFuel(stack)) {
            // Merge ranges exclude their end, so 4 to 5 targets only the fuel slot.
            if (!m_38903_(stack, 4, 5, false)) return ItemStack.f_41583_;
        } else if (index < playerEnd - 9) {
            // Items that are neither fuel nor an ingredient move from main-inventory slots (below
            // 33) to the hotbar at 33 to 41, and from the hotbar back to 6 to 32.
            if (!m_38903_(stack, playerEnd - 9, playerEnd, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, playerStart, playerEnd - 9, false)) {
            return ItemStack.f_41583_;
        }
        // A source slot left empty is set to the empty stack; a partly moved stack marks its slot
        // as changed.
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // An unchanged count means nothing moved, and the empty result reports that; otherwise the
        // pre-move copy is returned.
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Validity is delegated to the station container.
        return container.m_6542_(player);
    }
}
