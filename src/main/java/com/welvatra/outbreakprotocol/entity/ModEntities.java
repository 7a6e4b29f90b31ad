/*
 * Registers every Outbreak Protocol entity type through one DeferredRegister under the
 * fok_outbreak_protocol namespace, and builds their attribute sets on the MOD bus. Each
 * RegistryObject holds a supplier that constructs the EntityType only when registration runs, so
 * calling get() on these fields, as InfectedSpawnTable and the attribute handler do, only works
 * afterwards. The nested Attributes class gives each type but three MISC ones an attribute entry.
 */
package com.welvatra.outbreakprotocol.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Outbreak Protocol's entity type registrations and their attributes.
 */
public final class ModEntities {
    private ModEntities() {
    }

    /**
     * Declared before the entries because static fields initialise top to bottom and each register
     * call below dereferences ENTITIES; moving it lower would leave it null and fail class
     * initialisation.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "fok_outbreak_protocol");

    /**
     * Each register name matches the string handed to the builder's last call, so keep the two in
     * step when adding or renaming a type. Runner, feral and outbreak zombie are the
     * always-weighted natural spawns in InfectedSpawnTable.
     */
    public static final RegistryObject<EntityType<RunnerZombie>> RUNNER = ENTITIES.register("runner",
        () -> EntityType.Builder
            .<RunnerZombie>m_20704_(RunnerZombie::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F)
            .m_20712_("runner"));

    public static final RegistryObject<EntityType<InfectedFeral>> INFECTED_FERAL = ENTITIES.register("infected_feral",
        () -> EntityType.Builder
            .<InfectedFeral>m_20704_(InfectedFeral::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F)
            .m_20712_("infected_feral"));

    public static final RegistryObject<EntityType<OutbreakZombie>> OUTBREAK_ZOMBIE = ENTITIES.register("outbreak_zombie",
        () -> EntityType.Builder
            .<OutbreakZombie>m_20704_(OutbreakZombie::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F)
            .m_20712_("outbreak_zombie"));

    /**
     * Absent from InfectedSpawnTable, so the biome modifier never gives it a natural spawner.
     */
    public static final RegistryObject<EntityType<PlayerGearZombie>> PLAYER_GEAR_ZOMBIE = ENTITIES.register("player_gear_zombie",
        () -> EntityType.Builder
            .<PlayerGearZombie>m_20704_(PlayerGearZombie::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F)
            .m_20712_("player_gear_zombie"));

    /**
     * Brute through spitter are the specials whose spawn weight InfectedSpawnTable drops to 0
     * while OutbreakConfig.specialsActive() is true.
     */
    public static final RegistryObject<EntityType<Brute>> BRUTE = ENTITIES.register("brute",
        () -> EntityType.Builder
            .<Brute>m_20704_(Brute::new, MobCategory.MONSTER)
            .m_20699_(0.9F, 1.99F)
            .m_20712_("brute"));

    public static final RegistryObject<EntityType<Screamer>> SCREAMER = ENTITIES.register("screamer",
        () -> EntityType.Builder
            .<Screamer>m_20704_(Screamer::new, MobCategory.MONSTER)
            .m_20699_(0.7F, 1.0F)
            .m_20712_("screamer"));

    public static final RegistryObject<EntityType<Stalker>> STALKER = ENTITIES.register("stalker",
        () -> EntityType.Builder
            .<Stalker>m_20704_(Stalker::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.99F)
            .m_20712_("stalker"));

    public static final RegistryObject<EntityType<Spitter>> SPITTER = ENTITIES.register("spitter",
        () -> EntityType.Builder
            .<Spitter>m_20704_(Spitter::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.7F)
            .m_20712_("spitter"));

    /**
     * Lasher, bloater and death bat sit in InfectedSpawnTable with a fixed weight of 0, so the
     * biome modifier skips all three.
     */
    public static final RegistryObject<EntityType<Lasher>> LASHER = ENTITIES.register("lasher",
        () -> EntityType.Builder
            .<Lasher>m_20704_(Lasher::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.95F)
            .m_20712_("lasher"));

    public static final RegistryObject<EntityType<Bloater>> BLOATER = ENTITIES.register("bloater",
        () -> EntityType.Builder
            .<Bloater>m_20704_(Bloater::new, MobCategory.MONSTER)
            .m_20699_(0.95F, 1.4F)
            .m_20712_("bloater"));

    /**
     * Death bat and the two crawler types add an m_20702_ call that the other monsters here leave
     * at the builder default.
     */
    public static final RegistryObject<EntityType<DeathBat>> DEATH_BAT = ENTITIES.register("death_bat",
        () -> EntityType.Builder
            .<DeathBat>m_20704_(DeathBat::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 0.6F)
            .m_20702_(10)
            .m_20712_("death_bat"));

    /**
     * MISC category, like thrown_chemical and sower_sac, and none of these three gets an attribute
     * entry in registerAttributes; each of them also calls m_20717_ with 10.
     */
    public static final RegistryObject<EntityType<AcidSpit>> ACID_SPIT = ENTITIES.register("acid_spit",
        () -> EntityType.Builder
            .<AcidSpit>m_20704_(AcidSpit::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F)
            .m_20702_(4)
            .m_20717_(10)
            .m_20712_("acid_spit"));

