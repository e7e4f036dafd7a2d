// Stand-in for the Bukkit API (no registry serves it): an entity in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable, CommandSender {
    Location getLocation();

    World getWorld();

    EntityType getType();

    UUID getUniqueId();

    void remove();

    void setVelocity(Vector velocity);

    void setFallDistance(float distance);

    String getCustomName();
}
