// Stand-in for the client host's start (Forge's client loading and Minecraft's integrated-server play), written for this
// project: loads the mods on the CLIENT side, fires the client registration events, starts an integrated server with
// the local player logged in and joined to this client by the channel loopback, then ticks both at 20 tps; each frame
// draws the HUD overlays and the open screen into a recording GuiGraphics and prints their text when it changes.
package standin;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.authlib.GameProfile;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterEntitySpectatorShadersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkLoopback;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClientLauncher implements NetworkLoopback.ClientSide, AutoCloseable {
    private static boolean clientStarted;

    public final Minecraft mc;
    public final MinecraftServer server;
    public final LocalPlayer player;
    private final UUID id;
    private final PrintStream out;
    private final List<KeyMapping> pressed = new ArrayList<>();
    private final Map<String, String> printed = new HashMap<>();
    private int openWindowId = -1;
    private Entity serverCamera;
    private ServerPlayer synced;
    private boolean wasShiftKeyDown;
    private boolean wasSprinting;
    private BlockPos heldOn;
    private int heldTicks;
    private boolean closed;

    private ClientLauncher(Path world, String name, PrintStream out) {
        this.mc = startClient();
        this.out = out;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.server = Launcher.startServer(world, List.of(), dir -> new IntegratedServer(mc, dir));
        mc.setSingleplayerServer((IntegratedServer) server);
        ClientLevel level = new ClientLevel(server.m_129783_().m_46472_(), server.m_129783_().m_7328_(), server.m_129783_());
        mc.f_91073_ = level;
        mc.f_91072_ = new MultiPlayerGameMode(mc);
        this.player = new LocalPlayer(mc, level, new GameProfile(id, name));
        mc.f_91074_ = player;
        NetworkLoopback.setClient(this);
        int entityId = Launcher.login(server, name).m_19879_();
        player.m_20234_(entityId);
        level.m_104630_(entityId, player);
        mirror();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        loadJeiPlugins();
    }

    /** Starts the client (once per process) and an integrated server on the world folder with the player logged in. */
    public static ClientLauncher start(Path world, String playerName, PrintStream out) {
        return new ClientLauncher(world, playerName, out);
    }

    /**
     * The client start, once per process: the mods on the CLIENT side, then the key mappings, HUD overlays, spectator
     * shaders, model layers and entity renderers (then AddLayers) and the client resource reload listeners.
     */
    public static synchronized Minecraft startClient() {
        Minecraft mc = Minecraft.m_91087_();
        if (clientStarted) return mc;
        Launcher.loadMods(Dist.CLIENT);
        if (FMLEnvironment.dist != Dist.CLIENT) addClientHalf();
        postAll(new RegisterKeyMappingsEvent(mc.f_91066_));
        GuiOverlayManager.init(ClientLauncher::postAll);
        postAll(new RegisterEntitySpectatorShadersEvent(GameRenderer.SPECTATOR_SHADERS));
        ResourceManager resources = new MultiPackResourceManager(PackType.CLIENT_RESOURCES);
        postAll(new EntityRenderersEvent.RegisterLayerDefinitions());
        postAll(new EntityRenderersEvent.RegisterRenderers());
        mc.m_167973_().m_6213_(resources);
        mc.m_91290_().m_6213_(resources);
        postAll(new EntityRenderersEvent.AddLayers(mc.m_91290_().f_114362_, mc.m_91290_().getSkinMap(),
                mc.m_91290_().context()));
        List<PreparableReloadListener> listeners = new ArrayList<>();
        postAll(new RegisterClientReloadListenersEvent(listeners));
        for (PreparableReloadListener listener : listeners) listener.reload(resources);
        mc.f_91065_ = new ForgeGui(mc);
        clientStarted = true;
        return mc;
    }

    /** Mods loaded earlier in this process for a dedicated server (a test run) get their client-only half. */
    private static void addClientHalf() {
        FMLEnvironment.dist = Dist.CLIENT;
        for (ModLoader.LoadedMod mod : ModLoader.loadedMods()) {
            ModLoader.injectSubscribers(mod.modId(), mod.classes().stream().filter(c -> {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                return sub != null && !Arrays.asList(sub.value()).contains(Dist.DEDICATED_SERVER);
            }).toList(), mod.modBus(), Dist.CLIENT);
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            mod.modBus().post(setup);
            setup.runEnqueuedWork();
        }
    }

    private static void postAll(Event event) {
        for (ModLoader.LoadedMod mod : ModLoader.loadedMods()) mod.modBus().post(event);
    }

    @Override
    public boolean isConnected(ServerPlayer player) {
        return !closed && player.m_20148_().equals(id);
    }

    @Override
    public ServerPlayer serverPlayer() {
        return closed ? null : server.m_6846_().m_11259_(id);
    }

    /** The server opened a menu (NetworkHooks.openScreen): build the client menu with the extra data and its screen. */
    @Override
    public void openScreen(ServerPlayer player, AbstractContainerMenu serverMenu, int windowId, Component title,
            FriendlyByteBuf extraData) {
        open(serverMenu.m_6772_(), windowId, title, extraData);
        mirror();
    }

    @SuppressWarnings("unchecked")
    private <T extends AbstractContainerMenu> void open(MenuType<T> type, int windowId, Component title,
            FriendlyByteBuf extraData) {
        Inventory inventory = player.m_150109_();
        MenuScreens.getScreenFactory(type, mc, windowId, title).ifPresent(factory -> {
            T menu = type instanceof IForgeMenuType<?> forge ? (T) forge.create(windowId, inventory, extraData)
                    : type.m_39985_(windowId, inventory);
            Screen screen = factory.m_96214_(menu, inventory, title);
            player.f_36096_ = menu;
            openWindowId = windowId;
            mc.m_91152_(screen);
        });
    }

    /**
     * One typed line: {@code stop} is the console's; {@code /command} runs as the local player with operator rights; a
     * key mapping name presses that key once; {@code use} right-clicks the held item in the air (on the client, then
     * the server) and keeps it held until its use is done or {@code release} lets go; {@code use X Y Z [TICKS]} uses
     * the held item on the top of the block (held for TICKS ticks, repeating as a held right-click does; {@code ~}
     * coordinates are relative to the player);
     * {@code use TARGET} right-clicks the nearest entity of that type id (or the player of that name) within reach
     * and {@code attack TARGET} left-clicks it; {@code break X Y Z} breaks the block; {@code crouch on|off},
     * {@code sprint on|off} and {@code walk on|off} (forward) hold or let go of those keys; {@code jump} presses jump
     * once; {@code move X Y Z} puts the player there and {@code face YAW PITCH} turns it (degrees);
     * {@code hold ITEM [COUNT]} puts the item in hand (see hold); {@code swap} swaps it with the off hand (F);
     * {@code put ITEM} shift-clicks the inventory's stack of that item into the open menu; {@code look} lists what is
     * near the player and {@code block X Y Z} names the block there; {@code creative} lists the creative inventory's
     * tabs; {@code as NAME LINE} acts for another logged-in player (see as); {@code respawn} respawns a dead player
     * (the death screen's button); {@code inventory} opens the inventory (E); {@code click TEXT}
     * clicks the screen's widget whose message or tooltip has the text; {@code close} closes the screen (Escape),
     * or the open menu.
     */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        ServerPlayer self = serverPlayer();
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(self.m_20203_().m_81325_(4), line.substring(1));
        } else if (KeyMapping.f_90809_.containsKey(line.trim())) {
            KeyMapping key = KeyMapping.f_90809_.get(line.trim());
            key.press();
            pressed.add(key);
        } else if (words[0].equals("as") && words.length >= 3) {
            ServerPlayer other = server.m_6846_().m_11255_(words[1]);
            if (other == null) out.println("No such player: " + words[1]);
            else as(other, Arrays.copyOfRange(words, 2, words.length));
        } else if (line.equals("use")) {
            // MultiPlayerGameMode.useItem: the client's own use first (not while the item cools down; the client
            // knows the server's cooldowns), then the server's.
            if (!self.m_36335_().m_41519_(player.m_21205_().m_41720_())) {
                player.m_21205_().m_41682_(mc.f_91073_, player, InteractionHand.MAIN_HAND);
            }
            self.f_8941_.m_6261_(self, self.m_284548_(), self.m_21205_(), InteractionHand.MAIN_HAND);
        } else if (line.equals("release")) {
            player.m_21253_();
            self.m_21253_();
        } else if ((words[0].equals("use") || words[0].equals("break") || words[0].equals("block"))
                && words.length >= 4) {
            BlockPos pos = BlockPos.m_274561_(coordinate(words[1], player.m_20185_()),
                    coordinate(words[2], player.m_20186_()), coordinate(words[3], player.m_20189_()));
            if (words[0].equals("break")) {
                self.f_8941_.m_9280_(pos);
            } else if (words[0].equals("block")) {
                out.println("[block] " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + ": "
                        + ForgeRegistries.BLOCKS.getKey(mc.f_91073_.m_8055_(pos).m_60734_()));
            } else {
                useOn(self, pos);
                heldOn = pos;
                heldTicks = words.length > 4 ? Integer.parseInt(words[4]) : 0;
            }
        } else if ((words[0].equals("use") || words[0].equals("attack")) && words.length == 2) {
            Entity target = nearest(self, words[1]);
            if (target != null) {
                player.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_20191_().m_82399_());
                sendMoves();
            }
            useOrAttack(self, words[0], words[1], target);
        } else if ((words[0].equals("crouch") || words[0].equals("sprint") || words[0].equals("walk"))
                && words.length == 2) {
            if (words[0].equals("crouch")) player.f_108618_.f_108573_ = words[1].equals("on");
            else if (words[0].equals("walk")) player.f_108618_.f_108568_ = words[1].equals("on");
            else player.m_6858_(words[1].equals("on"));
            sendMoves();
        } else if (line.equals("jump")) {
            player.f_108618_.f_108572_ = true;
        } else if (words[0].equals("move") && words.length == 4) {
            player.m_7678_(coordinate(words[1], player.m_20185_()), coordinate(words[2], player.m_20186_()),
                    coordinate(words[3], player.m_20189_()), player.m_146908_(), player.m_146909_());
            sendMoves();
        } else if (words[0].equals("face") && words.length == 3) {
            player.m_146922_(Float.parseFloat(words[1]));
            player.m_146926_(Float.parseFloat(words[2]));
            player.m_5616_(player.m_146908_());
            sendMoves();
        } else if (words[0].equals("hold") && (words.length == 2 || words.length == 3)) {
            hold(self, words);
            player.m_150109_().f_35977_ = self.m_150109_().f_35977_;
        } else if (line.equals("swap")) {
            ItemStack offhand = self.m_21206_();
            self.m_21008_(InteractionHand.OFF_HAND, self.m_21205_());
            self.m_21008_(InteractionHand.MAIN_HAND, offhand);
        } else if (words[0].equals("put") && words.length == 2) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(words[1]));
            AbstractContainerMenu menu = self.f_36096_;
            for (int i = 0; i < menu.f_38839_.size(); i++) {
                Slot slot = menu.f_38839_.get(i);
                if (slot.f_40218_ == self.m_150109_() && slot.m_7993_().m_150930_(item)) {
                    menu.m_150399_(i, 0, ClickType.QUICK_MOVE, self);
                    break;
                }
            }
        } else if (line.equals("respawn") && self.m_21224_()) {
            server.m_6846_().m_11236_(self, false);
        } else if (line.equals("look")) {
            look();
        } else if (line.equals("creative")) {
            creative();
        } else if (line.equals("inventory")) {
            mc.m_91152_(new InventoryScreen(player));
        } else if (words[0].equals("click") && mc.f_91080_ != null) {
            String text = line.substring(5).trim().toLowerCase();
            for (var child : mc.f_91080_.m_6702_()) {
                if (child instanceof AbstractWidget w && (w.m_6035_().getString().toLowerCase().contains(text)
                        || w.m_278622_() != null && w.m_278622_().message().getString().toLowerCase().contains(text))) {
                    w.m_6375_(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
                    break;
                }
            }
        } else if (line.equals("close")) {
            if (mc.f_91080_ != null) mc.f_91080_.m_7379_();
            else if (self.f_36096_ != self.f_36095_) self.m_9230_(); // a vanilla menu this client has no screen for
        } else {
            out.println("Unknown line (a /command, a key mapping name, use [X Y Z [TICKS] | TARGET], release, "
                    + "attack TARGET, break X Y Z, crouch on|off, sprint on|off, walk on|off, jump, move X Y Z, "
                    + "face YAW PITCH, hold ITEM [COUNT], swap, put ITEM, look, block X Y Z, creative, respawn, "
                    + "inventory, click TEXT, close, as NAME hold|move|attack|use ..., stop): " + line);
        }
        mirror();
    }

    /**
     * What another logged-in player's client would send for it: {@code hold ITEM [COUNT]}, {@code move X Y Z} (it is
     * placed there; {@code ~} is relative to it), {@code attack TARGET} and {@code use TARGET}.
     */
    private void as(ServerPlayer actor, String[] words) {
        if (words[0].equals("hold") && (words.length == 2 || words.length == 3)) {
            hold(actor, words);
        } else if (words[0].equals("move") && words.length == 4) {
            actor.m_6021_(coordinate(words[1], actor.m_20185_()), coordinate(words[2], actor.m_20186_()),
                    coordinate(words[3], actor.m_20189_()));
        } else if ((words[0].equals("use") || words[0].equals("attack")) && words.length == 2) {
            Entity target = nearest(actor, words[1]);
            if (target != null) actor.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_20191_().m_82399_());
            useOrAttack(actor, words[0], words[1], target);
        } else {
            out.println("Unknown line for another player (hold ITEM [COUNT], move X Y Z, attack TARGET, use TARGET): "
                    + String.join(" ", words));
        }
    }

    /** A left-click (attack) or right-click (use) on the target the player faces. */
    private void useOrAttack(ServerPlayer actor, String verb, String name, Entity target) {
        if (target == null) out.println("Nothing within reach: " + name);
        else if (verb.equals("attack")) actor.m_5706_(target);
        else actor.m_36157_(target, InteractionHand.MAIN_HAND);
    }

    /**
     * {@code hold ITEM [COUNT]}: the creative inventory's pick, into the selected hotbar slot or an empty one it
     * selects; {@code ITEM{Key:"text",Flag:1b,Count:5,F:2.5f}} gives the stack tags as /give does.
     */
    private void hold(ServerPlayer actor, String[] words) {
        String id = words[1].replaceFirst("\\{.*", "");
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) out.println("No such item: " + id);
        ItemStack stack = item == null ? ItemStack.f_41583_
                : new ItemStack(item, words.length == 3 ? Integer.parseInt(words[2]) : 1);
        Matcher tag = Pattern.compile("(\\w+):(?:\"([^\"]*)\"|(-?[0-9.]+)([bBfFdD]?))")
                .matcher(words[1].substring(id.length()));
        while (tag.find() && item != null) {
            CompoundTag tags = stack.m_41784_();
            String key = tag.group(1);
            String number = tag.group(3);
            String suffix = tag.group(4) == null ? "" : tag.group(4).toLowerCase();
            if (number == null) tags.m_128359_(key, tag.group(2));
            else if (suffix.equals("b")) tags.m_128344_(key, Byte.parseByte(number));
            else if (suffix.equals("f")) tags.m_128350_(key, Float.parseFloat(number));
            else if (suffix.equals("d") || number.contains(".")) tags.m_128347_(key, Double.parseDouble(number));
            else tags.m_128405_(key, Integer.parseInt(number));
        }
        Inventory inventory = actor.m_150109_();
        for (int i = 0; i < 9 && !inventory.m_36056_().m_41619_(); i++) {
            if (inventory.m_8020_(i).m_41619_()) inventory.f_35977_ = i;
        }
        inventory.m_6836_(inventory.f_35977_, stack);
    }

    private static double coordinate(String word, double base) {
        return word.startsWith("~") ? base + (word.length() > 1 ? Double.parseDouble(word.substring(1)) : 0)
                : Double.parseDouble(word);
    }

    /** A right-click with the held item on the top of the block. */
    private static void useOn(ServerPlayer self, BlockPos pos) {
        self.f_8941_.m_7179_(self, self.m_284548_(), self.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /** The player of that name, else the nearest entity of that type id, within the player's entity reach. */
    private static Entity nearest(ServerPlayer self, String target) {
        double reach = self.m_21133_(ForgeMod.ENTITY_REACH.get());
        Vec3 eye = self.m_146892_();
        ServerPlayer named = self.f_8924_.m_6846_().m_11255_(target);
        EntityType<?> type = named != null ? null : ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(target));
        Entity best = null;
        double bestDistance = reach;
        for (Entity e : self.m_284548_().m_6249_(self, self.m_20191_().m_82400_(reach + 8.0),
                e -> named != null ? e == named : e.m_6095_() == type)) {
            AABB box = e.m_20191_();
            double dx = Math.max(0.0, Math.max(box.f_82288_ - eye.f_82479_, eye.f_82479_ - box.f_82291_));
            double dy = Math.max(0.0, Math.max(box.f_82289_ - eye.f_82480_, eye.f_82480_ - box.f_82292_));
            double dz = Math.max(0.0, Math.max(box.f_82290_ - eye.f_82481_, eye.f_82481_ - box.f_82293_));
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (distance <= bestDistance) {
                best = e;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * The text view: the player, then each entity within 32 blocks (nearest first) with type, name, position, health
     * and effects (an item entity with its stack).
     */
    private void look() {
        List<Entity> near = new ArrayList<>();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e != player && e.m_20270_(player) <= 32.0F) near.add(e);
        }
        near.sort(Comparator.comparingDouble(e -> e.m_20270_(player)));
        out.println("[look] you: " + describe(serverPlayer()));
        for (Entity e : near) out.println("[look] " + describe(e));
    }

    /** The creative inventory: each tab (CreativeModeTabs.tryRebuildTabContents) with its title and items. */
    private void creative() {
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.f_244332_, player.m_20310_(2)));
            List<String> items = new ArrayList<>();
            for (ItemStack stack : tab.m_260957_()) items.add(stack.m_41786_().getString());
            out.println("[creative] " + tab.m_40786_().getString() + ": " + String.join(", ", items));
        }
    }

    private String describe(Entity e) {
        StringBuilder text = new StringBuilder(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())));
        if (e instanceof Player || e.m_8077_()) text.append(" \"").append(e.m_7755_().getString()).append('"');
        if (e instanceof ItemEntity item) {
            text.append(' ').append(item.m_32055_().m_41613_()).append(' ')
                    .append(ForgeRegistries.ITEMS.getKey(item.m_32055_().m_41720_()));
        }
        text.append(String.format(" at %.1f %.1f %.1f", e.m_20185_(), e.m_20186_(), e.m_20189_()));
        if (e != serverPlayer()) text.append(String.format(" (%.1f away)", e.m_20270_(player)));
        if (e instanceof LivingEntity living) {
            text.append(String.format(" health %.1f/%.1f", living.m_21223_(), living.m_21233_()));
            List<String> effects = new ArrayList<>();
            for (MobEffectInstance effect : living.m_21220_()) {
                effects.add(ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_()).m_135815_());
            }
            if (!effects.isEmpty()) text.append(" effects ").append(String.join(", ", effects));
        }
        return text.toString();
    }

    /**
     * One tick of both sides (server, then the client with its level and local player, whose moves go up) and one
     * frame; a held right-click on a block repeats every 4 ticks.
     */
    public void tick() {
        server.m_5705_(() -> true);
        mirror();
        mc.m_91398_();
        sendMoves();
        for (KeyMapping key : pressed) key.release();
        pressed.clear();
        player.f_108618_.f_108572_ = false;
        if (heldTicks > 0 && --heldTicks % 4 == 0 && serverPlayer() != null) useOn(serverPlayer(), heldOn);
        frame();
    }

    /**
     * What the local player sends each tick (LocalPlayer.sendPosition): the sneak and sprint commands when they
     * change, then its move while it is the camera and rides nothing.
     */
    private void sendMoves() {
        ServerPlayer self = serverPlayer();
        if (self == null || self != synced) return;
        if (player.m_6144_() != wasShiftKeyDown) {
            wasShiftKeyDown = player.m_6144_();
            self.m_20260_(wasShiftKeyDown);
        }
        if (player.m_20142_() != wasSprinting) {
            wasSprinting = player.m_20142_();
            self.m_6858_(wasSprinting);
        }
        if (mc.m_91288_() == player && !self.m_20159_()) {
            self.f_8906_.hostMovePlayer(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(),
                    player.m_146909_(), player.m_20096_());
        }
    }

    /**
     * The vanilla sync the host does for the local player: position (when the server places it: on login, respawn, a
     * level change or a teleport; while riding or watching another camera the position only, the look stays the
     * client's), motion the server marked (spent on the server once sent), game mode, health, effects, items,
     * camera, menu.
     */
    private void mirror() {
        ServerPlayer self = serverPlayer();
        if (self == null) return;
        boolean placed = self != synced;
        if (self.m_9236_() != mc.f_91073_.source()) {
            ClientLevel level = new ClientLevel(self.m_9236_().m_46472_(), self.m_284548_().m_7328_(), self.m_9236_());
            mc.f_91073_ = level;
            level.m_104630_(player.m_19879_(), player);
            placed = true;
        }
        if (self.f_8906_.hostAcceptTeleport() || placed) {
            player.m_7678_(self.m_20185_(), self.m_20186_(), self.m_20189_(), self.m_146908_(), self.m_146909_());
            player.m_20256_(Vec3.f_82478_);
            synced = self;
        } else if (self.m_20159_() || mc.m_91288_() != player) {
            player.m_7678_(self.m_20185_(), self.m_20186_(), self.m_20189_(), player.m_146908_(), player.m_146909_());
        }
        if (self.f_19864_) {
            player.m_20256_(self.m_20184_());
            self.m_20256_(Vec3.f_82478_);
            self.f_19864_ = false;
        }
        mc.f_91072_.m_105279_(self.f_8941_.m_9290_());
        player.m_108558_().m_105317_(self.f_8941_.m_9290_());
        player.m_21153_(self.m_21223_());
        player.m_21221_().keySet().removeIf(effect -> !self.m_21221_().containsKey(effect));
        for (MobEffectInstance effect : self.m_21220_()) {
            MobEffectInstance local = player.m_21124_(effect.m_19544_());
            if (local == null || local.m_19564_() != effect.m_19564_()
                    || Math.abs(local.m_19557_() - effect.m_19557_()) > 2) {
                player.m_147215_(new MobEffectInstance(effect), null);
            }
        }
        for (int i = 0; i < self.m_150109_().m_6643_(); i++) {
            if (!ItemStack.m_41728_(player.m_150109_().m_8020_(i), self.m_150109_().m_8020_(i))) {
                player.m_150109_().m_6836_(i, self.m_150109_().m_8020_(i).m_41777_());
            }
        }
        if (self.m_8954_() != serverCamera) {
            serverCamera = self.m_8954_();
            mc.m_91118_(serverCamera == self ? player : mc.f_91073_.m_6815_(serverCamera.m_19879_()));
        }
        AbstractContainerMenu menu = self.f_36096_;
        if (menu == self.f_36095_ && player.f_36096_ != player.f_36095_ && mc.f_91080_ != null) {
            mc.m_91152_(null);
            player.f_36096_ = player.f_36095_;
        } else if (menu != self.f_36095_ && menu.f_38840_ == openWindowId && player.f_36096_ == player.f_36095_) {
            self.m_9230_();
        } else if (menu != self.f_36095_ && player.f_36096_.f_38840_ == menu.f_38840_) {
            AbstractContainerMenu local = player.f_36096_;
            for (int i = 0; i < Math.min(menu.f_38839_.size(), local.f_38839_.size()); i++) {
                local.f_38839_.get(i).m_5852_(menu.f_38839_.get(i).m_7993_().m_41777_());
            }
            for (int i = 0; i < Math.min(menu.dataSlotCount(), local.dataSlotCount()); i++) {
                local.m_7511_(i, menu.dataSlotValue(i));
            }
        }
    }

    /** Renders one frame; prints the text of each HUD overlay and of the screen when it changes. */
    public void frame() {
        mc.renderFrame(0.0F);
        List<String> hudText = new ArrayList<>();
        if (mc.f_91065_ instanceof ForgeGui gui) {
            for (Map.Entry<ResourceLocation, List<String>> drawn : gui.drawnText().entrySet()) {
                hudText.addAll(drawn.getValue());
                print("hud " + drawn.getKey().m_135815_(), drawn.getValue());
            }
        }
        List<String> all = mc.f_91063_.lastFrame().drawnText();
        print("screen", mc.f_91080_ == null ? List.of() : List.of(mc.f_91080_.getClass().getSimpleName() + ": "
                + String.join(" | ", all.subList(Math.min(hudText.size(), all.size()), all.size()))));
    }

    private void print(String what, List<String> text) {
        String joined = String.join(" | ", text);
        String before = printed.put(what, joined);
        if (!joined.equals(before == null ? "" : before)) out.println("[" + what + "] " + joined);
    }

    /** The text drawn by one HUD overlay (by its id path, e.g. infection_status) in the last frame. */
    public List<String> hudText(String overlay) {
        if (!(mc.f_91065_ instanceof ForgeGui gui)) return List.of();
        for (Map.Entry<ResourceLocation, List<String>> drawn : gui.drawnText().entrySet()) {
            if (drawn.getKey().m_135815_().equals(overlay)) return drawn.getValue();
        }
        return List.of();
    }

    /** Loads the @JeiPlugin classes as JEI does on joining a world; lays out and draws each recipe once. */
    private void loadJeiPlugins() {
        Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
        Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
        IGuiHelper guiHelper = new IGuiHelper() {
            @Override
            public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
                return createBlankDrawable(16, 16);
            }

            @Override
            public IDrawable createBlankDrawable(int width, int height) {
                return new IDrawable() {
                    public int getWidth() { return width; }
                    public int getHeight() { return height; }
                    public void draw(GuiGraphics graphics, int x, int y) {}
                };
            }
        };
        for (ModLoader.LoadedMod mod : ModLoader.loadedMods()) {
            for (Class<?> c : mod.classes()) {
                if (c.getAnnotation(JeiPlugin.class) == null) continue;
                IModPlugin plugin;
                try {
                    plugin = (IModPlugin) c.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("JEI plugin " + c.getName(), e);
                }
                plugin.registerCategories(new IRecipeCategoryRegistration() {
                    public void addRecipeCategories(IRecipeCategory<?>... added) {
                        for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType(), category);
                    }
                    public IJeiHelpers getJeiHelpers() { return () -> guiHelper; }
                });
                plugin.registerRecipes(new IRecipeRegistration() {
                    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
                        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
                    }
                    public IJeiHelpers getJeiHelpers() { return () -> guiHelper; }
                });
                int[] catalysts = {0};
                plugin.registerRecipeCatalysts((stack, types) -> catalysts[0] += types.length);
                out.println("[jei] " + plugin.getPluginUid() + ": " + categories.size() + " categories, "
                        + recipes.values().stream().mapToInt(List::size).sum() + " recipes, " + catalysts[0] + " catalysts");
            }
        }
        categories.forEach((type, category) -> recipes.getOrDefault(type, List.of()).forEach(r -> show(category, r)));
    }

    @SuppressWarnings("unchecked")
    private <T> void show(IRecipeCategory<T> category, Object recipe) {
        IRecipeSlotBuilder slot = new IRecipeSlotBuilder() {
            public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) { return this; }
            public IRecipeSlotBuilder addItemStack(ItemStack stack) { return this; }
        };
        category.setRecipe(new IRecipeLayoutBuilder() {
            public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) { return slot; }
            public void setShapeless() {}
        }, (T) recipe, () -> true);
        category.draw((T) recipe, new IRecipeSlotsView() {}, new GuiGraphics(mc,
                mc.m_91269_().m_110104_()), 0, 0);
    }

    /** Logs the player out (LoggingOut on the client) and stops the integrated server. */
    @Override
    public void close() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        mc.m_91152_(null);
        closed = true;
        NetworkLoopback.setClient(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.setSingleplayerServer(null);
        Launcher.stopServer(server);
    }
}
