// Stand-in for Minecraft's net.minecraft.world.entity.ai.sensing.Sensing (1.20.1), written for this project: a
// per-tick cache of the mob's line-of-sight answers.
package net.minecraft.world.entity.ai.sensing;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;
    private final IntSet seen = new IntOpenHashSet();
    private final IntSet unseen = new IntOpenHashSet();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /** tick: forgets last tick's answers */
    public void m_26789_() {
        seen.clear();
        unseen.clear();
    }

    /** hasLineOfSight: the mob's eye-to-eye sight check, asked once per entity per tick */
    public boolean m_148306_(Entity entity) {
        int id = entity.m_19879_();
        if (seen.contains(id)) return true;
        if (unseen.contains(id)) return false;
        boolean sees = mob.m_142582_(entity);
        if (sees) seen.add(id);
        else unseen.add(id);
        return sees;
    }
}
