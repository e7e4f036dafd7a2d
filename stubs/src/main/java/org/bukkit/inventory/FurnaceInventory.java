// Stand-in for the Bukkit API (no registry serves it): a furnace's smelting (0), fuel (1) and result (2) slots.
package org.bukkit.inventory;

import org.bukkit.block.Furnace;
import org.bukkit.event.inventory.InventoryType;

public class FurnaceInventory extends Inventory {
    public FurnaceInventory(Furnace holder) {
        super(holder, 3, InventoryType.FURNACE.getDefaultTitle());
    }

    public ItemStack getSmelting() {
        return getItem(0);
    }

    public void setFuel(ItemStack item) {
        setItem(1, item);
    }
}
