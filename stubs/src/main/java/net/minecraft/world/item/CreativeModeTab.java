// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab (1.20.1), written for this project: a creative tab with a title, icon and display-item generator (Forge's no-arg builder).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private ItemStack iconItemStack;
    private List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    /** Forge: builder() */
    public static Builder builder() {
        return new Builder();
    }

    /** builder(row, column) */
    public static Builder m_257815_(Row row, int column) {
        // Row and column are ignored and a blank builder is returned, whereas Minecraft's builder
        // keeps both as the tab's position.
        return new Builder();
    }

    /** getDisplayName */
    public Component m_40786_() {
        return displayName;
    }

    /** getIconItem */
    public ItemStack m_40787_() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    /** buildContents: runs the generator and keeps what it gave. */
    public void m_269498_(ItemDisplayParameters parameters) {
        List<ItemStack> out = new ArrayList<>();
        displayItemsGenerator.m_257865_(parameters, new Output() {
            @Override
            public void m_246267_(ItemStack stack, TabVisibility visibility) {
                // Visibility is ignored and repeats are accepted, so search-only stacks join the
                // tab's list; Minecraft keeps separate tab and search lists and throws when a
                // stack is added twice.
                if (stack.m_41613_() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
                out.add(stack);
            }
        });
        this.displayItems = out;
    }

    /** getDisplayItems (built on first use with vanilla flags) */
    public Collection<ItemStack> m_260957_() {
        // Minecraft only returns what buildContents last produced; here an empty list triggers a
        // build, which reruns on every call while the generator yields nothing.
        if (displayItems.isEmpty()) m_269498_(new ItemDisplayParameters(FeatureFlags.f_244332_, false));
        return displayItems;
    }

    /** contains */
    public boolean m_257933_(ItemStack stack) {
        for (ItemStack shown : m_260957_()) {
            if (ItemStack.m_150942_(shown, stack)) return true;
        }
        return false;
    }

    public enum Row {
        TOP,
        BOTTOM
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    /** The context a tab fills its items in. */
    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        /** accept(ItemStack, TabVisibility) */
        void m_246267_(ItemStack stack, TabVisibility visibility);

        /** accept(ItemStack) */
        default void m_246342_(ItemStack stack) {
            m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        /** accept(ItemLike, TabVisibility) */
        default void m_245282_(ItemLike item, TabVisibility visibility) {
            m_246267_(new ItemStack(item), visibility);
        }

        /** accept(ItemLike) */
        default void m_246326_(ItemLike item) {
            m_246267_(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        /** acceptAll */
        default void m_246601_(Collection<ItemStack> stacks) {
            for (ItemStack stack : stacks) m_246342_(stack);
        }
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        /** title */
        public Builder m_257941_(Component title) {
            this.displayName = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        /** Forge: withTabsBefore (ordering is not kept by the stand-in) */
        public Builder withTabsBefore(net.minecraft.resources.ResourceLocation... tabs) {
            return this;
        }

        /** Forge: withSearchBar */
        public Builder withSearchBar() {
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
