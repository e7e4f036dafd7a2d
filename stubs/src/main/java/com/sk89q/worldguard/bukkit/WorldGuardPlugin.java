// Stand-in for the WorldGuard plugin (no registry serves it): the plugin "WorldGuard" with its
// canBuild(Player, Location), answered from regions a run sets up. Inside a region only its owner
// may build; outside every region anyone may.
package com.sk89q.worldguard.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.standin.OwnedArea;

public class WorldGuardPlugin implements Plugin {
    private final Server server;
    private final List<OwnedArea> regions = new ArrayList<>();

    public WorldGuardPlugin(Server server) {
        this.server = server;
    }

    public void addRegion(OwnedArea region) {
        regions.add(region);
    }

    public boolean canBuild(Player player, Location l) {
        return regions.stream().noneMatch(r -> r.contains(l) && !r.getOwner().equals(player.getUniqueId()));
    }

    public String getName() {
        return "WorldGuard";
    }

    public Server getServer() {
        return server;
    }
}
