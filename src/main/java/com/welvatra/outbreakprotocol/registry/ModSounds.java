/*
 * Registers the mod's sound events, each under a dotted name that is both its registry path and
 * its sound location. The private register(String) helper builds every entry, and the public
 * register(IEventBus) attaches SOUNDS to the mod event bus.
 */
package com.welvatra.outbreakprotocol.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    /**
     * Declared before the fields below because their initializers call register(String), which
     * uses SOUNDS; placed after them it would still be null during class initialization.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "fok_outbreak_protocol");

    public static final RegistryObject<SoundEvent> VACCINE_CHARGE = register("item.vaccine.charge");
    public static final RegistryObject<SoundEvent> VACCINE_CURED = register("item.vaccine.cured");
    public static final RegistryObject<SoundEvent> HORDE_ROAR = register("event.horde_roar");
    public static final RegistryObject<SoundEvent> HORDE_SCREAM = register("event.horde_scream");
    public static final RegistryObject<SoundEvent> LASHER_COUGH = register("entity.lasher.cough");
    public static final RegistryObject<SoundEvent> BLOATER_BREATHE = register("entity.bloater.breathe");
    public static final RegistryObject<SoundEvent> BLOATER_RETCH = register("entity.bloater.retch");
    public static final RegistryObject<SoundEvent> INFECTED_SCREAM = register("entity.infected.scream");
    public static final RegistryObject<SoundEvent> BLOATER_BURST = register("entity.bloater.burst");

    private ModSounds() {
    }

    /**
     * The name is used twice, as the registry path and inside the ResourceLocation, so
     * "event.horde_roar" yields a sound at fok_outbreak_protocol:event.horde_roar, the same as its
     * registry id.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(
                new ResourceLocation("fok_outbreak_protocol", name)));
    }

    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
