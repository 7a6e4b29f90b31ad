/*
 * Client-only wiring on the mod event bus. Each handler receives one Forge registration event and
 * hands it this mod's client pieces. Client setup binds three menu types to their screens. The
 * other handlers add a skin reload listener, one renderer per entity type, a spectator shader for
 * the carrion mite, and HUD overlays placed relative to vanilla layers. The handlers share no
 * state, and Forge decides when each one fires.
 */
package com.welvatra.outbreakprotocol.client;

import com.welvatra.outbreakprotocol.accessory.AccessoryMenu;
import com.welvatra.outbreakprotocol.chemistry.ChemistryMenu;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.implant.StrainGraftMenu;
import com.welvatra.outbreakprotocol.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterEntitySpectatorShadersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * value = Dist.CLIENT keeps this class from being subscribed on a dedicated server, and Bus.MOD is
 * needed because every event handled here is posted on the mod bus; the modid matches the
 * namespace used in the resource locations below.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class OutbreakClientSetup {

    private OutbreakClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The lambdas name their parameter types so that each factory's menu type agrees with the
        // screen it builds.
        event.enqueueWork(() -> {
            // Each menu type's generic type is the menu its screen constructor takes.
            MenuScreens.m_96206_(ModMenus.ACCESSORIES.get(),
                    (AccessoryMenu menu, Inventory inv, Component title) -> new AccessoryScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.CHEMISTRY_STATION.get(),
                    (ChemistryMenu menu, Inventory inv, Component title) -> new ChemistryStationScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.STRAIN_GRAFTS.get(),
                    (StrainGraftMenu menu, Inventory inv, Component title) -> new StrainGraftScreen(menu, inv, title));
            // enqueueWork runs the screen registrations on the main thread.
        });
    }

    /**
     * Zombie skins are loaded through a client resource reload listener.
     */
    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Forge runs registered reload listeners on every resource reload, so skins are picked up
        // again whenever resources change.
        event.registerReloadListener(new ZombieSkinPack());
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The first entry is a vanilla entity type, and registering a renderer for it puts
        // PackSkinnedZombieRenderer in place of the built-in one.
        event.registerEntityRenderer(EntityType.f_20501_, PackSkinnedZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.RUNNER.get(), RunnerRenderer::new);
        event.registerEntityRenderer(ModEntities.INFECTED_FERAL.get(), InfectedFeralRenderer::new);
        event.registerEntityRenderer(ModEntities.OUTBREAK_ZOMBIE.get(), OutbreakZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.PLAYER_GEAR_ZOMBIE.get(), UndeadSurvivorRenderer::new);
        // Several renderers are nested classes of ShapedInfectedRenderers, and each is still
        // registered against its own entity type.
        event.registerEntityRenderer(ModEntities.BRUTE.get(), ShapedInfectedRenderers.BruteRenderer::new);
        event.registerEntityRenderer(ModEntities.SCREAMER.get(), ShapedInfectedRenderers.ScreamerRenderer::new);
        event.registerEntityRenderer(ModEntities.STALKER.get(), ShapedInfectedRenderers.StalkerRenderer::new);
        event.registerEntityRenderer(ModEntities.SPITTER.get(), ShapedInfectedRenderers.SpitterRenderer::new);
        event.registerEntityRenderer(ModEntities.LASHER.get(), ShapedInfectedRenderers.LasherRenderer::new);
        event.registerEntityRenderer(ModEntities.BLOATER.get(), ShapedInfectedRenderers.BloaterRenderer::new);
        event.registerEntityRenderer(ModEntities.DEATH_BAT.get(), ShapedInfectedRenderers.DeathBatRenderer::new);
        event.registerEntityRenderer(ModEntities.ACID_SPIT.get(), ShapedInfectedRenderers.AcidSpitRenderer::new);
        // ThrownItemRenderer draws the entity as its item sprite, so the thrown chemical must be
        // able to supply an item.
        event.registerEntityRenderer(ModEntities.THROWN_CHEMICAL.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.PATIENT_ZERO_ORDERLY.get(), OrderlyRenderer::new);
        event.registerEntityRenderer(ModEntities.PATIENT_ZERO_SOWER.get(), SowerRenderers.SowerRenderer::new);
        event.registerEntityRenderer(ModEntities.SOWER_SAC.get(), SowerRenderers.SowerSacRenderer::new);
        event.registerEntityRenderer(ModEntities.SAC_CRAWLER.get(), SowerRenderers.SacCrawlerRenderer::new);
        event.registerEntityRenderer(ModEntities.CARRION_MITE.get(), CarrionMiteRenderer::new);
        event.registerEntityRenderer(ModEntities.TRANCE_HUSK.get(), TranceHuskRenderer::new);
    }

    /**
     * Spectating a carrion mite applies the mite post-processing shader.
     */
    @SubscribeEvent
    public static void registerSpectatorShaders(RegisterEntitySpectatorShadersEvent event) {
        // Resolves to assets/fok_outbreak_protocol/shaders/post/mite.json; the post chain only
        // applies while spectating this exact entity type.
        event.register(ModEntities.CARRION_MITE.get(),
                new ResourceLocation("fok_outbreak_protocol", "shaders/post/mite.json"));
    }

    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        // Overlay ids are placed in the registering mod's namespace, and each is drawn just above
        // the named vanilla layer.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "infection_status", OutbreakHudOverlay.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "carrion_overlord", OverlordHudOverlay.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.AIR_LEVEL.id(), "carrion_world_infection", WorldInfectionOverlay.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "stealth_minimap", StealthMinimapOverlay.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "stealth_status", StealthHudOverlay.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.VIGNETTE.id(), "stealth_detected_flash", DetectedMarkerRenderer.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.AIR_LEVEL.id(), "director_heat",
                DirectorHeatOverlay.OVERLAY);
        // registerBelowAll draws the bile mark beneath every other overlay.
        event.registerBelowAll("bile_mark",
                BileOverlay.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "director_alert",
                DirectorAlertOverlay.OVERLAY);
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "carrion_banner",
                CarrionBannerOverlay.OVERLAY);
        // The id must stay equal to MiteOverlay.OVERLAY_ID. Sitting above the crosshair, its fade
        // and notices are drawn over that layer.
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "carrion_mite",
                MiteOverlay.OVERLAY);
    }
}
