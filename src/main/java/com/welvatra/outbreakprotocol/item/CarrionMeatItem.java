package com.welvatra.outbreakprotocol.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

/**
 * Carrion meat, what meat drops become for the Overlord's army: raw meat of low nutrition, so it counts as raw flesh
 * when eaten, Gorge eats it first and an incubator takes it as biomass.
 */
public class CarrionMeatItem extends Item {
    /** At most the raw-meat nutrition of 4 that the feeding and incubator rules accept. */
    private static final FoodProperties FOOD =
            new FoodProperties.Builder().m_38760_(4).m_38758_(0.3F).m_38757_().m_38767_();

    public CarrionMeatItem(Item.Properties properties) {
        super(properties.m_41489_(FOOD));
    }
}
