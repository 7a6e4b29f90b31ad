package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.event.WoundHandler;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * The two ways to clean a wound:
 * <ul>
 *   <li>{@link Kind#RINSE} - a saline wash. Only works soon after the injury;
 *       past {@code saline_window_ticks} it has no effect and is not spent.</li>
 *   <li>{@link Kind#ANTIBIOTIC} - works regardless of the wound's age.</li>
 * </ul>
 * The wash/dose is drunk like a potion to clean the wound you carry. Creative
 * players keep the item.
 */
public class WoundCleanItem extends Item {

    /** Which treatment this item is - fixes the age check and tooltip. */
    public enum Kind { RINSE, ANTIBIOTIC }

    private static final int USE_TICKS = 32; // ~1.6s - drunk like a potion
    private final Kind kind;

    public WoundCleanItem(Properties props, Kind kind) {
        super(props);
        this.kind = kind;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only a server player can be treated. Anywhere else the stack comes back unspent.
        if (level.f_46443_ || !(entity instanceof ServerPlayer sp)) return stack;

        // The checks run wound first, then age, so an unwounded player hears "none" rather than
        // "too old".
        if (!WoundHandler.isWounded(sp)) {
            sp.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.wound.none").m_130940_(ChatFormatting.GRAY), true);
            return stack; // not spent - nothing to treat
        }
        // A rinse only works within the saline window.
        if (kind == Kind.RINSE
                && WoundHandler.woundAgeTicks(sp) > OutbreakConfig.SALINE_WINDOW_TICKS.get()) {
            sp.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.wound.too_old").m_130940_(ChatFormatting.GOLD), true);
            return stack; // too late - not spent
        }

        // Reached only after both checks pass. An antibiotic skips the age test, so it gets here
        // whatever the wound's age. For a rinse, an age exactly equal to SALINE_WINDOW_TICKS still
        // counts as in time.
        WoundHandler.clean(sp);
        sp.m_5661_(Component.m_237115_("message.fok_outbreak_protocol.wound.cleaned").m_130940_(ChatFormatting.GREEN), true);
        // One is spent unless the f_35937_ flag is set. The class doc's rule that creative players
        // keep the item rests on this check.
        if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_TICKS;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Every kind other than RINSE gets the antibiotic text, so a new Kind would need its own
        // key here.
        String key = kind == Kind.RINSE
                ? "item.fok_outbreak_protocol.saline_wash.tooltip"
                : "item.fok_outbreak_protocol.antibiotic.tooltip";
        tooltip.add(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY));
    }
}
