// Stand-in for the Bukkit API (no registry serves it): the meta of leather armour, which adds its colour.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
    private Color color;

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isEmpty() {
        return super.isEmpty() && color == null;
    }

    public LeatherArmorMeta clone() {
        return (LeatherArmorMeta) super.clone();
    }

    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(color, ((LeatherArmorMeta) o).color);
    }

    public int hashCode() {
        return Objects.hash(super.hashCode(), color);
    }
}
