// Stand-in for the protection plugins (no registry serves them): a box of a world with its owner,
// as a WorldGuard region or a GriefPrevention claim that a run sets up.
package org.bukkit.standin;

import java.util.UUID;

import org.bukkit.Location;

public class OwnedArea {
    private final Location min, max;
    private final UUID owner;

    public OwnedArea(Location min, Location max, UUID owner) {
        this.min = min;
        this.max = max;
        this.owner = owner;
    }

    public boolean contains(Location l) {
        return l.getWorld() == min.getWorld() && l.getX() >= min.getX() && l.getX() <= max.getX()
                && l.getY() >= min.getY() && l.getY() <= max.getY() && l.getZ() >= min.getZ() && l.getZ() <= max.getZ();
    }

    public UUID getOwner() {
        return owner;
    }
}
