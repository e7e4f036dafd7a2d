// Stand-in for the Bukkit API (no registry serves it): a container block's state, holding the block's inventory and custom name.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Container extends BlockState implements InventoryHolder {
    protected Inventory inventory;

    public Container(Block block, InventoryType type) {
        super(block);
        inventory = new Inventory(this, type.getDefaultSize(), type.getDefaultTitle());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setCustomName(String name) {
        inventory.setTitle(name);
    }
}
