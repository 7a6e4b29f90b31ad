/*
 * Defines a vial item whose activation passes the held stack to BlackOps.useVial, but only when
 * level.f_46443_ is false and the player is a ServerPlayer. Its tooltip adds a dark-red donor
 * line, read from the stack's "Donor" tag, ahead of a fixed gray description.
 */
package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.carrion.BlackOps;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A labeled glass vial of blood; using it is handled server-side by {@link BlackOps}. */
public class BloodVialItem extends Item {
    public BloodVialItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Both checks must pass before BlackOps is called, so it only ever receives a
        // ServerPlayer; otherwise the method just returns the result below.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            BlackOps.useVial(sp, stack);
        }
        // The result's flag is level.f_46443_ itself, so the two sides report different outcomes
        // for the same stack.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String donor = stack.m_41784_().m_128461_("Donor");
        // The donor line is added only when the read string is non-empty; the gray description is
        // appended in every case, so a donor line, when present, always comes first.
        if (!donor.isEmpty()) {
            tooltip.add(Component.m_237110_("item.fok_outbreak_protocol.blood_vial.donor", donor)
                    .m_130940_(ChatFormatting.DARK_RED));
        }
        tooltip.add(Component.m_237115_("item.fok_outbreak_protocol.blood_vial.tooltip")
                .m_130940_(ChatFormatting.GRAY));
    }
}
