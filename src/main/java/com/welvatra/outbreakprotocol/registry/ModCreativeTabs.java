/*
 * Builds the mod's single creative tab, titled from the itemGroup.fok_outbreak_protocol
 * translation key and using the mod emblem as its icon. Both the icon and the contents are given
 * as lambdas, so they run when the game draws or fills the tab rather than at class load. By then
 * every item from SurvivalItems and ImplantItems is registered. Entries appear in the order they
 * are handed to output: the hand-written list first, then whatever ImplantItems.creativeOrder()
 * yields.
 */
package com.welvatra.outbreakprotocol.registry;

import com.welvatra.outbreakprotocol.implant.ImplantItems;
import com.welvatra.outbreakprotocol.item.SurvivalItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    /**
     * Created from the vanilla Registries.f_279569_ key instead of a ForgeRegistries constant, a
     * form DeferredRegister.create also accepts.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "fok_outbreak_protocol");

    /**
     * Registering under "main" gives the tab the id fok_outbreak_protocol:main; the builder only
     * runs inside this supplier, so the tab object is made during registration.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = CREATIVE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.fok_outbreak_protocol"))
                    .m_257737_(() -> new ItemStack(SurvivalItems.MOD_EMBLEM.get()))
                    .m_257501_((parameters, output) -> {
                        // The order of these calls is the order shown in the tab, so a new item's
                        // position is set by where its line is inserted.
                        output.m_246326_(SurvivalItems.PERIMETER_BEACON.get());
                        output.m_246326_(SurvivalItems.PENICILLIN.get());
                        output.m_246326_(SurvivalItems.NUTRIENT_BROTH.get());
                        output.m_246326_(SurvivalItems.BOILED_WATER.get());
                        output.m_246326_(SurvivalItems.SALINE_WASH.get());
                        output.m_246326_(SurvivalItems.ANTIBIOTIC.get());
                        output.m_246326_(SurvivalItems.INJECTOR.get());
                        output.m_246326_(SurvivalItems.VACCINE.get());
                        output.m_246326_(SurvivalItems.VACCINE_INJECTOR.get());
                        output.m_246326_(SurvivalItems.CHEMISTRY_STATION.get());
                        output.m_246326_(SurvivalItems.NITER_BED.get());
                        output.m_246326_(SurvivalItems.BRIMSTONE_DEPOSIT.get());
                        output.m_246326_(SurvivalItems.RAW_SULFUR.get());
                        output.m_246326_(SurvivalItems.REFINED_SULFUR.get());
                        output.m_246326_(SurvivalItems.SALTPETER.get());
                        output.m_246326_(SurvivalItems.SULFURIC_ACID.get());
                        output.m_246326_(SurvivalItems.SMOKE_GRENADE.get());
                        output.m_246326_(SurvivalItems.MOLOTOV.get());
                        // Most spawn eggs sit together here; CARRION_MITE_SPAWN_EGG is the
                        // exception and comes after the tonic items further down.
                        output.m_246326_(SurvivalItems.RUNNER_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.INFECTED_FERAL_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.OUTBREAK_ZOMBIE_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.BRUTE_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.SCREAMER_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.STALKER_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.SPITTER_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.LASHER_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.BLOATER_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.DEATH_BAT_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.PATIENT_ZERO_ORDERLY_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.PATIENT_ZERO_SOWER_SPAWN_EGG.get());
                        output.m_246326_(SurvivalItems.SAC_CRAWLER_SPAWN_EGG.get());
                        // Every get() here needs its item to be registered; an entry that never
                        // registered makes get() throw when the tab is filled, which breaks the
                        // whole tab.
                        output.m_246326_(SurvivalItems.CARRION_AMPOULE.get());
                        output.m_246326_(SurvivalItems.CARRION_INJECTOR.get());
                        output.m_246326_(SurvivalItems.CARRION_CULTURE.get());
                        output.m_246326_(SurvivalItems.CARRION_MEAT.get());
                        output.m_246326_(SurvivalItems.CARRION_CONCENTRATE.get());
                        output.m_246326_(SurvivalItems.CARRION_SERUM.get());
                        output.m_246326_(SurvivalItems.ALPHA_HEART.get());
                        output.m_246326_(SurvivalItems.ZED_HEART.get());
                        output.m_246326_(SurvivalItems.INCUBATOR.get());
                        output.m_246326_(SurvivalItems.INCUBATOR_II.get());
                        output.m_246326_(SurvivalItems.INCUBATOR_III.get());
                        output.m_246326_(SurvivalItems.CULTURE_VIAL.get());
                        output.m_246326_(SurvivalItems.BLACK_ICHOR.get());
                        output.m_246326_(SurvivalItems.WYRM_SERUM.get());
                        output.m_246326_(SurvivalItems.OVERLORD_HEART.get());
                        output.m_246326_(SurvivalItems.CARRION_ANTISERUM.get());
                        output.m_246326_(SurvivalItems.BLOOD_VIAL.get());
                        output.m_246326_(SurvivalItems.CARRION_WARD.get());
                        output.m_246326_(SurvivalItems.SCENT_GLAND.get());
                        output.m_246326_(SurvivalItems.CARRION_MUSK_RAW.get());
                        output.m_246326_(SurvivalItems.CARRION_MUSK.get());
                        output.m_246326_(SurvivalItems.SCENT_LURE.get());
                        // Each of these three appears as its _RAW item followed right away by the
                        // item without that suffix.
                        output.m_246326_(SurvivalItems.CORTEX_BROTH_RAW.get());
                        output.m_246326_(SurvivalItems.CORTEX_BROTH.get());
                        output.m_246326_(SurvivalItems.NERVE_SERUM_RAW.get());
                        output.m_246326_(SurvivalItems.NERVE_SERUM.get());
                        output.m_246326_(SurvivalItems.HOLLOW_MIND_RAW.get());
                        output.m_246326_(SurvivalItems.HOLLOW_MIND.get());
                        output.m_246326_(SurvivalItems.CARRION_MITE_SPAWN_EGG.get());
                        // Implant items are appended last, in the order creativeOrder() returns
                        // them; they are not listed by hand, so a new implant reaches the tab only
                        // through that method.
                        ImplantItems.creativeOrder().forEach(output::m_246326_);
                    })
                    .m_257652_());

    private ModCreativeTabs() {
    }

    public static void register(IEventBus modEventBus) {
        CREATIVE_TABS.register(modEventBus);
    }
}
