// Stand-in for the Bukkit API (no registry serves it): a live view of a block; its metadata is the block's.
package org.bukkit.block;

import java.util.List;

import org.bukkit.material.MaterialData;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

public class BlockState implements Metadatable {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public MaterialData getData() {
        return new MaterialData(block.getData());
    }

    public void setMetadata(String key, MetadataValue value) {
        block.setMetadata(key, value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return block.getMetadata(key);
    }

    public boolean hasMetadata(String key) {
        return block.hasMetadata(key);
    }

    public void removeMetadata(String key, Plugin owner) {
        block.removeMetadata(key, owner);
    }
}
