// Stand-in for Minecraft's net.minecraft.server.level.TicketType (1.20.1), written for this project: a named kind of
// chunk ticket keyed by a value (ordering tickets of the same kind by the comparator).
package net.minecraft.server.level;

import java.util.Comparator;

import net.minecraft.world.level.ChunkPos;

public class TicketType<T> {
    public static final TicketType<ChunkPos> f_9449_ = m_9465_("player", Comparator.comparingLong(ChunkPos::m_45588_), 0);
    public static final TicketType<ChunkPos> f_9448_ = m_9462_("forced", Comparator.comparingLong(ChunkPos::m_45588_));

    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    protected TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) {
        return new TicketType<>(name, comparator, 0L);
    }

    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int timeout) {
        return new TicketType<>(name, comparator, timeout);
    }

    public Comparator<T> m_9467_() {
        return comparator;
    }

    public long m_9469_() {
        return timeout;
    }

    @Override
    public String toString() {
        return name;
    }
}
