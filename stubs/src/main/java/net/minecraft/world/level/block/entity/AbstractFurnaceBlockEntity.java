// Stand-in for Minecraft's net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity (1.20.1), written for
// this project: a furnace with input (0), fuel (1) and result (2) slots that burns fuel and cooks the input by the
// recipes of its recipe type, keeping the block's LIT flag in step; its menu opens on use.
package net.minecraft.world.level.block.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;

/**
 * Unlike Minecraft's furnace entity, this stub is not a WorldlyContainer, so hoppers get no
 * side-specific slots, and it records no used recipes, so no experience is paid out.
 */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity implements MenuProvider {
    protected final RecipeType<? extends AbstractCookingRecipe> hostRecipeType;
    int litTime;
    int litDuration;
    int cookingProgress;
    int cookingTotalTime;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state, 3);
        this.hostRecipeType = recipeType;
    }

    /** createMenu(id, inventory) */
    protected abstract AbstractContainerMenu m_6555_(int id, Inventory inventory);

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return m_6555_(id, inventory);
    }

    @Override
    public Component m_5446_() {
        return m_58900_().m_60734_().m_49954_();
    }

    public boolean hostIsLit() {
        return litTime > 0;
    }

    /** Ticks per item for this furnace kind (the recipe's own time is divided by {@link #hostSpeed()}). */
    protected int hostSpeed() {
        return 1;
    }

    private Optional<? extends AbstractCookingRecipe> recipe(Level level) {
        if (hostItems[0].m_41619_()) return Optional.empty();
        return level.m_7465_().m_44015_(hostRecipeType, this, level);
    }

    private boolean canBurn(Level level, AbstractCookingRecipe recipe) {
        ItemStack result = recipe.m_8043_(level.m_9598_());
        if (result.m_41619_()) return false;
        ItemStack out = hostItems[2];
        if (out.m_41619_()) return true;
        if (!ItemStack.m_150942_(out, result)) return false;
        return out.m_41613_() + result.m_41613_() <= Math.min(m_6893_(), out.m_41741_());
    }

    public static void m_155013_(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        boolean wasLit = furnace.hostIsLit();
        boolean changed = false;
        if (furnace.hostIsLit()) furnace.litTime--;
        ItemStack fuel = furnace.hostItems[1];
        AbstractCookingRecipe recipe = furnace.recipe(level).orElse(null);
        boolean cookable = recipe != null && furnace.canBurn(level, recipe);
        if (furnace.hostIsLit() || (!fuel.m_41619_() && cookable)) {
            if (!furnace.hostIsLit() && cookable) {
                int burn = ForgeHooks.getBurnTime(fuel, furnace.hostRecipeType);
                furnace.litTime = burn;
                furnace.litDuration = burn;
                if (burn > 0) {
                    changed = true;
                    ItemStack remainder = fuel.getCraftingRemainingItem();
                    fuel.m_41774_(1);
                    if (fuel.m_41619_()) furnace.hostItems[1] = remainder;
                }
            }
            if (furnace.hostIsLit() && cookable) {
                // Minecraft uses the recipe's cooking time as is; the division by hostSpeed exists
                // only in this stub.
                furnace.cookingTotalTime = Math.max(1, recipe.m_43753_() / furnace.hostSpeed());
                if (++furnace.cookingProgress >= furnace.cookingTotalTime) {
                    furnace.cookingProgress = 0;
                    ItemStack result = recipe.m_8043_(level.m_9598_());
                    if (furnace.hostItems[2].m_41619_()) furnace.hostItems[2] = result.m_41777_();
                    else furnace.hostItems[2].m_41769_(result.m_41613_());
                    // Minecraft also turns an empty bucket in the fuel slot into a water bucket
                    // when a wet sponge is cooked; this stub does not.
                    furnace.hostItems[0].m_41774_(1);
                    if (furnace.hostItems[0].m_41619_()) furnace.hostItems[0] = ItemStack.f_41583_;
                    changed = true;
                }
            } else {
                furnace.cookingProgress = 0;
            }
        } else if (furnace.cookingProgress > 0) {
            furnace.cookingProgress = Math.max(0, furnace.cookingProgress - 2);
        }
        if (wasLit != furnace.hostIsLit()) {
            changed = true;
            level.m_7731_(pos, state.m_61124_(AbstractFurnaceBlock.f_48684_, furnace.hostIsLit()), 3);
        }
        if (changed) furnace.m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        litTime = tag.m_128448_("BurnTime");
        cookingProgress = tag.m_128448_("CookTime");
        cookingTotalTime = tag.m_128448_("CookTimeTotal");
        // Minecraft reads no LitDuration tag but works the value out from the fuel in slot 1.
        litDuration = tag.m_128451_("LitDuration");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128376_("BurnTime", (short) litTime);
        tag.m_128376_("CookTime", (short) cookingProgress);
        tag.m_128376_("CookTimeTotal", (short) cookingTotalTime);
        tag.m_128405_("LitDuration", litDuration);
    }
}
