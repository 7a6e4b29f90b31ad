// Stand-in for Minecraft's net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity (1.20.1),
// written for this project: a container that may carry a loot table to be rolled into its slots on first access.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    @Nullable
    protected ResourceLocation f_59605_;
    protected long f_59606_;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state, size);
    }

    /** Gives the container at pos (when it is one of these) the loot table, with a seed from the random. */
    public static void m_222766_(BlockGetter level, RandomSource random, BlockPos pos, ResourceLocation lootTable) {
        if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
            container.m_59626_(lootTable, random.m_188505_());
        }
    }

    public void m_59626_(ResourceLocation lootTable, long seed) {
        this.f_59605_ = lootTable;
        this.f_59606_ = seed;
        m_6596_();
    }

    /** unpackLootTable: the loot table is rolled into the slots once, the first time they are opened or read. */
    @Override
    protected void hostBeforeAccess() {
        if (f_59605_ == null || !(f_58857_ instanceof ServerLevel level)) return;
        LootTable table = new LootDataManager().m_278676_(f_59605_);
        f_59605_ = null;
        LootParams params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(f_58858_)).m_287235_(LootContextParamSets.CHEST);
        table.m_287188_(this, params, f_59606_);
    }

    @Nullable
    public ResourceLocation hostLootTable() {
        return f_59605_;
    }

    public long hostLootSeed() {
        return f_59606_;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128425_("LootTable", 8)) {
            f_59605_ = new ResourceLocation(tag.m_128461_("LootTable"));
            f_59606_ = tag.m_128454_("LootTableSeed");
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (f_59605_ != null) {
            tag.m_128359_("LootTable", f_59605_.toString());
            if (f_59606_ != 0L) tag.m_128356_("LootTableSeed", f_59606_);
        }
    }
}
