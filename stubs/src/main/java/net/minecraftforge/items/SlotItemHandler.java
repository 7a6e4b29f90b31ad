// Stand-in for Forge's net.minecraftforge.items.SlotItemHandler (Forge 47), written for this project: a menu slot
// backed by one slot of an IItemHandler instead of a Container.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.NotNull;

public class SlotItemHandler extends Slot {
    private static final SimpleContainer EMPTY_INVENTORY = new SimpleContainer(0);

    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(EMPTY_INVENTORY, index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }

    @Override
    public boolean m_5857_(@NotNull ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        return itemHandler.isItemValid(index, stack);
    }

    @Override
    @NotNull
    public ItemStack m_7993_() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void m_5852_(@NotNull ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        m_6654_();
    }

    @Override
    public void m_6654_() {}

    @Override
    public int m_6641_() {
        return itemHandler.getSlotLimit(index);
    }

    /**
     * Forge asks the handler what it would take by simulating an insert of a full stack into the
     * emptied slot; this stub only takes the smaller of the slot limit and the item's max stack
     * size.
     */
    @Override
    public int m_5866_(@NotNull ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    @Override
    public boolean m_8010_(Player player) {
        return !itemHandler.extractItem(index, 1, true).m_41619_();
    }

    @Override
    @NotNull
    public ItemStack m_6201_(int amount) {
        return itemHandler.extractItem(index, amount, false);
    }
}
