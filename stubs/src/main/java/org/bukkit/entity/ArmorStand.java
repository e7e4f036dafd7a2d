// Stand-in for the Bukkit API (no registry serves it): an armour stand.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
}
