// Stand-in for the Bukkit API (no registry serves it): a dispenser's state.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;

public class Dispenser extends Container {
    public Dispenser(Block block) {
        super(block, InventoryType.DISPENSER);
    }
}
