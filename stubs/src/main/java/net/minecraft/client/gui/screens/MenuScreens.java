// Stand-in for Minecraft's net.minecraft.client.gui.screens.MenuScreens (1.20.1, with Forge's factory lookup), written
// for this project: screen constructors by menu type; opening a menu from the server builds and shows its screen.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    public static <T extends AbstractContainerMenu> void m_96201_(MenuType<T> type, Minecraft minecraft, int containerId,
            Component title) {
        getScreenFactory(type, minecraft, containerId, title)
                .ifPresent(factory -> factory.m_96209_(title, type, minecraft, containerId));
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(MenuType<T> type,
            Minecraft minecraft, int containerId, Component title) {
        // An unregistered type gives an empty Optional here with no log; Minecraft also logs a
        // warning for it.
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.put(type, factory) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        /** Builds the menu on the client, then its screen, and shows it. */
        default void m_96209_(Component title, MenuType<T> type, Minecraft minecraft, int containerId) {
            U screen = m_96214_(type.m_39985_(containerId, minecraft.f_91074_.m_150109_()),
                    minecraft.f_91074_.m_150109_(), title);
            minecraft.f_91074_.f_36096_ = screen.m_6262_();
            minecraft.m_91152_(screen);
        }

        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
