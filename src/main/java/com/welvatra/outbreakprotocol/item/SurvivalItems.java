/*
 * Declares every item of the mod in one DeferredRegister under the namespace
 * "fok_outbreak_protocol" and keeps one RegistryObject handle per item, plus one item tag key.
 * Each supplier builds its item only when the registry event fires, which is why block items call
 * ModBlocks ...get() inside the lambda and raw brews name their result through a lambda. Most
 * entries are plain Item or BlockItem instances; the rest hand a kind enum, an effect supplier or
 * a config supplier to a dedicated subclass. register(modBus) hooks the whole set onto the mod bus
 * and has to run before any handle here is resolved with get().
 */
package com.welvatra.outbreakprotocol.item;

import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's survival item set, one {@link RegistryObject} per item. Items
 * that need custom behaviour reference the dedicated subclasses in this
 * package; everything else is a plain {@link Item}.
 */
public final class SurvivalItems {
    /**
     * Each name passed to ITEMS.register becomes the id "fok_outbreak_protocol:<name>", for
     * example fok_outbreak_protocol:penicillin. The same namespace string is repeated by hand in
     * RAW_SULFUR_TAG, so the two must be kept equal.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "fok_outbreak_protocol");

    /**
     * A bare Item with default properties and no behaviour of its own.
     */
    public static final RegistryObject<Item> MOD_EMBLEM = ITEMS.register(
            "mod_emblem", () -> new Item(new Item.Properties()));

    /**
     * ModBlocks.PERIMETER_BEACON.get() is inside the supplier, so it is resolved only when items
     * are registered. Forge fills the block registry before the item registry, so the block exists
     * by then.
     */
    public static final RegistryObject<Item> PERIMETER_BEACON = ITEMS.register(
            "perimeter_beacon", () -> new BlockItem(ModBlocks.PERIMETER_BEACON.get(), new Item.Properties()));

    /**
     * Penicillin and nutrient broth share the same class and CureEffect.RELIEF. Broth differs only
     * by the extra m_41495_(Items.f_42590_) call on its properties.
     */
    public static final RegistryObject<Item> PENICILLIN = ITEMS.register(
            "penicillin", () -> new InfectionCureItem(new Item.Properties().m_41487_(16),
                    InfectionCureItem.CureEffect.RELIEF));
    public static final RegistryObject<Item> NUTRIENT_BROTH = ITEMS.register(
            "nutrient_broth", () -> new InfectionCureItem(new Item.Properties().m_41487_(16).m_41495_(Items.f_42590_),
                    InfectionCureItem.CureEffect.RELIEF));
    /**
     * Boiled water has the same property chain as the broth but is a TooltipItem, so it carries no
     * cure effect.
     */
    public static final RegistryObject<Item> BOILED_WATER = ITEMS.register(
            "boiled_water", () -> new TooltipItem(new Item.Properties().m_41487_(16).m_41495_(Items.f_42590_)));

    /**
     * Saline wash and antibiotic are the same WoundCleanItem class. Only the Kind value, RINSE or
     * ANTIBIOTIC, separates their behaviour.
     */
    public static final RegistryObject<Item> SALINE_WASH = ITEMS.register(
            "saline_wash", () -> new WoundCleanItem(new Item.Properties().m_41487_(16),
                    WoundCleanItem.Kind.RINSE));
    public static final RegistryObject<Item> ANTIBIOTIC = ITEMS.register(
            "antibiotic", () -> new WoundCleanItem(new Item.Properties().m_41487_(16),
                    WoundCleanItem.Kind.ANTIBIOTIC));
    /**
     * The plain injector is an ordinary Item with no use behaviour here; VACCINE_INJECTOR is a
     * separate entry with its own class.
     */
    public static final RegistryObject<Item> INJECTOR = ITEMS.register(
            "injector", () -> new Item(new Item.Properties().m_41487_(16)));
    /**
     * The vaccine and the vaccine injector both pass 5 to m_41487_, where the other medical items
     * pass 16.
     */
    public static final RegistryObject<Item> VACCINE = ITEMS.register(
            "vaccine", () -> new InfectionCureItem(new Item.Properties().m_41487_(5),
                    InfectionCureItem.CureEffect.VACCINE));
    public static final RegistryObject<Item> VACCINE_INJECTOR = ITEMS.register(
            "vaccine_injector", () -> new VaccineInjectorItem(new Item.Properties().m_41487_(5)));

