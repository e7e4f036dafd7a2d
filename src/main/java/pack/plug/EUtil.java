/*
 * Drives a block-based power network whose state lives in block metadata: a machine is marked by
 * an "id" entry and holds values such as "charge", "input" and "output". Repeating BukkitRunnable
 * tasks move charge each period. Generators burn dispenser fuel, solar panels fill from sky light,
 * consumers draw from the source found by following end-rod wires and chiseled junctions, and
 * battery banks pool adjacent note blocks. Grinders, furnaces, jetpacks and charging stations
 * spend that charge, and item charge is kept in the second lore line. Metadata is not saved, so
 * machine state is written to two configurations keyed by id and read back after a restart, which
 * also starts the tasks again.
 */
package pack.plug;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class EUtil {
	/**
	 * Language configuration that supplies the "charge" label and the machine names. It stays null
	 * until setLanguageFile is called, so every lore check and lore rewrite depends on that call
	 * coming first.
	 */
	private static FileConfiguration lang;
	/**
	 * Junctions on the wire path that getPowerSourceAtDirection is searching right now. The set is
	 * static and shared by all calls, but it only holds the junctions of the active recursion,
	 * because each one is removed again before its call returns.
	 */
	private static HashSet<Block> junctionsOnPath = new HashSet<Block>();

	public static void broadcast(String s, Industrial in){
		in.getServer().broadcastMessage(s);
	}
	// lore line format: <color code><charge label><charge>/<max>pd
	public static int getCharge(String s){
		// Splits at the slash, then drops the label and two more characters for the color code.
		// Example: label "Charge: " (8 chars) and line "§9Charge: 120/5000pd" give first part
		// "§9Charge: 120", and substring(10) is "120". A line with no slash, or with a label of
		// another length, makes parseInt throw.
		return Integer.parseInt(s.split("/")[0].substring(lang.getString("charge").length()+2));
	}
	public static void setLanguageFile(FileConfiguration l){
		// Replaces the labels for every later call; tasks that are already running read the new
		// labels on their next run.
		lang = l;
	}
	public static boolean isJetpackItem(ItemStack is){
		if (is != null){
			// A jetpack is recognised only by its marks: a leather chestplate with the
			// ARROW_DAMAGE enchantment and exactly two lore lines. The lore text itself is not
			// checked here.
			if (is.hasItemMeta() && is.containsEnchantment(Enchantment.ARROW_DAMAGE) && is.getType() == Material.LEATHER_CHESTPLATE && is.getItemMeta().getLore().size() == 2){
				return true;
			}
			else return false;
		}
		return false;
	}
	public static int getMaxCharge(String s){
		// Takes the text after the first slash and strips "pd", so "120/5000pd" gives 5000. Lines
		// written by the jetpack task have no "pd" suffix, and they still parse because replace
		// leaves them unchanged.
		return Integer.parseInt(s.split("/")[1].replace("pd", ""));
	}
	public static List<ItemStack> getChargingStationBatteries(Block b){
		List<ItemStack> items = new ArrayList<ItemStack>();
		// Only the first three dropper slots are battery slots. Empty slots are skipped, so the
		// list keeps slot order but not slot positions.
		for (int i = 0; i < 3; i++){
			if (((Dropper)b.getState()).getInventory().getItem(i) != null){
				items.add(((Dropper)b.getState()).getInventory().getItem(i));
			}
		}
		return items;
	}
	public static boolean isMachineBlock(Block b){
		// The "id" metadata entry is the only mark of a machine. Metadata lives in memory only, so
		// after a restart a block counts as a machine again only once
		// reMetadatafiyMachinesAfterRestart has restored it.
		return b.hasMetadata("id");
	}
	/**
	 * Requires at least two lore lines, the charge label in the second line, one of the three
	 * battery materials and the ARROW_DAMAGE marker enchantment. getBatteryItemType and
	 * getBatteryHeld make the same test but demand exactly two lore lines.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isBatteryItem(ItemStack is){
		if (is.hasItemMeta() && is.getItemMeta().hasLore() && is.getItemMeta().getLore().size() > 1){
			if ((is.getItemMeta().getLore().get(1).contains(lang.getString("charge"))) && (is.getType() == Material.CLAY_BRICK || is.getType() == Material.NETHER_BRICK_ITEM || is.getType() == Material.IRON_INGOT) && is.containsEnchantment(Enchantment.ARROW_DAMAGE) == true){
				return true;
			}
			else{
				return false;
			}
		}
		return false;
	}
	@SuppressWarnings("deprecation")
	public static int getGeneratorFuel(ItemStack fuel, Block b){
		// Sums the amounts of every dispenser stack that isSimilar to fuel, so the stack's meta
		// must match as well as its material. A plain new ItemStack of coal matches plain coal
		// stacks. Non-dispensers, and dispensers without "id", give 0.
		int total = 0;
		if (b.getType() == Material.DISPENSER){
			if (b.hasMetadata("id")){
				for (int i = 0; i < ((Dispenser)b.getState()).getInventory().getContents().length; i++){
					if (((Dispenser)b.getState()).getInventory().getContents()[i] != null){
						if (((Dispenser)b.getState()).getInventory().getContents()[i].isSimilar(fuel)){
							total += ((Dispenser)b.getState()).getInventory().getContents()[i].getAmount();
						}
					}
				}
				return total;
			}
			else{
				return total;
			}
		}
		return total;
	}
	@SuppressWarnings("deprecation")
	public static void chargeInventorySlot(int slot, Inventory inv, Block b, Industrial p){
		// Starts a repeating task, first after one tick and then every default-input-ticks. Each
		// run moves charging-station-pd-rate from the station's "charge" metadata into the battery
		// in one slot by rewriting its second lore line. If the station holds less than one step,
		// the run does nothing, but the task keeps going and resumes once the station is refilled.
		final FileConfiguration config = p.getConfig();
		new BukkitRunnable() {
			@Override
			public void run() {
				// An emptied slot ends charging for good; a battery placed later in the same slot
				// needs a fresh call.
				if (inv.getItem(slot) == null){
					this.cancel();
				}
				else{
					if (inv.getItem(slot).hasItemMeta() && inv.getItem(slot).getItemMeta().getLore().size() == 2 && inv.getItem(slot).getItemMeta().getLore().get(1).contains(lang.getString("charge"))){
						if (b.getMetadata("charge").get(0).asInt() >= config.getInt("charging-station-pd-rate")){
							int fill = getCharge(inv.getItem(slot).getItemMeta().getLore().get(1));
							// Only whole steps are applied. With rate 100 and max 5000, a battery
							// at 4900 reaches 5000. One at 4950 fails 4950 <= 4900, so the task
							// cancels and leaves it at 4950.
							if (fill <= getMaxCharge(inv.getItem(slot).getItemMeta().getLore().get(1))-config.getInt("charging-station-pd-rate")){
								b.setMetadata("charge", new FixedMetadataValue(p, b.getMetadata("charge").get(0).asInt()-config.getInt("charging-station-pd-rate")));
								// Rebuilt in the colored "<label><charge>/<max>pd" form that
								// getCharge and getMaxCharge parse; the first lore line is reset
								// to empty.
								String s = ChatColor.BLUE+lang.getString("charge")+(fill+config.getInt("charging-station-pd-rate"))+"/"+getMaxCharge(inv.getItem(slot).getItemMeta().getLore().get(1))+"pd";
								List<String> lore = new ArrayList<String>();
								lore.add("");
								lore.add(s);
								ItemMeta im = inv.getItem(slot).getItemMeta();
								im.setLore(lore);
								inv.getItem(slot).setItemMeta(im);
							}
							else{
								this.cancel();
							}
						}
					}
					else{
						this.cancel();
					}
				}
			}
		}.runTaskTimer(p, 1, config.getInt("default-input-ticks"));
	}
	/**
	 * Starts a repeating task (after one tick, then every default-input-ticks) that feeds charge
	 * from the source out into the consumer in, and keeps in's "input" and "connection" metadata
	 * up to date. The bank array and the per-block share sep are fixed when the task is created,
	 * from a flood fill that starts at out when out is a note block. The task cancels and marks in
	 * disconnected with input 0 when either block stops being a machine. It does the same when out
	 * lacks "output", in lacks "input", or both blocks are note blocks.
	 */
	@SuppressWarnings("deprecation")
	
	public static void createInputUtilization(Block in, Block out, Industrial p){
		final FileConfiguration config = p.config;
		final Block[] bank;
		final int sep;
		if (out.getType() == Material.NOTE_BLOCK){
			bank = getBatteryBank(new HashSet<Block>(), out).toArray(new Block[getBatteryBank(new HashSet<Block>(), out).size()]);
			// This is the per-block share of one period's output. Default-output 60 over a bank of
			// 3 gives 20, and integer division drops any remainder.
			sep = config.getInt("default-output")/bank.length;
		}
		else{
			bank = null;
			sep = 0;
		}
		new BukkitRunnable() {
			
			
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				if (isMachineBlock(in) && isMachineBlock(out)){
					// A solar panel source counts as its whole group of horizontally adjacent
					// panels.
					if (out.getType() == Material.DAYLIGHT_DETECTOR){
						HashSet<Block> panels = getSolarPanel(new HashSet<Block>(), out);
						// Charge moves only when the group holds more than one period's output.
						// Then in gains default-output, and each panel gives up default-output
						// divided by the panel count: 100 over 3 panels takes 33 from each.
						if (getPanelCharge(panels) > config.getInt("default-output")){
							in.setMetadata("charge", new FixedMetadataValue(p, in.getMetadata("charge").get(0).asInt()+config.getInt("default-output")));
							for (Block pa : panels){
								pa.setMetadata("charge", new FixedMetadataValue(p, pa.getMetadata("charge").get(0).asInt()-config.getInt("default-output")/panels.size()));
							}
						}
					}
					else{
						if (out.hasMetadata("output") && in.hasMetadata("input") && (in.getType() != Material.NOTE_BLOCK || out.getType() != Material.NOTE_BLOCK)){
							if (out.getType() == Material.NOTE_BLOCK){
								if (in.getType() == Material.NOTE_BLOCK){
									for (int i = 0; i < bank.length; i++){
										if (in.getMetadata("charge").get(0).asInt() > getMaxCharge(machineToItemStack(in).getItemMeta().getLore().get(1))-config.getInt("default-output") && out.getMetadata("charge").get(0).asInt() <= config.getInt("default-output")){
											this.cancel();
										}
										if (getBatteryBankInfo(getBatteryBank(new HashSet<Block>(), bank[i]), 0) < sep){
											this.cancel();
											break;
										}
										else if (bank[i].getMetadata("charge").get(0).asInt() >= sep){
											bank[i].setMetadata("charge", new FixedMetadataValue(p, bank[i].getMetadata("charge").get(0).asInt()-sep));
											in.setMetadata("charge", new FixedMetadataValue(p, in.getMetadata("charge").get(0).asInt()+sep));
										}
									}
								}
								else{
									// For a note-block source, in's input mirrors the bank block's
									// output. Default-output moves only when in has room for it
									// and the bank block holds strictly more than that amount.
									in.setMetadata("input", new FixedMetadataValue(p, out.getMetadata("output").get(0).asInt()));
									// Room is measured against the maximum in machineToItemStack's
									// lore for in's type, for example 50000 for a furnace. With
									// default-output 20, in still accepts at 49980 but not at
									// 49981.
									if (in.getMetadata("charge").get(0).asInt() <= getMaxCharge(machineToItemStack(in).getItemMeta().getLore().get(1))-config.getInt("default-output") && out.getMetadata("charge").get(0).asInt() > config.getInt("default-output")){
										in.setMetadata("charge", new FixedMetadataValue(p, config.getInt("default-output")+in.getMetadata("charge").get(0).asInt()));
										out.setMetadata("charge", new FixedMetadataValue(p, out.getMetadata("charge").get(0).asInt()-config.getInt("default-output")));
									}
								}
							}
							else{
								// For other sources, the output value is switched on once the
								// source has at least default-output charge, and switched off once
								// its charge reaches zero or less. The transfer below moves the
								// source's current output value, not default-output.
								if (out.getMetadata("output").get(0).asInt() == 0 && out.getMetadata("charge").get(0).asInt() >= config.getInt("default-output")){
									out.setMetadata("output", new FixedMetadataValue(p, config.getInt("default-output")));
								}
								if (out.getMetadata("output").get(0).asInt() > 0 && out.getMetadata("charge").get(0).asInt() <= 0){
									out.setMetadata("output", new FixedMetadataValue(p, 0));
								}
								in.setMetadata("input", new FixedMetadataValue(p, out.getMetadata("output").get(0).asInt()));
								// connection is set to true on every run while the link holds; the
								// else branches below set it back to false.
								in.setMetadata("connection", new FixedMetadataValue(p, true));
								if (!(in.getMetadata("charge").get(0).asInt() > getMaxCharge(machineToItemStack(in).getItemMeta().getLore().get(1))-config.getInt("default-output") && out.getMetadata("charge").get(0).asInt() <= config.getInt("default-output"))){
									if (in.getMetadata("charge").get(0).asInt() <= getMaxCharge(machineToItemStack(in).getItemMeta().getLore().get(1))-config.getInt("default-output") && out.getMetadata("charge").get(0).asInt() > config.getInt("default-output")){
										in.setMetadata("charge", new FixedMetadataValue(p, out.getMetadata("output").get(0).asInt()+in.getMetadata("charge").get(0).asInt()));
										out.setMetadata("charge", new FixedMetadataValue(p, out.getMetadata("charge").get(0).asInt()-out.getMetadata("output").get(0).asInt()));
									}
								}
							}
						}
						else{
							this.cancel();
							in.setMetadata("connection", new FixedMetadataValue(p, false));
							in.setMetadata("input", new FixedMetadataValue(p, 0));
						}
					}
				}
				else{
					this.cancel();
					in.setMetadata("connection", new FixedMetadataValue(p, false));
					in.setMetadata("input", new FixedMetadataValue(p, 0));
				}
			}
		}.runTaskTimer(p, 1, config.getInt("default-input-ticks"));
	}
	/**
	 * Starts a repeating generator task (after one tick, then every default-input-ticks) that adds
	 * charge while "running" is true and charge is at most 50000 minus default-output. With
	 * default-output 20 it stops once charge passes 49980. fueltype picks the fuel that must be
	 * present: 0 coal, 1 ender pearls, 2 dragon's breath. This task only checks that fuel exists;
	 * createFuelConsumption removes it. Running out of fuel or filling up sets running to false
	 * and ends the task.
	 */
	@SuppressWarnings("deprecation")
	public static void createOutputUtilization(final Block out, final Industrial p){
		final FileConfiguration config = p.config;
		new BukkitRunnable() {
			

			@Override
			public void run() {
				if (isMachineBlock(out)){
					// The 50000 cap matches the maximum that machineToItemStack writes for a
					// dispenser.
					if (out.getMetadata("running").get(0).asBoolean() && out.getMetadata("charge").get(0).asInt() <= 50000-config.getInt("default-output")){
						
						if (out.getMetadata("fueltype").get(0).asInt() == 0){
							if (getGeneratorFuel(new ItemStack(Material.COAL), out) != 0){
								out.setMetadata("output", new FixedMetadataValue(p, config.getInt("default-output")));
								out.setMetadata("charge", new FixedMetadataValue(p, out.getMetadata("charge").get(0).asInt()+config.getInt("default-output")));
								if (config.getBoolean("smokey-generators") == true){
									out.getWorld().spawnParticle(Particle.SMOKE_NORMAL, out.getLocation().add(0.5, 1, 0.5), 7, 0.1, 0.3, 0.1, 0);
								}
							}
							else{
								out.setMetadata("running", new FixedMetadataValue(p, false));
								this.cancel();
							}
						}
						if (out.getMetadata("fueltype").get(0).asInt() == 1){
							if (getGeneratorFuel(new ItemStack(Material.ENDER_PEARL), out) != 0){
								out.setMetadata("output", new FixedMetadataValue(p, config.getInt("default-output")));
								// Ender fuel scales the gain by ender-power-multiplier and stores
								// the sum as a double. Default-output 20 with multiplier 1.5 adds
								// 30.0, while "output" still reports the unscaled default-output.
								out.setMetadata("charge", new FixedMetadataValue(p, out.getMetadata("charge").get(0).asInt()+config.getInt("default-output")*config.getDouble("ender-power-multiplier")));
								if (config.getBoolean("smokey-generators") == true){
									out.getWorld().spawnParticle(Particle.SMOKE_NORMAL, out.getLocation().add(0.5, 1, 0.5), 7, 0.1, 0.3, 0.1, 0);
								}
							}
							else{
								out.setMetadata("running", new FixedMetadataValue(p, false));
								this.cancel();
							}
						}
						if (out.getMetadata("fueltype").get(0).asInt() == 2){
							if (getGeneratorFuel(new ItemStack(Material.DRAGONS_BREATH), out) != 0){
								out.setMetadata("output", new FixedMetadataValue(p, config.getInt("default-output")));
								// Dragon's breath scales the gain by gas-power-multiplier in the
								// same way.
								out.setMetadata("charge", new FixedMetadataValue(p, out.getMetadata("charge").get(0).asInt()+config.getInt("default-output")*config.getDouble("gas-power-multiplier")));
								if (config.getBoolean("smokey-generators") == true){
									out.getWorld().spawnParticle(Particle.SMOKE_NORMAL, out.getLocation().add(0.5, 1, 0.5), 7, 0.1, 0.3, 0.1, 0);
								}
							}
							else{
								out.setMetadata("running", new FixedMetadataValue(p, false));
								this.cancel();
							}
						}
					}
					else{
						out.setMetadata("running", new FixedMetadataValue(p, false));
						this.cancel();
					}
				}
				else{
					this.cancel();
				}
			
				
			}
		}.runTaskTimer(p, 1, config.getInt("default-input-ticks"));
	}
	/**
	 * Starts a task, after one tick and then every generator-fuel-consumption-ticks, that runs
	 * while the block is a machine with running true. Each run removes one item of the generator's
	 * fuel type from the first of the nine dispenser slots holding that material. Slots are
	 * matched by material alone, while the empty check uses getGeneratorFuel's isSimilar test.
	 * cancel only stops later runs, so the run that finds no fuel still scans the slots.
	 */
	@SuppressWarnings("deprecation")
	public static void createFuelConsumption(final Block gen, final Industrial p){
		final FileConfiguration config = p.config;
	
		new BukkitRunnable() {
			
	
			@Override
			public void run() {
				if (isMachineBlock(gen)){
					if (gen.getMetadata("running").get(0).asBoolean()){
						if (gen.getMetadata("fueltype").get(0).asInt() == 0){
							if (getGeneratorFuel(new ItemStack(Material.COAL), gen) == 0){
								this.cancel();
							}
							for (int i = 0; i < 9; i++){
								if (((Dispenser)gen.getState()).getInventory().getItem(i) != null){
									if (((Dispenser)gen.getState()).getInventory().getItem(i).getType() == Material.COAL){
										// A stack of one is cleared with setItem null, and a
										// larger stack is reduced in place. The break limits
										// removal to a single item per period.
										if (((Dispenser)gen.getState()).getInventory().getItem(i).getAmount() != 1){
											((Dispenser)gen.getState()).getInventory().getItem(i).setAmount(((Dispenser)gen.getState()).getInventory().getItem(i).getAmount()-1);
											break;
										}
										else{
											((Dispenser)gen.getState()).getInventory().setItem(i , null);
											break;
										}
									}
								}
							}					
						}
						if (gen.getMetadata("fueltype").get(0).asInt() == 1){
							if (getGeneratorFuel(new ItemStack(Material.ENDER_PEARL), gen) == 0){
								this.cancel();
							}
							for (int i = 0; i < 9; i++){
								if (((Dispenser)gen.getState()).getInventory().getItem(i) != null){
									if (((Dispenser)gen.getState()).getInventory().getItem(i).getType() == Material.ENDER_PEARL){
										if (((Dispenser)gen.getState()).getInventory().getItem(i).getAmount() != 1){
											((Dispenser)gen.getState()).getInventory().getItem(i).setAmount(((Dispenser)gen.getState()).getInventory().getItem(i).getAmount()-1);
											break;
										}
										else{
											((Dispenser)gen.getState()).getInventory().setItem(i , null);
											break;
										}
									}
								}
							}					
						}
						if (gen.getMetadata("fueltype").get(0).asInt() == 2){
							if (getGeneratorFuel(new ItemStack(Material.DRAGONS_BREATH), gen) == 0){
								this.cancel();
							}
							for (int i = 0; i < 9; i++){
								if (((Dispenser)gen.getState()).getInventory().getItem(i) != null){
									if (((Dispenser)gen.getState()).getInventory().getItem(i).getType() == Material.DRAGONS_BREATH){
										if (((Dispenser)gen.getState()).getInventory().getItem(i).getAmount() != 1){
											((Dispenser)gen.getState()).getInventory().getItem(i).setAmount(((Dispenser)gen.getState()).getInventory().getItem(i).getAmount()-1);
											break;
										}
										else{
											((Dispenser)gen.getState()).getInventory().setItem(i , null);
											break;
										}
									}
								}
							}					
						}
					}
					else{
						this.cancel();
					}
				}
				else{
					this.cancel();
				}
			}
		}.runTaskTimer(p, 1, config.getInt("generator-fuel-consumption-ticks"));
	}
	/**
	 * Starts a task, after one tick and then every default-input-ticks, that pulls charge from the
	 * source blocks in from into every block of the battery bank. Each run rebuilds the bank from
	 * bank[0], and then its inputs. If either count has changed, this task ends and a new one
	 * starts with the fresh array or list, so no task resizes its arrays in place.
	 */
	public static void createBankInput(final Block[] bank, final List<Block> from, final Industrial in){
		final FileConfiguration config = in.config;
		new BukkitRunnable(){
		
			
			
			@Override
			public void run() {
				// Example: default-output 60 over a bank of 3 gives sep 20. With 2 inputs, each
				// bank block gains up to 40 per run and each input loses up to 60.
				final int sep = config.getInt("default-output")/bank.length;
				HashSet<Block> bankSet = getBatteryBank(new HashSet<Block>(), bank[0]);
				// Only sizes are compared, so a bank that swaps one block for another and keeps
				// the same count keeps its old array.
				if (bank.length != bankSet.size()){
					this.cancel();
					createBankInput(getBatteryBank(new HashSet<Block>(), bank[0]).toArray(new Block[bankSet.size()]), from, in);
				}
				else{
					List<Block> bankInputs = getBatteryBankInputs(bankSet);
					if (from.size() != bankInputs.size()){
						this.cancel();
						createBankInput(bank, getBatteryBankInputs(bankSet), in);
					}
					else{
						for (int i = 0; i < bank.length; i++){
							for (int j = 0; j < from.size(); j++){
								if (isMachineBlock(from.get(j))){
									if (isMachineBlock(bank[i])){
										// A transfer needs the input to hold at least sep, and the
										// bank block to stay within its 1000000 cap after
										// receiving sep. That cap matches the maximum
										// machineToItemStack gives a note block.
										if (from.get(j).getMetadata("charge").get(0).asInt() >= sep && bank[i].getMetadata("charge").get(0).asInt() <= 1000000-sep){
											if (from.get(j).getType() != Material.DAYLIGHT_DETECTOR){
												bank[i].setMetadata("charge", new FixedMetadataValue(in, bank[i].getMetadata("charge").get(0).asInt()+sep));
												from.get(j).setMetadata("charge", new FixedMetadataValue(in, from.get(j).getMetadata("charge").get(0).asInt()-sep));
											}
											else{
												// A solar input gives a per-panel share instead of
												// sep, and only when the group as a whole holds more
												// than default-output. Then each panel holding more
												// than default-output divided by the panel count
												// gives that share to the bank block.
												HashSet<Block> panels = getSolarPanel(new HashSet<Block>(), from.get(j));
												if (getPanelCharge(panels) > config.getInt("default-output")){
													for (Block pa : panels){
														if (pa.getMetadata("charge").get(0).asInt() > config.getInt("default-output")/panels.size()){
															pa.setMetadata("charge", new FixedMetadataValue(in, pa.getMetadata("charge").get(0).asInt()-config.getInt("default-output")/panels.size()));
															bank[i].setMetadata("charge", new FixedMetadataValue(in, bank[i].getMetadata("charge").get(0).asInt()+config.getInt("default-output")/panels.size()));
														}
													}
												}
											}
										}
									}
								}
								else{
									// An input that is no longer a machine cancels the task,
									// though this run still finishes its loops; no replacement
									// task is started here.
									this.cancel();
								}
							}
						}
					}
				}
			}
		}.runTaskTimer(in, 1, config.getInt("default-input-ticks"));
	}
	/**
	 * Starts a task that runs every 3 ticks while the player is online and wears a jetpack
	 * chestplate holding at least jetpack-pd-use charge. On a run where the player sneaks, it sets
	 * an upward velocity and spends jetpack-pd-use from the lore. It also clears fall distance, so
	 * landing deals no fall damage, and shows flame particles. Runs without sneaking spend nothing
	 * and keep the task alive.
	 */
	public static void createJetpackUtilization(final Player p, final Industrial in){
		final FileConfiguration config = in.config;
		new BukkitRunnable(){

			@Override
			public void run() {
				if (isJetpackItem(p.getInventory().getChestplate()) && p.isOnline()){
					if (getCharge(p.getInventory().getChestplate().getItemMeta().getLore().get(1)) >= config.getInt("jetpack-pd-use")){
						if (p.isSneaking()){
							p.setVelocity(new Vector(0, 0.45, 0));
							ItemMeta im = p.getInventory().getChestplate().getItemMeta();
							List<String> lore = new ArrayList<String>();
							lore.add("");
							// Rewritten without the "pd" suffix that the other lore writers add.
							// getMaxCharge still reads the line, and isJetpackItem checks only the
							// line count.
							lore.add(ChatColor.BLUE+lang.getString("charge")+(getCharge(im.getLore().get(1))-config.getInt("jetpack-pd-use"))+"/"+getMaxCharge(im.getLore().get(1)));
							im.setLore(lore);
							p.getInventory().getChestplate().setItemMeta(im);
							p.setFallDistance(0);
							p.getWorld().spawnParticle(Particle.FLAME, p.getLocation().add(0, 1, 0), 4, 0, 0.05, 0, 0.05);
						}
					}
					else{
						this.cancel();
					}
				}
				else{
					this.cancel();
					
				}
			}
		}.runTaskTimer(in, 1, 3);
	}
	/**
	 * Starts a task, after one tick and then every grinder-attack-delay-ticks, while the block is
	 * a machine with running true and enough charge for one hit. Each run deals 7.0 damage to
	 * every living entity that is not a player near the block, and each hit costs grinder-pd-use.
	 */
	public static void createGrinderUtilization(final Block g, final Industrial in){
		final FileConfiguration config = in.config;
		new BukkitRunnable(){

			@Override
			public void run() {
				if (isMachineBlock(g) && g.getMetadata("running").get(0).asBoolean()){
					if (g.getMetadata("charge").get(0).asInt() >= config.getInt("grinder-pd-use")){
						List<LivingEntity> en = new ArrayList<LivingEntity>();
						// getNearbyEntities takes half-extents, so the searched box is 14 by 6 by
						// 14, centred on the block's corner point.
						for (Entity e : g.getLocation().getWorld().getNearbyEntities(g.getLocation(), 7, 3, 7)){
							if (e instanceof LivingEntity){
								en.add((LivingEntity)e);
							}
						}
						for (LivingEntity e : en){
							if (!e.getType().equals(EntityType.PLAYER)){
								// Charge is checked again before every hit. If it falls short
								// partway through the list, the task is cancelled, but this run
								// keeps walking the remaining entities and skips each one.
								if (g.getMetadata("charge").get(0).asInt() >= config.getInt("grinder-pd-use") && isMachineBlock(g)){
									if (e.getHealth() <= 7.0){
										e.damage(7.0);
										g.setMetadata("charge", new FixedMetadataValue(in, g.getMetadata("charge").get(0).asInt()-config.getInt("grinder-pd-use")));
									}
									else{
										e.damage(7.0);
										g.setMetadata("charge", new FixedMetadataValue(in, g.getMetadata("charge").get(0).asInt()-config.getInt("grinder-pd-use")));
									}
								}
								else{
									this.cancel();
								}
							}
						}
					}
					else{
						this.cancel();
					}
				}
				else{
					this.cancel();
				}
			}
		}.runTaskTimer(in, 1, config.getInt("grinder-attack-delay-ticks"));
	}
	/**
	 * Starts a task, after one tick and then every default-input-ticks, that adds sky-light charge
	 * to a panel while the world time is below 13000. The gain is solar-panel-output-pd, scaled by
	 * sky light over 15 and by a morning ramp of time over 4333, capped at 1. From time 13000 on
	 * nothing changes, so output keeps its last value. With no sky light, output drops to 0.
	 */
	public static void createSolarPanelUtilization(final Block s, final Industrial in){
		final FileConfiguration config = in.config;
		new BukkitRunnable(){

			@Override
			public void run() {
				if (isMachineBlock(s)){
					if (s.getWorld().getTime() < 13000){
						if (s.getLightFromSky() > 0){
							// Charging stops once charge reaches 10000 minus one period's rate;
							// 10000 is the panel maximum that machineToItemStack writes.
							if (s.getMetadata("charge").get(0).asInt() < 10000-config.getInt("solar-panel-output-pd")){
								// Example: rate 30, full sky light 15 and time 2000 give full
								// 0.4616 and a gain of about 13.85. From time 4333 on, the full
								// rate of 30 applies.
								double full = s.getWorld().getTime()/4333.0;
								if (full > 1){
									full = 1;
								}
								s.setMetadata("output", new FixedMetadataValue(in, config.getInt("solar-panel-output-pd")*(s.getLightFromSky()/15.0)*full));
								s.setMetadata("charge", new FixedMetadataValue(in, s.getMetadata("charge").get(0).asInt()+config.getInt("solar-panel-output-pd")*(s.getLightFromSky()/15.0)*full));
							}
						}
						else{
							s.setMetadata("output", new FixedMetadataValue(in, 0));
						}
					}
				}
				else{
					this.cancel();
				}
			}
		}.runTaskTimer(in, 1, config.getInt("default-input-ticks"));
	}
	
	/**
	 * Moves a shot one step of the vector to along from each tick. At each step it damages living
	 * entities within a 1-block box of the shot's point by laser-rifle-damage, when canBuild
	 * allows the shooter at the target's block. The shot stops after a hit, above y 256, past
	 * laser-rifle-range steps, or inside a non-air block. from is changed in place, so the
	 * caller's Location ends at the shot's last point.
	 */
	public static void createLaserShot(final Location from, final Vector to, final Player shooter, final Industrial in){
		final FileConfiguration config = in.config;
		new BukkitRunnable(){

			double range = 0;
			@Override
			public void run() {
				for (Entity e : from.getWorld().getNearbyEntities(from, 1, 1, 1)){
					// cancel only stops later runs, so every qualifying entity in the box is hit
					// this tick, and the shot still advances once more.
					if (e instanceof LivingEntity && !e.equals(shooter) && canBuild(shooter, e.getLocation().getBlock(), in)){
						((LivingEntity)e).damage(config.getInt("laser-rifle-damage"));
						this.cancel();
					}
				}
				from.add(to);
				from.getWorld().spawnParticle(Particle.DRAGON_BREATH, from, 4, 0, 0.005, 0, 0.005);
				// range counts completed steps and is checked after the move, so with
				// laser-rifle-range 50 the shot advances at most 52 times.
				if (from.getY() > 256 || range > config.getInt("laser-rifle-range")){
					this.cancel();
				}
				if (from.getBlock().getType() != Material.AIR){
					this.cancel();
				}
				range++;
			} 
			
		}.runTaskTimer(in, 1, 1);
	}
	/**
	 * Starts a task, after one tick and then every 9 ticks, that refuels a furnace from its
	 * "charge" metadata. It acts when burn time is 2 or less and charge covers furnace-pd-use. It
	 * then sets burn time to furnace-burn-time-ticks, subtracts the cost, and puts a redstone item
	 * named with the remaining charge in the fuel slot. The task ends once the smelting slot is
	 * empty.
	 */
	public static void createFurnaceUtilization(final Furnace f, final Industrial in){
		final FileConfiguration config = in.config;
		new BukkitRunnable(){
			
			
			
			@Override
			public void run() {
				// Cancels once the block is gone, though this run still goes on to the smelting
				// check.
				if (f.getBlock().getType() == Material.AIR){
					this.cancel();
				}
				if (f.getInventory().getSmelting() != null){
					if (f.getMetadata("charge").get(0).asInt() >=config.getInt("furnace-pd-use") && f.getBurnTime() <= 2){
						// The cast to short turns values above 32767 into negative ones.
						f.setBurnTime((short)config.getInt("furnace-burn-time-ticks"));
						f.setMetadata("charge", new FixedMetadataValue(in, f.getMetadata("charge").get(0).asInt()-config.getInt("furnace-pd-use")));
						ItemStack charge = new ItemStack(Material.REDSTONE);
						ItemMeta chargem = charge.getItemMeta();
						chargem.setDisplayName(ChatColor.RED+in.lang.getString("charge")+f.getMetadata("charge").get(0).asInt());
						charge.setItemMeta(chargem);
						f.getInventory().setFuel(charge);
					}
				}
				else this.cancel();
			}
		}.runTaskTimer(in, 1, 9);
	}
	/**
	 * Builds an item of the block's material, with a display name from the language file and a
	 * second lore line "<label><charge>/<max>pd" that getCharge and getMaxCharge parse. Each type
	 * gets the fixed capacity the tasks use: 1000000 for a note block, 10000 for a daylight
	 * detector and 50000 for the rest. The hidden ARROW_DAMAGE enchantment is the marker the item
	 * checks look for. Charge comes from getMachineBlockInfo, so b must be a machine.
	 */
	@SuppressWarnings("deprecation")
	public static ItemStack machineToItemStack(Block b){
		ItemStack is = new ItemStack(b.getType());
		ItemMeta im = is.getItemMeta();
		List<String> lore = new ArrayList<String>();
		lore.add("");
		switch(b.getType()){
			case DISPENSER:
				im.setDisplayName(ChatColor.RED+lang.getString("generator"));
				lore.add(ChatColor.BLUE+lang.getString("charge")+Integer.parseInt(getMachineBlockInfo(b).get(0))+"/50000pd");
				break;
			case FURNACE:
				im.setDisplayName(ChatColor.RED+lang.getString("electric-furnace"));
				lore.add(ChatColor.BLUE+lang.getString("charge")+Integer.parseInt(getMachineBlockInfo(b).get(0))+"/50000pd");
				break;
			case DROPPER:
				im.setDisplayName(ChatColor.RED+lang.getString("charging-station"));
				lore.add(ChatColor.BLUE+lang.getString("charge")+Integer.parseInt(getMachineBlockInfo(b).get(0))+"/50000pd");
				break;
			case NOTE_BLOCK:
				im.setDisplayName(ChatColor.RED+lang.getString("battery-bank"));
				lore.add(ChatColor.BLUE+lang.getString("charge")+Integer.parseInt(getMachineBlockInfo(b).get(0))+"/1000000pd");
				break;
			case OBSERVER:
				im.setDisplayName(ChatColor.RED+lang.getString("mob-grinder"));
				lore.add(ChatColor.BLUE+lang.getString("charge")+Integer.parseInt(getMachineBlockInfo(b).get(0))+"/50000pd");
				break;
			case DAYLIGHT_DETECTOR:
				im.setDisplayName(ChatColor.RED+lang.getString("solar-panel"));
				lore.add(ChatColor.BLUE+lang.getString("charge")+Integer.parseInt(getMachineBlockInfo(b).get(0))+"/10000pd");
				break;
			case BURNING_FURNACE:
				im.setDisplayName(ChatColor.RED+lang.getString("electric-furnace"));
				lore.add(ChatColor.BLUE+lang.getString("charge")+Integer.parseInt(getMachineBlockInfo(b).get(0))+"/50000pd");
				break;
			default:
					
		}
		im.setLore(lore);
		im.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		is.setItemMeta(im);
		return is;
	}
	/**
	 * Lists a machine's metadata as strings in a fixed order for each type.
	 * reMetadatafiyMachinesAfterRestart reads the saved list back by these same indexes, so
	 * reordering or inserting a field here breaks restoring. Non-machines and other block types
	 * give an empty list.
	 */
	public static List<String> getMachineBlockInfo(Block b){
		List<String> inf = new ArrayList<String>();
		if (isMachineBlock(b)){
			switch (b.getType()){
				case DAYLIGHT_DETECTOR:
					inf.add(b.getMetadata("charge").get(0).asInt()+"");
					inf.add(b.getMetadata("output").get(0).asInt()+"");
					inf.add(b.getMetadata("owner").get(0).asString());
					inf.add(b.getMetadata("id").get(0).asString());
					break;
				case FURNACE:
				case BURNING_FURNACE:
					inf.add(b.getMetadata("charge").get(0).asInt()+"");
					inf.add(b.getMetadata("input").get(0).asInt()+"");
					inf.add(b.getMetadata("owner").get(0).asString());
					inf.add(b.getMetadata("id").get(0).asString());
					break;
				// Generator order is charge, connection, output, owner, id, fueltype, running;
				// restoring reads indexes 0 to 6 in that order.
				case DISPENSER:
					inf.add(b.getMetadata("charge").get(0).asInt()+"");
					inf.add(b.getMetadata("connection").get(0).asBoolean()+"");
					inf.add(b.getMetadata("output").get(0).asInt()+"");
					inf.add(b.getMetadata("owner").get(0).asString());
					inf.add(b.getMetadata("id").get(0).asString());
					inf.add(b.getMetadata("fueltype").get(0).asInt()+"");
					inf.add(b.getMetadata("running").get(0).asBoolean()+"");
					break;
				case NOTE_BLOCK:
					inf.add(b.getMetadata("charge").get(0).asInt()+"");
					inf.add(b.getMetadata("connection").get(0).asBoolean()+"");
					inf.add(b.getMetadata("input").get(0).asInt()+"");
					inf.add(b.getMetadata("output").get(0).asInt()+"");
					inf.add(b.getMetadata("owner").get(0).asString());
					inf.add(b.getMetadata("id").get(0).asString());
					break;
				case DROPPER:
					inf.add(b.getMetadata("charge").get(0).asInt()+"");
					inf.add(b.getMetadata("connection").get(0).asBoolean()+"");
					inf.add(b.getMetadata("input").get(0).asInt()+"");
					inf.add(b.getMetadata("owner").get(0).asString());
					inf.add(b.getMetadata("id").get(0).asString());
					break;
				case OBSERVER:
					inf.add(b.getMetadata("charge").get(0).asInt()+"");
					inf.add(b.getMetadata("input").get(0).asInt()+"");
					inf.add(b.getMetadata("owner").get(0).asString());
					inf.add(b.getMetadata("id").get(0).asString());
					inf.add(b.getMetadata("running").get(0).asBoolean()+"");
					break;
				default:
					
			}
		}
		return inf;
	}
	public static List<String> getMachineBlockLocation(FileConfiguration config, String id){
		// Returns the saved location list for an id, or an empty list if none is stored; order is
		// x, y, z, world name.
		return config.getStringList("macLocations."+id);
	}
	public static List<String> getMachineLocationInfo(Block b){
		List<String> inf = new ArrayList<String>();
		if (isMachineBlock(b)){
			// Order is x, y, z, world name; saveMetadataToConfig and the restart code read indexes
			// 0 to 3 in this order.
			inf.add(b.getLocation().getBlockX()+"");
			inf.add(b.getLocation().getBlockY()+"");
			inf.add(b.getLocation().getBlockZ()+"");
			inf.add(b.getLocation().getWorld().getName());
		}
		return inf;
	}
	/**
	 * Maps 0 to 5 to down, up, north, south, west and east; any other value gives SOUTH. Callers
	 * pass block data values here, and blockFaceToInteger is the inverse.
	 */
	public static BlockFace getMachineFace(int face){
		switch (face){
			case 0:
				return BlockFace.DOWN;
			case 1:
				return BlockFace.UP;
			case 2:
				return BlockFace.NORTH;
			case 3:
				return BlockFace.SOUTH;
			case 4:
				return BlockFace.WEST;
			case 5:
				return BlockFace.EAST;
			default:
				return BlockFace.SOUTH;
		}
	}
	/**
	 * Inverse of getMachineFace. Faces other than the six axis directions give 0, which maps back
	 * to DOWN.
	 */
	public static int blockFaceToInteger(BlockFace f){
		switch (f){
		case NORTH:
			return 2;
		case EAST:
			return 5;
		case DOWN:
			return 0;
		case UP:
			return 1;
		case SOUTH:
			return 3;
		case WEST:
			return 4;
		default:
			return 0;
		}
	}
	public static void seralizeMachineBlock(FileConfiguration info, FileConfiguration loc, Block b){
		if (isMachineBlock(b)){
			// Both entries use the id, read as a long, as their key, so the two sections hold
			// matching keys; removeBlockFromConfig clears the same pair.
			info.set("machines."+b.getMetadata("id").get(0).asLong(), getMachineBlockInfo(b));
			loc.set("macLocations."+b.getMetadata("id").get(0).asLong(), getMachineLocationInfo(b));
		}
	}
	public static void removeBlockFromConfig(FileConfiguration loc, FileConfiguration info, String id){
		loc.set("macLocations."+id, null);
		info.set("machines."+id, null);
	}
	/**
	 * Refreshes the info section from live metadata for every saved location, and does nothing
	 * unless both sections exist. It walks the location keys and writes under each block's current
	 * id. A loaded block that lost its id is logged, and both its entries are removed. If the key
	 * counts differ, that is logged as severe and nothing is written.
	 */
	public static void saveMetadataToConfig(FileConfiguration mloc, FileConfiguration info, Industrial p){

		if (info.getConfigurationSection("machines") != null && mloc.getConfigurationSection("macLocations") != null){
			// Keys are copied into arrays first, so removing entries inside the loop does not
			// disturb the walk.
			Object[] locs = mloc.getConfigurationSection("macLocations").getKeys(false).toArray();
			Object[] infos = info.getConfigurationSection("machines").getKeys(false).toArray();
			
			if (locs.length == infos.length){
				for (int i = 0; i < locs.length; i++){
					List<String> lloc = mloc.getStringList("macLocations."+locs[i]);
					if (p.getServer().getWorld(lloc.get(3)) == null) continue; // world not loaded: its machines keep their saved entries
					Block b = p.getServer().getWorld(lloc.get(3)).getBlockAt(Integer.parseInt(lloc.get(0)), Integer.parseInt(lloc.get(1)), Integer.parseInt(lloc.get(2)));
					if (isMachineBlock(b)){
						info.set("machines."+b.getMetadata("id").get(0).asLong(), getMachineBlockInfo(b));
					}
					else{
						p.getServer().getLogger().warning("Block At: "+lloc.get(0)+","+lloc.get(1)+","+lloc.get(2)+", worldName: "+lloc.get(3)+" was reported as MachineBlock, But Doesnt Contain an ID!");
						p.getServer().getLogger().info("Machine-ID: "+locs[i]+" Has Been Removed From Config.");
						mloc.set("macLocations."+locs[i], null);
						info.set("machines."+locs[i], null);
					}
				}
			}
			else{
				p.getLogger().severe("!!ERROR WHILE SAVING MACHINES TO CONFIG!, ERROR: UNEQUAL AMOUNT OF MACHINES PER LOCATION!!");
			}
		}
	}
	/**
	 * Rebuilds metadata and restarts tasks from the two saved sections. Entries are paired by
	 * position, infos[i] with locs[i], so both sections must list the same ids in the same order,
	 * as seralizeMachineBlock writes both under one id. Each case reads the index order of
	 * getMachineBlockInfo, and numeric values such as charge are restored as their saved strings.
	 * If the key counts differ, an error is logged and the server is shut down.
	 */
	@SuppressWarnings("deprecation")
	public static void reMetadatafiyMachinesAfterRestart(FileConfiguration info, FileConfiguration loc, final Industrial p){
		
		if (info.getConfigurationSection("machines") != null && loc.getConfigurationSection("macLocations") != null){
			Object[] infos = info.getConfigurationSection("machines").getKeys(false).toArray();
			Object[] locs = loc.getConfigurationSection("macLocations").getKeys(false).toArray();

			if (locs.length == infos.length){
				for (int i = 0; i < locs.length; i++){
					List<String> linfo = info.getStringList("machines."+infos[i]);
					List<String> lloc = loc.getStringList("macLocations."+locs[i]);

					World w = p.getServer().getWorld(lloc.get(3));
					if (w == null){
						// A saved world that is not loaded is loaded or created by name, so its
						// blocks can be read.
						w = p.getServer().createWorld(new WorldCreator(lloc.get(3)));
					}
					Block b = w.getBlockAt(new Location(w,Integer.parseInt(lloc.get(0)),Integer.parseInt(lloc.get(1)),Integer.parseInt(lloc.get(2))));
					switch (b.getType()){
						case DISPENSER:
							// A dispenser counts as a generator only if its inventory title
							// contains the generator label; other dispensers get no metadata. Fuel
							// and output tasks restart only for generators saved as running.
							if (((Dispenser)b.getState()).getInventory().getName().contains(lang.getString("generator"))){	
								b.setMetadata("charge", new FixedMetadataValue(p, linfo.get(0)));
								b.setMetadata("connection", new FixedMetadataValue(p,Boolean.parseBoolean(linfo.get(1))));
								b.setMetadata("output", new FixedMetadataValue(p, Integer.parseInt(linfo.get(2))));
								b.setMetadata("owner", new FixedMetadataValue(p, linfo.get(3)));
								b.setMetadata("id", new FixedMetadataValue(p, linfo.get(4)));
								b.setMetadata("fueltype", new FixedMetadataValue(p, linfo.get(5)));
								b.setMetadata("running", new FixedMetadataValue(p, Boolean.parseBoolean(linfo.get(6))));
								if (Boolean.parseBoolean(linfo.get(6))){
									createFuelConsumption(b, p);
									createOutputUtilization(b, p);
								}
							}
							break;
						case OBSERVER:
							b.setMetadata("charge", new FixedMetadataValue(p, linfo.get(0)));
							b.setMetadata("input", new FixedMetadataValue(p, linfo.get(1)));
							b.setMetadata("owner", new FixedMetadataValue(p, linfo.get(2)));
							b.setMetadata("id", new FixedMetadataValue(p, linfo.get(3)));
							b.setMetadata("running", new FixedMetadataValue(p, Boolean.parseBoolean(linfo.get(4))));
							// A grinder draws from the source below it: face 0 is DOWN, and 1 (UP)
							// is passed as the direction junctions must not search back into.
							if (getPowerSourceAtDirection(b, getMachineFace(0), 1).hasMetadata("output")){
								createInputUtilization(b, getPowerSourceAtDirection(b, getMachineFace(0), 1), p);
							}
							if (Boolean.parseBoolean(linfo.get(4))){
								createGrinderUtilization(b, p);
							}
							break;
						case NOTE_BLOCK:
							b.setMetadata("charge", new FixedMetadataValue(p, linfo.get(0)));
							b.setMetadata("connection", new FixedMetadataValue(p,Boolean.parseBoolean(linfo.get(1))));
							b.setMetadata("input", new FixedMetadataValue(p, Integer.parseInt(linfo.get(2))));
							b.setMetadata("output", new FixedMetadataValue(p, Integer.parseInt(linfo.get(3))));
							b.setMetadata("owner", new FixedMetadataValue(p, linfo.get(4)));
							b.setMetadata("id", new FixedMetadataValue(p, linfo.get(5)));
							// A single bank input task serves the whole bank. It starts from the
							// first face that leads to a source which is not a note block, and the
							// break stops further faces.
							for (int j = 0; j < 6; j++){
								if (getPowerSourceAtDirection(b, getMachineFace(j), -1).hasMetadata("output") && getPowerSourceAtDirection(b, getMachineFace(j), -1).getType() != Material.NOTE_BLOCK){
									HashSet<Block> bank = getBatteryBank(new HashSet<Block>(), b);
									createBankInput(bank.toArray(new Block[bank.size()]), getBatteryBankInputs(bank), p);
									break;
								}
							}
							break;
						case DAYLIGHT_DETECTOR:
							b.setMetadata("charge", new FixedMetadataValue(p, linfo.get(0)));
							b.setMetadata("output", new FixedMetadataValue(p, linfo.get(1)));
							b.setMetadata("owner", new FixedMetadataValue(p, linfo.get(2)));
							b.setMetadata("id", new FixedMetadataValue(p, linfo.get(3)));
							createSolarPanelUtilization(b, p);
							break;
						case FURNACE:
						case BURNING_FURNACE:
							b.setMetadata("charge", new FixedMetadataValue(p, linfo.get(0)));
							b.setMetadata("input", new FixedMetadataValue(p, linfo.get(1)));
							b.setMetadata("owner", new FixedMetadataValue(p, linfo.get(2)));
							b.setMetadata("id", new FixedMetadataValue(p, linfo.get(3)));
							// The source sits behind the furnace. The data value gives the
							// furnace's facing, the search runs the opposite way, and the facing's
							// number is the direction junctions exclude.
							if (getPowerSourceAtDirection(b, getMachineFace(b.getData()).getOppositeFace(), blockFaceToInteger(getMachineFace(b.getData()))).hasMetadata("output")){
								createInputUtilization(b, getPowerSourceAtDirection(b, getMachineFace(b.getData()).getOppositeFace(), blockFaceToInteger(getMachineFace(b.getData()))), p);
							}
							Furnace f = (Furnace)b.getState();
							if (f.getInventory().getSmelting() != null){
								createFurnaceUtilization(f, p);
							}
							break;
						case DROPPER:
							// A charging station is recognised by its inventory title, as a
							// generator is. After its source is reconnected, charging restarts for
							// the slots whose item matches a battery found in the first three
							// slots.
							if (((Dropper)b.getState()).getInventory().getName().contains(lang.getString("charging-station"))){					
								b.setMetadata("charge", new FixedMetadataValue(p, linfo.get(0)));
								b.setMetadata("connection", new FixedMetadataValue(p,Boolean.parseBoolean(linfo.get(1))));
								b.setMetadata("input", new FixedMetadataValue(p, Integer.parseInt(linfo.get(2))));
								b.setMetadata("owner", new FixedMetadataValue(p, linfo.get(3)));
								b.setMetadata("id", new FixedMetadataValue(p, linfo.get(4)));
								createInputUtilization(b, getClosestPowerSource(b), p);
								List<ItemStack> bats = getChargingStationBatteries(b);
								Dropper d = (Dropper)b.getState();
								for (ItemStack ba : bats){
									if (d.getInventory().getItem(0) != null && d.getInventory().getItem(0).isSimilar(ba)){
										chargeInventorySlot(0, d.getInventory(), b, p);
									}
									if (d.getInventory().getItem(1) != null && d.getInventory().getItem(1).isSimilar(ba)){
										chargeInventorySlot(1, d.getInventory(), b, p);
									}
									if (d.getInventory().getItem(2) != null && d.getInventory().getItem(2).isSimilar(ba)){
										chargeInventorySlot(2, d.getInventory(), b, p);
									}
								}
							}
							break;
						default:
					}
				}
			}
			else{
				p.getLogger().severe("!!ERROR LOADING MACHINE INFORMATION, DISABLING MACHINES!, ERROR: UNEQUAL AMOUNT OF MACHINES PER LOCATIONS!!");
				p.getServer().shutdown();
			}
		}
		

	}
	/**
	 * Looks behind a machine, opposite the facing stored in its data, for the block that feeds it.
	 * For a machine, end rods are skipped as wire. At a chiseled junction it tries all six
	 * directions, each search told which direction points back. It returns the first result with
	 * "output", or else the last direction's result, which may be a plain block. A non-machine
	 * gets its neighbour, with no wire followed.
	 */
	public static Block getClosestPowerSource(Block b){
		BlockFace facing = EUtil.getMachineFace(b.getState().getData().getData()).getOppositeFace();
		
		Block next = b.getRelative(facing);
		if (b.hasMetadata("id")){
			while (next.getType() == Material.END_ROD) next = next.getRelative(facing);
			if (next.getType() == Material.SMOOTH_BRICK && next.getData() == 3){ // chiseled stone brick: junction searched in every direction
				Block at = null;
				for (int i = 0; i < 6; i++){
					at = getPowerSourceAtDirection(next, EUtil.getMachineFace(i), blockFaceToInteger(EUtil.getMachineFace(i).getOppositeFace()));
					if (at != null){
						if (at.hasMetadata("output")){
							return at;
						}
					}
				}
				return at;
			}
			else{
				return next;
			}
		}
		else{
			return next;
		}	
	}
	/**
	 * Follows end rods in direction f and returns the first other block reached. At a chiseled
	 * junction it recurses into every direction except number e, the one pointing back the way it
	 * came; -1 excludes none. Example: a search moving north passes e 3 (south), so the next
	 * junction does not search back south. It returns the first branch result with "output",
	 * otherwise the last branch's result; the result is never null.
	 */
	public static Block getPowerSourceAtDirection(Block b, BlockFace f, int e){
		Block next = b.getRelative(f);
		
		while (next.getType() == Material.END_ROD) next = next.getRelative(f);
		if (next.getType() == Material.SMOOTH_BRICK && next.getData() == 3){ // chiseled stone brick: junction searched in every direction
			if (!junctionsOnPath.add(next)) return next; // the wire loops back to a junction already searched
			Block at = null;
			for (int i = 0; i < 6; i++){
				if (i != e){
					at = getPowerSourceAtDirection(next, EUtil.getMachineFace(i), blockFaceToInteger(EUtil.getMachineFace(i).getOppositeFace()));
					if (at != null){
						if (at.hasMetadata("output")){
							junctionsOnPath.remove(next);
							return at;
						}
					}
				}
			}
			junctionsOnPath.remove(next);
			return at;
		}
		else{
			return next;
		}	
	}
	/**
	 * Adds b and every note-block machine joined to it face to face into beenBefore, recursing
	 * with the same set so each block is visited once, and returns that set. Callers pass a fresh
	 * empty set.
	 */
	public static HashSet<Block> getBatteryBank(HashSet<Block> beenBefore, Block b){
		HashSet<Block> checked = beenBefore;
		List<Block> toCheck = new ArrayList<Block>();
		toCheck.add(b);
		while (!toCheck.isEmpty()){
			int size = toCheck.size();
			for (int i = 0; i < size; i++){
				if (!checked.contains(toCheck.get(size-1-i))){
					checked.add(toCheck.get(size-1-i));
					toCheck.remove(size-1-i);
				}
			}
			for (int i = 0; i < 6; i++){
				Block f = b.getRelative(EUtil.getMachineFace(i));
				if (f.hasMetadata("id") && f.getType() == Material.NOTE_BLOCK && !checked.contains(f)){
					getBatteryBank(checked, f);
				}
			}
		}
		return checked;
	}
	/**
	 * info 0 sums the bank's charge. info 1 sums the "output" of the bank's inputs and returns
	 * during the first pass, so an empty bank gives 0. Any other value counts the blocks.
	 */
	public static int getBatteryBankInfo(HashSet<Block> bank, int info){
		Block[] bs = bank.toArray(new Block[bank.size()]);
		int total = 0;
		for (int i = 0; i < bs.length; i++){
			switch (info){
				case 0:
					total += bs[i].getMetadata("charge").get(0).asInt();
					break;
				case 1:
					List<Block> ins = getBatteryBankInputs(bank);
					for (int j = 0; j < ins.size(); j++){
						total += ins.get(j).getMetadata("output").get(0).asInt();
					}
					return total;
				default:
					total++;
					break;
			}
			
		}
		return total;
	}

	/**
	 * Probes all six faces of every bank block and keeps each block reached that has "output".
	 * Adjacent bank blocks carry output metadata too, so they are listed, and a source reached
	 * from several faces is listed once per hit. createBankInput compares only the size of this
	 * list.
	 */
	public static List<Block> getBatteryBankInputs(HashSet<Block> bank){
		List<Block> ins = new ArrayList<Block>();
		Block[] bnk = bank.toArray(new Block[bank.size()]); 
		for (int i = 0; i < bnk.length; i++){
			for (int j = 0; j < 6; j++){
				if (getPowerSourceAtDirection(bnk[i], EUtil.getMachineFace(j), -1).hasMetadata("output")){
					ins.add(getPowerSourceAtDirection(bnk[i], EUtil.getMachineFace(j), -1));
				}
			}
		}
		return ins;
	}
	/**
	 * Returns 0, 1 or 2 for clay brick, nether brick and iron ingot batteries. Anything else gives
	 * -1, including items without the charge label in lore line two.
	 */
	public static int getBatteryItemType(ItemStack is){

		if (is.hasItemMeta() && is.getItemMeta().hasLore() && is.getItemMeta().getLore().size() == 2 && is.getItemMeta().getLore().get(1).contains(lang.getString("charge")) && is.containsEnchantment(Enchantment.ARROW_DAMAGE)){
			if (is.getType() == Material.CLAY_BRICK){
				return 0;
			}
			if (is.getType() == Material.NETHER_BRICK_ITEM){
				return 1;
			}
			if (is.getType() == Material.IRON_INGOT){
				return 2;
			}
			return -1;
		}
		else return -1;
	
	}	
	/**
	 * Applies the same test as getBatteryItemType to the item in the player's main hand.
	 */
	public static int getBatteryHeld(Player p){
		if (p.getInventory().getItemInMainHand().hasItemMeta() && p.getInventory().getItemInMainHand().getItemMeta().hasLore() && p.getInventory().getItemInMainHand().getItemMeta().getLore().size() == 2 && p.getInventory().getItemInMainHand().getItemMeta().getLore().get(1).contains(lang.getString("charge")) && p.getInventory().getItemInMainHand().containsEnchantment(Enchantment.ARROW_DAMAGE)){
			if (p.getInventory().getItemInMainHand().getType() == Material.CLAY_BRICK){
				return 0;
			}
			if (p.getInventory().getItemInMainHand().getType() == Material.NETHER_BRICK_ITEM){
				return 1;
			}
			if (p.getInventory().getItemInMainHand().getType() == Material.IRON_INGOT){
				return 2;
			}
			return -1;
		}
		else return -1;
	}
	/**
	 * Checks north, south, west and east in that order for a lit redstone torch and returns the
	 * first match, or SELF when none is found.
	 */
	public static BlockFace getQuaryFace(Block q){
		for (int i = 2; i < 6; i++){
			if (q.getRelative(getMachineFace(i)).getType() == Material.REDSTONE_TORCH_ON){
				return getMachineFace(i);
			}
		}
		return BlockFace.SELF;
	}
	/**
	 * Groups panels the same way getBatteryBank groups note blocks, but only through the four
	 * horizontal faces, so stacked panels fall into separate groups.
	 */
	public static HashSet<Block> getSolarPanel(HashSet<Block> been, Block s){
		HashSet<Block> panels = been;
		List<Block> toCheck = new ArrayList<Block>();
		toCheck.add(s);
		while (!toCheck.isEmpty()){
			int size = toCheck.size();
			for (int i = 0; i < size; i++){
				if (!panels.contains(toCheck.get(size-1-i))){
					panels.add(toCheck.get(size-1-i));
					toCheck.remove(size-1-i);
				}
			}
			for (int i = 2; i < 6; i++){
				Block f = s.getRelative(getMachineFace(i));
				if (isMachineBlock(f))
					if (f.getType() == Material.DAYLIGHT_DETECTOR && !panels.contains(f)){
					getSolarPanel(panels, f);
				}
			}
		}
		return panels;
	}
	/**
	 * Sums "charge" over a panel group; an empty set gives 0.
	 */
	public static int getPanelCharge(HashSet<Block> panel){
		int total = 0;
		for (Block p : panel){
			total += p.getMetadata("charge").get(0).asInt();
		}
		return total;
	}
	/**
	 * True for the axe, hoe, sword, pickaxe and spade of each tier (wood, stone, gold, iron,
	 * diamond), 25 materials in all; everything else is false.
	 */
	public static boolean isTool(ItemStack is){
		if (is.getType() != Material.WOOD_AXE){
			if (is.getType() != Material.WOOD_HOE){
				if (is.getType() != Material.WOOD_SWORD){
					if (is.getType() != Material.WOOD_PICKAXE){
						if (is.getType() != Material.WOOD_SPADE){
							if (is.getType() != Material.STONE_AXE){
								if (is.getType() != Material.STONE_HOE){
									if (is.getType() != Material.STONE_SWORD){
										if (is.getType() != Material.STONE_PICKAXE){
											if (is.getType() != Material.STONE_SPADE){
												if (is.getType() != Material.GOLD_AXE){
													if (is.getType() != Material.GOLD_HOE){
														if (is.getType() != Material.GOLD_SWORD){
															if (is.getType() != Material.GOLD_PICKAXE){
																if (is.getType() != Material.GOLD_SPADE){
																	if (is.getType() != Material.IRON_AXE){
																		if (is.getType() != Material.IRON_HOE){
																			if (is.getType() != Material.IRON_SWORD){
																				if (is.getType() != Material.IRON_PICKAXE){
																					if (is.getType() != Material.IRON_SPADE){
																						if (is.getType() != Material.DIAMOND_AXE){
																							if (is.getType() != Material.DIAMOND_HOE){
																								if (is.getType() != Material.DIAMOND_SWORD){
																									if (is.getType() != Material.DIAMOND_PICKAXE){
																										if (is.getType() != Material.DIAMOND_SPADE){
																										return false;
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return true;
	}
	/**
	 * True for the 16 colored shulker box materials and false for all others.
	 */
	public static boolean isShulkerBox(Material m){
		switch (m){
			case BLACK_SHULKER_BOX:
				return true;
			case BLUE_SHULKER_BOX:
				return true;
			case BROWN_SHULKER_BOX:
				return true;
			case CYAN_SHULKER_BOX:
				return true;
			case GRAY_SHULKER_BOX:
				return true;
			case GREEN_SHULKER_BOX:
				return true;
			case LIGHT_BLUE_SHULKER_BOX:
				return true;
			case LIME_SHULKER_BOX:
				return true;
			case MAGENTA_SHULKER_BOX:
				return true;
			case ORANGE_SHULKER_BOX:
				return true;
			case PINK_SHULKER_BOX:
				return true;
			case PURPLE_SHULKER_BOX:
				return true;
			case RED_SHULKER_BOX:
				return true;
			case SILVER_SHULKER_BOX:
				return true;
			case WHITE_SHULKER_BOX:
				return true;
			case YELLOW_SHULKER_BOX:
				return true;
			default:
				return false;
		}
	}
	public static boolean isValidWorld(Industrial in, String name){
		// The world name must appear exactly in the "worlds" list of the plugin config; if that
		// list is missing, no world matches.
		return in.config.getStringList("worlds").contains(name);
	}
	/**
	 * Asks the optional protection objects through reflection. When in.worldGuard is set, its
	 * canBuild(player, location) decides. If it denies and in.griefPrevention is also set, that
	 * object's allowBreak(player, block, location) can still allow, where a null result means
	 * allowed. With only griefPrevention set, its null check alone decides. Any reflection failure
	 * prints the stack trace and allows, and with neither object set building is allowed.
	 */
	public static boolean canBuild(Player p, Block b, Industrial in){ // True = Allowed , False = Denied
		if (in.worldGuard != null){
			try {
				if (in.griefPrevention == null){
					// The method lookup uses the first interface of the runtime player class and
					// the Location class as parameter types, so it only works when that interface
					// is the one the method declares.
					return (boolean)in.worldGuard.getClass().getMethod("canBuild", p.getClass().getInterfaces()[0], b.getLocation().getClass()).invoke(in.worldGuard, p, b.getLocation());
				}
				else{
					boolean allowed = (boolean) in.worldGuard.getClass().getMethod("canBuild", p.getClass().getInterfaces()[0], b.getLocation().getClass()).invoke(in.worldGuard, p, b.getLocation());
					if (allowed){
						return allowed;
					}
					else{
						if (in.griefPrevention.getClass().getMethod("allowBreak", p.getClass().getInterfaces()[0], b.getClass().getInterfaces()[0], b.getLocation().getClass()).invoke(in.griefPrevention, p, b, b.getLocation()) == null){
							return true;
						}
						else return false;
					}
				}
			}  catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
				e.printStackTrace();
				return true;
			}
		}
		if (in.griefPrevention != null){
			try {
				if (in.griefPrevention.getClass().getMethod("allowBreak", p.getClass().getInterfaces()[0], b.getClass().getInterfaces()[0], b.getLocation().getClass()).invoke(in.griefPrevention, p, b, b.getLocation()) == null){
					return true;
				}
				else return false;
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
				e.printStackTrace();
				return true;
			}
		}
		return true;
	}
}
