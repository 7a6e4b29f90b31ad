// Stand-in for Minecraft's net.minecraft.world.level.Level (1.20.1), written for this project: a flat world made on
// demand (bedrock, stone, dirt and grass below y 0 in the overworld, air above but for regular stone mounds), blocks
// changed through setBlock with the host's callbacks (onRemove/onPlace, neighbour and shape updates, block entity
// creation), block entity tickers, the entity list with join/leave events, time, weather, light, game rules, sounds
// and particles (recorded).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "the_end"));

    public final RandomSource f_46441_;
    public final boolean f_46443_;
    protected float f_46438_;
    protected float f_46440_;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final WorldBorder worldBorder = new WorldBorder();
    private final GameRules gameRules = new GameRules();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private Difficulty difficulty = Difficulty.NORMAL;
    @Nullable
    private DamageSources damageSources;

    /** Entities in the level, in the order they joined. */
    private final Map<UUID, Entity> entitiesByUuid = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    /** Block entities that tick, with the ticker made for the state they were last seen with. */
    private final List<TickingBlockEntity> tickers = new ArrayList<>();
    private final List<TickingBlockEntity> pendingTickers = new ArrayList<>();
    private boolean tickingBlockEntities;
    /** Positions (as longs) of blocks that emit light. */
    private final Set<Long> lightEmitters = new HashSet<>();
    /** Block breaking progress shown for breaker ids: id -> (pos, stage). */
    private final Map<Integer, Map.Entry<BlockPos, Integer>> breakingProgress = new HashMap<>();
    /** Recently played sounds and spawned particles, newest last (bounded). */
    public final List<String> hostSounds = Collections.synchronizedList(new ArrayList<>());
    public final List<String> hostParticles = Collections.synchronizedList(new ArrayList<>());
    private static final int RECORD_LIMIT = 512;

    private static final class TickingBlockEntity {
        final BlockEntity blockEntity;
        BlockState state;
        @Nullable
        BlockEntityTicker<BlockEntity> ticker;

        TickingBlockEntity(BlockEntity blockEntity) {
            this.blockEntity = blockEntity;
        }
    }

    /** Levels that hold the world blocks; the chunks come from the level's chunk source. */
    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide, long seed) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46443_ = isClientSide;
        // Seeded from the level seed and the dimension name, so a given seed repeats the same
        // random sequence, where Minecraft's Level makes an unseeded random source.
        this.f_46441_ = RandomSource.m_216335_(seed ^ dimension.m_135782_().hashCode());
    }

    public static DimensionType hostTypeOf(ResourceKey<Level> dimension) {
        if (dimension == f_46429_ || dimension.equals(f_46429_)) return DimensionType.hostNether();
        if (dimension == f_46430_ || dimension.equals(f_46430_)) return DimensionType.hostEnd();
        return DimensionType.hostOverworld();
    }

    // ------------------------------------------------------------------ identity, time, rules

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public DimensionType m_6042_() {
        return dimensionType;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Nullable
    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public RegistryAccess m_9598_() {
        // Always the built-in registry access, where Minecraft's Level returns the registry access
        // it was built with.
        return RegistryAccess.BUILTIN;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(m_9598_());
        return damageSources;
    }

    public RecipeManager m_7465_() {
        MinecraftServer server = m_7654_();
        if (server == null) server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        // Minecraft leaves this abstract; here, with no server from this level or the Forge hook,
        // one shared recipe manager made on first use serves every level.
        return server != null ? server.m_129894_() : hostLocalRecipes();
    }

    private static RecipeManager localRecipes;

    private static synchronized RecipeManager hostLocalRecipes() {
        if (localRecipes == null) localRecipes = new RecipeManager();
        return localRecipes;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    @Override
    public long m_8044_() {
        return dayTime;
    }

    public void hostSetGameTime(long time) {
        this.gameTime = time;
    }

    public void hostSetDayTime(long time) {
        this.dayTime = time;
    }

    /** Advances game time by one tick, and day time when the daylight rule is on. */
    protected void hostAdvanceTime() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.f_46140_) && !dimensionType.m_63967_()) dayTime++;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    @Override
    public Difficulty m_46791_() {
        return difficulty;
    }

    public void hostSetDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Inhabited time is fixed at 0 and moon brightness at 1, where Minecraft uses the chunk's
        // inhabited time and the moon phase.
        return new DifficultyInstance(m_46791_(), m_46468_(), 0L, 1.0F);
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Override
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    @Override
    public int m_141937_() {
        return dimensionType.m_156732_();
    }

    @Override
    public int m_151558_() {
        return dimensionType.m_156732_() + dimensionType.m_156733_();
    }

    @Override
    public int m_5736_() {
        // One above the generated grass layer, so minimum build height plus 64, not the sea level
        // of a chunk generator as in Minecraft's server levels.
        return hostGeneratedTop() + 1;
    }

    public boolean m_46471_() {
        return raining;
    }

    public boolean m_46470_() {
        return thundering;
    }

    public void hostSetWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering && raining;
        this.f_46438_ = raining ? 1.0F : 0.0F;
        this.f_46440_ = this.thundering ? 1.0F : 0.0F;
    }

    public float m_46722_(float partialTick) {
        // Ignores partialTick, where Minecraft interpolates between the previous and current rain
        // level.
        return f_46438_;
    }

    public boolean m_46758_(BlockPos pos) {
        if (!raining || !m_45527_(pos)) return false;
        if (m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) > pos.m_123342_()) return false;
        return m_204166_(pos).m_203334_().m_264473_();
    }

    /** Sky darkness 0 (noon) .. 11 (night), from the time of day and the weather. */
    @Override
    public int m_7445_() {
        if (!dimensionType.m_63935_()) return 0;
        long time = dimensionType.hostFixedTime().orElse(m_46468_());
        double frac = ((time % 24000L) / 24000.0) - 0.25;
        if (frac < 0) frac += 1.0;
        double angle = frac + ((1.0 - (Math.cos(frac * Math.PI) + 1.0) / 2.0) - frac) / 3.0;
        double dark = 1.0 - (Math.cos(angle * 2.0 * Math.PI) * 2.0 + 0.5);
        dark = Math.max(0.0, Math.min(1.0, dark));
        dark = 1.0 - dark;
        dark *= 1.0 - f_46438_ * 5.0 / 16.0;
        dark *= 1.0 - f_46440_ * 5.0 / 16.0;
        return (int) ((1.0 - dark) * 11.0);
    }

    public boolean m_46461_() {
        return !dimensionType.m_63967_() && m_7445_() < 4;
    }

    public boolean m_46462_() {
        return !m_46461_();
    }

    // ------------------------------------------------------------------ terrain

    /** The state the flat world has where nothing was set. */
    public BlockState hostGeneratedState(int x, int y, int z) {
        int top = hostGeneratedTop();
        if (y > top && y <= top + hostMoundHeight(x, z)) return Blocks.f_50069_.m_49966_();
        if (y > top || y < m_141937_()) return Blocks.f_50016_.m_49966_();
        if (y == m_141937_()) return Blocks.f_50752_.m_49966_();
        if (y == top) return Blocks.f_50440_.m_49966_();
        if (y >= top - 2) return Blocks.f_50493_.m_49966_();
        return Blocks.f_50069_.m_49966_();
    }

    /**
     * Height of the stone mound on a column, for cover: in each 8x8 cell a 4x4 step one block high with its middle 2x2
     * two high (a mob walks over it a block at a time); 0 elsewhere and within 16 blocks of the spawn at 0, 0.
     */
    public int hostMoundHeight(int x, int z) {
        if (Math.max(Math.abs(x), Math.abs(z)) < 16) return 0;
        int off = Math.max(Math.abs(Math.floorMod(x, 8) * 2 - 7), Math.abs(Math.floorMod(z, 8) * 2 - 7));
        return Math.max(0, (5 - off) / 2);
    }

    /** The top layer of the flat world (grass); air starts above it, but for the mounds. */
    public int hostGeneratedTop() {
        return m_141937_() + 63;
    }

    public abstract ChunkSource m_7726_();

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return m_7726_().m_7131_(chunkX, chunkZ) != null;
    }

    @Override
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return m_7726_().m_62227_(chunkX, chunkZ, true);
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public boolean m_46749_(BlockPos pos) {
        return !m_151570_(pos) && m_46805_(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside the build height this gives plain air, where Minecraft gives void air.
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        return m_46745_(pos).m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** Column height; like block reads, this makes the (flat, on-demand) chunk when it does not exist yet. */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return m_6325_(x >> 4, z >> 4).m_5885_(type, x, z);
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        // Every position is plains here, where Minecraft reads the biome stored in the chunk.
        return Biome.hostPlains();
    }

    /** Light: sky light where the sky is seen (15), block light from the brightest emitter minus the distance. */
    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            return dimensionType.m_63935_() && m_45527_(pos) ? 15 : 0;
        }
        // Unlike Minecraft's light engine, nothing blocks light: each recorded emitter within
        // Manhattan distance 14 gives its emission minus the distance, so an emitter of 14 lying 3
        // blocks off along x and 2 along y lights pos at 9.
        int best = m_8055_(pos).m_60791_();
        synchronized (lightEmitters) {
            for (long packed : lightEmitters) {
                BlockPos at = BlockPos.m_122022_(packed);
                int distance = Math.abs(at.m_123341_() - pos.m_123341_()) + Math.abs(at.m_123342_() - pos.m_123342_())
                        + Math.abs(at.m_123343_() - pos.m_123343_());
                if (distance >= 15) continue;
                int light = m_8055_(at).m_60791_() - distance;
                if (light > best) best = light;
            }
        }
        return Math.max(0, Math.min(15, best));
    }

    /** Whether any neighbour gives redstone power into pos. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.m_121945_(direction);
            // Only each neighbour's own signal is read; Minecraft also counts power passed through
            // a conductive neighbour block, so a powered solid block beside pos counts there but
            // not here.
            if (m_8055_(neighbor).m_60746_(this, neighbor, direction) > 0) return true;
        }
        return false;
    }

    /**
     * The same single read per side, with no early stop at 15 as Minecraft has.
     */
    public int m_277086_(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.m_121945_(direction);
            best = Math.max(best, m_8055_(neighbor).m_60746_(this, neighbor, direction));
        }
        return best;
    }

    // ------------------------------------------------------------------ block changes

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_7731_(pos, state, flags, 512);
    }

    /**
     * Sets the state at pos. Server side the old state's onRemove and the new state's onPlace run, a block
     * entity is made for an entity block (or given the new state), then (flag 1) neighbours are told and
     * (unless flag 16) neighbours re-check their shapes. Returns false when nothing changed.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        BlockPos at = pos.m_7949_();
        LevelChunk chunk = m_46745_(at);
        BlockState old = chunk.m_8055_(at);
        if (old == state) return false;
        chunk.hostSetState(at, state);
        synchronized (lightEmitters) {
            if (state.m_60791_() > 0) lightEmitters.add(at.m_121878_());
            else lightEmitters.remove(at.m_121878_());
        }
        boolean isMoving = (flags & 64) != 0;
        if (!f_46443_) {
            old.m_60753_(this, at, state, isMoving);
        } else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) {
            m_46747_(at);
        }
        if (m_8055_(at) != state) {
            // a callback replaced the state already; the rest was done by that change
            return true;
        }
        if (!f_46443_) {
            state.m_60696_(this, at, old, isMoving);
        }
        if (state.m_155947_()) {
            BlockEntity existing = chunk.m_7702_(at);
            if (existing == null || !existing.m_58903_().m_155262_(state)) {
                BlockEntity made = ((EntityBlock) state.m_60734_()).m_142194_(at, state);
                if (made != null) m_151523_(made);
            } else {
                existing.m_155250_(state);
            }
        }
        // Flag 2 (send to clients) has no effect here, and no comparator output update follows,
        // unlike Minecraft.
        if ((flags & 1) != 0) {
            m_6289_(at, old.m_60734_());
        }
        if ((flags & 16) == 0 && recursionLeft > 0) {
            // Only the direct neighbour shape update runs; Minecraft also runs the indirect shape
            // updates of the old and new states.
            int neighbourFlags = flags & ~(1 | 32);
            state.m_60705_(this, at, neighbourFlags, recursionLeft - 1);
        }
        return true;
    }

    /** Tells the six neighbours of pos that the block there changed. */
    @Override
    public void m_6289_(BlockPos pos, Block block) {
        // Neighbours go in enum order (down, up, north, south, west, east) with no Forge
        // neighbour-notify event, where Minecraft posts that event and updates west, east, down,
        // up, north, south.
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);
            m_46586_(neighborPos, block, pos);
        }
    }

    public void m_46586_(BlockPos pos, Block changedBlock, BlockPos changedPos) {
        if (f_46443_) return;
        m_8055_(pos).m_60690_(this, pos, changedBlock, changedPos, false);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        FluidState fluid = m_6425_(pos);
        return m_7731_(pos, fluid.m_76188_(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean m_7740_(BlockPos pos, boolean dropBlock, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        FluidState fluid = m_6425_(pos);
        if (dropBlock) {
            BlockEntity blockEntity = state.m_155947_() ? m_7702_(pos) : null;
            Block.m_49881_(state, this, pos, blockEntity, breaker, net.minecraft.world.item.ItemStack.f_41583_);
        }
        // Minecraft also plays the break sound and particles and emits a block-destroy game event
        // here; neither happens in this stub.
        return m_7731_(pos, fluid.m_76188_(), 3, recursionLeft);
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) {
        if (progress < 0 || progress >= 10) breakingProgress.remove(breakerId);
        else breakingProgress.put(breakerId, Map.entry(pos.m_7949_(), progress));
    }

    /** Breaking stages currently shown, by breaker id. */
    public Map<Integer, Map.Entry<BlockPos, Integer>> hostBreakingProgress() {
        return Collections.unmodifiableMap(breakingProgress);
    }

    // ------------------------------------------------------------------ block entities

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        if (m_151570_(pos)) return null;
        LevelChunk chunk = m_46745_(pos);
        BlockEntity found = chunk.m_7702_(pos);
        if (found == null) {
            BlockState state = chunk.m_8055_(pos);
            if (state.m_155947_()) {
                BlockEntity made = ((EntityBlock) state.m_60734_()).m_142194_(pos.m_7949_(), state);
                if (made != null) {
                    m_151523_(made);
                    found = made;
                }
            }
        }
        return found;
    }

    /** Puts the block entity into the level at its position and starts ticking it when its block has a ticker. */
    public void m_151523_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        if (m_151570_(pos)) return;
        blockEntity.m_142339_(this);
        blockEntity.m_6339_();
        m_46745_(pos).hostPutBlockEntity(blockEntity);
        TickingBlockEntity ticking = new TickingBlockEntity(blockEntity);
        if (tickingBlockEntities) pendingTickers.add(ticking);
        else tickers.add(ticking);
        blockEntity.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        if (m_151570_(pos)) return;
        m_46745_(pos).hostRemoveBlockEntity(pos.m_7949_());
    }

    /** Called by a block entity's setChanged: marks its chunk as changed. */
    public void hostBlockEntityChanged(BlockPos pos) {
        if (m_46805_(pos)) m_46745_(pos).m_8092_(true);
    }

    @SuppressWarnings("unchecked")
    protected void m_46463_() {
        tickingBlockEntities = true;
        try {
            for (TickingBlockEntity ticking : new ArrayList<>(tickers)) {
                BlockEntity be = ticking.blockEntity;
                BlockPos pos = be.m_58899_();
                if (be.m_58901_() || m_46745_(pos).m_7702_(pos) != be) {
                    tickers.remove(ticking);
                    continue;
                }
                BlockState state = m_8055_(pos);
                if (state != ticking.state) {
                    ticking.state = state;
                    ticking.ticker = (BlockEntityTicker<BlockEntity>) state.m_155944_(this, be.m_58903_());
                }
                if (ticking.ticker != null) {
                    ticking.ticker.m_155252_(this, pos, state, be);
                }
            }
        } finally {
            tickingBlockEntities = false;
            tickers.addAll(pendingTickers);
            pendingTickers.clear();
        }
    }

    // ------------------------------------------------------------------ entities

    @Override
    public List<Entity> hostEntities() {
        synchronized (entitiesByUuid) {
            return new ArrayList<>(entitiesByUuid.values());
        }
    }

    /** Every player in the level. */
    @Override
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : hostEntities()) if (e instanceof Player p && !p.m_213877_()) players.add(p);
        return players;
    }

    @Nullable
    public Entity m_6815_(int id) {
        synchronized (entitiesByUuid) {
            return entitiesById.get(id);
        }
    }

    @Nullable
    public Entity hostEntity(UUID id) {
        synchronized (entitiesByUuid) {
            return entitiesByUuid.get(id);
        }
    }

    /**
     * Adds the entity (posting EntityJoinLevelEvent first; a cancelled join leaves it out). False when it was
     * refused, removed, or already present.
     */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) return false;
        if (entity instanceof net.minecraft.world.entity.Mob mob && mob.isSpawnCancelled()) return false;
        synchronized (entitiesByUuid) {
            if (entitiesByUuid.containsKey(entity.m_20148_())) return false;
        }
        if (entity.m_9236_() != this) entity.setLevelForHost(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        if (entity.m_213877_()) return false;
        synchronized (entitiesByUuid) {
            entitiesByUuid.put(entity.m_20148_(), entity);
            entitiesById.put(entity.m_19879_(), entity);
        }
        entity.onAddedToWorld();
        return true;
    }

    /** Takes the entity out of the level (posting EntityLeaveLevelEvent) when it is in it. */
    public void hostRemoveEntity(Entity entity) {
        boolean removed;
        synchronized (entitiesByUuid) {
            removed = entitiesByUuid.remove(entity.m_20148_(), entity);
            if (removed) entitiesById.remove(entity.m_19879_(), entity);
        }
        if (removed) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            entity.onRemovedFromWorld();
        }
    }

    /** Ticks each entity that is not a passenger (passengers tick through their vehicle), then drops removed ones. */
    protected void hostTickEntities() {
        for (Entity entity : hostEntities()) {
            if (entity.m_213877_() || entity.m_20159_()) continue;
            entity.m_8119_();
            for (Entity passenger : new ArrayList<>(entity.m_20197_())) hostTickPassenger(entity, passenger);
        }
        for (Entity entity : hostEntities()) {
            if (entity.m_213877_()) hostRemoveEntity(entity);
        }
    }

    private void hostTickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.m_213877_() || passenger.m_20202_() != vehicle) {
            passenger.m_8127_();
            return;
        }
        passenger.m_6083_();
        for (Entity next : new ArrayList<>(passenger.m_20197_())) hostTickPassenger(passenger, next);
    }

    public void m_7605_(Entity entity, byte event) {
        // Minecraft's Level does nothing here; this stub records the entity event as text, and the
        // damage event below is recorded the same way.
        record(hostParticles, "entity_event " + entity.m_19879_() + " " + event);
    }

    public void m_269196_(Entity entity, DamageSource source) {
        record(hostParticles, "damage_event " + entity.m_19879_() + " " + source);
    }

    // ------------------------------------------------------------------ sounds and particles

    protected static void record(List<String> list, String entry) {
        synchronized (list) {
            list.add(entry);
            if (list.size() > RECORD_LIMIT) list.remove(0);
        }
    }

    /** Plays a sound for everyone near (x, y, z) except {@code except}: posts PlayLevelSoundEvent.AtPosition and records it. */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        Holder<SoundEvent> holder = BuiltInRegistries.f_256894_.m_263177_(sound);
        PlayLevelSoundEvent.AtPosition event = ForgeEventFactory.onPlaySoundAtPosition(this, x, y, z, holder, source, volume, pitch);
        if (event.isCanceled() || event.getSound() == null) return;
        // Recorded as text instead of being sent to players; the except argument is ignored.
        record(hostSounds, event.getSound().m_203334_().m_11660_() + " " + event.getSource() + " at " + x + "," + y + ","
                + z + " v" + event.getNewVolume() + " p" + event.getNewPitch());
    }

    @Override
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                        float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6269_(@Nullable Player except, Entity entity, SoundEvent sound, SoundSource source, float volume,
                        float pitch) {
        m_6263_(except, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound, source, volume, pitch);
    }

    /** A sound heard only on this (client) side. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        // Minecraft's Level does nothing here; this records the sound with no Forge event and
        // ignores volume, pitch and distanceDelay.
        record(hostSounds, "local " + sound.m_11660_() + " " + source + " at " + x + "," + y + "," + z);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        record(hostParticles, particle + " at " + x + "," + y + "," + z);
    }

    public void m_6493_(ParticleOptions particle, boolean alwaysVisible, double x, double y, double z, double dx,
                        double dy, double dz) {
        m_7106_(particle, x, y, z, dx, dy, dz);
    }

    // ------------------------------------------------------------------ explosions

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius,
                               ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                               ExplosionInteraction interaction) {
        // Block, TNT and permitted mob explosions always destroy with full drops; Minecraft picks
        // the decaying variant when the matching explosion drop-decay game rule is on.
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, TNT -> Explosion.BlockInteraction.DESTROY;
            case MOB -> ForgeEventFactory.getMobGriefingEvent(this, source)
                    ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP;
        };
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, blocks);
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) return explosion;
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

    /**
     * Empty here, where Minecraft's Level closes its chunk source.
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
