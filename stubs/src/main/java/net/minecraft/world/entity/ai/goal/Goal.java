// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal (1.20.1), written for this project: one AI
// behaviour with its start/continue conditions and the control flags it claims.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse */
    public abstract boolean m_8036_();

    /** canContinueToUse */
    public boolean m_8045_() {
        return this.m_8036_();
    }

    /** isInterruptable */
    public boolean m_6767_() {
        return true;
    }

    /** start */
    public void m_8056_() {
    }

    /** stop */
    public void m_8041_() {
    }

    /** requiresUpdateEveryTick: ticked on every game tick, not only on the selector's full (every other) ticks */
    public boolean m_183429_() {
        return false;
    }

    /** tick */
    public void m_8037_() {
    }

    /** setFlags */
    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /** getFlags */
    public EnumSet<Flag> m_7684_() {
        return this.flags;
    }

    /** adjustedTickDelay: a delay in game ticks turned into this goal's own ticks */
    protected int m_186073_(int ticks) {
        return this.m_183429_() ? ticks : m_183277_(ticks);
    }

    /** reducedTickDelay: halved (rounded up), since ordinary goals tick every other game tick */
    protected static int m_183277_(int ticks) {
        return ticks <= 0 ? 0 : (ticks + 1) / 2;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
