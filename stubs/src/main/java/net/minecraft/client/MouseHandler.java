// Stand-in for Minecraft's net.minecraft.client.MouseHandler (1.20.1, with Forge's scroll event), written for this
// project: mouse input handed in by the host; a scroll posts MouseScrollingEvent, then scrolls the screen or hotbar.
package net.minecraft.client;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A scroll of the wheel by yOffset notches (positive: away from the user). */
    public void m_91526_(long window, double xOffset, double yOffset) {
        double delta = yOffset;
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_6050_(xpos, ypos, delta);
            return;
        }
        if (minecraft.f_91074_ == null || delta == 0.0) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, false, false, false, xpos, ypos))) {
            return;
        }
        if (minecraft.f_91074_.m_5833_()) {
            return;
        }
        var inventory = minecraft.f_91074_.m_150109_();
        int step = delta > 0 ? -1 : 1;
        inventory.f_35977_ = Math.floorMod(inventory.f_35977_ + step, 9);
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }
}
