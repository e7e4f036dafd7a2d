// Stand-in for the Bukkit API (no registry serves it): the colours of leather armour the plugin names.
package org.bukkit;

public final class Color {
    public static final Color RED = new Color();
    public static final Color GREEN = new Color();
    public static final Color BLUE = new Color();

    private Color() {
    }
}
