/*
 * Holds, for a brew ingredient, the item it ripens into, the minimum tier it needs and how many
 * ticks ripening takes, and shows the tier and time in its tooltip. The ripe item and the tick
 * count are read through suppliers on each call, not fixed at construction.
 */
package com.welvatra.outbreakprotocol.item;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Raw brew — an ingredient that ripens into another item over time. */
public class RawBrewItem extends Item {

    private final Supplier<Item> ripe;
    private final int minTier;
    private final IntSupplier ripenTicks;

    public RawBrewItem(Item.Properties properties, Supplier<Item> ripe, int minTier, IntSupplier ripenTicks) {
        super(properties);
        this.ripe = ripe;
        this.minTier = minTier;
        this.ripenTicks = ripenTicks;
    }

    public Item ripe() { return ripe.get(); }

    public int minTier() { return minTier; }

    /**
     * The value is clamped to at least one tick, so a zero or negative value still gives a
     * positive duration.
     */
    public int ripenTicks() { return Math.max(1, ripenTicks.getAsInt()); }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Any tier of 3 or more shows as III and 2 shows as II, while 1, 0 and negative tiers all
        // show as I.
        String tier = minTier >= 3 ? "III" : minTier == 2 ? "II" : "I";
        // Seconds come from integer division of ticks by 20, so 250 ticks displays as 12.
        tooltip.add(Component.m_237110_("item.fok_outbreak_protocol.raw_brew.tooltip",
                tier, ripenTicks() / 20).m_130940_(ChatFormatting.GRAY));
    }
}
