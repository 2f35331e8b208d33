// Stand-in server: loads the plug-in child-first, so each server gets the plug-in's classes (and statics) afresh.
package standin;

import java.net.URL;
import java.net.URLClassLoader;

public final class PluginClassLoader extends URLClassLoader {
    /** The server's own packages and the libraries always come from the parent. */
    private static final String[] SHARED = {"java.", "javax.", "org.bukkit.", "net.minecraft.", "com.mojang.", "standin.",
        "org.json.simple.", "org.apache.commons.", "com.mysql.", "org.yaml."};

    static {
        registerAsParallelCapable();
    }

    public PluginClassLoader(URL url, ClassLoader parent) {
        super(new URL[] {url}, parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Bukkit's plug-in loader asks the parent first; here the jar wins for any class outside
        // SHARED.
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && !shared(name)) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    // not in the plug-in: ask the parent
                }
            }
            if (c == null) {
                c = super.loadClass(name, false);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private static boolean shared(String name) {
        for (String prefix : SHARED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
