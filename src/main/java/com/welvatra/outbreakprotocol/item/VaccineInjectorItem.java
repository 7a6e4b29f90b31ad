package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * The outbreak cure/ward. Hold it out to charge ({@link VaccineCharge}); if you
 * do not let go before it finishes, the injection goes through and one dose is
 * consumed. An infected user is cured, and every user is granted immunity.
 */
public class VaccineInjectorItem extends Item {

    public VaccineInjectorItem(Properties props) {
        super(props);
    }

    /**
     * Hands back the held stack itself, so starting a charge spends nothing. The dose is taken
     * only when the charge completes.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * The remaining tick count goes straight through, so the countdown and its effects live only
     * in VaccineCharge.
     */
    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {
        VaccineCharge.tickCountdown(level, user, remainingUseTicks);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity user, int remainingUseTicks) {
        // The user let go before the injection landed: cancel the charge, no dose is spent.
        VaccineCharge.cancel(level, user);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // On the client, or for a user that is not a server player, the stack comes back
        // untouched: no cure, no immunity and no dose spent.
        if (level.f_46443_ || !(entity instanceof ServerPlayer sp)) return stack;

        IOutbreakPlayerData data = OutbreakPlayerData.get(sp);
        // Read before clearing, because the message below depends on whether the user arrived
        // infected.
        boolean wasInfected = data.isInfected();
        if (wasInfected) data.clearInfection(); // a cure
        data.grantImmunity(OutbreakConfig.IMMUNITY_DURATION_TICKS.get()); // immunity for a clean body too
        stack.m_41774_(1); // only a completed injection spends the dose
        // Sent after every change above, so the client gets the final state and never a
        // half-applied one.
        ModNetworking.syncInfection(sp);

        VaccineCharge.complete(sp, wasInfected
                ? "message.fok_outbreak_protocol.vaccine.cured_immune"
                : "message.fok_outbreak_protocol.vaccine.immune");
        return stack;
    }

    /**
     * The charge length comes from VaccineCharge, so the item and its countdown always agree on
     * one figure.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return VaccineCharge.useDuration();
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }
}
