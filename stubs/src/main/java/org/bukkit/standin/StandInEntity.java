// Stand-in for the Bukkit server (no registry serves it): an entity; it keeps the messages sent to it.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public class StandInEntity extends StandInMetadatable implements Entity {
    private final UUID id = UUID.randomUUID();
    private final EntityType type;
    private final List<String> messages = new ArrayList<>();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private float fallDistance;

    public StandInEntity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return id;
    }

    public void remove() {
        getWorld().removeEntity(this);
    }

    /**
     * The stored vector itself comes back, and setVelocity keeps the caller's object, so changing
     * either changes this entity; CraftBukkit copies the vector both ways.
     */
    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    /** No run names an entity. */
    public String getCustomName() {
        return null;
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Every message this entity was sent, in order. */
    public List<String> getMessages() {
        return messages;
    }

    public boolean hasPermission(String name) {
        return false;
    }

    public String getName() {
        return type.name();
    }
}
