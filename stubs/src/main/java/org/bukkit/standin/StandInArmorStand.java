// Stand-in for the Bukkit server (no registry serves it): an armour stand.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

public class StandInArmorStand extends StandInLivingEntity implements ArmorStand {
    public StandInArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location, 20);
    }
}