    /**
     * Each spawn egg is given the ModEntities handle itself rather than its get() value, so
     * ForgeSpawnEggItem resolves the entity type later. The two int arguments are the egg's
     * background and highlight colours.
     */
    public static final RegistryObject<Item> RUNNER_SPAWN_EGG = ITEMS.register(
            "runner_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.RUNNER, 0x3B5323, 0x7A8B5A, new Item.Properties()));
    public static final RegistryObject<Item> INFECTED_FERAL_SPAWN_EGG = ITEMS.register(
            "infected_feral_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.INFECTED_FERAL, 0x4A3728, 0x8B0000, new Item.Properties()));
    public static final RegistryObject<Item> OUTBREAK_ZOMBIE_SPAWN_EGG = ITEMS.register(
            "outbreak_zombie_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.OUTBREAK_ZOMBIE, 0x2F4F2F, 0x556B2F, new Item.Properties()));
    public static final RegistryObject<Item> BRUTE_SPAWN_EGG = ITEMS.register(
            "brute_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.BRUTE, 0x5E7A3C, 0x8B1A1A, new Item.Properties()));
    public static final RegistryObject<Item> SCREAMER_SPAWN_EGG = ITEMS.register(
            "screamer_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.SCREAMER, 0xB0414F, 0xF5F5EB, new Item.Properties()));
    public static final RegistryObject<Item> STALKER_SPAWN_EGG = ITEMS.register(
            "stalker_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.STALKER, 0x3A4A44, 0xFF2828, new Item.Properties()));
    public static final RegistryObject<Item> SPITTER_SPAWN_EGG = ITEMS.register(
            "spitter_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.SPITTER, 0xC9B437, 0x96FF3C, new Item.Properties()));
    public static final RegistryObject<Item> LASHER_SPAWN_EGG = ITEMS.register(
            "lasher_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.LASHER, 0x6E6A7A, 0xC2506A, new Item.Properties()));
    public static final RegistryObject<Item> BLOATER_SPAWN_EGG = ITEMS.register(
            "bloater_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.BLOATER, 0x8A8F4A, 0xB7D43C, new Item.Properties()));
    public static final RegistryObject<Item> DEATH_BAT_SPAWN_EGG = ITEMS.register(
            "death_bat_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.DEATH_BAT, 0x2B1B14, 0xFF6A00, new Item.Properties()));
    public static final RegistryObject<Item> PATIENT_ZERO_ORDERLY_SPAWN_EGG = ITEMS.register(
            "patient_zero_orderly_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.PATIENT_ZERO_ORDERLY, 0x9FD9C4, 0xB0141E, new Item.Properties()));
    public static final RegistryObject<Item> PATIENT_ZERO_SOWER_SPAWN_EGG = ITEMS.register(
            "patient_zero_sower_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.PATIENT_ZERO_SOWER, 0xD8CBB0, 0xFF7A1A, new Item.Properties()));
    public static final RegistryObject<Item> SAC_CRAWLER_SPAWN_EGG = ITEMS.register(
            "sac_crawler_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.SAC_CRAWLER, 0x5A1A14, 0xFF3020, new Item.Properties()));

    /**
     * The ampoule and the carrion injector both take 1 for m_41487_ and Rarity.EPIC, and each has
     * its own subclass for behaviour.
     */
    public static final RegistryObject<Item> CARRION_AMPOULE = ITEMS.register(
            "carrion_ampoule", () -> new CarrionAmpouleItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> CARRION_INJECTOR = ITEMS.register(
            "carrion_injector", () -> new CarrionInjectorItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * The culture, like the hearts, concentrate, serum, vial and ichor below, is a plain Item
     * whose only differences are the m_41487_ value and the Rarity.
     */
    public static final RegistryObject<Item> CARRION_CULTURE = ITEMS.register(
            "carrion_culture", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CARRION_MEAT = ITEMS.register(
            "carrion_meat", () -> new CarrionMeatItem(new Item.Properties()));
    public static final RegistryObject<Item> ALPHA_HEART = ITEMS.register(
            "alpha_heart", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    /**
     * Each incubator tier wraps its own block, so a new tier needs a matching entry in ModBlocks
     * before this supplier can resolve.
     */
    public static final RegistryObject<Item> INCUBATOR = ITEMS.register(
            "incubator", () -> new BlockItem(ModBlocks.INCUBATOR.get(), new Item.Properties()));
    public static final RegistryObject<Item> INCUBATOR_II = ITEMS.register(
            "incubator_ii", () -> new BlockItem(ModBlocks.INCUBATOR_II.get(), new Item.Properties()));
    public static final RegistryObject<Item> INCUBATOR_III = ITEMS.register(
            "incubator_iii", () -> new BlockItem(ModBlocks.INCUBATOR_III.get(), new Item.Properties()));
    public static final RegistryObject<Item> CARRION_CONCENTRATE = ITEMS.register(
            "carrion_concentrate", () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> CARRION_SERUM = ITEMS.register(
            "carrion_serum", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> ZED_HEART = ITEMS.register(
            "zed_heart", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> OVERLORD_HEART = ITEMS.register(
            "overlord_heart", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> CARRION_ANTISERUM = ITEMS.register(
            "carrion_antiserum", () -> new CarrionAntiserumItem(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE)));
    /**
     * Wyrm serum is the only entry in this class that also calls m_41486_() on its properties.
     */
    public static final RegistryObject<Item> WYRM_SERUM = ITEMS.register(
            "wyrm_serum", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CULTURE_VIAL = ITEMS.register(
            "culture_vial", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BLACK_ICHOR = ITEMS.register(
            "black_ichor", () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * The blood vial takes 1 for m_41487_ with Rarity.RARE and gets its behaviour from
     * BloodVialItem.
     */
    public static final RegistryObject<Item> BLOOD_VIAL = ITEMS.register(
            "blood_vial", () -> new BloodVialItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SCENT_GLAND = ITEMS.register(
            "scent_gland", () -> new ScentGlandItem(new Item.Properties()));
    public static final RegistryObject<Item> CARRION_MUSK = ITEMS.register(
            "carrion_musk", () -> new TooltipItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));
    /**
     * The result is passed as a lambda around CARRION_MUSK.get(), so RawBrewItem resolves it only
     * when it needs it. The time is a supplier reading OutbreakConfig.MUSK_TICKS, so the config
     * value is not read during item registration, when it may not be loaded yet.
     */
    public static final RegistryObject<Item> CARRION_MUSK_RAW = ITEMS.register(
            "carrion_musk_raw", () -> new RawBrewItem(new Item.Properties().m_41487_(16),
                    () -> CARRION_MUSK.get(), 2, () -> OutbreakConfig.MUSK_TICKS.get()));
    public static final RegistryObject<Item> SCENT_LURE = ITEMS.register(
            "scent_lure", () -> new BlockItem(ModBlocks.SCENT_LURE.get(), new Item.Properties().m_41487_(16)));

    /**
     * Effect and duration are passed as suppliers. TonicItem reads ModEffects.CORTEX_BROTH and
     * CORTEX_BROTH_MINUTES on each call, so a configured value of 5 yields 5 × 1200 = 6000 ticks
     * at drink time without re-registering.
     */
    public static final RegistryObject<Item> CORTEX_BROTH = ITEMS.register(
            "cortex_broth", () -> new TonicItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON),
                    () -> ModEffects.CORTEX_BROTH.get(), () -> OutbreakConfig.CORTEX_BROTH_MINUTES.get()));
    public static final RegistryObject<Item> NERVE_SERUM = ITEMS.register(
            "nerve_serum", () -> new TonicItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON),
                    () -> ModEffects.NERVE_SERUM.get(), () -> OutbreakConfig.NERVE_SERUM_MINUTES.get()));
    /**
     * Hollow mind has the same structure as the other two tonics but is marked Rarity.RARE instead
     * of UNCOMMON.
     */
    public static final RegistryObject<Item> HOLLOW_MIND = ITEMS.register(
            "hollow_mind", () -> new TonicItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE),
                    () -> ModEffects.HOLLOW_MIND.get(), () -> OutbreakConfig.HOLLOW_MIND_MINUTES.get()));

    /** Raw brews that turn into the matching tonic; the last argument is the brewing time in ticks. */
    public static final RegistryObject<Item> CORTEX_BROTH_RAW = ITEMS.register(
            "cortex_broth_raw", () -> new RawBrewItem(new Item.Properties().m_41487_(16),
                    () -> CORTEX_BROTH.get(), 1, () -> 2400));
    /**
     * Unlike the musk, these brewing times are fixed in code rather than read from config. Cortex
     * passes 1 where nerve serum and hollow mind pass 2. At 20 ticks per second, 2400 ticks is two
     * minutes.
     */
    public static final RegistryObject<Item> NERVE_SERUM_RAW = ITEMS.register(
            "nerve_serum_raw", () -> new RawBrewItem(new Item.Properties().m_41487_(16),
                    () -> NERVE_SERUM.get(), 2, () -> 2400));
    /**
     * 3600 ticks is three minutes, the longest of the fixed brewing times.
     */
    public static final RegistryObject<Item> HOLLOW_MIND_RAW = ITEMS.register(
            "hollow_mind_raw", () -> new RawBrewItem(new Item.Properties().m_41487_(16),
                    () -> HOLLOW_MIND.get(), 2, () -> 3600));

    /**
     * This egg follows the same pattern as the earlier spawn eggs, but it sits further down the
     * list. That matters only where registration order matters, since DeferredRegister records
     * entries in field initialisation order.
     */
    public static final RegistryObject<Item> CARRION_MITE_SPAWN_EGG = ITEMS.register(
            "carrion_mite_spawn_egg", () -> new ForgeSpawnEggItem(
                    ModEntities.CARRION_MITE, 0x2A1A14, 0xC02A3A, new Item.Properties()));

    /**
     * The block item for the ward sets Rarity.RARE, while the other block items here keep default
     * properties.
     */
    public static final RegistryObject<Item> CARRION_WARD = ITEMS.register(
            "carrion_ward", () -> new BlockItem(ModBlocks.CARRION_WARD.get(), new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> RAW_SULFUR = ITEMS.register(
            "raw_sulfur", () -> new Item(new Item.Properties()));
    /**
     * The tag reuses the path "raw_sulfur" but is a separate key from the RAW_SULFUR item. Which
     * items belong to it comes from tag data, not from this declaration.
     */
    public static final TagKey<Item> RAW_SULFUR_TAG = TagKey.m_203882_(
            Registries.f_256913_, new ResourceLocation("fok_outbreak_protocol", "raw_sulfur"));
    public static final RegistryObject<Item> REFINED_SULFUR = ITEMS.register(
            "refined_sulfur", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SALTPETER = ITEMS.register(
            "saltpeter", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SULFURIC_ACID = ITEMS.register(
            "sulfuric_acid", () -> new Item(new Item.Properties().m_41487_(16)));

    /**
     * Smoke grenade and molotov share ThrowableChemistryItem, and the Kind value selects which
     * effect the throw produces.
     */
    public static final RegistryObject<Item> SMOKE_GRENADE = ITEMS.register(
            "smoke_grenade", () -> new ThrowableChemistryItem(new Item.Properties().m_41487_(16),
                    ThrowableChemistryItem.Kind.SMOKE));
    public static final RegistryObject<Item> MOLOTOV = ITEMS.register(
            "molotov", () -> new ThrowableChemistryItem(new Item.Properties().m_41487_(16),
                    ThrowableChemistryItem.Kind.MOLOTOV));
    /**
     * Deposit, niter bed and chemistry station are block items whose blocks are resolved from
     * ModBlocks at registration time, like the beacon.
     */
    public static final RegistryObject<Item> BRIMSTONE_DEPOSIT = ITEMS.register(
            "brimstone_deposit", () -> new BlockItem(ModBlocks.BRIMSTONE_DEPOSIT.get(), new Item.Properties()));
    public static final RegistryObject<Item> NITER_BED = ITEMS.register(
            "niter_bed", () -> new BlockItem(ModBlocks.NITER_BED.get(), new Item.Properties()));
    public static final RegistryObject<Item> CHEMISTRY_STATION = ITEMS.register(
            "chemistry_station", () -> new BlockItem(ModBlocks.CHEMISTRY_STATION.get(), new Item.Properties()));

    /**
     * The class only holds static handles, so it is never instantiated.
     */
    private SurvivalItems() {
    }

    /**
     * This must be called once with the mod event bus during mod construction. Until the register
     * event it schedules has fired, calling get() on any handle above fails.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
