package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.entity.ThrownChemical;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A smoke grenade or molotov: using it throws a {@link ThrownChemical} that carries the stack and reads its kind. */
public class ThrowableChemistryItem extends Item {

    /** What the container releases where it lands. */
    public enum Kind {
        SMOKE,
        MOLOTOV
    }

    private final Kind kind;

    public ThrowableChemistryItem(Item.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12473_,
                SoundSource.PLAYERS, 0.5F, 0.4F);
        if (!level.f_46443_) {
            ThrownChemical thrown = new ThrownChemical(level, player, kind);
            thrown.m_37446_(stack.m_41777_());
            // Thrown along the player's look, a little slower than a snowball so it lobs.
            thrown.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.0F, 1.0F);
            level.m_7967_(thrown);
        }
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
