// Stand-in for Minecraft's net.minecraft.world.level.ItemLike (1.20.1), written for this project: anything with an
// item form (items and blocks).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
