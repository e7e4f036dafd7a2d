// Stand-in for the Bukkit API (no registry serves it): a player's 36 storage slots, armour (chestplate in slot 38) and the main hand (slot 0).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    public static final int CHESTPLATE_SLOT = 38;

    public PlayerInventory() {
        super(null, InventoryType.PLAYER.getDefaultSize(), InventoryType.PLAYER.getDefaultTitle());
    }

    protected int storageSize() {
        return 36;
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    public ItemStack getChestplate() {
        return getItem(CHESTPLATE_SLOT);
    }

    public void setChestplate(ItemStack item) {
        setItem(CHESTPLATE_SLOT, item);
    }
}
