package pack.plug;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

/**
 * Listens for inventory clicks and drives the plugin's custom GUIs, which it tells apart by
 * inventory title and by the inventory's max stack size. Every lookup goes through in, so it must
 * be set before any event arrives.
 */
public class EventListenmate implements Listener {
	
	/**
	 * Source of language strings, the server, machine locations, recipes, permissions, and the
	 * owner of all block metadata set or removed here.
	 */
	Industrial in;

	@EventHandler //Handle machine GUIs :D.
    public void machineInventoryGUIUsage(InventoryClickEvent e)
    {
    	HumanEntity p = e.getWhoClicked();
    	// Shift-clicking a jetpack is refused. The jetpack task further down only starts when a
    	// jetpack is placed into an armor slot from the cursor, and a shift-click would skip that.
    	if(e.getClick() == ClickType.SHIFT_LEFT || e.getClick() == ClickType.SHIFT_RIGHT) {
    		if(EUtil.isJetpackItem(e.getClickedInventory().getItem(e.getSlot()))) {
    			e.setCancelled(true);
    		}
    	}
    	// A shift-click that moves an item toward a top inventory whose max stack size is above 99
    	// is refused before any other handling, so items can't be pushed into these GUIs.
    	if(e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY && e.getView().getTopInventory() != null && e.getView().getTopInventory().getMaxStackSize() > 99) {
    		e.setCancelled(true);
    		return;
    	}
    	// InventoryCreativeEvent is a subtype of InventoryClickEvent, so this check keeps
    	// creative-mode clicks out of the machine GUIs. The sections after this block run for both
    	// kinds of click.
    	if(!(e instanceof InventoryCreativeEvent)) {
    		if(e.getClickedInventory() != null) {
    			// A machine info GUI has the machine-info title and exactly 9 slots. Its max stack
    			// size then selects which branch below handles the click.
    			if(e.getClickedInventory().getName().contains(in.lang.getString("machine-info")) && e.getClickedInventory().getSize() == 9) {
    				if(e.getClickedInventory().getMaxStackSize() == 100) {
    					if(e.getCurrentItem().getType() == Material.EMERALD) {
    						e.setCancelled(true);
    					    // The id item's display name is the machine-id label, then two more
    					    // characters, then the id. With a 12-character label the id starts at
    					    // index 14.
    					    String id = e.getClickedInventory().getItem(5).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	// Indexes 0 to 2 of the returned list are x, y and z as integer
					    	// strings, and index 3 is the world name.
					    	List<String> l = EUtil.getMachineBlockLocation(in.mloc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
						    // The block must carry running metadata, because get(0) on an empty
						    // list throws.
						    if(((MetadataValue) b.getMetadata("running").get(0)).asBoolean()) {
						    	b.setMetadata("running", new FixedMetadataValue(in, false));
						    } else {
						    	b.setMetadata("running", new FixedMetadataValue(in, true));
						    	// Only starting the machine schedules output and fuel work.
						    	// Stopping it only flips the flag.
						    	EUtil.createOutputUtilization(b, in);
						    	EUtil.createFuelConsumption(b, in);
						    }
						    e.getClickedInventory().getViewers().get(0).closeInventory();
    					}
    					if(e.getCurrentItem().getType() == Material.COAL) {
    						e.setCancelled(true);
					    	String id = e.getClickedInventory().getItem(5).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.mloc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
						    // Fuel type cycles 0, 1, 2 and back to 0. Any other stored value is
						    // left alone, but the GUI still closes.
						    switch(((MetadataValue) b.getMetadata("fueltype").get(0)).asInt()) {
						    case 0: b.setMetadata("fueltype", new FixedMetadataValue(in, 1)); p.sendMessage(ChatColor.GREEN + in.lang.getString("fuel-type-changed") + ChatColor.BOLD + in.lang.getString("ender")); break;
						    case 1: b.setMetadata("fueltype", new FixedMetadataValue(in, 2)); p.sendMessage(ChatColor.GREEN + in.lang.getString("fuel-type-changed") + ChatColor.BOLD + in.lang.getString("gas")); break;
						    case 2: b.setMetadata("fueltype", new FixedMetadataValue(in, 0)); p.sendMessage(ChatColor.GREEN + in.lang.getString("fuel-type-changed") + ChatColor.BOLD + in.lang.getString("coal")); break;
						    }
						    e.getInventory().getViewers().get(0).closeInventory();
    					}
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
    					    String id = e.getClickedInventory().getItem(5).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.mloc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					    // getPlayer returns null for an offline owner, so the equals check
    					    // fails and only the owner, while online, can pick the machine up.
    					    Player own = in.getServer().getPlayer(UUID.fromString(((MetadataValue) b.getMetadata("owner").get(0)).asString()));
    					    if(p.equals(own)) {
    							// firstEmpty is -1 when the inventory is full. A free slot is
    							// required so the machine item has somewhere to go.
    							if(p.getInventory().firstEmpty() != -1) {
    								// The item is built while the block still has its metadata.
    								// Removal comes after.
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("output", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								b.removeMetadata("fueltype", in);
    								b.removeMetadata("running", in);
    								// The block's metadata is cleared before it is broken.
    								b.breakNaturally(null);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    							e.setCancelled(true);
    						}
    					} else {
    						// This else belongs only to the barrier check. Emerald and coal clicks
    						// are already cancelled above, so every click in this GUI ends
    						// cancelled.
    						e.setCancelled(true);
    					}
    				}
    				if(e.getClickedInventory().getMaxStackSize() == 101) {
    					if(e.getCurrentItem().getType() == Material.END_ROD) {
					        // In this GUI the id item sits in slot 4, not slot 5.
					        String id = e.getClickedInventory().getItem(4).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.mloc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    						EUtil.createInputUtilization(b, EUtil.getClosestPowerSource(b), in);
    						e.setCancelled(true);
    						e.getViewers().get(0).closeInventory();
    						// Each battery is compared with dropper slots 0 to 2, and the matching
    						// slots are charged.
    						List<ItemStack> bats = EUtil.getChargingStationBatteries(b);
    						for(ItemStack ba : bats) {
    							Dropper d = (Dropper)b.getState();
    							if(d.getInventory().getItem(0) != null && d.getInventory().getItem(0).isSimilar(ba)) {
        							EUtil.chargeInventorySlot(0, d.getInventory(), b, in);
    							}
    							if(d.getInventory().getItem(1) != null && d.getInventory().getItem(1).isSimilar(ba)) {
        							EUtil.chargeInventorySlot(1, d.getInventory(), b, in);
    						    }
    							if(d.getInventory().getItem(2) != null && d.getInventory().getItem(2).isSimilar(ba)) {
        							EUtil.chargeInventorySlot(2, d.getInventory(), b, in);
    							}
    						}
    					}
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
					        String id = e.getClickedInventory().getItem(4).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.mloc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					    Player own = in.getServer().getPlayer(UUID.fromString(((MetadataValue) b.getMetadata("owner").get(0)).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								// Batteries are dropped by hand, then the dropper is emptied,
    								// so breakNaturally finds no contents left.
    								List<ItemStack> items = EUtil.getChargingStationBatteries(b);
    								for(ItemStack is : items) {
    									dropItemAtLocation(is, b.getLocation());
    								}
    								((Dropper)b.getState()).getInventory().clear();
    								b.breakNaturally(null);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    				if(e.getClickedInventory().getMaxStackSize() == 104) {
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
					        String id = e.getClickedInventory().getItem(3).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.mloc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					    Player own = in.getServer().getPlayer(UUID.fromString(((MetadataValue) b.getMetadata("owner").get(0)).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								// Setting the block to air removes it without the natural
    								// drops that breakNaturally would give.
    								b.setType(Material.AIR);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    				if(e.getClickedInventory().getMaxStackSize() == 108) {
					    // The id and block are resolved before the clicked item is checked, so
					    // every click in this GUI needs a valid id item in slot 3.
					    String id = e.getClickedInventory().getItem(3).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
				    	List<String> l = EUtil.getMachineBlockLocation(in.mloc, id);
				    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					if(e.getCurrentItem().getType() == Material.DIAMOND_SWORD) {
    						if(!((MetadataValue) b.getMetadata("running").get(0)).asBoolean()) {
    							b.setMetadata("running", new FixedMetadataValue(in, true));
    							EUtil.createGrinderUtilization(b, in);
    							e.getWhoClicked().closeInventory();
    						} else {
    							b.setMetadata("running", new FixedMetadataValue(in, false));
    							e.getWhoClicked().closeInventory();
    						}
    					}
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
    					    Player own = in.getServer().getPlayer(UUID.fromString(((MetadataValue) b.getMetadata("owner").get(0)).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								b.setType(Material.AIR);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    				if(e.getClickedInventory().getMaxStackSize() == 109) {
					    String id = e.getClickedInventory().getItem(3).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
				    	List<String> l = EUtil.getMachineBlockLocation(in.mloc, id);
				    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
    					    Player own = in.getServer().getPlayer(UUID.fromString(((MetadataValue) b.getMetadata("owner").get(0)).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								b.setType(Material.AIR);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    				if(e.getClickedInventory().getMaxStackSize() == 117) {
					    String id = e.getClickedInventory().getItem(3).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
				    	List<String> l = EUtil.getMachineBlockLocation(in.mloc, id);
				    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
    					    Player own = in.getServer().getPlayer(UUID.fromString(((MetadataValue) b.getMetadata("owner").get(0)).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								// Unlike the other pick-up branches, this one removes no
    								// connection metadata.
    								b.removeMetadata("charge", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								b.setType(Material.AIR);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    			}
    		}
    	}
    		if(e.getClickedInventory() != null) {
    			if(e.getCurrentItem() != null) {
    				// isSimilar against a fresh chestplate matches only a plain leather chestplate
    				// with no custom meta. Applying a battery on the cursor to it turns it into a
    				// jetpack.
    				if(e.getCurrentItem().isSimilar(new ItemStack(Material.LEATHER_CHESTPLATE)) && EUtil.isBatteryItem(e.getCursor())) {
        				if(e.getWhoClicked().hasPermission(in.pf)) {
        					ItemStack is = e.getCurrentItem();
        					ItemMeta im = is.getItemMeta();
        					// The enchantment gives the item a glint. HIDE_ENCHANTS keeps it out
        					// of the tooltip.
        					im.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
        					im.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
        					im.setUnbreakable(true);
        					List<String> lore = new ArrayList<String>();
            				// Lore line 0 is blank and line 1 holds the charge, the same layout
            				// that is read from the battery with get(1).
            				lore.add("");
        					// Battery types 0, 1 and 2 give the small, medium and big jetpack,
        					// each with its own leather color.
        					if(EUtil.getBatteryItemType(e.getCursor()) == 0) {
        						im.setDisplayName(ChatColor.RED + in.lang.getString("small-jetpack"));
        						((LeatherArmorMeta)im).setColor(Color.RED);
            					lore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getCursor().getItemMeta().getLore().get(1))) + "/" + EUtil.getMaxCharge(e.getCursor().getItemMeta().getLore().get(1)) + "pd"); 
        					}
        					if(EUtil.getBatteryItemType(e.getCursor()) == 1) {
        						im.setDisplayName(ChatColor.RED + in.lang.getString("medium-jetpack"));
        						((LeatherArmorMeta)im).setColor(Color.GREEN);
            					lore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getCursor().getItemMeta().getLore().get(1))) + "/" + EUtil.getMaxCharge(e.getCursor().getItemMeta().getLore().get(1)) + "pd");          					
        					}
        					if(EUtil.getBatteryItemType(e.getCursor()) == 2) {
        						im.setDisplayName(ChatColor.RED + in.lang.getString("big-jetpack"));
        						((LeatherArmorMeta)im).setColor(Color.BLUE);
            					lore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getCursor().getItemMeta().getLore().get(1))) + "/" + EUtil.getMaxCharge(e.getCursor().getItemMeta().getLore().get(1)) + "pd");   
        					}
        					im.setLore(lore);
        					is.setItemMeta(im);
        					e.setCancelled(true);
        					e.setCurrentItem(is);
        					((Player)e.getWhoClicked()).updateInventory();
	
        			        // One battery is used up. A cursor stack of 1 drops to 0 and empties.
        			        e.getWhoClicked().getItemOnCursor().setAmount(e.getWhoClicked().getItemOnCursor().getAmount() - 1);
        				} else {
        					e.getWhoClicked().sendMessage(ChatColor.RED + in.lang.getString("no-create-perms"));
        					e.setCancelled(true);
        				}
    				}
    				// Only tools without item meta qualify. Once a tool is charged it has lore, so
    				// it no longer matches.
    				if(EUtil.isTool(e.getCurrentItem()) && !e.getCurrentItem().hasItemMeta() && e.getCursor() != null) {
    					if(EUtil.isBatteryItem(e.getCursor())) {
    						if(e.getWhoClicked().hasPermission(in.ph)) {
        						ItemStack is = e.getCurrentItem();
        						// For an item without meta, getItemMeta returns a fresh meta for
        						// the lore to go on.
        						ItemMeta im = e.getCurrentItem().getItemMeta();
            					List<String> lore = new ArrayList<String>();
            					lore.add("");
            					lore.add(ChatColor.BLUE + in.lang.getString("charge") + EUtil.getCharge(e.getCursor().getItemMeta().getLore().get(1)) + "/" + EUtil.getMaxCharge(e.getCursor().getItemMeta().getLore().get(1)));
            					im.setLore(lore);
            					is.setItemMeta(im);
            					e.setCancelled(true);
            					e.setCurrentItem(is);
            					((Player)e.getWhoClicked()).updateInventory();
            					
            			        e.getWhoClicked().getItemOnCursor().setAmount(e.getWhoClicked().getItemOnCursor().getAmount() - 1);
							} else {
								e.getWhoClicked().sendMessage(ChatColor.RED + in.lang.getString("no-create-perms"));
								e.setCancelled(true);
							}
    					}
    				}
    			}
    		}
            if(e.getClickedInventory() != null)
    		{
    			// Every click in a GUI with max stack size 99 is refused, which makes that GUI
    			// view-only.
    			if(e.getClickedInventory().getMaxStackSize() == 99)
    			{
    				e.setCancelled(true);
    			}
    			if(e.getClickedInventory().getName().contains(in.lang.getString("industrial-creative-menu")))
    			{
    				// In the creative menu, a click with an empty cursor puts a copy of the
    				// clicked item on the cursor. Any other click clears the cursor. The menu item
    				// itself stays because the click is cancelled.
    				if(p.getItemOnCursor().getType() == Material.AIR)
    				{
    					p.setItemOnCursor(e.getCurrentItem());
    				}
    				else
    				{
    					p.setItemOnCursor(null);
    				}
    				e.setCancelled(true);
    			}
    		}
            if(e.getClickedInventory() != null)
            {
        		// GUIs with these max stack sizes are locked against every click.
        		if(e.getClickedInventory().getMaxStackSize() == 107 || e.getClickedInventory().getMaxStackSize() == 110 || e.getClickedInventory().getMaxStackSize() == 112 || e.getClickedInventory().getMaxStackSize() == 113)
        		{
        			e.setCancelled(true);
        		}
        		
        		//Furnace stuff.
        		if(e.getClickedInventory().getName().contains(in.lang.getString("electric-furnace")))
    			{
        			// Only a real furnace block that is registered as a machine is handled.
        			if(e.getClickedInventory().getHolder() instanceof Furnace)
        			{
        				Furnace f = (Furnace)e.getClickedInventory().getHolder();
        				if(EUtil.isMachineBlock(f.getBlock()))
        				{
        					if(e.getCurrentItem() != null)
        					{
            					// Redstone in this furnace can't be taken out or moved.
            					if(e.getCurrentItem().getType() == Material.REDSTONE)
            					{
            						e.setCancelled(true);
            					}
        					}
        					// In a furnace the smelting input is a CRAFTING slot, so a click there
        					// with something on the cursor starts the furnace task.
        					if(e.getSlotType() == InventoryType.SlotType.CRAFTING)
        					{
        						if(e.getCursor() != null)
        						{
                					EUtil.createFurnaceUtilization(f, in);
        						}
        					}
        				}
        			}
    			}
            }
    		
    		//Remove redstone and stained glass panes.
    		if(e.getClickedInventory() != null)
    		{
        		// A block with id metadata marks the container as a charging station machine and
        		// not just a container with the same title.
        		if(e.getClickedInventory().getName().contains(in.lang.getString("charging-station")) && e.getInventory().getLocation() != null && e.getInventory().getLocation().getBlock().hasMetadata("id"))
        		{
        			// Panes, redstone and glowstone dust are fixed in place and can't be clicked
        			// away.
        			if(e.getCurrentItem().getType() == Material.STAINED_GLASS_PANE || e.getCurrentItem().getType() == Material.REDSTONE || e.getCurrentItem().getType() == Material.GLOWSTONE_DUST)
        			{
        				e.setCancelled(true);
        			}
        			// An item on the cursor counts as chargeable only if one of its lore lines
        			// contains the charge label. The clicked slot is then charged.
        			if(e.getCursor().hasItemMeta() && e.getCursor().getItemMeta().hasLore())
        			{
        				boolean hasCharge = false;
        				for(String str : e.getCursor().getItemMeta().getLore())
        				{
        					if(str.contains(in.lang.getString("charge")))
        					{
        						hasCharge = true;
        						break;
        					}
        				}
        				if(hasCharge)
        				{
            				EUtil.chargeInventorySlot(e.getSlot(), e.getClickedInventory(), e.getInventory().getLocation().getBlock(), in);
        				}
        			}
        		}
    		}
    		
    		//Jetpack system.
    		if(e.getClickedInventory() != null)
    		{
    			// The jetpack task starts when a jetpack on the cursor is placed into an armor
    			// slot.
    			if(e.getSlotType().equals(InventoryType.SlotType.ARMOR) && EUtil.isJetpackItem(e.getCursor()))
    			{
    				EUtil.createJetpackUtilization((Player)e.getWhoClicked(), in);
    			}
    		}
    		
    		//Recipe menu system.
    		if(e.getClickedInventory() != null)
    		{
    			if(e.getClickedInventory().getName().contains(in.lang.getString("industrial-recipes-menu")))
    			{
        			// The recipe menu has max stack size 111. Clicking a result opens the crafting
        			// preview for the first recipe whose result equals it, and equals also
        			// compares the amount.
        			if(e.getClickedInventory().getMaxStackSize() == 111)
        			{
        				for(ShapedRecipe sp : in.recipes)
        				{
        					if(sp.getResult().equals(e.getCurrentItem()))
        					{
        						openFakeCraftingScreen(sp, (Player)e.getWhoClicked());
        						break;
        					}
        				}
        				// The click is always cancelled and handling stops here, so recipe items
        				// can't be taken.
        				e.setCancelled(true);
        				return;
        			}
    			}
    		}
    }

}
