// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu (1.20.1), written for this project: the player's own menu (2x2 craft grid, armour, inventory, hotbar, off-hand) in vanilla slot order.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /** CONTAINER_ID */
    public static final int f_150578_ = 0;
    /** RESULT_SLOT */
    public static final int f_150579_ = 0;
    /** CRAFT_SLOT_START */
    public static final int f_150580_ = 1;
    /** CRAFT_SLOT_END */
    public static final int f_150581_ = 5;
    /** ARMOR_SLOT_START */
    public static final int f_150582_ = 5;
    /** ARMOR_SLOT_END */
    public static final int f_150583_ = 9;
    /** INV_SLOT_START */
    public static final int f_150584_ = 9;
    /** INV_SLOT_END */
    public static final int f_150585_ = 36;
    /** USE_ROW_SLOT_START */
    public static final int f_150586_ = 36;
    /** USE_ROW_SLOT_END */
    public static final int f_150587_ = 45;
    /** SHIELD_SLOT */
    public static final int f_150588_ = 45;

    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    /** active */
    public final boolean f_39813_;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39813_ = active;
        this.owner = owner;
        // Vanilla uses a crafting result slot here that consumes the grid when output is taken;
        // this plain slot only refuses placement.
        m_38897_(new Slot(resultSlots, 0, 154, 28) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) m_38897_(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
        }
        // Armour slots take any item here; vanilla allows only the matching armour piece, one per
        // slot.
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    /** The player this menu belongs to. */
    public Player owner() {
        return owner;
    }

    /** getCraftSlots */
    public CraftingContainer m_39730_() {
        return craftSlots;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** quickMoveStack: grid/armour to inventory, inventory to hotbar and back. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        boolean moved;
        // Unlike vanilla, inventory items are never routed to an empty armour or off-hand slot
        // first.
        if (index < f_150584_ || index == f_150588_) {
            moved = m_38903_(stack, f_150584_, f_150587_, index == f_150579_);
        } else if (index < f_150586_) {
            moved = m_38903_(stack, f_150586_, f_150587_, false);
        } else {
            moved = m_38903_(stack, f_150584_, f_150585_, false);
        }
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        resultSlots.m_6211_();
        // Runs on both sides, unlike vanilla, which clears the grid only on the server.
        for (int i = 0; i < craftSlots.m_6643_(); i++) {
            ItemStack left = craftSlots.m_8016_(i);
            if (!left.m_41619_() && !player.m_150109_().m_36054_(left)) player.m_36176_(left, false);
        }
    }
}
