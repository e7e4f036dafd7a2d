// Stand-in for the Bukkit server (no registry serves it): a living entity; it dies, and leaves its world, at 0 health.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class StandInLivingEntity extends StandInEntity implements LivingEntity {
    private double health;

    public StandInLivingEntity(EntityType type, Location location, double health) {
        super(type, location);
        this.health = health;
    }

    public double getHealth() {
        return health;
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
        if (health == 0)
            remove();
    }

    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }
}
