/*
 * Decides which mobs count as infected zombies in the group and noise queries, which pass it as
 * their entity predicate: Zombie instances passing the m_6084_ and m_213877_ checks, excluding
 * SacCrawler and mobs CarrionTag reports as loyal.
 */
package com.welvatra.outbreakprotocol.awareness;

import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.entity.SacCrawler;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;

public final class InfectedMobFilter {
    private InfectedMobFilter() {
    }

    public static boolean isInfectedZombie(Mob mob) {
        return mob instanceof Zombie && mob.m_6084_() && !mob.m_213877_()
                && !(mob instanceof SacCrawler)
                // loyal carrion are left out of every detection loop
                && !CarrionTag.isLoyal(mob);
    }
}
