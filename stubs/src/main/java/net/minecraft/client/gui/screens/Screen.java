// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen (1.20.1, with Forge's init events), written for this
// project: a titled screen holding widgets; init posts ScreenEvent.Init.Pre/Post so mods can add widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component f_96539_;
    protected final List<GuiEventListener> f_96540_ = new ArrayList<>();
    public final List<Renderable> f_169369_ = new ArrayList<>();
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private boolean focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component m_96636_() {
        return f_96539_;
    }

    /** Sets the screen up for the given size: clears widgets, runs init(), and posts Forge's init events. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        if (!MinecraftForge.EVENT_BUS.post(
                new ScreenEvent.Init.Pre(this, f_96540_, this::addEventWidget, this::m_169411_))) {
            m_169413_();
            m_7856_();
        }
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, f_96540_, this::addEventWidget, this::m_169411_));
    }

    protected void m_7856_() {
    }

    private void addEventWidget(GuiEventListener widget) {
        if (widget instanceof Renderable renderable) {
            f_169369_.add(renderable);
        }
        f_96540_.add(widget);
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }

    protected <T extends Renderable> T m_169394_(T renderable) {
        f_169369_.add(renderable);
        return renderable;
    }

    protected <T extends GuiEventListener> T m_7787_(T listener) {
        f_96540_.add(listener);
        return listener;
    }

    protected void m_169411_(GuiEventListener listener) {
        if (listener instanceof Renderable) {
            f_169369_.remove(listener);
        }
        f_96540_.remove(listener);
    }

    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
    }

    public List<? extends GuiEventListener> m_6702_() {
        return f_96540_;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(f_169369_)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        if (f_96541_ != null && f_96541_.f_91073_ != null) {
            graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        } else {
            // Fills plain black when no world is loaded, where Minecraft draws its tiled dirt
            // background.
            graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xFF000000);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The child that handles the click is not focused here; Minecraft also focuses it and
        // starts dragging for the left button.
        for (GuiEventListener child : List.copyOf(f_96540_)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled here; Minecraft also passes keys to the focused child and moves
        // focus with Tab and the arrow keys.
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    public void m_86600_() {
    }

    public void m_7861_() {
    }

    public boolean m_7043_() {
        return true;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    public Minecraft getMinecraft() {
        return f_96541_;
    }
}