    public static final RegistryObject<EntityType<ThrownChemical>> THROWN_CHEMICAL = ENTITIES.register("thrown_chemical",
        () -> EntityType.Builder
            .<ThrownChemical>m_20704_(ThrownChemical::new, MobCategory.MISC)
            .m_20699_(0.25F, 0.25F)
            .m_20702_(4)
            .m_20717_(10)
            .m_20712_("thrown_chemical"));

    /**
     * Both Patient Zero types are MONSTER category but missing from InfectedSpawnTable, so no
     * biome spawns them.
     */
    public static final RegistryObject<EntityType<PatientZeroOrderly>> PATIENT_ZERO_ORDERLY = ENTITIES.register("patient_zero_orderly",
        () -> EntityType.Builder
            .<PatientZeroOrderly>m_20704_(PatientZeroOrderly::new, MobCategory.MONSTER)
            .m_20699_(1.3F, 2.7F)
            .m_20712_("patient_zero_orderly"));

    public static final RegistryObject<EntityType<PatientZeroSower>> PATIENT_ZERO_SOWER = ENTITIES.register("patient_zero_sower",
        () -> EntityType.Builder
            .<PatientZeroSower>m_20704_(PatientZeroSower::new, MobCategory.MONSTER)
            .m_20699_(0.9F, 2.9F)
            .m_20712_("patient_zero_sower"));

    public static final RegistryObject<EntityType<SowerSac>> SOWER_SAC = ENTITIES.register("sower_sac",
        () -> EntityType.Builder
            .<SowerSac>m_20704_(SowerSac::new, MobCategory.MISC)
            .m_20699_(0.4F, 0.4F)
            .m_20702_(4)
            .m_20717_(10)
            .m_20712_("sower_sac"));

    /**
     * Sac crawler and carrion mite share identical builder values and, like the death bat, take
     * their attributes from createAttributes rather than m_34328_.
     */
    public static final RegistryObject<EntityType<SacCrawler>> SAC_CRAWLER = ENTITIES.register("sac_crawler",
        () -> EntityType.Builder
            .<SacCrawler>m_20704_(SacCrawler::new, MobCategory.MONSTER)
            .m_20699_(0.4F, 0.3F)
            .m_20702_(8)
            .m_20712_("sac_crawler"));

    public static final RegistryObject<EntityType<CarrionMite>> CARRION_MITE = ENTITIES.register("carrion_mite",
        () -> EntityType.Builder
            .<CarrionMite>m_20704_(CarrionMite::new, MobCategory.MONSTER)
            .m_20699_(0.4F, 0.3F)
            .m_20702_(8)
            .m_20712_("carrion_mite"));

    /**
     * Registered under MISC, yet, unlike the other MISC types, given an attribute set in
     * registerAttributes.
     */
    public static final RegistryObject<EntityType<TranceHusk>> TRANCE_HUSK = ENTITIES.register("trance_husk",
        () -> EntityType.Builder
            .<TranceHusk>m_20704_(TranceHusk::new, MobCategory.MISC)
            .m_20699_(0.6F, 1.8F)
            .m_20702_(8)
            .m_20712_("trance_husk"));

    /** Attributes are created on the MOD bus; without these, spawning our entities crashes. */
    @Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Attributes {
        private Attributes() {
        }

        /**
         * Puts one attribute set per type, taken from that class's static builder finished with
         * m_22265_. A living type registered above needs its own line here, while acid_spit,
         * thrown_chemical and sower_sac have none.
         */
        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            event.put(RUNNER.get(), RunnerZombie.m_34328_().m_22265_());
            event.put(INFECTED_FERAL.get(), InfectedFeral.m_34328_().m_22265_());
            event.put(OUTBREAK_ZOMBIE.get(), OutbreakZombie.m_34328_().m_22265_());
            event.put(PLAYER_GEAR_ZOMBIE.get(), PlayerGearZombie.m_34328_().m_22265_());
            event.put(BRUTE.get(), Brute.m_34328_().m_22265_());
            event.put(SCREAMER.get(), Screamer.m_34328_().m_22265_());
            event.put(STALKER.get(), Stalker.m_34328_().m_22265_());
            event.put(SPITTER.get(), Spitter.m_34328_().m_22265_());
            // Lasher's builder starts from Zombie.m_34328_() and sets four attributes, so it keeps
            // every zombie default it does not override.
            event.put(LASHER.get(), Lasher.m_34328_().m_22265_());
            event.put(BLOATER.get(), Bloater.m_34328_().m_22265_());
            // DeathBat uses its own createAttributes builder, as do SacCrawler, CarrionMite and
            // TranceHusk; every other type here uses m_34328_.
            event.put(DEATH_BAT.get(), DeathBat.createAttributes().m_22265_());
            event.put(PATIENT_ZERO_ORDERLY.get(), PatientZeroOrderly.m_34328_().m_22265_());
            event.put(PATIENT_ZERO_SOWER.get(), PatientZeroSower.m_34328_().m_22265_());
            event.put(SAC_CRAWLER.get(), SacCrawler.createAttributes().m_22265_());
            event.put(CARRION_MITE.get(), CarrionMite.createAttributes().m_22265_());
            event.put(TRANCE_HUSK.get(), TranceHusk.createAttributes().m_22265_());
        }
    }
}
