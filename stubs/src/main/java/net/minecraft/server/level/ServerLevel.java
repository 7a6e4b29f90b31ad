// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (1.20.1), written for this project: a server-side
// level of the stand-in server: its chunks (made on demand, kept loaded around players), saved data in the world
// folder, players, particles (recorded and counted per player in range), and the tick (time, entities, block
// entities).
package net.minecraft.server.level;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final long seed;
    private BlockPos sharedSpawn = BlockPos.f_121853_;
    private float sharedSpawnAngle;
    private boolean noSave;

    /** A level of the server, with its saved data in the dimension's data folder of the server's world folder. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, 0L);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, Level.hostTypeOf(dimension), false, seed);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, seed);
        this.dataStorage = new DimensionDataStorage(dataFolder(server.worldDirectory(), dimension));
        this.sharedSpawn = new BlockPos(0, hostGeneratedTop() + 1, 0);
    }

    private static File dataFolder(Path world, ResourceKey<Level> dimension) {
        Path base;
        if (dimension.equals(Level.f_46428_)) base = world;
        else if (dimension.equals(Level.f_46429_)) base = world.resolve("DIM-1");
        else if (dimension.equals(Level.f_46430_)) base = world.resolve("DIM1");
        else base = world.resolve("dimensions").resolve(dimension.m_135782_().m_135827_())
                    .resolve(dimension.m_135782_().m_135815_());
        return base.resolve("data").toFile();
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public RegistryAccess m_9598_() {
        return server.m_206579_();
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    /** Writes the level's saved data to the world folder (unless saving is switched off). */
    public void hostSave() {
        if (!noSave) dataStorage.m_78151_();
    }

    public void hostSetNoSave(boolean noSave) {
        this.noSave = noSave;
    }

    // ------------------------------------------------------------------ tick

    /** One level tick: pending chunk-store reads finish, then time, then entities, then block entities. */
    public void m_8793_(BooleanSupplier haveTime) {
        m_7726_().f_8325_.hostAnswerReads();
        hostAdvanceTime();
        for (ServerPlayer player : m_6907_()) hostLoadAround(player);
        hostTickEntities();
        m_46463_();
    }

    public void m_8615_(long dayTime) {
        hostSetDayTime(dayTime);
    }

    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        hostSetWeather(raining, thundering);
    }

    public BlockPos m_220360_() {
        return sharedSpawn;
    }

    public float m_220361_() {
        return sharedSpawnAngle;
    }

    public void m_8733_(BlockPos pos, float angle) {
        this.sharedSpawn = pos.m_7949_();
        this.sharedSpawnAngle = angle;
    }

    /** Whether entities at pos tick: its chunk is loaded. */
    public boolean m_143340_(BlockPos pos) {
        return m_46805_(pos);
    }

    public boolean m_143318_(ChunkPos pos) {
        return m_7232_(pos.f_45578_, pos.f_45579_);
    }

    // ------------------------------------------------------------------ entities and players

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : hostEntities()) if (e instanceof ServerPlayer p && !p.m_213877_()) players.add(p);
        return players;
    }

    @Nullable
    public Entity m_8791_(UUID id) {
        return hostEntity(id);
    }

    public Iterable<Entity> m_8583_() {
        return hostEntities();
    }

    public List<EnderDragon> m_8857_() {
        List<EnderDragon> dragons = new ArrayList<>();
        for (Entity e : hostEntities()) if (e instanceof EnderDragon d && d.m_6084_()) dragons.add(d);
        return dragons;
    }

    /** Adds the entity and its passengers; false (nothing added) when one of them is already in the level. */
    public boolean m_8860_(Entity entity) {
        List<Entity> all = new ArrayList<>();
        collect(entity, all);
        for (Entity e : all) if (m_8791_(e.m_20148_()) != null) return false;
        m_47205_(entity);
        return true;
    }

    private static void collect(Entity entity, List<Entity> out) {
        out.add(entity);
        for (Entity passenger : entity.m_20197_()) collect(passenger, out);
    }

    /** Puts a player who joins the server into this level. */
    public void m_8834_(ServerPlayer player) {
        player.setLevelForHost(this);
        m_7967_(player);
        hostLoadAround(player);
    }

    /** Chunks within the view distance of a player stay loaded, as the chunk map keeps them around players. */
    private static final int VIEW_DISTANCE = 10;

    private void hostLoadAround(ServerPlayer player) {
        ChunkPos at = player.m_146902_();
        for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
            for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                m_7726_().m_62227_(at.f_45578_ + dx, at.f_45579_ + dz, true);
            }
        }
    }

    /** Takes a player out of this level (logout, dimension change). */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        hostRemoveEntity(player);
    }

    // ------------------------------------------------------------------ particles

    /** Sends particles to every player in range (32 blocks); returns how many players got them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx,
                                                   double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : m_6907_()) {
            if (m_8624_(player, particle, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        }
        record(hostParticles, particle + " x" + count + " at " + x + "," + y + "," + z);
        return sent;
    }

    /** Sends particles to one player when within range (32 blocks, or 512 with {@code longDistance}). */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance, double x,
                                                       double y, double z, int count, double dx, double dy, double dz,
                                                       double speed) {
        if (player.m_9236_() != this) return false;
        double range = longDistance ? 512.0 : 32.0;
        return player.m_20182_().m_82557_(new Vec3(x, y, z)) < range * range;
    }
}
