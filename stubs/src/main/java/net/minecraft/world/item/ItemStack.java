// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (1.20.1), written for this project: an item with a count, NBT tag and damage; split/shrink/copy/equality, NBT save/load, and the use dispatch to the item.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;
    /** The component given to setHoverName, kept so translatable names survive (the tag keeps its text). */
    @Nullable
    private Component customName;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** The stand-in keeps capability NBT nowhere; the Forge constructor takes it and ignores it. */
    public ItemStack(@Nullable ItemLike item, int count, @Nullable CompoundTag capNbt) {
        this(item, count);
    }

    private boolean emptyItem() {
        return item == null || item == Items.f_41852_;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || emptyItem() || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** is(TagKey) */
    public boolean m_204117_(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.isInTag(tag, m_41720_());
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        if (this == f_41583_) return;
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        m_41764_(this.count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41764_(this.count - amount);
    }

    /** split: takes up to amount off into a new stack. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        copy.customName = customName;
        return copy;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    /** copyAndClear */
    public ItemStack m_278832_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        m_41764_(0);
        return copy;
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().getMaxStackSize(this);
    }

    /** isStackable */
    public boolean m_41753_() {
        return m_41741_() > 1 && (!m_41763_() || !m_41768_());
    }

    // ---- damage -------------------------------------------------------------------------------

    /** isDamageableItem */
    public boolean m_41763_() {
        if (m_41619_() || m_41720_().getMaxDamage(this) <= 0) return false;
        return tag == null || !tag.m_128471_("Unbreakable");
    }

    /** isDamaged */
    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    /** getDamageValue */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** setDamageValue */
    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** getMaxDamage */
    public int m_41776_() {
        return m_41720_().getMaxDamage(this);
    }

    /** hurtAndBreak: wears the item; when it breaks the callback runs and one item is used up. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().m_5776_() || !m_41763_()) return;
        if (entity instanceof Player player && player.m_150110_().f_35937_) return;
        // Minecraft first lets the Unbreaking enchantment cancel part of amount and, on breaking,
        // awards the item-broken statistic; here every point is applied and no statistic is given.
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    // ---- NBT ----------------------------------------------------------------------------------

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** setTag */
    public void m_41751_(@Nullable CompoundTag tag) {
        // Minecraft's setTag also rewrites a depletable item's damage and calls the item's
        // verifyTagAfterLoad; neither happens here.
        this.tag = tag;
        if (tag == null || !tag.m_128441_("display")) this.customName = null;
    }

    /** getTagElement */
    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128441_(key) ? tag.m_128469_(key) : null;
    }

    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.m_128441_(key)) root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    /** removeTagKey */
    public void m_41749_(String key) {
        if (tag != null && tag.m_128441_(key)) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    /** save: writes id, Count and tag. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = Items.keyOf(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** of: reads a stack written by save. */
    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : Items.byKey(id);
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128441_("tag")) {
            stack.tag = in.m_128469_("tag").m_6426_();
            item.m_142312_(stack.tag);
        }
        return stack;
    }

    // ---- names and tooltips -------------------------------------------------------------------

    /** getHoverName */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128441_("Name")) {
            // Minecraft parses Name as a JSON text component; here the stored text is shown
            // literally unless customName is set.
            return customName != null ? customName : Component.m_237113_(display.m_128461_("Name"));
        }
        return m_41720_().m_7626_(this);
    }

    /** setHoverName */
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) {
            m_41787_();
            return this;
        }
        // Minecraft stores the component as JSON; here only its plain text is kept, and
        // customName, which copy carries but save does not write, holds the rest.
        m_41698_("display").m_128359_("Name", name.getString());
        this.customName = name;
        return this;
    }

    /** resetHoverName */
    public void m_41787_() {
        CompoundTag display = m_41737_("display");
        if (display != null) {
            display.m_128473_("Name");
            if (display.m_128456_()) m_41749_("display");
        }
        this.customName = null;
    }

    /** hasCustomHoverName */
    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128441_("Name");
    }

    /** getDescriptionId */
    public String m_41778_() {
        return m_41720_().m_5671_(this);
    }

    /** getRarity */
    public Rarity m_41791_() {
        return m_41720_().m_41460_(this);
    }

    /** hasFoil */
    public boolean m_41790_() {
        return m_41720_().m_5812_(this);
    }

    /** getTooltipLines: the name, then the item's own lines. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        // Minecraft also colours the name by rarity and adds enchantment, attribute and other
        // lines; only the name and the item's own lines appear here.
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    // ---- enchantments -------------------------------------------------------------------------

    /** isEnchanted */
    public boolean m_41793_() {
        return tag != null && tag.m_128441_("Enchantments") && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    /** getEnchantmentTags */
    public ListTag m_41785_() {
        return tag != null ? tag.m_128437_("Enchantments", 10) : new ListTag();
    }

    /** enchant */
    public void m_41663_(net.minecraft.world.item.enchantment.Enchantment enchantment, int level) {
        CompoundTag root = m_41784_();
        ListTag list = root.m_128437_("Enchantments", 10);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(enchantment.id()));
        // Minecraft stores lvl as a short, not an int.
        entry.m_128405_("lvl", level);
        list.add(entry);
        root.m_128365_("Enchantments", list);
    }

    // ---- use dispatch -------------------------------------------------------------------------

    /** useOn */
    public InteractionResult m_41661_(UseOnContext context) {
        if (m_41619_()) return InteractionResult.PASS;
        // Forge runs onItemUseFirst from the interaction code rather than inside useOn, and
        // Minecraft's useOn also checks adventure-mode placing and awards the item-used statistic;
        // none of that is here.
        InteractionResult first = m_41720_().onItemUseFirst(this, context);
        if (first != InteractionResult.PASS) return first;
        return m_41720_().m_6225_(context);
    }

    /** Forge: onItemUseFirst */
    public InteractionResult onItemUseFirst(UseOnContext context) {
        return m_41720_().onItemUseFirst(this, context);
    }

    /** use */
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /** finishUsingItem */
    public ItemStack m_41671_(Level level, LivingEntity entity) {
        return m_41720_().m_5922_(this, level, entity);
    }

    /** releaseUsing */
    public void m_41674_(Level level, LivingEntity entity, int timeLeft) {
        m_41720_().m_5551_(this, level, entity, timeLeft);
    }

    /** onUseTick */
    public void m_41731_(Level level, LivingEntity entity, int remainingUseTicks) {
        m_41720_().m_5929_(level, entity, this, remainingUseTicks);
    }

    /** useOnRelease */
    public boolean m_41781_() {
        return m_41720_().m_5802_(this);
    }

    /** getUseDuration */
    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    /** getUseAnimation */
    public UseAnim m_41780_() {
        return m_41720_().m_6164_(this);
    }

    /** inventoryTick */
    public void m_41666_(Level level, Entity entity, int slot, boolean selected) {
        if (!m_41619_()) m_41720_().m_6883_(this, level, entity, slot, selected);
    }

    /** interactLivingEntity */
    public InteractionResult m_41647_(Player player, LivingEntity target, InteractionHand hand) {
        return m_41720_().m_6880_(this, player, target, hand);
    }

    /** hurtEnemy */
    public void m_41640_(LivingEntity target, Player attacker) {
        // The item's result is dropped; Minecraft awards the attacker the item-used statistic when
        // it is true.
        m_41720_().m_7579_(this, target, attacker);
    }

    /** isEdible */
    public boolean m_41614_() {
        return m_41720_().m_41472_();
    }

    /** onCraftedBy */
    public void m_41678_(Level level, Player player, int amount) {
        // The amount is ignored; Minecraft uses it to award the crafted statistic.
        m_41720_().m_7836_(this, level, player);
    }

    // ---- Forge IForgeItemStack ----------------------------------------------------------------

    /** Forge */
    public ItemStack getCraftingRemainingItem() {
        return m_41720_().getCraftingRemainingItem(this);
    }

    /** Forge */
    public boolean hasCraftingRemainingItem() {
        return m_41720_().hasCraftingRemainingItem(this);
    }

    /** Forge */
    public int getBurnTime(@Nullable RecipeType<?> recipeType) {
        return m_41720_().getBurnTime(this, recipeType);
    }

    /** Forge */
    @Nullable
    public FoodProperties getFoodProperties(@Nullable LivingEntity entity) {
        return m_41720_().getFoodProperties(this, entity);
    }

    /** Forge */
    public boolean isRepairable() {
        return m_41720_().isRepairable(this);
    }

    // ---- equality -----------------------------------------------------------------------------

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag);
    }

    /** matches: same count, item and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a == b) return true;
        if (a.m_41613_() != b.m_41613_()) return false;
        return m_150942_(a, b);
    }

    /** tagMatches */
    public static boolean m_41658_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        if (a.m_41619_() || b.m_41619_()) return false;
        return Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
