// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (1.20.1), written for this project:
// extra data attached to a block position: level/position/state, NBT save and load, removal flag.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    protected boolean f_58859_;
    private BlockState blockState;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    public boolean m_58898_() {
        return f_58857_ != null;
    }

    public void m_142466_(CompoundTag tag) {
        if (tag.m_128425_("ForgeData", 10)) {
            persistentData = tag.m_128469_("ForgeData");
        }
    }

    protected void m_183515_(CompoundTag tag) {
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
    }

    /** Everything this block entity saves, without id or position. */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** Saved data plus the type id. */
    public final CompoundTag m_187481_() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = BlockEntityType.m_58954_(type);
        if (id != null) tag.m_128359_("id", id.toString());
        return tag;
    }

    /** Saved data plus the type id and position. */
    public final CompoundTag m_187480_() {
        CompoundTag tag = m_187481_();
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }

    /** Makes the block entity named by the tag's "id" and loads it; null when the id is unknown. */
    @Nullable
    public static BlockEntity m_155241_(BlockPos pos, BlockState state, CompoundTag tag) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7745_(new ResourceLocation(tag.m_128461_("id")));
        if (type == null) return null;
        BlockEntity made = type.m_155264_(pos, state);
        if (made != null) made.m_142466_(tag);
        return made;
    }

    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** Marks the block entity's data as changed (the level saves its chunk data with it). */
    public void m_6596_() {
        if (f_58857_ != null) {
            f_58857_.hostBlockEntityChanged(f_58858_);
        }
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() {
        return type;
    }

    public boolean m_58901_() {
        return f_58859_;
    }

    public void m_7651_() {
        this.f_58859_ = true;
    }

    public void m_6339_() {
        this.f_58859_ = false;
    }

    /** Forge: called when the block entity is added to a level. */
    public void onLoad() {
    }

    /** Forge: called when its chunk unloads. */
    public void onChunkUnloaded() {
    }

    /** Forge: data other mods may keep on this block entity (saved under "ForgeData"). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + f_58858_ + "}";
    }
}
