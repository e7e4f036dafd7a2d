// Stand-in for the Bukkit API (no registry serves it): inventory kinds with their default size and title, and slot kinds.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST(27, "Chest"), DISPENSER(9, "Dispenser"), DROPPER(9, "Dropper"), FURNACE(3, "Furnace"),
    PLAYER(41, "Inventory"), CRAFTING(5, "Crafting");

    private final int defaultSize;
    private final String defaultTitle;

    InventoryType(int defaultSize, String defaultTitle) {
        this.defaultSize = defaultSize;
        this.defaultTitle = defaultTitle;
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public enum SlotType {
        CONTAINER, ARMOR, CRAFTING, FUEL, RESULT, OUTSIDE
    }
}
