/*
 * Registers the menu types for the accessory, chemistry station and strain graft screens. The
 * accessory and strain graft menus use the plain vanilla MenuType constructor. The chemistry menu
 * goes through IForgeMenuType.create, whose factory also receives the extra buffer the server
 * sends when it opens the menu.
 */
package com.welvatra.outbreakprotocol.registry;

import com.welvatra.outbreakprotocol.accessory.AccessoryMenu;
import com.welvatra.outbreakprotocol.chemistry.ChemistryMenu;
import com.welvatra.outbreakprotocol.implant.StrainGraftMenu;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "fok_outbreak_protocol");

    public static final RegistryObject<MenuType<AccessoryMenu>> ACCESSORIES =
            MENUS.register("accessories", () -> new MenuType<>(AccessoryMenu::new, FeatureFlags.f_244332_));

    /**
     * So ChemistryMenu::new must match Forge's three-argument factory of window id, player
     * inventory and buffer, while the other two menus take only window id and inventory.
     */
    public static final RegistryObject<MenuType<ChemistryMenu>> CHEMISTRY_STATION =
            MENUS.register("chemistry_station", () -> IForgeMenuType.create(ChemistryMenu::new));

    public static final RegistryObject<MenuType<StrainGraftMenu>> STRAIN_GRAFTS =
            MENUS.register("strain_grafts", () -> new MenuType<>(StrainGraftMenu::new, FeatureFlags.f_244332_));

    private ModMenus() {
    }

    public static void register(IEventBus modEventBus) {
        MENUS.register(modEventBus);
    }
}
