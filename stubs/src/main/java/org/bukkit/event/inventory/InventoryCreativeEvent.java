// Stand-in for the Bukkit API (no registry serves it): a click in the creative-mode inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryCreativeEvent extends InventoryClickEvent {
    public InventoryCreativeEvent(InventoryView view, Inventory clicked, int slot, InventoryType.SlotType slotType) {
        super(view, clicked, slot, slotType, ClickType.LEFT, InventoryAction.PLACE_ALL);
    }
}
