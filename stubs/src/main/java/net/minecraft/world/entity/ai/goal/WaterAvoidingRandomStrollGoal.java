// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal (1.20.1), written for
// this project: a random stroll whose targets are on dry land (the stand-in's random spots never lie in fluid).
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    /** PROBABILITY */
    public static final float f_148133_ = 0.001F;
    /** probability */
    protected final float f_25985_;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        this(mob, speed, f_148133_);
    }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed, float probability) {
        super(mob, speed);
        this.f_25985_ = probability;
    }

    @Override
    @Nullable
    protected Vec3 m_7037_() {
        if (f_25725_.m_20069_()) {
            // out of the water: a spot further away
            Vec3 pos = DefaultRandomPos.m_148403_(f_25725_, 15, 7);
            return pos == null ? super.m_7037_() : pos;
        }
        return super.m_7037_();
    }
}
