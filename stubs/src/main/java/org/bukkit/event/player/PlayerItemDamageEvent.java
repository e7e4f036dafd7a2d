// Stand-in for the Bukkit API (no registry serves it): an item a player uses loses durability.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerItemDamageEvent extends CancellableEvent {
    private final Player player;
    private final ItemStack item;
    private final int damage;

    public PlayerItemDamageEvent(Player player, ItemStack item, int damage) {
        this.player = player;
        this.item = item;
        this.damage = damage;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getDamage() {
        return damage;
    }
}
