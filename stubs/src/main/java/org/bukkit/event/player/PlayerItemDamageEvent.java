// Stand-in for the Bukkit API (no registry serves it): an item a player uses loses durability.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerItemDamageEvent extends CancellableEvent {
    private final ItemStack item;

    public PlayerItemDamageEvent(Player player, ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
