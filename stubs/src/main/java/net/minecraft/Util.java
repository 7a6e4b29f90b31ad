// Stand-in for Minecraft's net.minecraft.Util (1.20.1), written for this project: clock, small helpers, a
// background executor, and the stand-in's classpath resource listing (data/ and assets/ files of every jar/folder).
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class Util {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Worker-Main");
        t.setDaemon(true);
        return t;
    });

    private Util() {
    }

    /** getMillis(): monotonic milliseconds */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    /** getNanos() */
    public static long m_137569_() {
        return System.nanoTime();
    }

    /** getEpochMillis() */
    public static long m_137574_() {
        return System.currentTimeMillis();
    }

    /** make(object, initializer) */
    public static <T> T m_137469_(T object, Consumer<? super T> initializer) {
        initializer.accept(object);
        return object;
    }

    /** backgroundExecutor() */
    public static ExecutorService m_183991_() {
        return BACKGROUND;
    }

    /**
     * The stand-in's resource listing: every classpath file under {@code dir} (e.g. "data" or "assets/x/lang") whose
     * name ends with {@code suffix}, keyed by its path relative to the classpath root ("data/ns/tags/items/x.json").
     * Later classpath entries do not replace earlier ones.
     */
    public static Map<String, URL> listClasspathResources(String dir, String suffix) {
        Map<String, URL> out = new TreeMap<>();
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = Util.class.getClassLoader();
            Enumeration<URL> roots = cl.getResources(prefix.substring(0, prefix.length() - 1));
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path base = Paths.get(root.toURI());
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> walk = Files.walk(base)) {
                        walk.filter(Files::isRegularFile).forEach(p -> {
                            String rel = prefix + base.relativize(p).toString().replace('\\', '/');
                            if (rel.endsWith(suffix)) {
                                try {
                                    out.putIfAbsent(rel, p.toUri().toURL());
                                } catch (IOException e) {
                                    throw new UncheckedIOException(e);
                                }
                            }
                        });
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) root.openConnection();
                    conn.setUseCaches(false);
                    String jarUrl = conn.getJarFileURL().toString();
                    try (JarFile jar = new JarFile(Paths.get(conn.getJarFileURL().toURI()).toFile())) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry e = entries.nextElement();
                            if (!e.isDirectory() && e.getName().startsWith(prefix) && e.getName().endsWith(suffix)) {
                                out.putIfAbsent(e.getName(), new URL("jar:" + jarUrl + "!/" + e.getName()));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list classpath resources under " + dir, e);
        }
        return out;
    }

    /** Opens a URL from {@link #listClasspathResources} without caching (so jars are not kept locked). */
    public static InputStream openResource(URL url) throws IOException {
        var conn = url.openConnection();
        conn.setUseCaches(false);
        return conn.getInputStream();
    }
}
