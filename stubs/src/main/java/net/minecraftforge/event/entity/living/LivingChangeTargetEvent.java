// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingChangeTargetEvent (47.x), written for this project:
// posted from Mob.setTarget (and brain target changes); listeners replace the new target or cancel the change.
package net.minecraftforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    private final ILivingTargetType targetType;
    @Nullable
    private final LivingEntity originalTarget;
    @Nullable
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity livingEntity, @Nullable LivingEntity originalTarget,
                                   ILivingTargetType targetType) {
        super(livingEntity);
        this.originalTarget = originalTarget;
        this.newTarget = originalTarget;
        this.targetType = targetType;
    }

    @Nullable
    public LivingEntity getNewTarget() { return newTarget; }
    public void setNewTarget(@Nullable LivingEntity newTarget) { this.newTarget = newTarget; }
    public ILivingTargetType getTargetType() { return targetType; }
    @Nullable
    public LivingEntity getOriginalTarget() { return originalTarget; }

    public interface ILivingTargetType {
    }

    public enum LivingTargetType implements ILivingTargetType {
        MOB_TARGET, BEHAVIOR_TARGET
    }
}
