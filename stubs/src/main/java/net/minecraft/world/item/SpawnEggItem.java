// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem (1.20.1), written for this project: right-click on a block spawns the egg's entity type there.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

public class SpawnEggItem extends Item {
    @Nullable
    private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** getColor: 0 is the background, 1 the spots. */
    public int m_43211_(int layer) {
        return layer == 0 ? backgroundColor : highlightColor;
    }

    /** getType */
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        // The tag is ignored. Vanilla takes the entity type from an EntityTag id in it when one is
        // present.
        return defaultType;
    }

    /** useOn: spawns the entity on the clicked face (server side) and uses one egg. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Unlike vanilla, clicking a spawner does not set its mob, and the stack's EntityTag data
        // is never applied to the new entity.
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
        ItemStack stack = context.m_43722_();
        BlockPos clicked = context.m_8083_();
        BlockPos pos = level.m_8055_(clicked).m_60812_(level, clicked).m_83281_() ? clicked : clicked.m_121945_(context.m_43719_());
        EntityType<?> type = m_43228_(stack.m_41783_());
        if (type == null) return InteractionResult.FAIL;
        Entity entity = type.m_20615_(level);
        if (entity == null) return InteractionResult.FAIL;
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            ForgeEventFactory.onFinalizeSpawn(mob, serverLevel, serverLevel.m_6436_(pos), MobSpawnType.SPAWN_EGG, null, null);
        }
        if (stack.m_41788_()) entity.m_6593_(stack.m_41786_());
        serverLevel.m_7967_(entity);
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
