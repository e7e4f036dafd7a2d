package pack.plug;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// Handles breaking of machine blocks.
public class EventListenmate implements Listener {
	
	/**
	 * Must be set before any break event reaches this listener, because every machine branch
	 * dereferences it.
	 */
	Industrial in;
	
	@EventHandler
	public void machineBreakEvent(BlockBreakEvent e) {
		
		// The ternary works as an AND: only dispensers carrying "id" metadata count as generators.
		// Plain dispensers fall through to the vanilla break.
		if(e.getBlock().getType() == Material.DISPENSER ? e.getBlock().hasMetadata("id") : false) { // Check if is Generator
			Player p = e.getPlayer();
			if(p.hasPermission(in.pb)) {
				// The id is read before the "id" metadata is removed further down. After that
				// removal the block no longer matches this branch.
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.mloc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.DISPENSER); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				// An enchantment combined with HIDE_ENCHANTS gives the item the enchanted glint
				// without showing an enchantment line.
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("generator"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				// The first element of the machine info must be a String or this cast throws. The
				// lore reads as charge/capacity, e.g. "1200/50000pd". The capacity text is fixed
				// per machine type.
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + (String) EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/50000pd"); // Charge
				EUtil.removeBlockFromConfig(in.mloc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove from anything else
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("connection", in);
				e.getBlock().removeMetadata("output", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				e.getBlock().removeMetadata("fueltype", in);
				e.getBlock().removeMetadata("running", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				// Cancelling suppresses the vanilla break and drop, so the block is removed by
				// hand below and only the custom item drops.
				e.setCancelled(true); // Cancel dispenser drop
				e.getBlock().breakNaturally(null); // Break the block
				dropItemAtLocation(drop, e.getBlock().getLocation()); // Drop generator: custom
			} else {
				// Without the permission the break is cancelled, so the block and all its stored
				// data stay in place.
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		} else if(e.getBlock().getType() == Material.NOTE_BLOCK ? e.getBlock().hasMetadata("id") : false) { // Check if is BatBank
			Player p = e.getPlayer();
			if(p.hasPermission(in.pe)) {
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.mloc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.NOTE_BLOCK); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("battery-bank"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				// Battery banks show a capacity of 1000000pd, unlike the 50000pd used by most
				// other machines.
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + (String) EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/1000000pd"); // Charge
				EUtil.removeBlockFromConfig(in.mloc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove from anything else
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("connection", in);
				e.getBlock().removeMetadata("input", in);
				e.getBlock().removeMetadata("output", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				e.setCancelled(true); // Cancel default drop
				// Setting the block to AIR removes it without any vanilla drops. The custom item
				// is the only drop.
				e.getBlock().setType(Material.AIR); // Remove battery bank
				dropItemAtLocation(drop, e.getBlock().getLocation()); // Drop battery bank
			} else {
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		} else if((e.getBlock().getType() == Material.FURNACE) || (e.getBlock().getType() == Material.BURNING_FURNACE)) {
			// A furnace that is not a machine block gets no handling here, so it breaks and drops
			// as usual.
			if(EUtil.isMachineBlock(e.getBlock())) {
				Player p = e.getPlayer();
				// Furnaces check in.pz, a different permission from the other machine types.
				if(p.hasPermission(in.pz)) {
					String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
					in.info.set("machines." + id, null); // Set info to null
					in.mloc.set("macLocations." + id, null); // Set location to null
					((Furnace) e.getBlock().getState()).getInventory().setFuel(null); // Reset fuel
					ItemStack drop = new ItemStack(Material.FURNACE); // Create drop
					ItemMeta dropm = drop.getItemMeta();
					dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
					dropm.setDisplayName(ChatColor.RED + in.lang.getString("electric-furnace"));
					dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
					List<String> lore = new ArrayList<String>();
					lore.add("");
					lore.add(ChatColor.BLUE + in.lang.getString("charge") + (String) EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/50000pd"); // Charge
					EUtil.removeBlockFromConfig(in.mloc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
					// Remove from anything else
					e.getBlock().removeMetadata("charge", in);
					e.getBlock().removeMetadata("input", in);
					e.getBlock().removeMetadata("owner", in);
					e.getBlock().removeMetadata("id", in);
					// Add lore
					dropm.setLore(lore);
					drop.setItemMeta(dropm);
					e.setCancelled(true);
					e.getBlock().setType(Material.AIR);
					dropItemAtLocation(drop, e.getBlock().getLocation());
				} else {
					p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
					e.setCancelled(true);
				}
			}
		} else if(e.getBlock().getType() == Material.DAYLIGHT_DETECTOR ? EUtil.isMachineBlock(e.getBlock()) : false) { // Check if is Solar Panel
			Player p = e.getPlayer();
			if(p.hasPermission(in.pg)) {
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.mloc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.DAYLIGHT_DETECTOR); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("solar-panel"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				// Solar panels show a capacity of 10000pd.
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + (String) EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/10000pd"); // Charge
				EUtil.removeBlockFromConfig(in.mloc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove from anything else
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("output", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				e.getBlock().removeMetadata("running", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				e.setCancelled(true); // Cancel default drop
				e.getBlock().setType(Material.AIR); // Remove solar panel
				dropItemAtLocation(drop, e.getBlock().getLocation()); // Drop solar panel
			} else {
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		} else if(e.getBlock().getType() == Material.DROPPER ? e.getBlock().hasMetadata("id") : false) { // Check if charging station
			Player p = e.getPlayer();
			if(p.hasPermission(in.pa)) {
				// The batteries are copied out before the inventory is cleared on the next line.
				// They are dropped one by one after the station itself.
				List<ItemStack> bats = EUtil.getChargingStationBatteries(e.getBlock());
				((Dropper) e.getBlock().getState()).getInventory().clear();
				// Reads the id while the "id" metadata is still present. It is removed further
				// down.
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.mloc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.DROPPER); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("charging-station"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + (String) EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/50000pd"); // Charge
				EUtil.removeBlockFromConfig(in.mloc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove from anything else
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("connection", in);
				e.getBlock().removeMetadata("input", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				e.setCancelled(true); // Cancel default drop
				e.getBlock().breakNaturally(drop); // Break the block
				dropItemAtLocation(drop, e.getBlock().getLocation()); // Drop charging station
				// Each battery drops at the station's former location, after the station item.
				for(int i = 0; i < bats.size(); i++) {
					dropItemAtLocation(bats.get(i), e.getBlock().getLocation());
				}
			} else {
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		} else if(e.getBlock().getType() == Material.OBSERVER ? EUtil.isMachineBlock(e.getBlock()) : false) { // Check if mob grinder
			Player p = e.getPlayer();
			// Mob grinders check in.pd.
			if(p.hasPermission(in.pd)) {
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.mloc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.OBSERVER); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("mob-grinder"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + (String) EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/50000pd"); // Charge
				EUtil.removeBlockFromConfig(in.mloc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove data from block
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("input", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				e.getBlock().removeMetadata("running", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				e.setCancelled(true);
				e.getBlock().setType(Material.AIR);
				dropItemAtLocation(drop, e.getBlock().getLocation());
			} else {
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		}

	}

}
