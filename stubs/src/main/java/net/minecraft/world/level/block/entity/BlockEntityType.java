// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType (1.20.1), written for this
// project: a kind of block entity: its factory and the blocks it is valid for.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registers only chest, dispenser and blast furnace types, while Minecraft's class registers every
 * vanilla block entity type.
 */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = register("chest",
            Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_));
    public static final BlockEntityType<DispenserBlockEntity> f_58921_ = register("dispenser",
            Builder.m_155273_(DispenserBlockEntity::new, Blocks.f_50061_));
    public static final BlockEntityType<BlastFurnaceBlockEntity> f_58907_ = register("blast_furnace",
            Builder.m_155273_(BlastFurnaceBlockEntity::new, Blocks.f_50620_));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    /** Makes a block entity of this type at a position. */
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, @Nullable Object dataType) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, Builder<T> builder) {
        // Always builds with a null data-fixer type, where Minecraft first looks the type up by
        // name in its data fixer schema.
        return Registry.m_122961_(BuiltInRegistries.BLOCK_ENTITY_TYPE, new ResourceLocation("minecraft", name),
                builder.m_58966_(null));
    }

    @Nullable
    public T m_155264_(BlockPos pos, BlockState state) {
        return factory.m_155267_(pos, state);
    }

    public boolean m_155262_(BlockState state) {
        return validBlocks.contains(state.m_60734_());
    }

    public Set<Block> hostValidBlocks() {
        return validBlocks;
    }

    @Nullable
    public static ResourceLocation m_58954_(BlockEntityType<?> type) {
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.m_7981_(type);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory,
                                                                  Block... validBlocks) {
            return new Builder<>(factory, ImmutableSet.copyOf(validBlocks));
        }

        /** Builds the type (the data-fixer type argument is not used here). */
        public BlockEntityType<T> m_58966_(@Nullable Object dataType) {
            return new BlockEntityType<>(factory, validBlocks, dataType);
        }
    }
}
