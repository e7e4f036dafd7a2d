// Stand-in for the Bukkit API (no registry serves it): an entity with health.
package org.bukkit.entity;

import org.bukkit.Location;

public interface LivingEntity extends Entity {
    double getHealth();

    void damage(double amount);

    Location getEyeLocation();
}
