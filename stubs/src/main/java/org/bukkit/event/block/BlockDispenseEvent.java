// Stand-in for the Bukkit API (no registry serves it): a dispenser or dropper is about to dispense an item.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.CancellableEvent;

public class BlockDispenseEvent extends CancellableEvent {
    private final Block block;

    public BlockDispenseEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
