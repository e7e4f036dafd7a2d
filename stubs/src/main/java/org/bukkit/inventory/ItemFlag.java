// Stand-in for the Bukkit API (no registry serves it): tooltip flags of an item.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE
}
