// Stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin (1.20.1), written for this project: the
// default skins; a UUID picks steve (wide) or alex (slim) by its hash parity, as vanilla does.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    private DefaultPlayerSkin() {
    }

    public static ResourceLocation m_118626_() {
        return STEVE;
    }

    public static ResourceLocation m_118627_(UUID id) {
        return isSlim(id) ? ALEX : STEVE;
    }

    public static String m_118629_(UUID id) {
        return isSlim(id) ? "slim" : "default";
    }

    private static boolean isSlim(UUID id) {
        return (id.hashCode() & 1) == 1;
    }
}
