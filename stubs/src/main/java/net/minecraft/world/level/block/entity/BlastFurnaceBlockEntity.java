// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity (1.20.1), written for this
// project: a furnace that cooks blasting recipes, with its menu.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

public class BlastFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public BlastFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58907_, pos, state, RecipeType.f_44109_);
    }

    @Override
    protected AbstractContainerMenu m_6555_(int id, Inventory inventory) {
        return new BlastFurnaceMenu(id, inventory, this);
    }
}
