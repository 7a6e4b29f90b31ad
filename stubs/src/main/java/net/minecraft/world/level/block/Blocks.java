// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (1.20.1), written for this project: the vanilla
// blocks the mod and the flat stand-in world use, registered under their minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(props(MapColor.f_283808_, 0, 0, SoundType.f_56742_).hostAir()));
    public static final Block f_50069_ = register("stone", new Block(stony(MapColor.f_283947_, 1.5F, 6.0F)));
    /**
     * grass_block is a plain Block here, so it has no snowy state and never spreads or decays,
     * unlike Minecraft's GrassBlock.
     */
    public static final Block f_50440_ = register("grass_block", new Block(props(MapColor.f_283824_, 0.6F, 0.6F, SoundType.f_56740_)));
    public static final Block f_50493_ = register("dirt", new Block(props(MapColor.f_283762_, 0.5F, 0.5F, SoundType.f_56739_)));
    public static final Block f_50546_ = register("coarse_dirt", new Block(props(MapColor.f_283762_, 0.5F, 0.5F, SoundType.f_56739_)));
    public static final Block f_50752_ = register("bedrock", new Block(props(MapColor.f_283947_, -1.0F, 3600000.0F, SoundType.f_56742_).m_222994_()));
    public static final LiquidBlock f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, props(MapColor.f_283864_, 100.0F, 100.0F, SoundType.f_56742_).hostLiquid().m_222994_()));
    public static final LiquidBlock f_49991_ = register("lava", new LiquidBlock(Fluids.f_76195_, props(MapColor.f_283913_, 100.0F, 100.0F, SoundType.f_56742_).hostLiquid().m_222994_().m_60953_(s -> 15)));
    public static final Block f_49994_ = register("gravel", new Block(props(MapColor.f_283947_, 0.6F, 0.6F, SoundType.f_56739_)));
    public static final Block f_50127_ = register("snow_block", new Block(props(MapColor.f_283942_, 0.2F, 0.2F, SoundType.f_56747_)));
    public static final Block f_50033_ = register("cobweb", new WebBlock(props(MapColor.f_283942_, 4.0F, 4.0F, SoundType.f_56745_).hostNoBlockMotion().m_60955_()));
    /**
     * dead_bush is a plain Block here; Minecraft's DeadBushBlock checks for sand, terracotta or
     * dirt below it, a check this class does not add.
     */
    public static final Block f_50036_ = register("dead_bush", new Block(plant(MapColor.f_283762_)));
    public static final Block f_50191_ = register("vine", new Block(plant(MapColor.f_283824_).m_60978_(0.2F)));
    public static final Block f_50058_ = register("glass", new Block(props(MapColor.f_283808_, 0.3F, 0.3F, SoundType.f_56744_).m_60955_().m_222994_()));
    public static final Block f_50061_ = register("dispenser", new DispenserBlock(stony(MapColor.f_283947_, 3.5F, 3.5F)));
    public static final Block f_50077_ = register("tnt", new TntBlock(props(MapColor.f_283913_, 0.0F, 0.0F, SoundType.f_56740_)));
    public static final Block f_50080_ = register("obsidian", new Block(stony(MapColor.f_283832_, 50.0F, 1200.0F)));
    public static final Block f_50723_ = register("crying_obsidian", new Block(stony(MapColor.f_283832_, 50.0F, 1200.0F).m_60953_(s -> 10)));
    public static final Block f_50087_ = register("chest", new ChestBlock(props(MapColor.f_283825_, 2.5F, 2.5F, SoundType.f_56736_)));
    /**
     * soul_sand is a plain full Block here, so it lacks Minecraft's lowered collision box and does
     * not feed bubble columns.
     */
    public static final Block f_50135_ = register("soul_sand", new Block(props(MapColor.f_283748_, 0.5F, 0.5F, SoundType.f_56746_)));
    public static final Block f_50136_ = register("soul_soil", new Block(props(MapColor.f_283748_, 0.5F, 0.5F, SoundType.f_56746_)));
    public static final Block f_50137_ = register("basalt", new RotatedPillarBlock(stony(MapColor.f_283832_, 1.25F, 4.2F)));
    public static final Block f_50730_ = register("blackstone", new Block(stony(MapColor.f_283832_, 1.5F, 6.0F)));
    public static final Block f_50735_ = register("polished_blackstone_bricks", new Block(stony(MapColor.f_283832_, 1.5F, 6.0F)));
    public static final Block f_50739_ = register("blackstone_stairs", new StairBlock(() -> f_50730_.m_49966_(), stony(MapColor.f_283832_, 1.5F, 6.0F)));
    public static final Block f_50155_ = register("ladder", new LadderBlock(props(MapColor.f_283808_, 0.4F, 0.4F, SoundType.f_56749_).m_60955_()));
    /**
     * iron_bars is a plain full Block here, without the pane connections and thin shape of
     * Minecraft's IronBarsBlock.
     */
    public static final Block f_50183_ = register("iron_bars", new Block(metal(5.0F, 6.0F).m_60955_()));
    public static final Block f_50184_ = register("chain", new RotatedPillarBlock(metal(5.0F, 6.0F).m_60955_()));
    public static final Block f_50195_ = register("mycelium", new Block(props(MapColor.f_283748_, 0.6F, 0.6F, SoundType.f_56740_)));
    /**
     * cobblestone_wall is a plain full Block here; Minecraft's WallBlock has connection and post
     * states and a taller collision box.
     */
    public static final Block f_50202_ = register("cobblestone_wall", new Block(stony(MapColor.f_283947_, 2.0F, 6.0F)));
    public static final Block f_50210_ = register("cobblestone", new Block(stony(MapColor.f_283947_, 2.0F, 6.0F)));
    /**
     * stone_brick_slab is a full Block here, not a SlabBlock with bottom, top and double halves.
     */
    public static final Block f_50214_ = register("stone_brick_slab", new Block(stony(MapColor.f_283947_, 2.0F, 6.0F)));
    public static final Block f_50224_ = register("cracked_stone_bricks", new Block(stony(MapColor.f_283947_, 1.5F, 6.0F)));
    public static final Block f_50334_ = register("clay", new Block(props(MapColor.f_283811_, 0.6F, 0.6F, SoundType.f_56739_)));
    public static final Block f_50387_ = register("terracotta", new Block(stony(MapColor.f_283784_, 1.25F, 4.2F)));
    public static final Block f_50470_ = register("mossy_cobblestone", new Block(stony(MapColor.f_283947_, 2.0F, 6.0F)));
    public static final Block f_50497_ = register("dripstone_block", new Block(stony(MapColor.f_283784_, 1.5F, 1.0F)));
    public static final Block f_50498_ = register("andesite", new Block(stony(MapColor.f_283947_, 1.5F, 6.0F)));
    public static final Block f_50542_ = register("packed_mud", new Block(props(MapColor.f_283762_, 1.0F, 3.0F, SoundType.f_56739_)));
    public static final Block f_50310_ = register("skeleton_skull", new SkullBlock(props(MapColor.f_283808_, 1.0F, 1.0F, SoundType.f_56742_)));
    public static final Block f_50314_ = register("zombie_head", new SkullBlock(props(MapColor.f_283808_, 1.0F, 1.0F, SoundType.f_56742_)));
    public static final Block f_50330_ = register("redstone_block", new PoweredBlock(metal(5.0F, 6.0F).m_284180_(MapColor.f_283913_)));
    public static final Block f_50376_ = register("iron_trapdoor", new TrapDoorBlock(metal(5.0F, 5.0F).m_60955_(), BlockSetType.f_271132_));
    public static final Block f_50451_ = register("nether_wart_block", new Block(props(MapColor.f_283913_, 1.0F, 1.0F, SoundType.f_56740_)));
    public static final Block f_50453_ = register("bone_block", new RotatedPillarBlock(stony(MapColor.f_283761_, 2.0F, 2.0F)));
    public static final Block f_50455_ = register("observer", new ObserverBlock(stony(MapColor.f_283947_, 3.0F, 3.0F)));
    public static final Block f_50494_ = register("white_concrete", new Block(stony(MapColor.f_283942_, 1.8F, 1.8F)));
    public static final Block f_50505_ = register("black_concrete", new Block(stony(MapColor.f_283832_, 1.8F, 1.8F)));
    public static final Block f_50620_ = register("blast_furnace", new BlastFurnaceBlock(stony(MapColor.f_283947_, 3.5F, 3.5F)
            .m_60953_(s -> s.m_61143_(AbstractFurnaceBlock.f_48684_) ? 13 : 0)));
    public static final Block f_50654_ = register("crimson_roots", new Block(plant(MapColor.f_283913_)));
    public static final Block f_50700_ = register("crimson_fungus", new Block(plant(MapColor.f_283913_)));
    public static final Block f_50699_ = register("crimson_nylium", new Block(stony(MapColor.f_283913_, 0.4F, 0.4F)));
    public static final Block f_50681_ = register("lantern", new LanternBlock(metal(3.5F, 3.5F).m_60953_(s -> 15).m_60955_()));
    public static final Block f_50682_ = register("soul_lantern", new LanternBlock(metal(3.5F, 3.5F).m_60953_(s -> 10).m_60955_()));
    public static final Block f_50685_ = register("bamboo", new Block(props(MapColor.f_283915_, 1.0F, 1.0F, SoundType.f_56736_).m_60955_()));
    /**
     * The pressure plate is a plain passable Block here and never gives redstone power, unlike
     * Minecraft's PressurePlateBlock.
     */
    public static final Block f_50709_ = register("stone_pressure_plate", new Block(stony(MapColor.f_283947_, 0.5F, 0.5F).m_60910_()));
    public static final Block f_50083_ = register("fire", new FireBlock(props(MapColor.f_283913_, 0.0F, 0.0F, SoundType.f_56745_).m_60910_().hostReplaceable().m_222994_().m_60953_(s -> 15).m_278166_(PushReaction.DESTROY)));
    public static final Block f_152482_ = register("candle", new CandleBlock(props(MapColor.f_283761_, 0.1F, 0.1F, SoundType.f_56745_).m_60955_().m_60953_(CandleBlock::hostLight)));
    public static final Block f_152496_ = register("calcite", new Block(stony(MapColor.f_283942_, 0.75F, 0.75F)));
    public static final Block f_152551_ = register("tuff", new Block(stony(MapColor.f_283947_, 1.5F, 6.0F)));
    public static final Block f_152555_ = register("deepslate", new RotatedPillarBlock(stony(MapColor.f_283832_, 3.0F, 6.0F)));
    public static final Block f_152559_ = register("chiseled_deepslate", new Block(stony(MapColor.f_283832_, 3.5F, 6.0F)));
    /**
     * pointed_dripstone is a plain Block here, without the tip direction, thickness or falling of
     * Minecraft's PointedDripstoneBlock.
     */
    public static final Block f_152587_ = register("pointed_dripstone", new Block(stony(MapColor.f_283784_, 1.5F, 3.0F).m_60955_()));
    public static final Block f_152589_ = register("deepslate_tiles", new Block(stony(MapColor.f_283832_, 3.5F, 6.0F)));
    public static final Block f_152593_ = register("polished_deepslate", new Block(stony(MapColor.f_283832_, 3.5F, 6.0F)));
    public static final Block f_152594_ = register("cobbled_deepslate", new Block(stony(MapColor.f_283832_, 3.5F, 6.0F)));

    private Blocks() {
    }

    private static BlockBehaviour.Properties props(MapColor color, float hardness, float resistance, SoundType sound) {
        return BlockBehaviour.Properties.m_284310_().m_284180_(color).m_60913_(hardness, resistance).m_60918_(sound);
    }

    private static BlockBehaviour.Properties stony(MapColor color, float hardness, float resistance) {
        return props(color, hardness, resistance, SoundType.f_56742_).m_60999_();
    }

    private static BlockBehaviour.Properties metal(float hardness, float resistance) {
        return props(MapColor.f_283906_, hardness, resistance, SoundType.f_56743_).m_60999_();
    }

    private static BlockBehaviour.Properties plant(MapColor color) {
        return props(color, 0.0F, 0.0F, SoundType.f_56740_).m_60910_().hostReplaceable().m_278166_(PushReaction.DESTROY);
    }

    private static <T extends Block> T register(String id, T block) {
        return Registry.m_122961_(BuiltInRegistries.BLOCK, new ResourceLocation("minecraft", id), block);
    }
}
