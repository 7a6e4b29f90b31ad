// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractFurnaceMenu (1.20.1), written for this project: a
// furnace's input (0), fuel (1) and result (2) slots, then the player's inventory and hotbar; a shift-click puts what
// the furnace can cook into the input and fuel into the fuel slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

/**
 * Has no furnace progress data or container size check, unlike vanilla.
 */
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    private final Container container;
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;
    private final Level level;

    protected AbstractFurnaceMenu(MenuType<?> type, RecipeType<? extends AbstractCookingRecipe> recipeType, int id,
                                  Inventory inventory, Container container) {
        super(type, id);
        this.container = container;
        this.recipeType = recipeType;
        this.level = inventory.f_35978_.m_9236_();
        m_38897_(new Slot(container, 0, 56, 17));
        // A plain slot that accepts anything, where vanilla's fuel slot takes only fuel or
        // buckets.
        m_38897_(new Slot(container, 1, 56, 53));
        // Unlike vanilla's result slot, taking from it awards no experience or recipes.
        m_38897_(new Slot(container, 2, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
    }

    private boolean canSmelt(ItemStack stack) {
        return level.m_7465_().m_44015_(recipeType, new SimpleContainer(stack), level).isPresent();
    }

    private boolean isFuel(ItemStack stack) {
        return ForgeHooks.getBurnTime(stack, recipeType) > 0;
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    /** quickMoveStack: furnace slots to the inventory; cookable to the input, fuel to the fuel slot. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        boolean moved;
        if (index < 3) {
            // Vanilla reverses only for the result slot, also firing its quick-craft hook.
            moved = m_38903_(stack, 3, 39, true);
        } else if (canSmelt(stack)) {
            moved = m_38903_(stack, 0, 1, false);
        } else if (isFuel(stack)) {
            moved = m_38903_(stack, 1, 2, false);
        } else {
            moved = index < 30 ? m_38903_(stack, 30, 39, false) : m_38903_(stack, 3, 30, false);
        }
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        return copy;
    }
}
