// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.DoorInteractGoal (1.20.1), written for this project:
// finds a door the walking mob has bumped into, on its path or right in front of it. (The stand-in has no door
// block class: a door is a block with an "open" state that is not a trapdoor.)
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public abstract class DoorInteractGoal extends Goal {
    /** mob */
    protected Mob f_25189_;
    /** doorPos */
    protected BlockPos f_25190_ = BlockPos.f_121853_;
    /** hasDoor */
    protected boolean f_25191_;
    private boolean passed;
    private float doorOpenDirX;
    private float doorOpenDirZ;

    /**
     * Minecraft's constructor throws for a mob without ground path navigation; in this stub canUse
     * just returns false for such a mob.
     */
    public DoorInteractGoal(Mob mob) {
        this.f_25189_ = mob;
    }

    /** Whether the state is a door (openable, not a trapdoor). */
    public static boolean isDoor(BlockState state) {
        return state.m_61138_(BlockStateProperties.f_61446_) && !(state.m_60734_() instanceof TrapDoorBlock);
    }

    /** isOpen */
    protected boolean m_25200_() {
        if (!f_25191_) return false;
        BlockState state = f_25189_.m_9236_().m_8055_(f_25190_);
        if (!isDoor(state)) {
            f_25191_ = false;
            return false;
        }
        return state.m_61143_(BlockStateProperties.f_61446_);
    }

    /** setOpen */
    protected void m_25195_(boolean open) {
        if (f_25191_) {
            BlockState state = f_25189_.m_9236_().m_8055_(f_25190_);
            // Minecraft opens the door through the door block, which also plays the open or close
            // sound; this stub only sets the state.
            if (isDoor(state)) f_25189_.m_9236_().m_7731_(f_25190_, state.m_61124_(BlockStateProperties.f_61446_, open), 10);
        }
    }

    private boolean doorAt(BlockPos pos) {
        if (isDoor(f_25189_.m_9236_().m_8055_(pos))) {
            f_25190_ = pos;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8036_() {
        if (!(f_25189_.m_21573_() instanceof GroundPathNavigation)) return false;
        if (!f_25189_.f_19862_) return false;
        Path path = f_25189_.m_21573_().m_26570_();
        // Minecraft also requires that the navigation may open doors, and it looks only for wooden
        // doors, one block above each node or above the mob.
        if (path != null && !path.m_77392_()) {
            for (int i = 0; i < Math.min(path.m_77399_() + 2, path.m_77398_()); i++) {
                Node node = path.m_77375_(i);
                BlockPos feet = new BlockPos(node.f_77271_, node.f_77272_, node.f_77273_);
                if (f_25189_.m_20275_(feet.m_123341_() + 0.5D, f_25189_.m_20186_(), feet.m_123343_() + 0.5D) > 2.25D) continue;
                f_25191_ = doorAt(feet) || doorAt(feet.m_7494_());
                if (f_25191_) return true;
            }
        }
        BlockPos at = f_25189_.m_20183_();
        BlockPos ahead = at.m_121945_(Direction.m_122364_(f_25189_.m_146908_()));
        f_25191_ = doorAt(at) || doorAt(at.m_7494_()) || doorAt(ahead) || doorAt(ahead.m_7494_());
        return f_25191_;
    }

    @Override
    public boolean m_8045_() {
        return !passed;
    }

    @Override
    public void m_8056_() {
        passed = false;
        doorOpenDirX = (float) (f_25190_.m_123341_() + 0.5D - f_25189_.m_20185_());
        doorOpenDirZ = (float) (f_25190_.m_123343_() + 0.5D - f_25189_.m_20189_());
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        float dx = (float) (f_25190_.m_123341_() + 0.5D - f_25189_.m_20185_());
        float dz = (float) (f_25190_.m_123343_() + 0.5D - f_25189_.m_20189_());
        if (doorOpenDirX * dx + doorOpenDirZ * dz < 0.0F) passed = true;
    }
}
