/*
 * Declares one block entity type per hosting block, each pairing a block entity constructor with
 * the blocks allowed to carry it. Every type is built lazily by Forge once register(IEventBus) has
 * attached BLOCK_ENTITIES to the mod event bus. Forge registers blocks before block entity types,
 * so the ModBlocks get() calls inside each supplier resolve at that point instead of failing at
 * class load.
 */
package com.welvatra.outbreakprotocol.registry;

import com.welvatra.outbreakprotocol.block.CarrionWardBlockEntity;
import com.welvatra.outbreakprotocol.block.ChemistryStationBlockEntity;
import com.welvatra.outbreakprotocol.block.IncubatorBlockEntity;
import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.block.NiterBedBlockEntity;
import com.welvatra.outbreakprotocol.block.OverlordRemainsBlockEntity;
import com.welvatra.outbreakprotocol.block.ScentLureBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    /**
     * Must stay above the fields that call register on it, because static initializers run top to
     * bottom and a field declared later would still be null when they run.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "fok_outbreak_protocol");

    /**
     * All three incubator tiers share this single type, so each tier's block has to be listed
     * here; a tier left out would not count as a valid block for this type.
     */
    public static final RegistryObject<BlockEntityType<IncubatorBlockEntity>> INCUBATOR =
            BLOCK_ENTITIES.register("incubator", () -> BlockEntityType.Builder.m_155273_(
                    IncubatorBlockEntity::new,
                    ModBlocks.INCUBATOR.get(),
                    ModBlocks.INCUBATOR_II.get(),
                    ModBlocks.INCUBATOR_III.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<OverlordRemainsBlockEntity>> OVERLORD_REMAINS =
            BLOCK_ENTITIES.register("overlord_remains", () -> BlockEntityType.Builder.m_155273_(
                    OverlordRemainsBlockEntity::new,
                    ModBlocks.OVERLORD_REMAINS.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CarrionWardBlockEntity>> CARRION_WARD =
            BLOCK_ENTITIES.register("carrion_ward", () -> BlockEntityType.Builder.m_155273_(
                    CarrionWardBlockEntity::new,
                    ModBlocks.CARRION_WARD.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ChemistryStationBlockEntity>> CHEMISTRY_STATION =
            BLOCK_ENTITIES.register("chemistry_station", () -> BlockEntityType.Builder.m_155273_(
                    ChemistryStationBlockEntity::new,
                    ModBlocks.CHEMISTRY_STATION.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<NiterBedBlockEntity>> NITER_BED =
            BLOCK_ENTITIES.register("niter_bed", () -> BlockEntityType.Builder.m_155273_(
                    NiterBedBlockEntity::new,
                    ModBlocks.NITER_BED.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ScentLureBlockEntity>> SCENT_LURE =
            BLOCK_ENTITIES.register("scent_lure", () -> BlockEntityType.Builder.m_155273_(
                    ScentLureBlockEntity::new,
                    ModBlocks.SCENT_LURE.get()).m_58966_(null));

    private ModBlockEntities() {
    }

    /**
     * Call once with the mod event bus during mod construction, before the registry events fire,
     * or none of these types are created.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
