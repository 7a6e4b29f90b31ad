/*
 * Registers every implant, evolution, organ and culture item in one deferred register and keeps
 * tier-indexed lookups for the implant and evolution items. The static block registers one implant
 * per type for each tier from 1 to ImplantType.MAX_TIER, and one evolution per baseline for each
 * tier from 2 to Baseline.MAX_TIER. Each set is stored in an enum map of unmodifiable lists. The
 * lookup methods and creativeOrder resolve RegistryObjects, so they need register(modBus) to have
 * attached the register first.
 */
package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.item.TooltipItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Every implant, organ and evolution item, registered and indexable by (type, tier) / (baseline, tier). */
public final class ImplantItems {

    /**
     * Every item in this class registers under this namespace, so each id passed to register must
     * be unique within it.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "fok_outbreak_protocol");

    public static final RegistryObject<Item> MYCELIAL_LATTICE = ITEMS.register("mycelial_lattice",
            () -> new TooltipItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> VIRAL_HEART = ITEMS.register("viral_heart",
            () -> new TooltipItem(new Item.Properties().m_41487_(16)));

    // ---- Organs ---------------------------------------------------------------------------------

    public static final RegistryObject<Item> LASHER_TONGUE = organ("lasher_tongue");
    public static final RegistryObject<Item> STALKER_TENDON = organ("stalker_tendon");
    public static final RegistryObject<Item> ACID_GLAND = organ("acid_gland");
    public static final RegistryObject<Item> BRUTE_PLATE = organ("brute_plate");
    public static final RegistryObject<Item> BILE_SAC = organ("bile_sac");
    public static final RegistryObject<Item> SCREAMER_LARYNX = organ("screamer_larynx");

    /**
     * Index is tier - 1: list position 0 holds tier 1.
     */
    private static final Map<ImplantType, List<RegistryObject<Item>>> IMPLANTS =
            new EnumMap<>(ImplantType.class);
    /**
     * Index is tier - 2, because evolutions start at tier 2 and there is no tier-1 evolution item.
     */
    private static final Map<Baseline, List<RegistryObject<Item>>> EVOLUTIONS =
            new EnumMap<>(Baseline.class);

    static {
        for (ImplantType type : ImplantType.values()) {
            List<RegistryObject<Item>> byTier = new ArrayList<>();
            for (int tier = 1; tier <= ImplantType.MAX_TIER; tier++) {
                // The lambda needs an effectively final copy of the loop counter.
                final int t = tier;
                // Tier 1 keeps the bare type id, and higher tiers get a suffix: for a type id "x",
                // the ids are "x", "x_2", "x_3".
                byTier.add(ITEMS.register(type.id() + (tier == 1 ? "" : "_" + tier),
                        () -> new ImplantItem(new Item.Properties().m_41487_(1), type, t)));
            }
            IMPLANTS.put(type, Collections.unmodifiableList(byTier));
        }
        for (Baseline baseline : Baseline.values()) {
            List<RegistryObject<Item>> byTier = new ArrayList<>();
            for (int tier = 2; tier <= Baseline.MAX_TIER; tier++) {
                final int t = tier;
                byTier.add(ITEMS.register("evolution_" + baseline.id() + "_" + tier,
                        () -> new EvolutionItem(new Item.Properties().m_41487_(1), baseline, t)));
            }
            EVOLUTIONS.put(baseline, Collections.unmodifiableList(byTier));
        }
    }

    private ImplantItems() {
    }

    private static RegistryObject<Item> organ(String id) {
        return ITEMS.register(id, () -> new TooltipItem(new Item.Properties().m_41487_(16)));
    }

    public static Item implant(ImplantType type, int tier) {
        // Out-of-range tiers clamp rather than throw: tier 0 or below returns the tier-1 item, and
        // tier MAX_TIER + 5 returns the top tier.
        return IMPLANTS.get(type).get(Math.max(1, Math.min(ImplantType.MAX_TIER, tier)) - 1).get();
    }

    public static Item evolution(Baseline baseline, int tier) {
        // Tier 1 or below clamps to 2 and returns list index 0.
        return EVOLUTIONS.get(baseline).get(Math.max(2, Math.min(Baseline.MAX_TIER, tier)) - 2).get();
    }

    /** Creative-tab order: lattice and heart, organs, implants tier by tier, evolutions. */
    public static List<Item> creativeOrder() {
        List<Item> out = new ArrayList<>();
        out.add(MYCELIAL_LATTICE.get());
        out.add(VIRAL_HEART.get());
        // Organ order comes from the Organ enum, not from the field order above.
        for (Organ o : Organ.values()) out.add(o.item());
        for (ImplantType t : ImplantType.values()) IMPLANTS.get(t).forEach(r -> out.add(r.get()));
        for (Baseline b : Baseline.values()) EVOLUTIONS.get(b).forEach(r -> out.add(r.get()));
        return out;
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
