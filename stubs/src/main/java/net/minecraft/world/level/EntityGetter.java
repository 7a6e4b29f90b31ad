// Stand-in for Minecraft's net.minecraft.world.level.EntityGetter (1.20.1), written for this project:
// entity queries by box, class and predicate, and player look-ups, over the level's entity list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** Every entity currently in the level (live view is not required; a snapshot is fine). */
    List<Entity> hostEntities();

    List<? extends Player> m_6907_();

    /** Entities other than {@code except} whose boxes intersect {@code box} and pass the filter. */
    default List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : hostEntities()) {
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    default List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> !e.m_5833_());
    }

    default <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : hostEntities()) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    @Nullable
    default Player m_45924_(double x, double y, double z, double range, boolean excludeCreative) {
        // As in the host: true leaves out creative and spectator players, false only spectators.
        return m_45918_(x, y, z, range, excludeCreative
                ? p -> !p.m_5833_() && !(p instanceof Player pl && pl.m_7500_())
                : p -> !p.m_5833_());
    }

    @Nullable
    default Player m_45918_(double x, double y, double z, double range, @Nullable Predicate<Entity> filter) {
        Player best = null;
        double bestSqr = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((range < 0.0 || d < range * range) && d < bestSqr) {
                bestSqr = d;
                best = p;
            }
        }
        return best;
    }

    @Nullable
    default Player m_45930_(Entity entity, double range) {
        return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), range, false);
    }

    @Nullable
    default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) {
            if (id.equals(p.m_20148_())) return p;
        }
        return null;
    }
}
