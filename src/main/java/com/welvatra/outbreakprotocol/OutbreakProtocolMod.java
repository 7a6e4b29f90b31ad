/*
 * Bootstraps the Forge mod. The constructor takes the mod event bus from the loading context, adds
 * the common-setup listener, registers the server config spec, hands the bus to each registry
 * holder, starts the credits compat and registers this instance on the Forge game bus. Common
 * setup then queues networking and the two compat registrations as main-thread work. `id()` builds
 * resource locations in this mod's namespace.
 */
package com.welvatra.outbreakprotocol;

import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.chemistry.ModRecipes;
import com.welvatra.outbreakprotocol.compat.CreditsCompat;
import com.welvatra.outbreakprotocol.compat.HunterBeaconCompat;
import com.welvatra.outbreakprotocol.compat.TaczNoiseCompat;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.implant.ImplantItems;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.registry.ModBiomeModifiers;
import com.welvatra.outbreakprotocol.registry.ModBlockEntities;
import com.welvatra.outbreakprotocol.registry.ModCreativeTabs;
import com.welvatra.outbreakprotocol.registry.ModEffects;
import com.welvatra.outbreakprotocol.registry.ModLootModifiers;
import com.welvatra.outbreakprotocol.registry.ModMenus;
import com.welvatra.outbreakprotocol.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(OutbreakProtocolMod.MOD_ID)
public class OutbreakProtocolMod {

    public static final String MOD_ID = "fok_outbreak_protocol";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Every call returns a new `ResourceLocation` in the `MOD_ID` namespace, for example `id("x")`
     * gives `fok_outbreak_protocol:x`.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    public OutbreakProtocolMod(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();

        modBus.addListener(this::commonSetup);

        // A SERVER config is loaded per world when a server starts, so its values are not
        // available during mod construction or common setup.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, OutbreakConfig.SPEC);

        // These holders are handed the mod bus here in the constructor, before the registry events
        // they listen for are fired.
        ModEntities.ENTITIES.register(modBus);
        ModBlocks.register(modBus);
        ModBlockEntities.register(modBus);
        SurvivalItems.register(modBus);
        ImplantItems.register(modBus);
        ModCreativeTabs.register(modBus);
        ModSounds.register(modBus);
        ModEffects.register(modBus);
        ModMenus.register(modBus);
        ModRecipes.register(modBus);
        ModBiomeModifiers.register(modBus);
        ModLootModifiers.register(modBus);
        CreditsCompat.bootstrap();

        // Puts this instance on the game bus, not the mod bus, so the `@SubscribeEvent` instance
        // method `onServerStarting` receives `ServerStartingEvent`.
        MinecraftForge.EVENT_BUS.register(this);

        LOGGER.info("Federation Of Kaos: Outbreak Protocol loaded");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup can run in parallel with other mods, so each registration is queued with
        // `enqueueWork` to run later on the main thread.
        event.enqueueWork(ModNetworking::register);
        event.enqueueWork(TaczNoiseCompat::register);
        event.enqueueWork(HunterBeaconCompat::register);
        LOGGER.info("Outbreak Protocol common setup — infection and noise aggro active");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Outbreak Protocol server starting");
    }
}
