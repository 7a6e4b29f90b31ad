// Stand-in for Minecraft's net.minecraft.world.item.DyeableArmorItem (1.20.1), written for this project: armour that can be dyed (leather).
package net.minecraft.world.item;

public class DyeableArmorItem extends ArmorItem implements DyeableLeatherItem {
    public DyeableArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
    }
}
