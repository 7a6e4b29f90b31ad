// Stand-in for Minecraft's net.minecraft.world.item.Item (1.20.1), written for this project: an item kind with its properties and the use hooks (use, useOn, onUseTick, finishUsingItem, releaseUsing), food eating included.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** BY_BLOCK */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    /** MAX_STACK_SIZE */
    public static final int f_150887_ = 64;

    private final int maxStackSize;
    private final int maxDamage;
    private final boolean fireResistant;
    @Nullable
    private final Item craftingRemainingItem;
    private final Rarity rarity;
    @Nullable
    private final FoodProperties foodProperties;
    private final boolean canRepair;
    @Nullable
    private String descriptionId;

    public Item(Properties properties) {
        Items.bootstrap();
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.fireResistant = properties.isFireResistant;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.rarity = properties.rarity;
        this.foodProperties = properties.foodProperties;
        this.canRepair = properties.canRepair;
    }

    /** getId: the item's number in the item registry (air is 0). */
    public static int m_41393_(Item item) {
        Items.bootstrap();
        // An item missing from the registry yields 0 here, where Minecraft returns the registry's
        // -1.
        return item == null ? 0 : Math.max(0, BuiltInRegistries.ITEM.m_7447_(item));
    }

    /** byId */
    public static Item m_41445_(int id) {
        Items.bootstrap();
        Item item = BuiltInRegistries.ITEM.m_7942_(id);
        return item == null ? Items.f_41852_ : item;
    }

    /** byBlock */
    public static Item m_41439_(Block block) {
        return f_41373_.getOrDefault(block, Items.f_41852_);
    }

    /** The id this item is registered under (Forge registry first, then the stand-in vanilla table). */
    @Nullable
    public ResourceLocation registryId() {
        return Items.keyOf(this);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** getDefaultInstance */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** verifyTagAfterLoad */
    public void m_142312_(net.minecraft.nbt.CompoundTag tag) {
    }

    // ---- properties ---------------------------------------------------------------------------

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** getMaxDamage */
    public int m_41462_() {
        return maxDamage;
    }

    /** canBeDepleted */
    public boolean m_41465_() {
        return maxDamage > 0;
    }

    /** isFireResistant */
    public boolean m_41475_() {
        return fireResistant;
    }

    /** getCraftingRemainingItem */
    @Nullable
    public Item m_41469_() {
        return craftingRemainingItem;
    }

    /** hasCraftingRemainingItem */
    public boolean m_41470_() {
        return craftingRemainingItem != null;
    }

    /** isEdible */
    public boolean m_41472_() {
        return foodProperties != null;
    }

    /** getFoodProperties */
    @Nullable
    public FoodProperties m_41473_() {
        return foodProperties;
    }

    /** getRarity */
    public Rarity m_41460_(ItemStack stack) {
        if (!stack.m_41793_()) return rarity;
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    /** isFoil */
    public boolean m_5812_(ItemStack stack) {
        return stack.m_41793_();
    }

    /** isEnchantable */
    public boolean m_8120_(ItemStack stack) {
        return m_41459_() == 1 && m_41465_();
    }

    /** getEnchantmentValue */
    public int m_6473_() {
        return 0;
    }

    /** isValidRepairItem */
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        return false;
    }

    // ---- names --------------------------------------------------------------------------------

    /** The description-id prefix: "item" for items, "block" for block items. */
    protected String descriptionType() {
        return "item";
    }

    /** getOrCreateDescriptionId */
    protected String m_41467_() {
        if (descriptionId == null) {
            ResourceLocation id = registryId();
            // Minecraft names an unregistered item with the suffix unregistered_sadface and caches
            // it; here the suffix is unregistered and it is recomputed on each call.
            if (id == null) return descriptionType() + ".unregistered";
            descriptionId = descriptionType() + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    /** getDescriptionId */
    public String m_5524_() {
        return m_41467_();
    }

    /** getDescriptionId(ItemStack) */
    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** getDescription */
    public Component m_41466_() {
        return Component.m_237115_(m_5524_());
    }

    /** getName */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    // ---- use hooks ----------------------------------------------------------------------------

    /** useOn */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** getDestroySpeed */
    public float m_8102_(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return 1.0F;
    }

    /** use: food starts eating when the player may eat; anything else passes. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        FoodProperties food = getFoodProperties(stack, player);
        if (food != null) {
            boolean hungry = player.m_36324_().m_38721_() || food.m_38747_() || player.m_150110_().f_35937_;
            if (hungry) {
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    /** finishUsingItem: food is eaten (hunger, saturation, effects, one item used). */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Minecraft passes edible stacks to the entity's eat method, which also plays the eating
        // sound, emits the eat game event and, for players, awards statistics; none of that
        // happens here.
        FoodProperties food = getFoodProperties(stack, entity);
        if (food == null) return stack;
        if (entity instanceof Player player) {
            player.m_36324_().m_38707_(food.m_38744_(), food.m_38745_());
        }
        if (!level.m_5776_()) {
            for (Map.Entry<MobEffectInstance, Float> effect : food.m_38749_()) {
                if (level.f_46441_.m_188501_() < effect.getValue()) {
                    MobEffectInstance e = effect.getKey();
                    // Only effect, duration and amplifier are copied, so the ambient, particle and
                    // icon flags that Minecraft's copy constructor keeps are reset.
                    entity.m_7292_(new MobEffectInstance(e.m_19544_(), e.m_19557_(), e.m_19564_()));
                }
            }
        }
        if (!(entity instanceof Player player && player.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    /** releaseUsing */
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** onUseTick */
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseTicks) {
    }

    /** getUseDuration */
    public int m_8105_(ItemStack stack) {
        FoodProperties food = getFoodProperties(stack, null);
        if (food != null) return food.m_38748_() ? 16 : 32;
        return 0;
    }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) {
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    /** useOnRelease */
    public boolean m_5802_(ItemStack stack) {
        return false;
    }

    /** inventoryTick */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    /** onCraftedBy */
    public void m_7836_(ItemStack stack, Level level, Player player) {
    }

    /** interactLivingEntity */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** hurtEnemy */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    // ---- Forge IForgeItem ---------------------------------------------------------------------

    /** Forge: food properties for this stack and eater. */
    @Nullable
    public FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) {
        return m_41473_();
    }

    /** Forge: the stack left behind in a crafting grid. */
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.f_41583_ : new ItemStack(craftingRemainingItem);
    }

    /** Forge */
    public boolean hasCraftingRemainingItem(ItemStack stack) {
        return m_41470_();
    }

    /** Forge */
    public int getMaxStackSize(ItemStack stack) {
        return m_41459_();
    }

    /** Forge */
    public int getMaxDamage(ItemStack stack) {
        return m_41462_();
    }

    /** Forge */
    public boolean isDamageable(ItemStack stack) {
        return m_41465_();
    }

    /** Forge */
    public boolean isRepairable(ItemStack stack) {
        return canRepair && isDamageable(stack);
    }

    /** Forge: burn time as fuel; the stand-in keeps the vanilla fuel table here. */
    public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
        Integer ticks = Items.fuelTicks(this);
        return ticks == null ? -1 : ticks;
    }

    /** Forge */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Forge */
    public boolean canApplyAtEnchantingTable(ItemStack stack, net.minecraft.world.item.enchantment.Enchantment enchantment) {
        // The enchantment argument is ignored; in Forge the default answer depends on the
        // enchantment.
        return m_8120_(stack);
    }

    @Override
    public String toString() {
        ResourceLocation id = registryId();
        return id == null ? "unregistered_item" : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable
        Item craftingRemainingItem;
        Rarity rarity = Rarity.COMMON;
        @Nullable
        FoodProperties foodProperties;
        boolean isFireResistant;
        boolean canRepair = true;

        /** food */
        public Properties m_41489_(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }

        /** stacksTo */
        public Properties m_41487_(int max) {
            if (this.maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = max;
            return this;
        }

        /** defaultDurability */
        public Properties m_41499_(int durability) {
            return this.maxDamage == 0 ? m_41503_(durability) : this;
        }

        /** durability */
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        /** craftRemainder */
        public Properties m_41495_(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** fireResistant */
        public Properties m_41486_() {
            this.isFireResistant = true;
            return this;
        }

        /** Forge: setNoRepair */
        public Properties setNoRepair() {
            this.canRepair = false;
            return this;
        }
    }
}
