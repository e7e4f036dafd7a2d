// Stand-in for the Bukkit API (no registry serves it): entity kinds, and whether each is a living one.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true), COW(true), PIG(true), SHEEP(true), CHICKEN(true), ZOMBIE(true), SKELETON(true),
    CREEPER(true), ENDER_DRAGON(true), WITHER(true), ARMOR_STAND(true), ARROW(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
