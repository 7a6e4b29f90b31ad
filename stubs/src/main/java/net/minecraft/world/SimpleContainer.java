// Stand-in for Minecraft's net.minecraft.world.SimpleContainer (1.20.1), written for this project: a plain in-memory container.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final int size;
    /** items */
    public final NonNullList<ItemStack> f_19147_;
    private final List<ContainerListener> listeners = new ArrayList<>();

    /** Called whenever the container reports a change. */
    public interface ContainerListener {
        /** containerChanged */
        void m_5757_(Container container);
    }

    public SimpleContainer(int size) {
        this.size = size;
        this.f_19147_ = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        this.size = stacks.length;
        this.f_19147_ = NonNullList.m_122783_(ItemStack.f_41583_, stacks);
    }

    /** addListener */
    public void m_19164_(ContainerListener listener) {
        listeners.add(listener);
    }

    /** removeListener */
    public void m_19181_(ContainerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int m_6643_() {
        return size;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : f_19147_) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < f_19147_.size() ? f_19147_.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        if (slot < 0 || slot >= f_19147_.size() || f_19147_.get(slot).m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = f_19147_.get(slot).m_41620_(amount);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    /** removeItemType */
    public ItemStack m_19170_(Item item, int amount) {
        ItemStack out = new ItemStack(item, 0);
        for (int i = size - 1; i >= 0 && out.m_41613_() < amount; i--) {
            ItemStack stack = m_8020_(i);
            if (stack.m_150930_(item)) {
                ItemStack part = stack.m_41620_(amount - out.m_41613_());
                out.m_41769_(part.m_41613_());
            }
        }
        if (!out.m_41619_()) m_6596_();
        return out;
    }

    /** addItem: merges into matching stacks, then empty slots; returns what did not fit. */
    public ItemStack m_19173_(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        for (int i = 0; i < size && !rest.m_41619_(); i++) {
            ItemStack here = f_19147_.get(i);
            if (!here.m_41619_() && ItemStack.m_150942_(here, rest)) {
                int room = Math.min(m_6893_(), here.m_41741_()) - here.m_41613_();
                int move = Math.min(room, rest.m_41613_());
                if (move > 0) {
                    here.m_41769_(move);
                    rest.m_41774_(move);
                }
            }
        }
        for (int i = 0; i < size && !rest.m_41619_(); i++) {
            if (f_19147_.get(i).m_41619_()) {
                f_19147_.set(i, rest.m_41777_());
                rest.m_41764_(0);
            }
        }
        // This stub tells listeners once here, even when nothing was stored, whereas Minecraft
        // notifies only when part of the stack actually moves into a slot.
        m_6596_();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    /** canAddItem */
    public boolean m_19183_(ItemStack stack) {
        for (ItemStack here : f_19147_) {
            if (here.m_41619_()) return true;
            if (ItemStack.m_150942_(here, stack) && here.m_41613_() < here.m_41741_()) return true;
        }
        return false;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        f_19147_.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // This stub ignores a slot out of range and does not notify listeners, whereas Minecraft
        // lets the list throw IndexOutOfBoundsException.
        if (slot < 0 || slot >= f_19147_.size()) return;
        f_19147_.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public void m_6596_() {
        for (ContainerListener listener : List.copyOf(listeners)) listener.m_5757_(this);
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < f_19147_.size(); i++) f_19147_.set(i, ItemStack.f_41583_);
        m_6596_();
    }

    /** removeAllItems */
    public List<ItemStack> m_19195_() {
        // This stub empties the slots without notifying listeners, whereas Minecraft clears them
        // through clearContent, which calls setChanged.
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < f_19147_.size(); i++) {
            if (!f_19147_.get(i).m_41619_()) out.add(f_19147_.get(i));
            f_19147_.set(i, ItemStack.f_41583_);
        }
        return out;
    }

    @Override
    public String toString() {
        return f_19147_.toString();
    }
}
