// Stand-in for the Bukkit API (no registry serves it): a player places a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's event, this stub keeps no replaced-block state, canBuild flag or hand slot.
 */
public class BlockPlaceEvent extends CancellableEvent {
    private final Block placed, against;
    private final ItemStack itemInHand;
    private final Player player;

    public BlockPlaceEvent(Block placed, Block against, ItemStack itemInHand, Player player) {
        this.placed = placed;
        this.against = against;
        this.itemInHand = itemInHand;
        this.player = player;
    }

    public Block getBlock() {
        return placed;
    }

    public Block getBlockPlaced() {
        return placed;
    }

    public Block getBlockAgainst() {
        return against;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public Player getPlayer() {
        return player;
    }
}
