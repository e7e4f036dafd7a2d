// Stand-in for the Bukkit API (no registry serves it): a living entity shoots a bow.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class EntityShootBowEvent extends CancellableEvent {
    private final LivingEntity shooter;
    private final ItemStack bow;

    public EntityShootBowEvent(LivingEntity shooter, ItemStack bow) {
        this.shooter = shooter;
        this.bow = bow;
    }

    public LivingEntity getEntity() {
        return shooter;
    }

    public ItemStack getBow() {
        return bow;
    }
}
