// Stand-in for the Bukkit API (no registry serves it): plugins by name, permissions, and event dispatch to the
// @EventHandler methods of registered listeners, by the event's class and its superclasses.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public class PluginManager {
    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    /**
     * onEnable runs on every call, with no enabled state and no PluginEnableEvent, unlike Bukkit,
     * which skips a plugin that is already enabled.
     */
    public void enablePlugin(Plugin plugin) {
        plugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        plugin.onDisable();
    }

    public void addPermission(Permission perm) {
        if (permissions.putIfAbsent(perm.getName(), perm) != null)
            throw new IllegalArgumentException("The permission " + perm.getName() + " is already defined!");
    }

    public Permission getPermission(String name) {
        return permissions.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here; Bukkit also registers a listener's own non-public
        // @EventHandler methods.
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                handlers.add(new Object[] { listener, m });
    }

    public void callEvent(Event event) {
        // Handlers run in the order they were registered; Bukkit runs them in order of their event
        // priority.
        for (Object[] h : new ArrayList<>(handlers)) {
            Method m = (Method) h[1];
            if (!m.getParameterTypes()[0].isInstance(event))
                continue;
            try {
                m.invoke(h[0], event);
            } catch (InvocationTargetException e) {
                server.fail("Could not pass event " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Forgets everything, as a process restart does. */
    public void clear() {
        plugins.clear();
        permissions.clear();
        handlers.clear();
    }
}
