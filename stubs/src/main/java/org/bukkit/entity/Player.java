// Stand-in for the Bukkit API (no registry serves it): a player.
package org.bukkit.entity;

public interface Player extends HumanEntity {
    String getDisplayName();

    boolean isOnline();

    boolean isSneaking();

    void updateInventory();

    boolean performCommand(String command);
}
