// Stand-in for the Bukkit server (no registry serves it): a player. Besides the API it offers what a client would do
// (place, break, right-click, click a slot, shoot, wear out a tool), each through the server's
// events, with the vanilla outcome when no handler cancels.
package org.bukkit.standin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.FurnaceInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer extends StandInLivingEntity implements Player {
    private static final List<BlockFace> FACING = List.of(BlockFace.DOWN, BlockFace.UP, BlockFace.NORTH,
            BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST);

    private final String name;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory crafting = new Inventory(null, InventoryType.CRAFTING.getDefaultSize(), InventoryType.CRAFTING.getDefaultTitle());
    private ItemStack cursor;
    private InventoryView view;
    private boolean sneaking;
    private boolean online = true;

    public StandInPlayer(String name, boolean op, Location location) {
        super(EntityType.PLAYER, location, 20);
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** Operators hold every permission; others hold those granted by name. */
    public boolean hasPermission(String perm) {
        // Operators pass every check here and others only what was granted; on a server an
        // operator is refused a permission whose default is false or not-op, and a player who is
        // not an operator also holds permissions whose default is true.
        return op || permissions.contains(perm);
    }

    public void grant(String perm) {
        permissions.add(perm);
    }

    public boolean isOnline() {
        return online;
    }

    /** The player leaves the server: offline from now on. */
    public void quit() {
        online = false;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemOnCursor() {
        if (cursor == null || cursor.getAmount() <= 0 || cursor.getType() == Material.AIR)
            cursor = new ItemStack(Material.AIR);
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item == null ? null : item.clone();
    }

    public InventoryView getOpenInventory() {
        return view != null ? view : new InventoryView(crafting, this);
    }

    public InventoryView openInventory(Inventory top) {
        InventoryView opened = new InventoryView(top, this);
        InventoryOpenEvent event = new InventoryOpenEvent(opened);
        call(event);
        if (event.isCancelled())
            return null;
        closeInventory();
        view = opened;
        top.getViewers().add(this);
        return opened;
    }

    public void closeInventory() {
        if (view != null)
            view.getTopInventory().getViewers().remove(this);
        view = null;
    }

    /**
     * Nothing happens here because no client is connected; on a server this resends the inventory
     * to the client.
     */
    public void updateInventory() {
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    private void call(Event event) {
        Bukkit.getServer().getPluginManager().callEvent(event);
    }

    /** Places the item in hand against a face of a block; the new block faces away from it. */
    public Block place(Block against, BlockFace face) {
        ItemStack hand = inventory.getItemInMainHand();
        Block placed = against.getRelative(face);
        placed.setType(hand.getType());
        placed.setData((byte) FACING.indexOf(face));
        if (placed.getState() instanceof Container && hand.getItemMeta().hasDisplayName())
            ((Container) placed.getState()).setCustomName(hand.getItemMeta().getDisplayName());
        BlockPlaceEvent event = new BlockPlaceEvent(placed, against, hand, this);
        call(event);
        if (event.isCancelled()) {
            placed.setType(Material.AIR);
            placed.setData((byte) 0);
        } else
            hand.setAmount(hand.getAmount() - 1);
        return placed;
    }

    public void breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        call(event);
        if (!event.isCancelled())
            block.breakNaturally(inventory.getItemInMainHand());
    }

    /** Right-clicks a block; a container that no handler cancelled opens. */
    public void rightClick(Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, block);
        call(event);
        if (!event.isCancelled() && block.getState() instanceof Container)
            openInventory(((Container) block.getState()).getInventory());
    }

    public void rightClick(Entity entity) {
        call(new PlayerInteractAtEntityEvent(this, entity));
    }

    public void click(Inventory clicked, int slot) {
        click(clicked, slot, ClickType.LEFT);
    }

    /** Clicks a slot with the cursor; unless cancelled, the cursor and the slot swap. */
    public void click(Inventory clicked, int slot, ClickType click) {
        // Hotbar slots 0 to 8 of the player's inventory get CONTAINER here, where a server reports
        // QUICKBAR.
        SlotType type = clicked instanceof PlayerInventory && slot >= 36 && slot <= 39 ? SlotType.ARMOR
                : clicked instanceof FurnaceInventory ? new SlotType[] { SlotType.CRAFTING, SlotType.FUEL, SlotType.RESULT }[slot]
                : SlotType.CONTAINER;
        boolean empty = clicked.getItem(slot) == null, holding = getItemOnCursor().getType() != Material.AIR;
        InventoryAction action = click.isShiftClick() ? InventoryAction.MOVE_TO_OTHER_INVENTORY
                : empty ? (holding ? InventoryAction.PLACE_ALL : InventoryAction.NOTHING)
                : holding ? InventoryAction.SWAP_WITH_CURSOR : InventoryAction.PICKUP_ALL;
        InventoryClickEvent event = new InventoryClickEvent(getOpenInventory(), clicked, slot, type, click, action);
        call(event);
        // A shift-click fires its event but moves nothing, and a right click swaps whole stacks
        // just as a left click does, unlike vanilla, which moves the stack across or takes half.
        if (event.isCancelled() || action == InventoryAction.MOVE_TO_OTHER_INVENTORY || action == InventoryAction.NOTHING)
            return;
        ItemStack held = getItemOnCursor();
        setItemOnCursor(clicked.getItem(slot));
        clicked.setItem(slot, held.getType() == Material.AIR ? null : held);
    }

    /** Draws the bow in hand; unless cancelled, an arrow flies. */
    public void shootBow() {
        EntityShootBowEvent event = new EntityShootBowEvent(this, inventory.getItemInMainHand());
        call(event);
        if (!event.isCancelled())
            getWorld().spawnEntity(getEyeLocation(), EntityType.ARROW);
    }

    /** Wears out the item in hand; unless cancelled, it loses that much durability. */
    public void damageItemInHand(int damage) {
        ItemStack hand = inventory.getItemInMainHand();
        PlayerItemDamageEvent event = new PlayerItemDamageEvent(this, hand);
        call(event);
        // Durability only grows here; vanilla breaks the item once it passes its maximum.
        if (!event.isCancelled())
            hand.setDurability((short) (hand.getDurability() + damage));
    }
}
