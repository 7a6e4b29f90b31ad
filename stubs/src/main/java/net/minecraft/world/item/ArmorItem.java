// Stand-in for Minecraft's net.minecraft.world.item.ArmorItem (1.20.1), written for this project: wearable armour of a material and slot type; right-click equips it.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    /** material */
    protected final ArmorMaterial f_40377_;
    /** type */
    protected final Type f_265916_;
    private final int defense;
    private final float toughness;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        // Defence and toughness are only stored; unlike vanilla, no attribute modifiers are built
        // from them and no dispenser behaviour is registered.
        super(properties.m_41499_(material.m_266425_(type)));
        this.f_40377_ = material;
        this.f_265916_ = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
    }

    /** getMaterial */
    public ArmorMaterial m_40401_() {
        return f_40377_;
    }

    /** getType */
    public Type m_266204_() {
        return f_265916_;
    }

    /** getEquipmentSlot */
    public EquipmentSlot m_40402_() {
        return f_265916_.m_266308_();
    }

    /** getDefense */
    public int m_40404_() {
        return defense;
    }

    /** getToughness */
    public float m_40405_() {
        return toughness;
    }

    @Override
    public int m_6473_() {
        return f_40377_.m_6646_();
    }

    /** use: swaps the held piece with the one worn in its slot. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        EquipmentSlot slot = m_40402_();
        ItemStack worn = player.m_6844_(slot);
        // Vanilla refuses the swap when the worn piece has Curse of Binding or matches the held
        // stack; this stub always swaps.
        player.m_8061_(slot, held.m_41777_());
        if (!level.m_5776_() && !player.m_150110_().f_35937_) {
            player.m_21008_(hand, worn.m_41777_());
            return InteractionResultHolder.m_19092_(worn.m_41619_() ? ItemStack.f_41583_ : worn, level.m_5776_());
        }
        return InteractionResultHolder.m_19092_(held, level.m_5776_());
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"),
        CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;

        Type(EquipmentSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        /** getSlot */
        public EquipmentSlot m_266308_() {
            return slot;
        }

        /** getName */
        public String m_266355_() {
            return name;
        }
    }
}
