// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestServer (1.20.1) with Forge's game-test hooks,
// written for this project: finds the @GameTest methods of the @GameTestHolder classes of a namespace, and runs them
// batch by batch on a running server, each in a fresh area built from its structure template, ticking the server
// until the test succeeds, fails or times out; prints each result and a closing "N passed, N failed" line.
package net.minecraft.gametest.framework;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.gametest.ForgeGameTestHooks;
import net.minecraftforge.gametest.GameTestHolder;

public final class GameTestServer {
    /** Tests stand this far apart along x, far from spawn. */
    private static final int SPACING = 48;
    private static final int AREA_Z = 2000;

    /** One test method and what its annotation says. */
    public record TestFunction(String name, String batch, String template, int timeoutTicks, long setupTicks, Method method) {
    }

    /** One run result; error is null for a pass. */
    public record Result(String name, Throwable error) {
    }

    private GameTestServer() {}

    /** Every @GameTest of the loaded mods' @GameTestHolder(namespace) classes, by batch in class and method order. */
    public static Map<String, List<TestFunction>> collect(String namespace) {
        Map<String, List<TestFunction>> batches = new LinkedHashMap<>();
        for (ModLoader.LoadedMod mod : ModLoader.loadedMods()) {
            for (Class<?> c : mod.classes()) {
                GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
                if (holder == null || !holder.value().equals(namespace)) continue;
                Method[] methods = c.getDeclaredMethods();
                java.util.Arrays.sort(methods, Comparator.comparing(Method::getName));
                for (Method m : methods) {
                    GameTest test = m.getAnnotation(GameTest.class);
                    if (test == null || !Modifier.isStatic(m.getModifiers())) continue;
                    String name = c.getSimpleName().toLowerCase(java.util.Locale.ROOT) + "." + m.getName().toLowerCase(java.util.Locale.ROOT);
                    batches.computeIfAbsent(test.m_177043_(), b -> new ArrayList<>()).add(new TestFunction(name,
                            test.m_177043_(), ForgeGameTestHooks.templateName(m, test.m_177046_()), test.m_177042_(),
                            test.m_177050_(), m));
                }
            }
        }
        return batches;
    }

    /** Runs every test of the namespace on the server's overworld; prints results and the closing line. */
    public static List<Result> runAll(MinecraftServer server, String namespace, PrintStream out) {
        ServerLevel level = server.m_129783_();
        List<Result> results = new ArrayList<>();
        int slot = 0;
        for (List<TestFunction> batch : collect(namespace).values()) {
            for (TestFunction test : batch) {
                Result result = run(server, level, test, new BlockPos(slot++ * SPACING, 0, AREA_Z));
                results.add(result);
                out.println((result.error() == null ? "PASS " : "FAIL ") + result.name()
                        + (result.error() == null ? "" : ": " + result.error()));
            }
        }
        long failed = results.stream().filter(r -> r.error() != null).count();
        out.println((results.size() - failed) + " passed, " + failed + " failed");
        return results;
    }

    /** Builds the test's area at origin, calls the test, then ticks the server until it is done. */
    public static Result run(MinecraftServer server, ServerLevel level, TestFunction test, BlockPos origin) {
        int[] size = place(level, test.template(), origin);
        AABB area = new AABB(origin.m_7918_(-8, -8, -8), origin.m_7918_(size[0] + 8, size[1] + 8, size[2] + 8));
        clearEntities(level, area);
        GameTestInfo info = new GameTestInfo(test.name(), level, origin, test.timeoutTicks());
        for (long t = 0; t < test.setupTicks(); t++) server.m_5705_(() -> true);
        try {
            test.method().invoke(null, new GameTestHelper(info));
        } catch (InvocationTargetException e) {
            info.fail(e.getCause());
        } catch (ReflectiveOperationException e) {
            info.fail(e);
        }
        while (!info.isDone()) {
            server.m_5705_(() -> true);
            info.tick();
        }
        clearEntities(level, area);
        return new Result(test.name(), info.getError());
    }

    /** Places the structure template data/<ns>/structures/<path>.nbt with its corner at origin; returns its size. */
    private static int[] place(ServerLevel level, String template, BlockPos origin) {
        ResourceLocation id = new ResourceLocation(template);
        String path = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        CompoundTag tag;
        try (InputStream in = GameTestServer.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing game-test structure " + path);
            tag = NbtIo.m_128939_(in);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        ListTag sizeTag = tag.m_128437_("size", Tag.TAG_INT);
        int[] size = {sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2)};
        for (int x = 0; x < size[0]; x++) {
            for (int y = 0; y < size[1]; y++) {
                for (int z = 0; z < size[2]; z++) {
                    level.m_7731_(origin.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
        ListTag palette = tag.m_128437_("palette", Tag.TAG_COMPOUND);
        ListTag blocks = tag.m_128437_("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.m_128728_(i);
            ListTag pos = block.m_128437_("pos", Tag.TAG_INT);
            CompoundTag state = palette.m_128728_(block.m_128451_("state"));
            BlockState blockState = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(state.m_128461_("Name"))).m_49966_();
            level.m_7731_(origin.m_7918_(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)), blockState, 2);
        }
        return size;
    }

    private static void clearEntities(ServerLevel level, AABB area) {
        for (Entity entity : level.m_6249_(null, area, e -> !(e instanceof Player))) {
            entity.m_146870_();
        }
    }
}
