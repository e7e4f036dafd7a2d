// Stand-in for the Bukkit server (no registry serves it): metadata kept in memory, one value a key; a restart forgets it.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

public abstract class StandInMetadatable implements Metadatable {
    private final Map<String, MetadataValue> metadata = new HashMap<>();

    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, value);
    }

    public List<MetadataValue> getMetadata(String key) {
        List<MetadataValue> values = new ArrayList<>();
        if (metadata.containsKey(key))
            values.add(metadata.get(key));
        return values;
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public void removeMetadata(String key, Plugin owner) {
        metadata.remove(key);
    }

    public void forgetMetadata() {
        metadata.clear();
    }
}
