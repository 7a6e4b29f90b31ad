// Stand-in for Minecraft's net.minecraft.world.entity.AgeableMob (1.20.1), written for this project: a mob with an age
// (negative = baby) that grows up over time.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** getAge() */
    public int m_146764_() {
        return age;
    }

    /** setAge(age) */
    public void m_146762_(int age) {
        boolean wasBaby = m_6162_();
        this.age = age;
        if (wasBaby != m_6162_()) m_6210_();
    }

    @Override
    public boolean m_6162_() {
        return age < 0;
    }

    /** setBaby(baby) */
    public void m_6863_(boolean baby) {
        m_146762_(baby ? -24000 : 0);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_6084_() && !m_9236_().f_46443_) {
            if (age < 0) m_146762_(age + 1);
            else if (age > 0) m_146762_(age - 1);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Vanilla also saves and loads ForcedAge; this stub keeps only Age.
        tag.m_128405_("Age", age);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_146762_(tag.m_128451_("Age"));
    }
}
