// Stand-in for Forge's net.minecraftforge.event.level.ExplosionEvent (47.x), written for this project: Start (cancel to stop
// an explosion) and Detonate (edit the blocks and entities it affects).
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() { return level; }
    public Explosion getExplosion() { return explosion; }

    @Cancelable
    public static class Start extends ExplosionEvent {
        public Start(Level level, Explosion explosion) {
            super(level, explosion);
        }
    }

    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;

        public Detonate(Level level, Explosion explosion, List<Entity> entityList) {
            super(level, explosion);
            this.entityList = entityList;
        }

        /** The explosion's own block list (toBlow); removing a position spares that block. */
        public List<BlockPos> getAffectedBlocks() {
            return getExplosion().m_46081_();
        }

        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
