// Stand-in for the Bukkit server (no registry serves it): a block. Dispensers, droppers and furnaces keep one live state
// holding their inventory; metadata stays with the place, as on a server.
package org.bukkit.standin;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.inventory.ItemStack;

public class StandInBlock extends StandInMetadatable implements Block {
    private static final Set<Material> NEEDS_PICKAXE = EnumSet.of(Material.STONE, Material.SMOOTH_BRICK,
            Material.DISPENSER, Material.DROPPER, Material.FURNACE, Material.BURNING_FURNACE, Material.OBSERVER);
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private byte data;
    private byte lightFromSky = 15;
    private Container container;

    public StandInBlock(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        if (type == this.type)
            return;
        this.type = type;
        container = type == Material.DISPENSER ? new Dispenser(this) : type == Material.DROPPER ? new Dropper(this)
                : type == Material.FURNACE || type == Material.BURNING_FURNACE ? new Furnace(this) : null;
    }

    public byte getData() {
        return data;
    }

    public void setData(byte data) {
        this.data = data;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockState getState() {
        return container != null ? container : new BlockState(this);
    }

    /**
     * Breaks the block as a dig with that tool (null: a bare hand) would: the block drops itself
     * unless it is stone-like and the tool is no pickaxe; a container's contents always drop.
     */
    public boolean breakNaturally(ItemStack tool) {
        if (type == Material.AIR)
            return false;
        if (!NEEDS_PICKAXE.contains(type) || tool != null && tool.getType().name().endsWith("_PICKAXE"))
            world.dropItemNaturally(getLocation(), new ItemStack(type));
        if (container != null)
            for (ItemStack item : container.getInventory().getContents())
                if (item != null)
                    world.dropItemNaturally(getLocation(), item);
        setType(Material.AIR);
        data = 0;
        return true;
    }

    public byte getLightFromSky() {
        return lightFromSky;
    }

    public void setLightFromSky(int light) {
        lightFromSky = (byte) light;
    }

    /** Powers a dispenser or dropper: unless a handler cancels, one item of its first stack drops. */
    public boolean dispense() {
        ItemStack first = null;
        for (ItemStack item : container.getInventory().getContents())
            if (first == null)
                first = item;
        if (first == null)
            return false;
        BlockDispenseEvent event = new BlockDispenseEvent(this);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled())
            return false;
        ItemStack one = first.clone();
        one.setAmount(1);
        first.setAmount(first.getAmount() - 1);
        world.dropItemNaturally(getLocation(), one);
        return true;
    }
}
