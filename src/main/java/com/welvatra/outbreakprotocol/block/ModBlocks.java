/*
 * Declares every block of the mod in one deferred register, and each entry holds a supplier that
 * builds the block and its properties only when the register fires. Two private helpers build
 * shared property sets: one for the three incubator tiers, which differ only in their tier
 * argument, and one for the lair set, which takes a color, a strength and a sound. Light levels
 * are given as functions of block state, so the ward, the chemistry station and the incubators
 * read a boolean property from their own block classes. register must be handed the mod event bus
 * before any RegistryObject here is resolved.
 */
package com.welvatra.outbreakprotocol.block;

import com.welvatra.outbreakprotocol.block.lair.LairBioVatBlock;
import com.welvatra.outbreakprotocol.block.lair.LairBoomBlock;
import com.welvatra.outbreakprotocol.block.lair.LairCrateBlock;
import com.welvatra.outbreakprotocol.block.lair.LairDrumBlock;
import com.welvatra.outbreakprotocol.block.lair.LairHatchBlock;
import com.welvatra.outbreakprotocol.block.lair.LairTapeBlock;
import com.welvatra.outbreakprotocol.block.lair.LairTarpBlock;

import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All blocks registered by the mod: the Perimeter Beacon, incubator line,
 * carrion ward, brimstone deposit, scent lure, niter bed, chemistry station,
 * overlord remains and the lair_* set.
 */
public final class ModBlocks {

