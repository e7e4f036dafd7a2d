// Stand-in for the Bukkit API (no registry serves it): a player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
    String getDisplayName();

    boolean isOnline();

    boolean isSneaking();

    void updateInventory();

    boolean performCommand(String command);
}
