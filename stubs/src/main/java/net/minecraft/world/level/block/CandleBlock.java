// Stand-in for Minecraft's net.minecraft.world.level.block.CandleBlock (1.20.1), written for this project: one to
// four candles, lit or not; light grows with the count when lit.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CandleBlock extends Block {
    public static final IntegerProperty f_152790_ = BlockStateProperties.f_155977_;
    public static final BooleanProperty f_152791_ = BlockStateProperties.f_61443_;
    public static final BooleanProperty f_152792_ = BlockStateProperties.f_61362_;

    public CandleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_152790_, 1).m_61124_(f_152791_, false).m_61124_(f_152792_, false));
    }

    /** Light of a candle state: 3 per candle while lit. */
    public static int hostLight(BlockState state) {
        return state.m_61143_(f_152791_) ? 3 * state.m_61143_(f_152790_) : 0;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_152790_, f_152791_, f_152792_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every candle count gets this one box, whereas in Minecraft the shape changes with the
        // number of candles, one candle being a thin central box.
        return m_49796_(5, 0, 5, 11, 6, 11);
    }
}
