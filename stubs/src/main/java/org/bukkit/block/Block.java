// Stand-in for the Bukkit API (no registry serves it): a block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;

public interface Block extends Metadatable {
    Material getType();

    void setType(Material type);

    byte getData();

    void setData(byte data);

    Block getRelative(BlockFace face);

    World getWorld();

    Location getLocation();

    int getX();

    int getY();

    int getZ();

    BlockState getState();

    boolean breakNaturally(ItemStack tool);

    byte getLightFromSky();
}
