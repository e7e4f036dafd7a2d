// Stand-in for the GriefPrevention plugin (no registry serves it): the plugin "GriefPrevention"
// with its allowBreak(Player, Block, Location), answered from claims a run sets up: null where the
// player may break, else the reason.
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.standin.OwnedArea;

public class GriefPrevention implements Plugin {
    private final Server server;
    private final List<OwnedArea> claims = new ArrayList<>();

    public GriefPrevention(Server server) {
        this.server = server;
    }

    public void addClaim(OwnedArea claim) {
        claims.add(claim);
    }

    public String allowBreak(Player player, Block block, Location l) {
        for (OwnedArea claim : claims)
            if (claim.contains(l) && !claim.getOwner().equals(player.getUniqueId()))
                return "That belongs to someone else.";
        return null;
    }

    public String getName() {
        return "GriefPrevention";
    }

    public Server getServer() {
        return server;
    }
}
