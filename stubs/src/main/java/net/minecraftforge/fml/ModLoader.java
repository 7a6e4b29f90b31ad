// Stand-in for Forge's net.minecraftforge.fml.ModLoader (Forge 47), written for this project: finds mods via
// META-INF/mods.toml, constructs @Mod classes, registers @Mod.EventBusSubscriber classes, runs the loading stages.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.GameData;

public final class ModLoader {
    /** A constructed mod: its id, @Mod instance, loading context (with its mod bus) and scanned classes. */
    public record LoadedMod(String modId, Object instance, FMLJavaModLoadingContext context, List<Class<?>> classes) {
        public IEventBus modBus() {
            return context.getModEventBus();
        }
    }

    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final List<LoadedMod> LOADED = new ArrayList<>();

    private ModLoader() {}

    public static synchronized List<LoadedMod> loadedMods() {
        return Collections.unmodifiableList(new ArrayList<>(LOADED));
    }

    /** The mod ids declared by every META-INF/mods.toml on the class path. */
    public static List<String> modIdsOnClasspath() {
        List<String> ids = new ArrayList<>();
        for (URL url : modsTomls()) {
            ids.addAll(readModIds(url));
        }
        return ids;
    }

    /** Loads every mod on the class path (see loadMod). */
    public static synchronized List<LoadedMod> loadAll() {
        List<LoadedMod> out = new ArrayList<>();
        for (URL url : modsTomls()) {
            for (String modId : readModIds(url)) {
                out.add(loadMod(modId, rootOf(url)));
            }
        }
        return out;
    }

    /** Finds the mods.toml declaring the id, then constructs the mod from the classes next to it. */
    public static synchronized LoadedMod loadMod(String modId) {
        for (URL url : modsTomls()) {
            if (readModIds(url).contains(modId)) {
                return loadMod(modId, rootOf(url));
            }
        }
        throw new IllegalStateException("No " + MODS_TOML + " declares mod " + modId);
    }

    private static LoadedMod loadMod(String modId, Path root) {
        for (LoadedMod m : LOADED) {
            if (m.modId().equals(modId)) {
                return m;
            }
        }
        ModList.get().addMod(modId);
        List<Class<?>> classes = scanClasses(root);
        Class<?> modClass = null;
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                modClass = c;
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod(\"" + modId + "\") class under " + root);
        }
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        Object instance = construct(modClass, context);
        injectSubscribers(modId, classes, context.getModEventBus(), FMLEnvironment.dist);
        LoadedMod loaded = new LoadedMod(modId, instance, context, classes);
        LOADED.add(loaded);
        return loaded;
    }

    /**
     * Forge reports a failing mod constructor as a mod loading error; here its RuntimeException is
     * rethrown unchanged and any other cause is wrapped in a RuntimeException.
     */
    private static Object construct(Class<?> modClass, FMLJavaModLoadingContext context) {
        try {
            for (Constructor<?> c : modClass.getDeclaredConstructors()) {
                if (c.getParameterCount() == 1 && c.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    c.setAccessible(true);
                    return c.newInstance(context);
                }
            }
            Constructor<?> noArg = modClass.getDeclaredConstructor();
            noArg.setAccessible(true);
            return noArg.newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException re ? re : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not construct " + modClass.getName(), e);
        }
    }

    /** Registers each @Mod.EventBusSubscriber class of the mod whose dists include the current one. */
    public static void injectSubscribers(String modId, List<Class<?>> classes, IEventBus modBus, Dist dist) {
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) {
                continue;
            }
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) {
                continue;
            }
            if (!Arrays.asList(sub.value()).contains(dist)) {
                continue;
            }
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
            bus.register(c);
        }
    }

    /** Registry events, then capability registration, on every loaded mod's bus. */
    public static synchronized void runRegistration() {
        IEventBus[] buses = LOADED.stream().map(LoadedMod::modBus).toArray(IEventBus[]::new);
        GameData.postRegisterEvents(buses);
        for (IEventBus bus : buses) {
            bus.post(new RegisterCapabilitiesEvent());
        }
    }

    /** Common setup, then the side's setup, then load complete; each stage's queued work runs after it is posted. */
    public static synchronized void runSetup() {
        // Forge also runs inter-mod message enqueue and process stages between the sided setup and
        // load complete; this stub posts neither.
        dispatch(FMLCommonSetupEvent::new);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            dispatch(FMLClientSetupEvent::new);
        } else {
            dispatch(FMLDedicatedServerSetupEvent::new);
        }
        dispatch(FMLLoadCompleteEvent::new);
    }

    /**
     * Forge posts each stage to all mods in parallel and runs queued work only after every mod is
     * done; here mods are posted one by one on the calling thread, each followed at once by its
     * own queued work.
     */
    private static void dispatch(java.util.function.Supplier<? extends ParallelDispatchEvent> factory) {
        for (LoadedMod mod : LOADED) {
            ParallelDispatchEvent event = factory.get();
            mod.modBus().post(event);
            event.runEnqueuedWork();
        }
    }

    private static List<URL> modsTomls() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> urls = (loader != null ? loader : ModLoader.class.getClassLoader()).getResources(MODS_TOML);
            return Collections.list(urls);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> readModIds(URL url) {
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Config toml = TomlFormat.instance().createParser().parse(reader);
            List<String> ids = new ArrayList<>();
            List<Config> mods = toml.get("mods");
            if (mods != null) {
                for (Config mod : mods) {
                    Object id = mod.get("modId");
                    if (id != null) {
                        ids.add(id.toString());
                    }
                }
            }
            return ids;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The class-path root (folder or jar) holding the given META-INF/mods.toml. */
    private static Path rootOf(URL modsToml) {
        try {
            if ("jar".equals(modsToml.getProtocol())) {
                JarURLConnection conn = (JarURLConnection) modsToml.openConnection();
                return Paths.get(conn.getJarFileURL().toURI());
            }
            return Paths.get(modsToml.toURI()).getParent().getParent();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every class under the root, loaded without initialising it. */
    private static List<Class<?>> scanClasses(Path root) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> walk = Files.walk(root)) {
                    walk.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(className(root.relativize(p).toString())));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (e.getName().endsWith(".class")) {
                            names.add(className(e.getName()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Collections.sort(names);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ModLoader.class.getClassLoader();
        }
        List<Class<?>> out = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith("module-info") || name.endsWith("package-info")) {
                continue;
            }
            try {
                // Forge reads annotations from bytecode scan data without loading classes; here
                // each class is loaded without initialisation, and one that fails to load is
                // skipped, so its annotations are never seen.
                out.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot be loaded here (e.g. for a mod that is not present) is skipped
            }
        }
        return out;
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }
}
