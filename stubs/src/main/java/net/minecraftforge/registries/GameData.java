// Stand-in for Forge's net.minecraftforge.registries.GameData (Forge 47), written for this project: the registration
// step; posts one RegisterEvent per registry (blocks, fluids, items first, then the rest in creation order).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class GameData {
    private GameData() {}

    /** The registry keys in the order their RegisterEvents are posted. */
    public static List<ResourceKey<? extends Registry<?>>> registrationOrder() {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        ids.add(Registries.BLOCK.m_135782_());
        ids.add(Registries.FLUID.m_135782_());
        ids.add(Registries.ITEM.m_135782_());
        ids.addAll(new ArrayList<>(BuiltInRegistries.REGISTRY.m_6566_()));
        List<ResourceKey<? extends Registry<?>>> out = new ArrayList<>();
        for (ResourceLocation id : ids) {
            out.add(ResourceKey.m_135788_(id));
        }
        return out;
    }

    /** Posts the registry events on each bus (normally the mod buses). */
    public static void postRegisterEvents(IEventBus... buses) {
        for (ResourceKey<? extends Registry<?>> key : registrationOrder()) {
            for (IEventBus bus : buses) {
                bus.post(new RegisterEvent(key));
            }
        }
    }
}
