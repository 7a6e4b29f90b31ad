// Stand-in for Minecraft's net.minecraft.world.level.block.Block (1.20.1), written for this project: a block type
// with its state definition, default state, item form, drops and the static shape helpers.
package net.minecraft.world.level.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    /** Update flags as the host uses them. */
    public static final int f_152388_ = 1;
    public static final int f_152389_ = 2;
    public static final int f_152390_ = 4;
    public static final int f_152391_ = 8;
    public static final int f_152392_ = 16;
    public static final int f_152393_ = 32;
    public static final int f_152394_ = 64;
    public static final int f_152402_ = 3;

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;
    @Nullable
    private String descriptionId;
    @Nullable
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.m_61101_(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState m_49966_() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
    }

    public float m_7325_() {
        return f_60444_;
    }

    public SoundType m_49962_(BlockState state) {
        return f_60439_.hostSoundType();
    }

    /** Forge: sound type at a position. */
    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, @Nullable Entity entity) {
        return m_49962_(state);
    }

    public String m_7705_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(this);
            descriptionId = id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_();
        }
        return descriptionId;
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_(m_7705_());
    }

    /** The item form of this block (air when it has none). */
    @Override
    public Item m_5456_() {
        if (item == null) {
            Item found = Item.m_41439_(this);
            if (found == Items.f_41852_) return found;
            item = found;
        }
        return item;
    }

    @Override
    protected Block m_7374_() {
        return this;
    }

    /** Called before a player breaks the block. */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    /** Called after a player broke the block: drops its resources. */
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity,
                        ItemStack tool) {
        // Only drops resources. Minecraft here also counts the mined-block statistic and adds
        // 0.005 food exhaustion to the player.
        m_49881_(state, level, pos, blockEntity, player, tool);
    }

    public void m_7592_(Level level, BlockPos pos, net.minecraft.world.level.Explosion explosion) {
    }

    /**
     * The items this block drops: what its loot table (blocks/ID in its namespace) rolls for the block, the
     * position, the tool, the breaker and the block entity; without such a table in the data (the stand-in carries no
     * vanilla block tables), its own item form; nothing when it has no loot table.
     */
    public static List<ItemStack> m_49874_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                           @Nullable Entity breaker, ItemStack tool) {
        Block block = state.m_60734_();
        if (block.f_60439_.hostNoLootTable()) return List.of();
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(block);
        if (level instanceof ServerLevel serverLevel && id != null) {
            ResourceLocation tableId = new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
            LootDataManager loot = new LootDataManager();
            if (loot.m_278788_().contains(tableId)) {
                LootParams params = new LootParams.Builder(serverLevel)
                        .m_287286_(LootContextParams.f_81461_, state)
                        .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                        .m_287286_(LootContextParams.f_81463_, tool)
                        .m_287289_(LootContextParams.f_81455_, breaker)
                        .m_287289_(LootContextParams.f_81462_, blockEntity)
                        .m_287235_(LootContextParamSets.BLOCK);
                return loot.m_278676_(tableId).m_287195_(params);
            }
        }
        Item asItem = block.m_5456_();
        if (asItem == Items.f_41852_) return List.of();
        return List.of(new ItemStack(asItem));
    }

    /** Forge: the experience this block drops when broken (none unless a block says so). */
    public int getExpDrop(BlockState state, LevelReader level, RandomSource random, BlockPos pos, int fortune,
                          int silkTouch) {
        return 0;
    }

    /** popExperience(level, pos, amount): experience orbs at the block, when blocks drop. */
    public void m_49805_(ServerLevel level, BlockPos pos, int amount) {
        if (level.m_46469_().m_46207_(GameRules.f_46136_)) ExperienceOrb.m_147082_(level, Vec3.m_82512_(pos), amount);
    }

    public static void m_49950_(BlockState state, Level level, BlockPos pos) {
        m_49881_(state, level, pos, null, null, ItemStack.f_41583_);
    }

    public static void m_49881_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                @Nullable Entity breaker, ItemStack tool) {
        if (level.f_46443_) return;
        // Runs only the drops. Minecraft, after dropping, also calls the state's after-break hook
        // on the server level, which lets blocks spawn things or experience.
        for (ItemStack stack : m_49874_(state, level, pos, blockEntity, breaker, tool)) {
            m_49840_(level, pos, stack);
        }
    }

    /** Drops the stack as an item entity near the middle of the block. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Skips the block-drop game rule that Minecraft checks here. It also neither lowers y by
        // half an item's height nor sets the default pick-up delay.
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        ItemEntity drop = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(drop);
    }

    /** Replaces {@code old} by {@code updated} at pos: destroys it (with drops) when it became air. */
    public static void m_49908_(BlockState old, BlockState updated, LevelAccessor level, BlockPos pos, int flags,
                                int recursionLeft) {
        if (updated == old) return;
        if (updated.m_60795_()) {
            if (!level.m_5776_()) level.m_7740_(pos, (flags & 32) == 0, null, recursionLeft);
        } else {
            level.m_7731_(pos, updated, flags & ~32, recursionLeft);
        }
    }

    /** A box in sixteenths of a block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Whether the shape covers the whole unit cube. */
    public static boolean m_49916_(VoxelShape shape) {
        // Adds up the volumes of the boxes clipped to the unit cube, where Minecraft compares the
        // shape with a full block directly. Parts outside the cube are cut off, so a shape larger
        // than a block still counts as full here.
        double[] volume = {0.0};
        shape.m_83286_((x0, y0, z0, x1, y1, z1) -> volume[0] += Math.max(0, Math.min(x1, 1) - Math.max(x0, 0))
                * Math.max(0, Math.min(y1, 1) - Math.max(y0, 0)) * Math.max(0, Math.min(z1, 1) - Math.max(z0, 0)));
        return volume[0] >= 1.0 - 1.0E-6;
    }

    /** Whether one box of the shape covers the whole face of the unit cube on the given side. */
    public static boolean m_49918_(VoxelShape shape, Direction face) {
        // Needs one box to cover the whole face by itself. Minecraft compares the shape's face
        // projection, so two boxes that together fill the face count there but not here.
        boolean[] full = {false};
        shape.m_83286_((x0, y0, z0, x1, y1, z1) -> {
            boolean onFace = switch (face) {
                case DOWN -> y0 <= 1.0E-6;
                case UP -> y1 >= 1.0 - 1.0E-6;
                case NORTH -> z0 <= 1.0E-6;
                case SOUTH -> z1 >= 1.0 - 1.0E-6;
                case WEST -> x0 <= 1.0E-6;
                case EAST -> x1 >= 1.0 - 1.0E-6;
            };
            boolean coversX = x0 <= 1.0E-6 && x1 >= 1.0 - 1.0E-6;
            boolean coversY = y0 <= 1.0E-6 && y1 >= 1.0 - 1.0E-6;
            boolean coversZ = z0 <= 1.0E-6 && z1 >= 1.0 - 1.0E-6;
            boolean covers = switch (face.m_122434_()) {
                case X -> coversY && coversZ;
                case Y -> coversX && coversZ;
                case Z -> coversX && coversY;
            };
            if (onFace && covers) full[0] = true;
        });
        return full[0];
    }

    public static BlockState m_49931_(BlockState state, LevelAccessor level, BlockPos pos) {
        BlockState updated = state;
        // Goes through the directions in enum order (down, up, north, south, west, east).
        // Minecraft's shape update order is west, east, north, south, down, up.
        for (Direction direction : Direction.values()) {
            BlockPos neighborPos = pos.m_121945_(direction);
            updated = updated.m_60728_(direction, level.m_8055_(neighborPos), level, pos, neighborPos);
        }
        return updated;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }
}
