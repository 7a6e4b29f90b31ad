// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel (1.20.1), written for this project: the client
// level with its own entities; given a source level (the integrated server's) it shows its blocks, time and entities.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource;
    @Nullable
    private final Level source;

    public ClientLevel(ResourceKey<Level> dimension, long seed) {
        this(dimension, seed, null);
    }

    public ClientLevel(ResourceKey<Level> dimension, long seed, @Nullable Level source) {
        super(dimension, Level.hostTypeOf(dimension), true, seed);
        this.source = source;
        this.chunkSource = new ClientChunkCache(this, source);
    }

    @Override
    public ClientChunkCache m_7726_() {
        return chunkSource;
    }

    /** The level this client level shows (null when it stands alone). */
    @Nullable
    public Level source() {
        return source;
    }

    @Override
    public long m_46467_() {
        return source != null ? source.m_46467_() : super.m_46467_();
    }

    @Override
    public long m_46468_() {
        return source != null ? source.m_46468_() : super.m_46468_();
    }

    /** Every entity to draw: the client's own, then the source level's (minus those the client has a copy of). */
    public Iterable<Entity> m_104735_() {
        List<Entity> all = new ArrayList<>(hostEntities());
        if (source != null) {
            Set<UUID> own = new HashSet<>();
            for (Entity entity : all) {
                own.add(entity.m_20148_());
            }
            for (Entity entity : source.hostEntities()) {
                if (!own.contains(entity.m_20148_()) && !entity.m_213877_()) {
                    all.add(entity);
                }
            }
        }
        return all;
    }

    @Nullable
    @Override
    public Entity m_6815_(int id) {
        Entity entity = super.m_6815_(id);
        if (entity == null && source != null) {
            entity = source.m_6815_(id);
        }
        return entity;
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : hostEntities()) {
            if (entity instanceof AbstractClientPlayer player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    public void m_104739_(int id, Entity entity) {
        m_7967_(entity);
    }

    public void m_104630_(int id, AbstractClientPlayer player) {
        m_7967_(player);
    }

    public void m_171642_(int id, Entity.RemovalReason reason) {
        Entity entity = super.m_6815_(id);
        if (entity != null) {
            entity.m_142687_(reason);
            hostRemoveEntity(entity);
        }
    }

    /** One client tick of the level: time (when standing alone) and the client's own entities. */
    public void m_104804_() {
        if (source == null) {
            hostAdvanceTime();
        }
        hostTickEntities();
    }
}
