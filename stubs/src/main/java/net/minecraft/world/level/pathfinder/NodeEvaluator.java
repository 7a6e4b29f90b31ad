// Stand-in for Minecraft's net.minecraft.world.level.pathfinder.NodeEvaluator (1.20.1), written for this project:
// knows the mob's size and door/float abilities, classifies block cells, and gives the cell a mob stands in when it
// moves on to a neighbouring column (the stand-in's straight-line path planner asks it cell by cell).
package net.minecraft.world.level.pathfinder;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;

public abstract class NodeEvaluator {
    /** level */
    protected PathNavigationRegion f_77312_;
    /** mob */
    protected Mob f_77313_;
    /** nodes */
    protected final Int2ObjectMap<Node> f_77314_ = new Int2ObjectOpenHashMap<>();
    /** entityWidth */
    protected int f_77315_;
    /** entityHeight */
    protected int f_77316_;
    /** entityDepth */
    protected int f_77317_;
    /** canPassDoors */
    protected boolean f_77318_;
    /** canOpenDoors */
    protected boolean f_77319_;
    /** canFloat */
    protected boolean f_77320_;
    /** canWalkOverFences */
    protected boolean f_254742_;

    /** prepare: remembers the region and the mob's size in whole cells */
    public void m_6028_(PathNavigationRegion region, Mob mob) {
        this.f_77312_ = region;
        this.f_77313_ = mob;
        this.f_77314_.clear();
        this.f_77315_ = (int) Math.floor(mob.m_20205_() + 1.0F);
        this.f_77316_ = (int) Math.floor(mob.m_20206_() + 1.0F);
        this.f_77317_ = this.f_77315_;
    }

    /** done */
    public void m_6802_() {
        this.f_77312_ = null;
        this.f_77313_ = null;
    }

    /** getNode(x, y, z): one shared node per cell while planning */
    protected Node m_77349_(int x, int y, int z) {
        return f_77314_.computeIfAbsent(Node.m_77295_(x, y, z), k -> new Node(x, y, z));
    }

    /** getNode(pos) */
    protected Node m_5676_(BlockPos pos) {
        return m_77349_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** getStart: the cell at the mob's feet */
    @Nullable
    public Node m_7171_() {
        Node start = m_77349_((int) Math.floor(f_77313_.m_20185_()), (int) Math.floor(f_77313_.m_20186_() + 0.5D),
                (int) Math.floor(f_77313_.m_20189_()));
        start.f_77282_ = BlockPathTypes.OPEN;
        return start;
    }

    /** getBlockPathType(level, x, y, z): what the cell itself is */
    public abstract BlockPathTypes m_8086_(BlockGetter level, int x, int y, int z);

    /**
     * The cell the mob ends up in when it moves from {@code from} into column (x, z); y is the height of the
     * straight line there. Null when the mob cannot go there.
     */
    @Nullable
    public abstract Node nextNode(BlockGetter level, Node from, int x, int y, int z);

    /** Shared cell classification: fluids, fire, solid or open. */
    protected static BlockPathTypes classify(BlockGetter level, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockState state = level.m_8055_(pos);
        FluidState fluid = level.m_6425_(pos);
        if (fluid.m_205070_(FluidTags.f_13132_)) return BlockPathTypes.LAVA;
        if (state.m_60734_() instanceof BaseFireBlock) return BlockPathTypes.DAMAGE_FIRE;
        if (fluid.m_205070_(FluidTags.f_13131_)) return BlockPathTypes.WATER;
        if (state.m_61138_(BlockStateProperties.f_61446_) && !(state.m_60734_() instanceof TrapDoorBlock)) {
            // a door (the stand-in's doors are openable blocks other than trapdoors)
            return state.m_61143_(BlockStateProperties.f_61446_) ? BlockPathTypes.DOOR_OPEN : BlockPathTypes.DOOR_WOOD_CLOSED;
        }
        if (!state.m_60812_(level, pos).m_83281_()) return BlockPathTypes.BLOCKED;
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60812_(level, below).m_83281_() ? BlockPathTypes.OPEN : BlockPathTypes.WALKABLE;
    }

    /** True when the mob's body (entityHeight cells from y up) fits in the column and none of it is harmful. */
    protected boolean bodyFits(BlockGetter level, int x, int y, int z) {
        for (int dy = 0; dy < Math.max(1, f_77316_); dy++) {
            BlockPathTypes type = m_8086_(level, x, y + dy, z);
            if (type == BlockPathTypes.DOOR_WOOD_CLOSED && f_77319_) continue;
            if (type == BlockPathTypes.DOOR_OPEN && f_77318_) continue;
            if (type.m_77124_() < 0.0F || type == BlockPathTypes.DAMAGE_FIRE) return false;
            if (type == BlockPathTypes.WATER && !f_77320_ && dy == 0) return false;
        }
        return true;
    }

    /** setCanPassDoors */
    public void m_77351_(boolean b) {
        this.f_77318_ = b;
    }

    /** setCanOpenDoors */
    public void m_77355_(boolean b) {
        this.f_77319_ = b;
    }

    /** setCanFloat */
    public void m_77358_(boolean b) {
        this.f_77320_ = b;
    }

    /** setCanWalkOverFences */
    public void m_255100_(boolean b) {
        this.f_254742_ = b;
    }

    /** canPassDoors */
    public boolean m_77357_() {
        return f_77318_;
    }

    /** canOpenDoors */
    public boolean m_77360_() {
        return f_77319_;
    }

    /** canFloat */
    public boolean m_77361_() {
        return f_77320_;
    }

    /** canWalkOverFences */
    public boolean m_255110_() {
        return f_254742_;
    }
}
