// Stand-in for the Bukkit API (no registry serves it): a furnace's state; its burn time counts down one a tick.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.FurnaceInventory;

public class Furnace extends Container {
    private short burnTime;

    public Furnace(Block block) {
        super(block, InventoryType.FURNACE);
        inventory = new FurnaceInventory(this);
    }

    public FurnaceInventory getInventory() {
        return (FurnaceInventory) inventory;
    }

    public short getBurnTime() {
        return burnTime;
    }

    public void setBurnTime(short burnTime) {
        this.burnTime = burnTime;
    }
}
