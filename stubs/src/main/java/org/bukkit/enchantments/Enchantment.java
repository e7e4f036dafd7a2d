// Stand-in for the Bukkit API (no registry serves it): the enchantments the plugin puts on its items.
package org.bukkit.enchantments;

public enum Enchantment {
    ARROW_DAMAGE, ARROW_INFINITE, WATER_WORKER
}
