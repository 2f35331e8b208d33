// Stand-in server: the plug-in manager and its event calls.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class Plugins implements PluginManager {
    private final List<Plugin> plugins = new CopyOnWriteArrayList<Plugin>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    private static final class Handler {
        final Listener listener;
        final Plugin plugin;
        final Method method;
        final EventPriority priority;

        Handler(Listener listener, Plugin plugin, Method method) {
            this.listener = listener;
            this.plugin = plugin;
            this.method = method;
            this.priority = method.getAnnotation(EventHandler.class).priority();
        }
    }

    public void add(Plugin plugin) {
        plugins.add(plugin);
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods count here; Bukkit also takes the class's non-public ones.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                m.setAccessible(true);
                handlers.add(new Handler(listener, plugin, m));
            }
        }
    }

    public void unregisterAll(Plugin plugin) {
        for (Handler h : handlers) {
            if (h.plugin == plugin) {
                handlers.remove(h);
            }
        }
    }

    /** Calls the handlers for the event, LOWEST priority first. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler h : handlers) {
                // ignoreCancelled is not honoured here; Bukkit skips such handlers for cancelled
                // events.
                if (h.priority != priority || !h.method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                try {
                    h.method.invoke(h.listener, event);
                } catch (InvocationTargetException e) {
                    System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to "
                            + h.plugin.getName());
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
