// Stand-in for Minecraft's net.minecraft.world.entity.decoration.ArmorStand (1.20.1), written for this project: a living
// stand that holds armour and hand items and does nothing else.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.List;

/**
 * The stand has no hurt or interact override. It is damaged and dies like any living entity, and
 * players cannot place or take items by hand. The game's stand breaks after two quick punches and
 * drops its items. The game also saves its pose, size, arms and base plate flags.
 */
public class ArmorStand extends LivingEntity {
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.f_20529_, level);
        m_6034_(x, y, z);
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return List.of(armorItems);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems[slot.m_20749_()] = stack;
        else armorItems[slot.m_20749_()] = stack;
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag armor = new ListTag();
        for (ItemStack stack : armorItems) armor.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("ArmorItems", armor);
        ListTag hands = new ListTag();
        for (ItemStack stack : handItems) hands.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("HandItems", hands);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128425_("ArmorItems", Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_("ArmorItems", Tag.TAG_COMPOUND);
            for (int i = 0; i < armorItems.length && i < list.size(); i++) armorItems[i] = ItemStack.m_41712_(list.m_128728_(i));
        }
        if (tag.m_128425_("HandItems", Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_("HandItems", Tag.TAG_COMPOUND);
            for (int i = 0; i < handItems.length && i < list.size(); i++) handItems[i] = ItemStack.m_41712_(list.m_128728_(i));
        }
    }
}
