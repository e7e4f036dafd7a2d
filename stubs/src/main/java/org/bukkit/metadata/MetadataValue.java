// Stand-in for the Bukkit API (no registry serves it): a metadata value with its conversions.
package org.bukkit.metadata;

public interface MetadataValue {
    int asInt();

    long asLong();

    boolean asBoolean();

    String asString();
}
