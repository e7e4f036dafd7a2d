// Stand-in for the Bukkit API (no registry serves it): particle kinds; nothing renders them.
package org.bukkit;

public enum Particle {
    SMOKE_NORMAL, FLAME, DRAGON_BREATH
}
