// Stand-in for Minecraft's net.minecraft.client.Screenshot (1.20.1), written for this project: nothing is rendered, so
// the saved PNG is a blank image of the render target's size; the message names the file as vanilla's does.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public class Screenshot {
    private Screenshot() {
    }

    public static void m_92289_(File gameDirectory, RenderTarget target, Consumer<Component> callback) {
        m_92295_(gameDirectory, null, target, callback);
    }

    public static void m_92295_(File gameDirectory, String fileName, RenderTarget target, Consumer<Component> callback) {
        File folder = new File(gameDirectory, "screenshots");
        folder.mkdirs();
        File file = new File(folder, fileName == null ? "screenshot_" + System.currentTimeMillis() + ".png" : fileName);
        BufferedImage image = new BufferedImage(Math.max(1, target.f_83915_), Math.max(1, target.f_83916_),
                BufferedImage.TYPE_INT_ARGB);
        try {
            ImageIO.write(image, "png", file);
            callback.accept(Component.m_237110_("screenshot.success", file.getName()));
        } catch (IOException e) {
            callback.accept(Component.m_237110_("screenshot.failure", e.getMessage()));
        }
    }
}
