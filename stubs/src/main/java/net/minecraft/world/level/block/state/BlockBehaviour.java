// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour (1.20.1), written for this project:
// the overridable block callbacks (use, place/remove, neighbour and shape updates, shapes) with plain defaults,
// and the Properties builder holding a block's settings.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected final boolean f_60443_;
    protected final float f_60444_;

    protected BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
        this.f_60444_ = properties.explosionResistance;
    }

    public Properties hostProperties() {
        return f_60439_;
    }

    // ---- callbacks a block may override (public so overrides may be public) ----

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called (server side) when the state at pos is replaced; removes the block entity when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                        boolean isMoving) {
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? state.m_60651_(level, pos, context) : Shapes.m_83040_();
    }

    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5939_(state, level, pos, context);
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        // Answers from the replaceable flag alone; Minecraft also refuses when the stack being
        // placed is this block's own item, so here a block can be placed over a replaceable block
        // of its own kind.
        return state.m_247087_();
    }

    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        m_213897_(state, level, pos, random);
    }

    public boolean m_7899_(BlockState state) {
        return false;
    }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Ignores the player: Minecraft divides the player's dig speed for the state by hardness
        // and then by 30 with the correct tool or 100 without, while here the speed is always 1
        // and the divisor always 30, so hardness 2 gives 1 / 2 / 30 = 1/60.
        float hardness = state.m_60800_(level, pos);
        return hardness < 0.0F ? 0.0F : 1.0F / hardness / 30.0F;
    }

    public abstract net.minecraft.world.item.Item m_5456_();

    protected abstract Block m_7374_();

    // ---- settings ----

    /** Tests a state at a position against an extra argument (e.g. whether a mob type may spawn on it). */
    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }

    /** Tests a state at a position. */
    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    public static class Properties {
        /**
         * One colour for the whole block, where Minecraft keeps a function from state to map
         * colour, so colours that differ by state cannot be expressed.
         */
        MapColor mapColor = MapColor.f_283808_;
        boolean hasCollision = true;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        float friction = 0.6F;
        float speedFactor = 1.0F;
        float jumpFactor = 1.0F;
        boolean noLootTable;
        @Nullable
        ResourceLocation drops;
        boolean canOcclude = true;
        boolean isAir;
        boolean liquid;
        boolean replaceable;
        /**
         * Minecraft's properties have no such flag; its motion-blocking test names cobweb and
         * bamboo sapling in code instead, while here the flag is cleared by m_60910_ and
         * hostNoBlockMotion.
         */
        boolean blocksMotion = true;
        PushReaction pushReaction = PushReaction.NORMAL;
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (state, level, pos, type) -> state.m_60783_(level, pos, Direction.UP) && state.m_60791_() < 14;

        private Properties() {
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        public static Properties m_60926_(BlockBehaviour behaviour) {
            Properties from = behaviour.f_60439_;
            Properties p = new Properties();
            p.mapColor = from.mapColor;
            p.hasCollision = from.hasCollision;
            p.soundType = from.soundType;
            p.lightEmission = from.lightEmission;
            p.explosionResistance = from.explosionResistance;
            p.destroyTime = from.destroyTime;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.friction = from.friction;
            p.speedFactor = from.speedFactor;
            p.jumpFactor = from.jumpFactor;
            p.noLootTable = from.noLootTable;
            p.canOcclude = from.canOcclude;
            p.isAir = from.isAir;
            p.liquid = from.liquid;
            p.replaceable = from.replaceable;
            p.blocksMotion = from.blocksMotion;
            p.pushReaction = from.pushReaction;
            p.isValidSpawn = from.isValidSpawn;
            return p;
        }

        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            this.blocksMotion = false;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60966_() {
            return m_60978_(0.0F);
        }

        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_222994_() {
            // Minecraft points the drops at the empty loot table here; this only sets a flag and
            // leaves drops null.
            this.noLootTable = true;
            return this;
        }

        public Properties m_60977_() {
            this.isRandomlyTicking = true;
            return this;
        }

        public Properties m_60911_(float friction) {
            this.friction = friction;
            return this;
        }

        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) {
            this.isValidSpawn = predicate;
            return this;
        }

        /** Marks the block as air (empty space). */
        public Properties hostAir() {
            this.isAir = true;
            return m_60910_().hostReplaceable();
        }

        /** Marks the block as one that placing another block may replace (air, water, grass, ...). */
        public Properties hostReplaceable() {
            this.replaceable = true;
            return this;
        }

        /** Marks the block as a liquid. */
        public Properties hostLiquid() {
            this.liquid = true;
            return m_60910_().hostReplaceable();
        }

        /** Lets entities pass through although the block keeps its collision shape for outlines (cobweb). */
        public Properties hostNoBlockMotion() {
            this.blocksMotion = false;
            return this;
        }

        public MapColor hostMapColor() {
            return mapColor;
        }

        public boolean hostNoLootTable() {
            return noLootTable;
        }

        public boolean hostRequiresCorrectTool() {
            return requiresCorrectToolForDrops;
        }

        public SoundType hostSoundType() {
            return soundType;
        }

        public float hostDestroyTime() {
            return destroyTime;
        }
    }
}
