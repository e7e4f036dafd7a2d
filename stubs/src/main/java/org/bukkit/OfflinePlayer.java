// Stand-in for the Bukkit API (no registry serves it): a player the server knows of, online or not.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
