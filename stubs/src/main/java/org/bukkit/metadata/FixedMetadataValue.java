// Stand-in for the Bukkit API (no registry serves it): a metadata value that never changes. Strings and other numbers convert, as values
// restored from a file come back as Strings.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Object value;

    public FixedMetadataValue(Plugin owner, Object value) {
        this.value = value;
    }

    public int asInt() {
        return (int) asDouble();
    }

    public long asLong() {
        return value instanceof Number ? ((Number) value).longValue() : (long) asDouble();
    }

    private double asDouble() {
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean asBoolean() {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public String asString() {
        return value == null ? "" : value.toString();
    }
}
