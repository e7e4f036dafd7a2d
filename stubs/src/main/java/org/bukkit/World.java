// Stand-in for the Bukkit API (no registry serves it): a world of blocks (AIR where nothing was set), entities and
// the items dropped in it, with a time of day that moves one a tick.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Furnace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInArmorStand;
import org.bukkit.standin.StandInBlock;
import org.bukkit.standin.StandInEntity;
import org.bukkit.standin.StandInLivingEntity;

public class World {
    private final String name;
    private final Map<List<Integer>, StandInBlock> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ItemStack> drops = new ArrayList<>();
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new StandInBlock(this, x, y, z));
    }

    public Block getBlockAt(Location l) {
        return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Entity spawnEntity(Location l, EntityType type) {
        // Every living type gets 10 health here; in Bukkit it depends on the entity type.
        Entity entity = type == EntityType.ARMOR_STAND ? new StandInArmorStand(l.clone())
                : type.isAlive() ? new StandInLivingEntity(type, l.clone(), 10) : new StandInEntity(type, l.clone());
        entities.add(entity);
        return entity;
    }

    /** Entities within x, y and z of l; a living entity stands 1.8 high. */
    public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : entities) {
            Location at = e.getLocation();
            double height = e instanceof LivingEntity ? 1.8 : 0;
            if (Math.abs(at.getX() - l.getX()) <= x && Math.abs(at.getZ() - l.getZ()) <= z
                    && at.getY() <= l.getY() + y && at.getY() + height >= l.getY() - y)
                near.add(e);
        }
        return near;
    }

    /**
     * Only records a copy; Bukkit spawns an item entity near l, which here never joins the
     * entities.
     */
    public void dropItemNaturally(Location l, ItemStack item) {
        drops.add(item.clone());
    }

    /** Every stack dropped in this world, in order. */
    public List<ItemStack> getDrops() {
        return drops;
    }

    /**
     * Does nothing here; Bukkit sends the particles to nearby players.
     */
    public void spawnParticle(Particle particle, Location l, int count, double dx, double dy, double dz, double extra) {
    }

    void tick() {
        time = (time + 1) % 24000;
        for (StandInBlock b : blocks.values())
            if (b.getState() instanceof Furnace && ((Furnace) b.getState()).getBurnTime() > 0)
                ((Furnace) b.getState()).setBurnTime((short) (((Furnace) b.getState()).getBurnTime() - 1));
    }

    void forgetMetadata() {
        blocks.values().forEach(StandInBlock::forgetMetadata);
        entities.forEach(e -> ((StandInEntity) e).forgetMetadata());
    }
}
