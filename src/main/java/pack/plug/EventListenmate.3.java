package pack.plug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

/**
 * Listens for right-clicks on machine blocks and opens 9-slot info views made from named items. It
 * also fills display slots when a machine dropper's or furnace's own inventory opens.
 */
public class EventListenmate implements Listener{

	Industrial in;

	@EventHandler
	public void playerMachineInteraction(PlayerInteractEvent e){
		// Every branch below is for a right-click on a block, so getClickedBlock refers to the
		// clicked block.
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){																						//handles opening gui specific to the machine you've clicked on
			if(e.getClickedBlock().getType() == Material.DAYLIGHT_DETECTOR && EUtil.isMachineBlock(e.getClickedBlock())){
				if(e.getPlayer().hasPermission(in.pg)){
					// The view has no holder, so it is a standalone inventory that is not tied to
					// a block.
					Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("multi-solar-panel"));						//generates gui
					HashSet<Block> panels = EUtil.getSolarPanel(new HashSet<Block>(), e.getClickedBlock());											//searches for associated panels
					ItemStack cc = new ItemStack(Material.REDSTONE);
					ItemMeta ccm = cc.getItemMeta();
					ccm.setDisplayName(ChatColor.RED + in.lang.getString("panel-charge") + EUtil.getPanelCharge(panels));
					cc.setItemMeta(ccm);
					ItemStack pi = new ItemStack(Material.GLOWSTONE_DUST);
					ItemMeta pim = pi.getItemMeta();
					// Every tick from 13000 on shows zero input whatever the light level. Between
					// ticks 4333 and 12999 the panel runs at full output.
					if(e.getClickedBlock().getWorld().getTime() < 13000){
						double full = e.getClickedBlock().getWorld().getTime() / 4333.0;			//output ramps up until tick 4333 of the day
						if(full > 1){														//ensures that full yields at most one
							full = 1;
						}
						// The per-panel value is cut to an int before it is multiplied by the
						// panel count. For example, with a config output of 100, sky light 12 and
						// tick 2166, full is 2166 / 4333.0, about 0.4999. That gives 100 * 0.8 *
						// 0.4999 = 39.99, which becomes 39 per panel, or 117 for three panels.
						pim.setDisplayName(ChatColor.RED + in.lang.getString("panel-input") + (int)(in.config.getInt("solar-panel-output-pd") * (e.getClickedBlock().getLightFromSky() / 15.0) * full) * panels.size()) ;
					}
					else{
						pim.setDisplayName(ChatColor.RED + in.lang.getString("panel-input") + 0);
					}
					pi.setItemMeta(pim);
					data.addItem(cc, pi);																											//adds items to gui
					data.setMaxStackSize(110);
					e.getPlayer().openInventory(data);																								//opens gui for the player
					e.setCancelled(true);																											//cancels initial open event given by minecraft
				}
				else{
					e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));																	//denies access if they don't have permission for this gui
					e.setCancelled(true);
				}
			}
			// These block checks are separate ifs, not else-ifs, so one click can pass more than
			// one of them. This view needs an empty main hand, while the transfer below needs a
			// held battery (getBatteryHeld not -1) and sneaking.
			if(e.getClickedBlock().getType() == Material.NOTE_BLOCK && e.getClickedBlock().hasMetadata("id") && e.getPlayer().getInventory().getItemInMainHand().getType() == Material.AIR){
				if(e.getPlayer().hasPermission(in.pe)){
					Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("multi-battery-bank"));
					ItemStack tchar = new ItemStack(Material.REDSTONE);
					ItemMeta tcharm = tchar.getItemMeta();
					// Each summary line gathers the bank again from a new empty set. Index 0 fills
					// the charge line and index 1 fills the input line.
					tcharm.setDisplayName(ChatColor.RED + in.lang.getString("battery-bank-charge") + EUtil.getBatteryBankInfo(EUtil.getBatteryBank(new HashSet<Block>(), e.getClickedBlock()),0));
					tchar.setItemMeta(tcharm);
					ItemStack tin = new ItemStack(Material.GLOWSTONE_DUST);
					ItemMeta tinm = tin.getItemMeta();
					tinm.setDisplayName(ChatColor.RED + in.lang.getString("battery-bank-input") + EUtil.getBatteryBankInfo(EUtil.getBatteryBank(new HashSet<Block>(), e.getClickedBlock()),1));
					tin.setItemMeta(tinm);
					data.addItem(tchar, tin);
					data.setMaxStackSize(99);
					e.setCancelled(true);
					e.getPlayer().openInventory(data);
				}
				else{
					e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
					e.setCancelled(true);
				}
			}
			// Sneaking while holding a battery pours that battery's charge into the note block's
			// stored "charge" metadata.
			if(e.getClickedBlock().getType() == Material.NOTE_BLOCK && e.getClickedBlock().hasMetadata("id") && EUtil.getBatteryHeld(e.getPlayer()) != -1 && e.getPlayer().isSneaking()){		//moves the charge of the battery in hand into the note block when you sneak and right click it
				if(e.getPlayer().hasPermission(in.pe)){
					// Charge moves only if the bank stays at or under 1000000 after taking the
					// battery's whole charge. For example, a bank at 999000 and a battery holding
					// 1500 fails, since 999000 is more than 1000000 - 1500 = 998500. A refused
					// transfer only cancels the click and sends no message. The battery's charge
					// is parsed from lore line 1.
					if(((MetadataValue)e.getClickedBlock().getMetadata("charge").get(0)).asInt() <= 1000000-EUtil.getCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1))){
						// The three battery kinds (0, 1, 2) are handled the same way: the block
						// gains the full charge and the battery is emptied. Any other
						// getBatteryHeld result changes nothing here.
						if(EUtil.getBatteryHeld(e.getPlayer()) == 0){
							int charge = EUtil.getCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1));
							// The stored charge is replaced with a new metadata value equal to the
							// old charge plus the battery's charge.
							e.getClickedBlock().setMetadata("charge", new FixedMetadataValue(in, ((MetadataValue)e.getClickedBlock().getMetadata("charge").get(0)).asInt() + charge));
							ItemMeta im = e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
							List<String> newlore = new ArrayList<String>();
							newlore.add("");
							// The lore is rebuilt as a blank line followed by "charge 0/max", so
							// line 1 stays the line that getCharge and getMaxCharge parse. The max
							// is read from the held item's current lore, which still holds the old
							// line because im is only applied two lines below.
							newlore.add(ChatColor.BLUE + in.lang.getString("charge") + 0 + "/" + EUtil.getMaxCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1)) + "pd");
							im.setLore(newlore);
							e.getPlayer().getInventory().getItemInMainHand().setItemMeta(im);
						}
						if(EUtil.getBatteryHeld(e.getPlayer()) == 1){
							int charge = EUtil.getCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1));
							e.getClickedBlock().setMetadata("charge", new FixedMetadataValue(in, ((MetadataValue)e.getClickedBlock().getMetadata("charge").get(0)).asInt() + charge));
							ItemMeta im = e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
							List<String> newlore = new ArrayList<String>();
							newlore.add("");
							newlore.add(ChatColor.BLUE + in.lang.getString("charge") + 0 + "/" + EUtil.getMaxCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1)) + "pd");
							im.setLore(newlore);
							e.getPlayer().getInventory().getItemInMainHand().setItemMeta(im);
						}
						if(EUtil.getBatteryHeld(e.getPlayer()) == 2){
							int charge = EUtil.getCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1));
							e.getClickedBlock().setMetadata("charge", new FixedMetadataValue(in, ((MetadataValue)e.getClickedBlock().getMetadata("charge").get(0)).asInt() + charge));
							ItemMeta im = e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
							List<String> newlore = new ArrayList<String>();
							newlore.add("");
							newlore.add(ChatColor.BLUE + in.lang.getString("charge") + 0 + "/" + EUtil.getMaxCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1)) + "pd");
							im.setLore(newlore);
							e.getPlayer().getInventory().getItemInMainHand().setItemMeta(im);
						}
					}
					else{
						e.setCancelled(true);
					}
				}
				else{
					e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
					e.setCancelled(true);
				}
			}
			// A wrench is recognized by all three checks together: a stick, the ARROW_DAMAGE
			// enchantment, and a display name containing the localized "wrench" text. Only the
			// info views below are guarded by it.
			if(e.getPlayer().getInventory().getItemInMainHand().getType() == Material.STICK && e.getPlayer().getInventory().getItemInMainHand().containsEnchantment(Enchantment.ARROW_DAMAGE) && e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().contains(in.lang.getString("wrench"))){
				if(e.getClickedBlock().getType() == Material.DROPPER && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.pa)){
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + ((MetadataValue)(e.getClickedBlock().getMetadata("charge").get(0))).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack con = new ItemStack(Material.SULPHUR);
						ItemMeta conm = con.getItemMeta();
						conm.setDisplayName(ChatColor.RED + in.lang.getString("power-connection") + ((MetadataValue)(e.getClickedBlock().getMetadata("connection").get(0))).asBoolean());
						con.setItemMeta(conm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + ((MetadataValue)(e.getClickedBlock().getMetadata("input").get(0))).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						// The owner's name is looked up from the UUID stored as a string in the
						// "owner" metadata.
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getPlayer(UUID.fromString(((MetadataValue)(e.getClickedBlock().getMetadata("owner").get(0))).asString())).getDisplayName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + ((MetadataValue)(e.getClickedBlock().getMetadata("id").get(0))).asString());
						id.setItemMeta(idm);
						ItemStack cC = new ItemStack(Material.END_ROD);
						ItemMeta cCm = cC.getItemMeta();
						cCm.setDisplayName(ChatColor.GREEN + in.lang.getString("check-connection"));
						cC.setItemMeta(cCm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						// addItem fills the first free slots in argument order. The barrier is
						// then placed in slot 8, the last of the 9 slots, so it always sits in the
						// same place.
						data.addItem(curCharge, con, inp, own, id, cC);
						data.setItem(8, br);
						data.setMaxStackSize(101);
						e.setCancelled(true);
						e.getPlayer().openInventory(data);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				if(e.getClickedBlock().getType() == Material.DISPENSER && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.pb)){
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + ((MetadataValue)(e.getClickedBlock().getMetadata("charge").get(0))).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack con = new ItemStack(Material.SULPHUR);
						ItemMeta conm = con.getItemMeta();
						conm.setDisplayName(ChatColor.RED + in.lang.getString("power-connection") + ((MetadataValue)(e.getClickedBlock().getMetadata("connection").get(0))).asBoolean());
						con.setItemMeta(conm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-output") + ((MetadataValue)(e.getClickedBlock().getMetadata("output").get(0))).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getPlayer(UUID.fromString(((MetadataValue)(e.getClickedBlock().getMetadata("owner").get(0))).asString())).getDisplayName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + ((MetadataValue)(e.getClickedBlock().getMetadata("id").get(0))).asString());
						id.setItemMeta(idm);
						ItemStack tf = new ItemStack(Material.COAL);
						ItemMeta tfm = tf.getItemMeta();
						tfm.setDisplayName(ChatColor.RED + in.lang.getString("change-fuel-type"));
						List<String> lore = new ArrayList<String>();
						// Fuel type 0 reads as coal and 1 as ender pearl. Any value of 2 or more
						// reads as gas, and a negative value leaves the lore empty.
						if(((MetadataValue)e.getClickedBlock().getMetadata("fueltype").get(0)).asInt() == 0){
							lore.add(ChatColor.BLUE + in.lang.getString("current-fuel-type") + " " + in.lang.getString("coal"));
							lore.add(ChatColor.BLUE + in.lang.getString("fuel-left") + EUtil.getGeneratorFuel(new ItemStack(Material.COAL), e.getClickedBlock()));
						}
						if(((MetadataValue)e.getClickedBlock().getMetadata("fueltype").get(0)).asInt() == 1){
							lore.add(ChatColor.BLUE + in.lang.getString("current-fuel-type") + " " + in.lang.getString("ender"));
							lore.add(ChatColor.BLUE + in.lang.getString("fuel-left") + EUtil.getGeneratorFuel(new ItemStack(Material.ENDER_PEARL), e.getClickedBlock()));
						}
						if(((MetadataValue)e.getClickedBlock().getMetadata("fueltype").get(0)).asInt() >= 2){
							lore.add(ChatColor.BLUE + in.lang.getString("current-fuel-type") + " " + in.lang.getString("gas"));
							lore.add(ChatColor.BLUE + in.lang.getString("fuel-left") + EUtil.getGeneratorFuel(new ItemStack(Material.DRAGONS_BREATH), e.getClickedBlock()));
						}
						tfm.setLore(lore);
						ItemStack st = new ItemStack(Material.EMERALD);
						ItemMeta stm = st.getItemMeta();
						stm.setDisplayName(ChatColor.RED + in.lang.getString("toggle-operation"));
						List<String> slore = new ArrayList<String>();
						// The toggle lore shows the current "running" flag read from the block's
						// metadata.
						slore.add(ChatColor.BLUE + in.lang.getString("running") + ((MetadataValue)e.getClickedBlock().getMetadata("running").get(0)).asBoolean());
						stm.setLore(slore);
						st.setItemMeta(stm);
						// The fuel lore lines are built above, before this meta is applied to the
						// coal item.
						tf.setItemMeta(tfm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						// Seven items fill slots 0 to 6 here, and slot 8 takes the barrier,
						// leaving slot 7 empty. Adding more than eight items would put one in slot
						// 8 before the barrier overwrites it.
						data.addItem(st, curCharge, con, inp, own, id, tf);
						data.setItem(8, br);
						data.setMaxStackSize(100);
						e.setCancelled(true);
						e.getPlayer().openInventory(data);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				// This is the wrench view for a note block machine. It is separate from the
				// empty-hand bank view and the sneak transfer above.
				if(e.getClickedBlock().getType() == Material.NOTE_BLOCK && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.pe)){
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + ((MetadataValue)(e.getClickedBlock().getMetadata("charge").get(0))).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + ((MetadataValue)(e.getClickedBlock().getMetadata("input").get(0))).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getPlayer(UUID.fromString(((MetadataValue)(e.getClickedBlock().getMetadata("owner").get(0))).asString())).getDisplayName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + ((MetadataValue)(e.getClickedBlock().getMetadata("id").get(0))).asString());
						id.setItemMeta(idm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						data.addItem(curCharge, inp, own, id);
						data.setItem(8, br);
						data.setMaxStackSize(104);
						e.getPlayer().openInventory(data);
						e.setCancelled(true);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				if(e.getClickedBlock().getType() == Material.OBSERVER && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.pd)){
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + ((MetadataValue)(e.getClickedBlock().getMetadata("charge").get(0))).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + ((MetadataValue)(e.getClickedBlock().getMetadata("input").get(0))).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getPlayer(UUID.fromString(((MetadataValue)(e.getClickedBlock().getMetadata("owner").get(0))).asString())).getDisplayName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + ((MetadataValue)(e.getClickedBlock().getMetadata("id").get(0))).asString());
						id.setItemMeta(idm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						ItemStack mine = new ItemStack(Material.DIAMOND_SWORD);
						ItemMeta minm = mine.getItemMeta();
						minm.setDisplayName(ChatColor.RED + in.lang.getString("toggle-operation"));
						// HIDE_ATTRIBUTES keeps the sword's attack stats out of its tooltip, so
						// only the toggle text shows.
						minm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						List<String> mlore = new ArrayList<String>();
						mlore.add(ChatColor.BLUE + in.lang.getString("running") + ((MetadataValue)e.getClickedBlock().getMetadata("running").get(0)).asBoolean());
						minm.setLore(mlore);
						mine.setItemMeta(minm);
						data.addItem(curCharge, inp, own, id, mine);
						data.setItem(8, br);
						data.setMaxStackSize(108);
						e.setCancelled(true);
						e.getPlayer().openInventory(data);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				if(e.getClickedBlock().getType() == Material.DAYLIGHT_DETECTOR && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.pg)){
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + ((MetadataValue)(e.getClickedBlock().getMetadata("charge").get(0))).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-output") + ((MetadataValue)(e.getClickedBlock().getMetadata("output").get(0))).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getPlayer(UUID.fromString(((MetadataValue)(e.getClickedBlock().getMetadata("owner").get(0))).asString())).getDisplayName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + ((MetadataValue)(e.getClickedBlock().getMetadata("id").get(0))).asString());
						id.setItemMeta(idm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						data.addItem(curCharge, inp, own, id);
						data.setItem(8, br);
						data.setMaxStackSize(109);
						e.getPlayer().openInventory(data);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				// Both the lit and unlit furnace materials count, so a machine furnace opens the
				// same view whether or not it is burning.
				if(e.getClickedBlock().getType() == Material.FURNACE || e.getClickedBlock().getType() == Material.BURNING_FURNACE){
					if(EUtil.isMachineBlock(e.getClickedBlock())){
						if(e.getPlayer().hasPermission(in.pz)){
							// The click is cancelled before the view is built, so the furnace's
							// own screen does not open.
							e.setCancelled(true);
							Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
							ItemStack curCharge = new ItemStack(Material.REDSTONE);
							ItemMeta ccm = curCharge.getItemMeta();
							ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + ((MetadataValue)(e.getClickedBlock().getMetadata("charge").get(0))).asInt());
							curCharge.setItemMeta(ccm);
							ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
							ItemMeta inm = inp.getItemMeta();
							inm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + ((MetadataValue)(e.getClickedBlock().getMetadata("input").get(0))).asInt());
							inp.setItemMeta(inm);
							ItemStack own = new ItemStack(Material.BOOK);
							ItemMeta ownm = own.getItemMeta();
							ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getPlayer(UUID.fromString(((MetadataValue)(e.getClickedBlock().getMetadata("owner").get(0))).asString())).getDisplayName());
							own.setItemMeta(ownm);
							ItemStack id = new ItemStack(Material.PAPER);
							ItemMeta idm = id.getItemMeta();
							idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + ((MetadataValue)(e.getClickedBlock().getMetadata("id").get(0))).asString());
							id.setItemMeta(idm);
							ItemStack br = new ItemStack(Material.BARRIER);
							ItemMeta brm = br.getItemMeta();
							brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
							br.setItemMeta(brm);
							data.addItem(curCharge, inp, own, id);
							data.setItem(8, br);
							data.setMaxStackSize(117);
							e.getPlayer().openInventory(data);
						}
						else{
							e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
							e.setCancelled(true);
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void machineGUIInitialization(InventoryOpenEvent e){
		// This runs each time a machine dropper's own inventory opens. It overwrites slots 8 and 6
		// with display items for the stored charge and input, so anything already in those slots
		// is replaced.
		if(e.getInventory().getHolder() instanceof Dropper && EUtil.isMachineBlock(((Dropper)e.getInventory().getHolder()).getBlock())){
			int charge = ((MetadataValue)((Dropper)e.getInventory().getHolder()).getMetadata("charge").get(0)).asInt();
			int input = ((MetadataValue)((Dropper)e.getInventory().getHolder()).getMetadata("input").get(0)).asInt();
			ItemStack ca = new ItemStack(Material.REDSTONE);
			ItemMeta cam = ca.getItemMeta();
			cam.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + charge);
			ca.setItemMeta(cam);
			ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
			ItemMeta inpm = inp.getItemMeta();
			inpm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + input);
			inp.setItemMeta(inpm);
			e.getInventory().setItem(8, ca);
			e.getInventory().setItem(6, inp);
		}
		// For a machine furnace, the fuel slot is replaced by a redstone item whose name shows the
		// stored charge, so the slot holds this display item rather than real fuel.
		if(e.getInventory().getHolder() instanceof Furnace && EUtil.isMachineBlock(((Furnace)(e.getInventory().getHolder())).getBlock())){
			Furnace f = (Furnace)e.getInventory().getHolder();
			ItemStack charge = new ItemStack(Material.REDSTONE);
			ItemMeta chargem = charge.getItemMeta();
			chargem.setDisplayName(ChatColor.RED + in.lang.getString("charge") + ((MetadataValue)f.getMetadata("charge").get(0)).asInt());
			charge.setItemMeta(chargem);
			f.getInventory().setFuel(charge);
		}
	}

}
