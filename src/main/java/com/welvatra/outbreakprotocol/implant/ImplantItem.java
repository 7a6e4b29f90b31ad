/*
 * Defines an implant item with a fixed type and tier, plus static helpers over two stack tags
 * shared with evolution items. RawGraft marks an unripened graft until ripen removes it.
 * GraftRound holds the round start tick the graft was stamped for, and isStale compares it with
 * the current round from CarrionSavedData. The name and tooltip read these tags and the type's
 * data.
 */
package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An implant item; raw grafts carry a tag until they are ripened. */
public class ImplantItem extends Item {

    /** Marks a graft that has not been ripened yet. */
    public static final String RAW_TAG = "RawGraft";

    /** The round start tick a graft was stamped for. */
    public static final String ROUND_TAG = "GraftRound";

    private final ImplantType type;
    private final int tier;

    public ImplantItem(Properties properties, ImplantType type, int tier) {
        super(properties);
        this.type = type;
        this.tier = tier;
    }

    public ImplantType type() {
        return type;
    }

    public int tier() {
        return tier;
    }

    public static boolean isRaw(ItemStack stack) {
        // True only when the stack has a tag and RawGraft is set to true; a missing key reads as
        // false.
        return stack.m_41782_() && stack.m_41783_().m_128471_(RAW_TAG);
    }

    /**
     * Removes the raw flag, and if that leaves the tag empty, drops the tag entirely so no empty
     * tag is left on the stack.
     */
    public static void ripen(ItemStack stack) {
        if (stack.m_41782_()) {
            stack.m_41783_().m_128473_(RAW_TAG);
            if (stack.m_41783_().m_128456_()) {
                stack.m_41751_(null);
            }
        }
    }

    /** Stamps the round the graft was drawn for; {@link #isStale} reads it. */
    public static void stampRound(ItemStack stack, long round) {
        // Creates the stack's tag if needed, so stamping works on a stack with no tag.
        stack.m_41784_().m_128356_(ROUND_TAG, round);
    }

    /** The round this graft was drawn for, or {@code -1} when {@linkplain #stampRound no
     *  round} was ever stamped. */
    public static long roundOf(ItemStack stack) {
        // Returns -1 when there is no tag or no GraftRound key, which isStale treats as unstamped.
        return stack.m_41782_() && stack.m_41783_().m_128441_(ROUND_TAG)
            ? stack.m_41783_().m_128454_(ROUND_TAG) : -1L;
    }

    /** Whether the graft was stamped for a round other than the current one. A graft with no
     *  round is never stale. */
    public static boolean isStale(ItemStack stack, MinecraftServer server) {
        long round = roundOf(stack);
        // Example: stamped 12000 while the current round started at 24000 is stale; a stamp of
        // 24000 is not. Negative stamps, including the -1 default, never count as stale.
        return round >= 0L && round != CarrionSavedData.get(server).roundStartTick();
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Never shows the enchantment glint, whatever the stack holds.
        return false;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Component base = super.m_7626_(stack);
        return isRaw(stack)
            ? Component.m_237110_("implant.fok_outbreak_protocol.raw_name", base)
            : base;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("implant.fok_outbreak_protocol.tooltip.line",
                Component.m_237115_(type.kind().translationKey()),
                Component.m_237115_(type.category().translationKey()),
                Component.m_237115_("implant.fok_outbreak_protocol.tier." + tier))
            .m_130938_(style -> style.m_178520_(type.category().color() & 0xFFFFFF)));
        tooltip.add(Component.m_237115_(type.translationKey() + ".desc").m_130940_(ChatFormatting.GRAY));
        // Types whose variation tier is above MAX_TIER get no variation line. Example: a tier 2
        // item whose variation tier is 3 shows the locked line in dark gray.
        if (type.variationTier() <= ImplantType.MAX_TIER) {
            boolean unlocked = tier >= type.variationTier();
            tooltip.add(Component.m_237110_(
                    unlocked ? "implant.fok_outbreak_protocol.tooltip.variation"
                             : "implant.fok_outbreak_protocol.tooltip.variation_locked",
                    Component.m_237115_(type.translationKey() + ".variation"), type.variationTier())
                .m_130940_(unlocked ? ChatFormatting.DARK_RED : ChatFormatting.DARK_GRAY));
        }
        // The mirror line appears only when the type names a mirror.
        if (type.mirror() != null) {
            tooltip.add(Component.m_237110_("implant.fok_outbreak_protocol.tooltip.mirrors",
                    Component.m_237115_("implant.fok_outbreak_protocol.mirror." + type.mirror()))
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
        // Energy cost is shown only when positive.
        if (type.energy() > 0) {
            tooltip.add(Component.m_237110_("implant.fok_outbreak_protocol.tooltip.energy", type.energy())
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
        tooltip.add(Component.m_237115_(isRaw(stack)
                ? "implant.fok_outbreak_protocol.tooltip.raw"
                : "implant.fok_outbreak_protocol.tooltip.overlord_only")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
