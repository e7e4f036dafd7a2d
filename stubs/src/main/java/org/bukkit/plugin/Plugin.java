// Stand-in for the Bukkit API (no registry serves it): a plugin the server holds.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();

    default void onEnable() {
    }

    default void onDisable() {
    }
}
