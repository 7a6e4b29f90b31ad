// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (1.20.1), written for this project:
// a block with property values; its queries answer from the block's settings and callbacks.
package net.minecraft.world.level.block.state;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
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
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        super(block, values);
    }

    public Block m_60734_() {
        return f_61112_;
    }

    public boolean m_60713_(Block block) {
        return f_61112_ == block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.m_263177_(f_61112_).m_203656_(tag);
    }

    public boolean m_60795_() {
        return f_61112_.hostProperties().isAir;
    }

    public boolean m_278721_() {
        return f_61112_.hostProperties().liquid;
    }

    public FluidState m_60819_() {
        return f_61112_.m_5888_(this);
    }

    public boolean m_155947_() {
        return f_61112_ instanceof EntityBlock;
    }

    public boolean m_247087_() {
        return f_61112_.hostProperties().replaceable;
    }

    public boolean m_60629_(BlockPlaceContext context) {
        return f_61112_.m_6864_(this, context);
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return f_61112_.m_7898_(this, level, pos);
    }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return f_61112_.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return f_61112_.hostProperties().destroyTime;
    }

    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        return f_61112_.m_5880_(this, player, level, pos);
    }

    public boolean m_60834_() {
        return f_61112_.hostProperties().requiresCorrectToolForDrops;
    }

    public int m_60791_() {
        return f_61112_.hostProperties().lightEmission.applyAsInt(this);
    }

    /** Forge: light emitted here (per position variant of the vanilla one). */
    public int getLightEmission(BlockGetter level, BlockPos pos) {
        // Does not ask the block: Forge passes level and position to the block, which may override
        // the light per position.
        return m_60791_();
    }

    public boolean m_60815_() {
        return f_61112_.hostProperties().canOcclude;
    }

    public PushReaction m_60811_() {
        return f_61112_.hostProperties().pushReaction;
    }

    public MapColor m_284242_(BlockGetter level, BlockPos pos) {
        return f_61112_.hostProperties().mapColor;
    }

    public RenderShape m_60799_() {
        return f_61112_.m_7514_(this);
    }

    public SoundType m_60827_() {
        return f_61112_.m_49962_(this);
    }

    /** Forge: the sound type at a position for an entity. */
    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return f_61112_.getSoundType(this, level, pos, entity);
    }

    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        return m_60651_(level, pos, CollisionContext.m_82749_());
    }

    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_61112_.m_5940_(this, level, pos, context);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return m_60742_(level, pos, CollisionContext.m_82749_());
    }

    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_61112_.m_5939_(this, level, pos, context);
    }

    public VoxelShape m_60771_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_61112_.m_7952_(this, level, pos, context);
    }

    /** Blocks movement: has a collision shape and is not a pass-through block such as cobweb. */
    public boolean m_280555_() {
        Block.Properties p = f_61112_.hostProperties();
        // Minecraft instead tests that the block is neither cobweb nor bamboo sapling and that the
        // state is solid.
        return p.hasCollision && p.blocksMotion && !p.isAir && !p.liquid;
    }

    /** Solid: has a collision shape (1.20 replacement of the material's solidity). */
    public boolean m_280296_() {
        // Minecraft derives solidity from the size of the collision shape, unless a block forces
        // it on or off, so thin blocks that still collide differ here.
        return m_280555_();
    }

    /** Whether the collision shape is exactly the full block. */
    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return Block.m_49916_(m_60812_(level, pos));
    }

    /** Conducts redstone: a full solid cube that is not itself a signal source. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        // Minecraft reads this from a per-block predicate in the properties, which blocks such as
        // glass override; here it is fixed to solid, full cube and not a signal source.
        return m_280555_() && m_60838_(level, pos) && !m_60803_();
    }

    /** Whether the face on {@code direction} is fully covered by the collision shape. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction direction) {
        return Block.m_49918_(m_60812_(level, pos), direction);
    }

    public boolean m_60643_(BlockGetter level, BlockPos pos, EntityType<?> type) {
        return f_61112_.hostProperties().isValidSpawn.m_61030_(this, level, pos, type);
    }

    public boolean m_60803_() {
        return f_61112_.m_7899_(this);
    }

    public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) {
        return f_61112_.m_6378_(this, level, pos, direction);
    }

    public BlockState m_60717_(Rotation rotation) {
        return f_61112_.m_6843_(this, rotation);
    }

    public BlockState m_60715_(Mirror mirror) {
        return f_61112_.m_6943_(this, mirror);
    }

    public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        f_61112_.m_6810_(this, level, pos, newState, isMoving);
    }

    public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        f_61112_.m_6807_(this, level, pos, oldState, isMoving);
    }

    public void m_60690_(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        f_61112_.m_6861_(this, level, pos, neighborBlock, neighborPos, isMoving);
    }

    public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos,
                               BlockPos neighborPos) {
        return f_61112_.m_7417_(this, direction, neighborState, level, pos, neighborPos);
    }

    /** Asks each neighbour to re-check its shape against this state (placing/destroying as needed). */
    public void m_60705_(LevelAccessor level, BlockPos pos, int flags, int recursionLeft) {
        // Visits faces in Direction.values() order, down, up, north, south, west, east, where
        // Minecraft uses west, east, north, south, down, up, so neighbours react in another order.
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);
            BlockState neighbor = level.m_8055_(neighborPos);
            BlockState updated = neighbor.m_60728_(direction.m_122424_(), this, level, neighborPos, pos);
            Block.m_49908_(neighbor, updated, level, neighborPos, flags, recursionLeft);
        }
    }

    public void m_60682_(Level level, BlockPos pos, Entity entity) {
        f_61112_.m_7892_(this, level, pos, entity);
    }

    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> m_155944_(Level level, BlockEntityType<T> type) {
        return f_61112_ instanceof EntityBlock entityBlock ? entityBlock.m_142354_(level, this, type) : null;
    }
}
