/*
 * Defines an item that raises one baseline to the fixed tier it was built with when an active
 * overlord uses it, consuming one from the stack. The checks run in a set order (overlord, raw,
 * stale round, tier already held, tier order), and the first that fails sends a gray action-bar
 * message and refuses the use. Raw and stale status are read through ImplantItem's static helpers,
 * so evolutions and implants share the same tags. Only a server player reaches the checks.
 */
package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.OverlordService;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Raises one baseline to a fixed tier when used by an active overlord, and is consumed. */
public class EvolutionItem extends Item {

    private final Baseline baseline;
    private final int tier;

    public EvolutionItem(Properties properties, Baseline baseline, int tier) {
        super(properties);
        this.baseline = baseline;
        this.tier = tier;
    }

    public Baseline baseline() {
        return baseline;
    }

    public int tier() {
        return tier;
    }

    /**
     * Raw evolutions use the same wrapped "raw" name as raw implants, through ImplantItem.isRaw.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        Component base = super.m_7626_(stack);
        return ImplantItem.isRaw(stack)
            ? Component.m_237110_("implant.fok_outbreak_protocol.raw_name", base)
            : base;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            if (!OverlordService.isActiveOverlord(serverPlayer)) {
                fail(serverPlayer, "message.fok_outbreak_protocol.implant.overlord_only");
                return InteractionResultHolder.m_19100_(stack);
            }
            if (ImplantItem.isRaw(stack)) {
                fail(serverPlayer, "message.fok_outbreak_protocol.implant.raw");
                return InteractionResultHolder.m_19100_(stack);
            }
            // Evolutions stamped for an earlier round are refused, as implants are.
            if (ImplantItem.isStale(stack, serverPlayer.f_8924_)) {
                fail(serverPlayer, "message.fok_outbreak_protocol.implant.stale");
                return InteractionResultHolder.m_19100_(stack);
            }
            IOutbreakPlayerData data = OutbreakPlayerData.get(serverPlayer);
            int current = data.getBaselineTier(baseline);
            // Reusing or downgrading is refused: with tier 2 held, a tier 2 or tier 1 item fails
            // here and is kept.
            if (current >= tier) {
                fail(serverPlayer, "message.fok_outbreak_protocol.implant.evolution_had");
                return InteractionResultHolder.m_19100_(stack);
            }
            // Only the next tier is accepted: a tier 3 item with tier 1 held fails, because 1 < 3
            // - 1; with tier 2 held it passes.
            if (current < tier - 1) {
                // Tiers must be taken in order; the item is refused, not consumed.
                fail(serverPlayer, "message.fok_outbreak_protocol.implant.evolution_order");
                return InteractionResultHolder.m_19100_(stack);
            }
            // The tier is stored before one item is taken, and only after every check has passed,
            // so a refused use never costs the item.
            data.setBaselineTier(baseline, tier);
            stack.m_41774_(1);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11912_, SoundSource.PLAYERS, 1.0F, 0.5F);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12388_, SoundSource.PLAYERS, 1.0F, 0.4F);
            serverPlayer.m_5661_(
                Component.m_237110_("message.fok_outbreak_protocol.implant.evolved",
                    Component.m_237115_(baseline.translationKey()), tier)
                    .m_130940_(ChatFormatting.DARK_RED), true);
            // Runs after the new tier is stored, so anything it reads from the player's data
            // already sees the upgrade.
            ImplantService.refresh(serverPlayer);
            return InteractionResultHolder.m_19096_(stack);
        }
        // Every player that is not a ServerPlayer skips all checks and effects and gets a result
        // that depends only on whether the level is client side.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * Shows the translated key in gray on the action bar, not in chat.
     */
    private static void fail(ServerPlayer player, String key) {
        player.m_5661_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY), true);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Adds three lines: the baseline and tier, the per-tier description key (baseline key plus
        // ".evolution_" plus tier), and a raw or usage hint.
        tooltip.add(Component.m_237110_("implant.fok_outbreak_protocol.tooltip.evolution",
            Component.m_237115_(baseline.translationKey()), tier)
            .m_130940_(ChatFormatting.DARK_RED));
        tooltip.add(Component.m_237115_(baseline.translationKey() + ".evolution_" + tier)
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(ImplantItem.isRaw(stack)
                ? "implant.fok_outbreak_protocol.tooltip.raw"
                : "implant.fok_outbreak_protocol.tooltip.evolution_use")
            .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