    /**
     * All entries below attach to this one register, so each block id becomes this namespace plus
     * the name passed to register.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "fok_outbreak_protocol");

    /**
     * The beacon has a constant light level of 9 whatever its state, hardness 3 with resistance 9,
     * and PushReaction.BLOCK so pistons cannot move it.
     */
    public static final RegistryObject<Block> PERIMETER_BEACON = BLOCKS.register(
            "perimeter_beacon",
            () -> new PerimeterBeaconBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(net.minecraft.world.level.material.MapColor.f_283772_)
                    .m_60913_(3.0F, 9.0F)
                    .m_60918_(SoundType.f_56743_) // METAL
                    .m_60953_(state -> 9)
                    .m_278166_(net.minecraft.world.level.material.PushReaction.BLOCK)
                    .m_60999_())); // requiresCorrectToolForDrops

    /**
     * Each of the three incubator tiers calls incubatorProperties separately and gets its own
     * Properties object, so only the IncubatorTier argument tells them apart.
     */
    public static final RegistryObject<Block> INCUBATOR =
            BLOCKS.register("incubator",
                    () -> new IncubatorBlock(incubatorProperties(), IncubatorTier.ONE));

    public static final RegistryObject<Block> INCUBATOR_II =
            BLOCKS.register("incubator_ii",
                    () -> new IncubatorBlock(incubatorProperties(), IncubatorTier.TWO));

    public static final RegistryObject<Block> INCUBATOR_III =
            BLOCKS.register("incubator_iii",
                    () -> new IncubatorBlock(incubatorProperties(), IncubatorTier.THREE));

    /**
     * A hardness of -1 makes the remains impossible to mine. With no loot table they drop nothing,
     * and PushReaction.BLOCK keeps pistons from moving them.
     */
    public static final RegistryObject<Block> OVERLORD_REMAINS =
            BLOCKS.register("overlord_remains",
                    () -> new OverlordRemainsBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(net.minecraft.world.level.material.MapColor.f_283748_)
                            .m_60913_(-1.0F, 3600000.0F)
                            .m_60918_(SoundType.f_56750_)
                            .m_60955_()
                            .m_222994_()
                            .m_278166_(net.minecraft.world.level.material.PushReaction.BLOCK)));

    /**
     * Hardness is 50 with resistance 1200. The light is read from the ACTIVE property of the
     * block's own state, so CarrionWardBlock must declare ACTIVE in its state definition or the
     * lookup fails.
     */
    public static final RegistryObject<Block> CARRION_WARD =
            BLOCKS.register("carrion_ward",
                    () -> new CarrionWardBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(net.minecraft.world.level.material.MapColor.f_283913_)
                            .m_60913_(50.0F, 1200.0F)
                            .m_60918_(SoundType.f_56742_) // STONE
                            // lights up while active
                            .m_60953_(state -> state.m_61143_(CarrionWardBlock.ACTIVE) ? 7 : 0)
                            .m_278166_(net.minecraft.world.level.material.PushReaction.BLOCK)
                            .m_60999_())); // requiresCorrectToolForDrops

    /**
     * The second constructor argument is a uniform integer range from 1 to 3, with both ends
     * included.
     */
    public static final RegistryObject<Block> BRIMSTONE_DEPOSIT =
            BLOCKS.register("brimstone_deposit",
                    () -> new BrimstoneDepositBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(net.minecraft.world.level.material.MapColor.f_283832_)
                            .m_60913_(3.0F, 3.0F)
                            .m_60918_(SoundType.f_56742_) // STONE
                            .m_60999_(), // requiresCorrectToolForDrops
                            UniformInt.m_146622_(1, 3)));

    /**
     * Unlike the other entries, this one sets no hardness and resistance pair, and its light is a
     * constant 3. The lure's own block class adds a support check on top of these settings.
     */
    public static final RegistryObject<Block> SCENT_LURE =
            BLOCKS.register("scent_lure",
                    () -> new ScentLureBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(net.minecraft.world.level.material.MapColor.f_283913_)
                            .m_60966_()
                            .m_60918_(SoundType.f_56750_)
                            .m_60955_()
                            .m_60953_(state -> 3)
                            .m_278166_(net.minecraft.world.level.material.PushReaction.DESTROY))); // breaks if pushed

    /**
     * m_60978_ takes a single strength value of 0.8 here, not a hardness and resistance pair.
     */
    public static final RegistryObject<Block> NITER_BED =
            BLOCKS.register("niter_bed",
                    () -> new NiterBedBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(net.minecraft.world.level.material.MapColor.f_283762_)
                            .m_60978_(0.8F)
                            .m_60918_(SoundType.f_154672_)
                            .m_60955_()));

    /**
     * The light never drops below 4, so the station still gives some light while LIT is false.
     */
    public static final RegistryObject<Block> CHEMISTRY_STATION =
            BLOCKS.register("chemistry_station",
                    () -> new ChemistryStationBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(net.minecraft.world.level.material.MapColor.f_283832_)
                            .m_60913_(3.5F, 6.0F)
                            .m_60918_(SoundType.f_56743_) // METAL
                            .m_60955_()
                            // brighter while lit
                            .m_60953_(state -> state.m_61143_(ChemistryStationBlock.LIT) ? 9 : 4)
                            .m_278166_(net.minecraft.world.level.material.PushReaction.BLOCK)
                            .m_60999_())); // requiresCorrectToolForDrops

    // the lair_* set: shared properties from lairProperties; the hatch
    // additionally refuses all entity spawns on it
    public static final RegistryObject<Block> LAIR_TARP =
            BLOCKS.register("lair_tarp",
                    () -> new LairTarpBlock(lairProperties(
                            net.minecraft.world.level.material.MapColor.f_283832_, 0.8F, SoundType.f_56745_)));

    public static final RegistryObject<Block> LAIR_BOOM =
            BLOCKS.register("lair_boom",
                    () -> new LairBoomBlock(lairProperties(
                            net.minecraft.world.level.material.MapColor.f_283913_, 2.0F, SoundType.f_56743_)));

    public static final RegistryObject<Block> LAIR_TAPE =
            BLOCKS.register("lair_tape",
                    () -> new LairTapeBlock(lairProperties(
                            net.minecraft.world.level.material.MapColor.f_283832_, 0.5F, SoundType.f_56736_)));

    public static final RegistryObject<Block> LAIR_BIO_VAT =
            BLOCKS.register("lair_bio_vat",
                    () -> new LairBioVatBlock(lairProperties(
                            net.minecraft.world.level.material.MapColor.f_283913_, 4.0F, SoundType.f_56743_)));

    public static final RegistryObject<Block> LAIR_CRATE =
            BLOCKS.register("lair_crate",
                    () -> new LairCrateBlock(lairProperties(
                            net.minecraft.world.level.material.MapColor.f_283784_, 2.0F, SoundType.f_56736_)));

    /**
     * The drum chains a constant light level of 10 onto the result of lairProperties, so only the
     * drum gets it.
     */
    public static final RegistryObject<Block> LAIR_DRUM =
            BLOCKS.register("lair_drum",
                    () -> new LairDrumBlock(lairProperties(
                            net.minecraft.world.level.material.MapColor.f_283748_, 2.0F, SoundType.f_56743_)
                            .m_60953_(state -> 10)));

    /**
     * The spawn predicate ignores the state, level, position and entity type, and returns false
     * for every check.
     */
    public static final RegistryObject<Block> LAIR_HATCH =
            BLOCKS.register("lair_hatch",
                    () -> new LairHatchBlock(lairProperties(
                            net.minecraft.world.level.material.MapColor.f_283906_, 5.0F, SoundType.f_56743_)
                            .m_60922_((state, level, pos, type) -> false)));

    /**
     * Shared settings for the lair set: explosion resistance three times the
     * hardness, no occlusion, no loot table, and immune to pistons.
     */
    private static BlockBehaviour.Properties lairProperties(
            net.minecraft.world.level.material.MapColor color, float strength, SoundType sound) {
        // Each call makes a fresh builder, so a setting chained on afterwards, such as the drum's
        // light, does not reach other lair blocks. For example, strength 5.0 for the hatch gives
        // resistance 15.0, and 0.5 for the tape gives 1.5.
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(strength, strength * 3.0F)
                .m_60918_(sound)
                .m_60955_()
                .m_222994_()
                .m_278166_(net.minecraft.world.level.material.PushReaction.BLOCK);
    }

    private static BlockBehaviour.Properties incubatorProperties() {
        // Hardness is 4 with resistance 12. Every tier reads IncubatorBlock.LIT, giving light 5
        // while it is true and 0 otherwise.
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(net.minecraft.world.level.material.MapColor.f_283913_)
                .m_60913_(4.0F, 12.0F)
                .m_60918_(SoundType.f_56743_) // METAL
                .m_60955_()
                // lights up while lit
                .m_60953_(state -> state.m_61143_(IncubatorBlock.LIT) ? 5 : 0)
                .m_278166_(net.minecraft.world.level.material.PushReaction.BLOCK)
                .m_60999_(); // requiresCorrectToolForDrops
    }

    /**
     * The private constructor keeps the class from being created, since it only holds static
     * registrations.
     */
    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        // This must run during mod construction with the mod event bus. Without it none of the
        // suppliers above is ever called, and every RegistryObject here stays empty.
        BLOCKS.register(modEventBus);
    }
}
