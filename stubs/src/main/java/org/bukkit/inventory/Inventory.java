// Stand-in for the Bukkit API (no registry serves it): slots of item stacks. addItem and setItem store copies;
// getItem gives the stored stack itself, or null where the slot is empty or its amount fell to 0.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.HumanEntity;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();
    private String title;
    private int maxStackSize = 64;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(int size) {
        maxStackSize = size;
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    /**
     * Gives null for any holder that is not a block state, including the null holder of
     * PlayerInventory; Bukkit also gives the location of an entity holder, such as a player.
     */
    public Location getLocation() {
        return holder instanceof BlockState ? ((BlockState) holder).getBlock().getLocation() : null;
    }

    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getAmount() <= 0 || item.getType() == Material.AIR ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item == null ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++)
            contents[i] = getItem(i);
        return contents;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    /** The slots that addItem and firstEmpty use. */
    protected int storageSize() {
        return items.length;
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++)
            if (getItem(i) == null)
                return i;
        return -1;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        // The cap here is 64 for every material, so items that stack to fewer, such as tools,
        // still merge into one slot; Bukkit caps each stack at the smaller of this limit and the
        // material's own maximum.
        int limit = Math.min(maxStackSize, 64);
        for (int n = 0; n < stacks.length; n++) {
            int amount = stacks[n].getAmount();
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                ItemStack have = getItem(i);
                if (have != null && have.isSimilar(stacks[n]) && have.getAmount() < limit) {
                    int moved = Math.min(amount, limit - have.getAmount());
                    have.setAmount(have.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int i = firstEmpty(); amount > 0 && i != -1; i = firstEmpty()) {
                ItemStack put = stacks[n].clone();
                put.setAmount(Math.min(amount, limit));
                items[i] = put;
                amount -= put.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = stacks[n].clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }
}
