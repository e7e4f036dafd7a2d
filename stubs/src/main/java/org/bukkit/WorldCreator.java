// Stand-in for the Bukkit API (no registry serves it): the name of a world to create.
package org.bukkit;

public class WorldCreator {
    private final String name;

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
