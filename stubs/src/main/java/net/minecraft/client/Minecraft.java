// Stand-in for Minecraft's net.minecraft.client.Minecraft (1.20.1, with Forge's events), written for this project: the
// client singleton (player, level, screen, options, font, HUD, renderers, sounds); tick/setScreen post Forge's events.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public final File f_91069_;
    public final Options f_91066_;
    public final Font f_91062_;
    public final GameRenderer f_91063_;
    public final LevelRenderer f_91060_;
    public Gui f_91065_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    public final MouseHandler f_91067_;
    private final Window window = new Window(854, 480);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES);
    private IntegratedServer singleplayerServer;
    private Entity cameraEntity;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.f_91069_ = gameDirectory;
        this.f_91066_ = new Options(this, gameDirectory);
        this.f_91062_ = new Font();
        this.f_91067_ = new MouseHandler(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, f_91062_, entityModels, modelManager);
        this.f_91063_ = new GameRenderer(this, renderBuffers);
        this.f_91060_ = new LevelRenderer(this, entityRenderDispatcher, renderBuffers);
    }

    /** The client singleton; made on first use (game directory: the working directory) if no launcher made one. */
    public static synchronized Minecraft m_91087_() {
        // Unlike vanilla, whose getter only returns the instance built at launch, this stub builds
        // a client on first use.
        if (instance == null) {
            new Minecraft(new File("."));
        }
        return instance;
    }

    public boolean m_91104_() {
        // Vanilla reads a flag set during its tick that also stays off while the world is open to
        // LAN; this stub checks the screen and the server on each call.
        return f_91080_ != null && f_91080_.m_7043_() && singleplayerServer != null;
    }

    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    public boolean m_91091_() {
        return singleplayerServer != null;
    }

    /** Attaches (or detaches, with null) the integrated server this client plays on. */
    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public Entity m_91288_() {
        // Vanilla returns the stored camera entity as it is; this stub falls back to the player
        // while none is set.
        return cameraEntity != null ? cameraEntity : f_91074_;
    }

    public void m_91118_(Entity entity) {
        this.cameraEntity = entity;
        f_91063_.m_109106_(entity);
    }

    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        if (screen != null && screen != old) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) {
                return;
            }
            screen = opening.getNewScreen();
        }
        // A null screen stays null here, whereas vanilla puts in the title screen when no level is
        // loaded, or the death screen for a dead player.
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public Window m_91268_() {
        return window;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    /** One client tick: ClientTickEvent START, HUD, screen, level entities and sounds, then ClientTickEvent END. */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        boolean paused = m_91104_();
        if (f_91065_ != null) {
            f_91065_.m_93066_(paused);
        }
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        if (f_91073_ != null && !paused) {
            f_91073_.m_104804_();
            f_91060_.m_109823_();
        }
        soundManager.m_120389_(paused);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Renders one frame at the given partial tick (see GameRenderer for what is recorded). */
    public void renderFrame(float partialTick) {
        f_91063_.m_109093_(partialTick, System.nanoTime(), true);
    }

    public void m_91395_() {
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
