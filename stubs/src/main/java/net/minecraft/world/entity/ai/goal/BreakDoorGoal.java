// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.BreakDoorGoal (1.20.1), written for this project: a
// mob that has bumped into a closed door hits it (crack progress shown) until it breaks, when mob griefing is on
// and the difficulty is one the goal allows.
package net.minecraft.world.entity.ai.goal;

import java.util.function.Predicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

public class BreakDoorGoal extends DoorInteractGoal {
    private static final int DEFAULT_DOOR_BREAK_TIME = 240;
    private final Predicate<Difficulty> validDifficulties;
    /** breakTime */
    protected int f_25084_;
    /** lastBreakProgress */
    protected int f_25085_ = -1;
    /** doorBreakTime */
    protected int f_25086_ = -1;

    public BreakDoorGoal(Mob mob, Predicate<Difficulty> validDifficulties) {
        super(mob);
        this.validDifficulties = validDifficulties;
    }

    public BreakDoorGoal(Mob mob, int doorBreakTime, Predicate<Difficulty> validDifficulties) {
        this(mob, validDifficulties);
        this.f_25086_ = doorBreakTime;
    }

    /** getDoorBreakTime */
    protected int m_25100_() {
        return Math.max(DEFAULT_DOOR_BREAK_TIME, f_25086_);
    }

    private boolean isValidDifficulty(Difficulty difficulty) {
        return validDifficulties.test(difficulty);
    }

    @Override
    public boolean m_8036_() {
        if (!super.m_8036_()) return false;
        Level level = f_25189_.m_9236_();
        return ForgeEventFactory.getMobGriefingEvent(level, f_25189_) && isValidDifficulty(level.m_46791_()) && !m_25200_();
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        f_25084_ = 0;
    }

    @Override
    public boolean m_8045_() {
        double dx = f_25190_.m_123341_() + 0.5D - f_25189_.m_20185_();
        double dy = f_25190_.m_123342_() + 0.5D - f_25189_.m_20186_();
        double dz = f_25190_.m_123343_() + 0.5D - f_25189_.m_20189_();
        return f_25084_ <= m_25100_() && !m_25200_() && dx * dx + dy * dy + dz * dz < 4.0D
                && isValidDifficulty(f_25189_.m_9236_().m_46791_());
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        f_25189_.m_9236_().m_6801_(f_25189_.m_19879_(), f_25190_, -1);
    }

    @Override
    public void m_8037_() {
        super.m_8037_();
        Level level = f_25189_.m_9236_();
        // Minecraft also plays the wooden-door hit sound on this random tick and swings the used
        // hand only when the mob is not already swinging; this stub just swings the main hand.
        if (f_25189_.m_217043_().m_188503_(20) == 0) f_25189_.m_6674_(InteractionHand.MAIN_HAND);
        ++f_25084_;
        int progress = (int) ((float) f_25084_ / (float) m_25100_() * 10.0F);
        if (progress != f_25085_) {
            level.m_6801_(f_25189_.m_19879_(), f_25190_, progress);
            f_25085_ = progress;
        }
        if (f_25084_ == m_25100_() && isValidDifficulty(level.m_46791_()) && level instanceof ServerLevel) {
            // Minecraft removes the door block and plays the break sound and particles; this stub
            // calls destroyBlock with drops off, and also on a door block above.
            level.m_46953_(f_25190_, false, f_25189_);
            if (isDoor(level.m_8055_(f_25190_.m_7494_()))) level.m_46953_(f_25190_.m_7494_(), false, f_25189_);
        }
    }
}
