// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (1.20.1), written for this project: holds the levels
// (by dimension key), the PlayerList, the command dispatcher (Commands), the tick count and the server/world folders;
// tickServer() runs queued tasks, posts Forge's server and level tick events and ticks every level.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

public class MinecraftServer implements CommandSource, Executor {
    private final File serverDirectory;
    private final Path worldDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final long[] tickTimesNanos = new long[100];
    @Nullable
    private Commands commands;
    private int tickCount;
    private volatile boolean running = true;
    @Nullable
    private Thread serverThread;

    /**
     * @param serverDirectory the folder the server runs in
     * @param worldDirectory  the world folder (saved data, player data, serverconfig)
     */
    public MinecraftServer(File serverDirectory, Path worldDirectory) {
        this.serverDirectory = serverDirectory;
        this.worldDirectory = worldDirectory;
        this.playerList = new PlayerList(this);
    }

    /** Stand-in helper: adds a level under its dimension key (the launcher creates the overworld this way). */
    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    /** getLevel(dimension) */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** overworld() */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getAllLevels() */
    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    /** levelKeys() */
    public Set<ResourceKey<Level>> m_129784_() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    /** getPlayerList() */
    public PlayerList m_6846_() {
        return playerList;
    }

    private final net.minecraft.world.item.crafting.RecipeManager recipeManager =
            new net.minecraft.world.item.crafting.RecipeManager();

    /** getRecipeManager(): the server's recipes (ServerLevel.getRecipeManager hands this out) */
    public net.minecraft.world.item.crafting.RecipeManager m_129894_() {
        return recipeManager;
    }

    /** registryAccess() */
    public RegistryAccess m_206579_() {
        return RegistryAccess.BUILTIN;
    }

    /** getCommands(): made on first use, which posts RegisterCommandsEvent */
    public synchronized Commands m_129892_() {
        if (commands == null) {
            commands = new Commands(m_6982_() ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
        }
        return commands;
    }

    /** createCommandSourceStack(): the console, at operator level 4 in the overworld */
    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        return new CommandSourceStack(this, Vec3.f_82478_, overworld, 4, "Server", Component.m_237113_("Server"), this, null);
    }

    /** getTickCount() */
    public int m_129921_() {
        return tickCount;
    }

    /** getAverageTickTime(): mean milliseconds of the last 100 ticks */
    public float m_129903_() {
        int n = Math.min(tickCount, tickTimesNanos.length);
        if (n == 0) return 0.0F;
        long sum = 0L;
        for (int i = 0; i < n; i++) sum += tickTimesNanos[i];
        return (float) (sum / (double) n / 1_000_000.0);
    }

    /** getProfilePermissions(profile): the operator level of that player, 0 for others */
    public int m_129944_(GameProfile profile) {
        return playerList.opLevel(profile);
    }

    /** isSingleplayer(): a dedicated server has no single-player owner */
    public boolean m_129792_() {
        return false;
    }

    /** isDedicatedServer() */
    public boolean m_6982_() {
        return !m_129792_();
    }

    /** isRunning() */
    public boolean m_129918_() {
        return running;
    }

    /** halt(wait): asks the server to stop */
    public void m_7570_(boolean waitForServer) {
        running = false;
    }

    /** getServerDirectory() */
    public File m_6237_() {
        return serverDirectory;
    }

    /** Stand-in helper: the world folder. */
    public Path worldDirectory() {
        return worldDirectory;
    }

    /** isSameThread(): whether the caller is on the thread that ticks the server */
    public boolean m_18695_() {
        return serverThread == null || Thread.currentThread() == serverThread;
    }

    /** Runs at once on the server thread, otherwise at the start of the next tick. */
    @Override
    public void execute(Runnable task) {
        if (m_18695_()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** tickServer(haveTime): one server tick */
    public void m_5705_(BooleanSupplier haveTime) {
        serverThread = Thread.currentThread();
        long start = System.nanoTime();
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, this));
        m_5703_(haveTime);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, this));
        tickTimesNanos[tickCount % tickTimesNanos.length] = System.nanoTime() - start;
    }

    /** tickChildren(haveTime): ticks each level between its level tick events */
    public void m_5703_(BooleanSupplier haveTime) {
        for (ServerLevel level : levels.values().toArray(new ServerLevel[0])) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, haveTime));
            level.m_8793_(haveTime);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, haveTime));
        }
    }

    /** Console output: messages to the server print on standard output. */
    @Override
    public void m_213846_(Component message) {
        System.out.println(message.getString());
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }
}
