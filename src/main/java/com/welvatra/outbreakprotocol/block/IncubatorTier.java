package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The incubator's recipe ladder:
 *
 * <ul>
 *   <li><b>I</b>: biomass -> <b>carrion cultures</b>.
 *   <li><b>II</b>: cultures + a spider eye -> <b>carrion concentrate</b>.
 *   <li><b>III</b>: concentrate + a culture + an alpha heart -> <b>carrion serum</b>.
 * </ul>
 *
 * <p>All three tiers share one {@link IncubatorBlock}/{@link IncubatorBlockEntity}; only the inputs,
 * output and batch duration differ. The batch duration is {@code CULTURE_BATCH_TICKS} scaled by the
 * tier's multiplier.</p>
 */
public enum IncubatorTier
{
    ONE(1, 1.0, SurvivalItems.CARRION_CULTURE::get, List.of(
            new Need("biomass", OutbreakConfig.CULTURE_BIOMASS_PER_BATCH::get, "Biomass"))),

    TWO(2, 1.5, SurvivalItems.CARRION_CONCENTRATE::get, List.of(
            new Need("culture", () -> 4, "Culture"),
            new Need("spider_eye", () -> 1, "Spider Eye"))),

    THREE(3, 2.0, SurvivalItems.CARRION_SERUM::get, List.of(
            new Need("concentrate", () -> 2, "Concentrate"),
            new Need("culture", () -> 1, "Culture"),
            new Need("alpha_heart", () -> 1, "Alpha Heart")));

    /** Biomass units for a piece of carrion meat. */
    private static final int BIOMASS_CARRION = 4;

    /** Biomass units for a low-nutrition meat item. */
    private static final int BIOMASS_RAW_MEAT = 2;

    /** Biomass units for the scrap items. */
    private static final int BIOMASS_SCRAP = 1;

    /** Highest nutrition a meat item may have and still count as biomass. */
    private static final int RAW_MEAT_MAX_NUTRITION = 4;

    /** The tier's number, 1 to 3. */
    private final int level;

    /** Scales {@link OutbreakConfig#CULTURE_BATCH_TICKS} - higher tiers cook slower. */
    private final double batchMultiplier;

    private final Supplier<Item> output;
    private final List<Need> needs;

    /**
     * Levels must be unique for byLevel to find each tier.
     */
    IncubatorTier(int level, double batchMultiplier, Supplier<Item> output, List<Need> needs)
    {
        this.level = level;
        this.batchMultiplier = batchMultiplier;
        this.output = output;
        this.needs = needs;
    }

    /** One input line: its key, the amount a batch consumes, and its display label. */
    public record Need(String key, IntSupplier count, String label) {}

    /** What feeding one item yields: points toward an input line. */
    public record Input(String key, int points) {}

    public int level()
    {
        return this.level;
    }

    public Item output()
    {
        return this.output.get();
    }

    /** The input lines, in display order. */
    public List<Need> needs()
    {
        return this.needs;
    }

    /** Live config read: {@code CULTURE_BATCH_TICKS} times this tier's multiplier. */
    public int batchTicks()
    {
        // Rounded to the nearest tick. With CULTURE_BATCH_TICKS at 1200: Tier I 1200, Tier II
        // 1800, Tier III 2400.
        return (int) Math.round(OutbreakConfig.CULTURE_BATCH_TICKS.get() * this.batchMultiplier);
    }

    /**
     * What feeding {@code stack} to this tier puts in one of its input lines, or null when it isn't
     * one of the tier's inputs.
     */
    @Nullable
    public Input input(ItemStack stack)
    {
        // A key returned here that no Need of the same tier uses gives a capacity of 0 in feed,
        // and every item is then reported as full.
        return switch (this)
        {
            case ONE -> biomass(stack);
            case TWO ->
                    stack.m_150930_(SurvivalItems.CARRION_CULTURE.get()) ? new Input("culture", 1)
                  : stack.m_150930_(Items.f_42591_) ? new Input("spider_eye", 1) : null;
            case THREE ->
                    stack.m_150930_(SurvivalItems.CARRION_CONCENTRATE.get()) ? new Input("concentrate", 1)
                  : stack.m_150930_(SurvivalItems.CARRION_CULTURE.get()) ? new Input("culture", 1)
                  : stack.m_150930_(SurvivalItems.ALPHA_HEART.get()) ? new Input("alpha_heart", 1) : null;
        };
    }

    @Nullable
    private static Input biomass(ItemStack stack)
    {
        // Carrion meat is checked before the food rule, so it always yields 4 even if its food
        // properties would also qualify for 2.
        if (stack.m_150930_(SurvivalItems.CARRION_MEAT.get())) return new Input("biomass", BIOMASS_CARRION);
        if (stack.m_150930_(Items.f_42583_) || stack.m_150930_(Items.f_42500_)) return new Input("biomass", BIOMASS_SCRAP);
        FoodProperties food = stack.m_41720_().getFoodProperties(stack, null);
        // Any other food counts when its flag check passes and the value compared with
        // RAW_MEAT_MAX_NUTRITION is at most 4. It is worth 2.
        if (food != null && food.m_38746_() && food.m_38744_() <= RAW_MEAT_MAX_NUTRITION)
        {
            return new Input("biomass", BIOMASS_RAW_MEAT);
        }
        return null;
    }

    /** The tier with the given level, or {@link #ONE} when none matches. */
    public static IncubatorTier byLevel(int level)
    {
        for (IncubatorTier tier : values())
        {
            if (tier.level == level) return tier;
        }
        return ONE;
    }
}
