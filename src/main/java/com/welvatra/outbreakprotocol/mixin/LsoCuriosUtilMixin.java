package com.welvatra.outbreakprotocol.mixin;

import com.welvatra.outbreakprotocol.accessory.AccessorySlots;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Pseudo-mixin into LSO's Curios bridge: items worn in this mod's accessory slots also count as equipped.
// require=0 + @Pseudo keep loading safe if the target class or method is absent.
@Pseudo
@Mixin(targets = "sfiomn.legendarysurvivaloverhaul.common.integration.curios.CuriosUtil", remap = false)
public abstract class LsoCuriosUtilMixin {

    /**
     * At RETURN the original result is already in cir, so this can only widen it: false may become
     * true, but true is never turned into false.
     */
    @Inject(method = "isCurioItemEquipped", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private static void fokOutbreakCheckAccessorySlots(Player player, Item item, CallbackInfoReturnable<Boolean> cir) {
        // Runs on every call, before the result check, so the bridge is marked active even when
        // the original method already found the item.
        AccessorySlots.markCuriosBridgeActive();
        if (!cir.getReturnValue() && AccessorySlots.isWorn(player, item)) {
            cir.setReturnValue(true);
        }
    }
}
