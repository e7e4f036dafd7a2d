// Stand-in for the Bukkit API (no registry serves it): a dropper's state.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;

public class Dropper extends Container {
    public Dropper(Block block) {
        super(block, InventoryType.DROPPER);
    }
}
