// Stand-in for the Bukkit API (no registry serves it): a click in an open inventory view.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private final InventoryType.SlotType slotType;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, InventoryType.SlotType slotType,
            ClickType click, InventoryAction action) {
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
        this.slotType = slotType;
        this.click = click;
        this.action = action;
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public List<HumanEntity> getViewers() {
        return getInventory().getViewers();
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public int getSlot() {
        return slot;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }

    public ItemStack getCurrentItem() {
        if (clicked == null)
            return null;
        ItemStack current = clicked.getItem(slot);
        return current == null ? new ItemStack(Material.AIR) : current;
    }

    /**
     * A click with no clicked inventory, as outside the window, throws NullPointerException here,
     * whereas Bukkit keeps the stack as the event's current item.
     */
    public void setCurrentItem(ItemStack item) {
        clicked.setItem(slot, item);
    }

    public ItemStack getCursor() {
        return getWhoClicked().getItemOnCursor();
    }
}
