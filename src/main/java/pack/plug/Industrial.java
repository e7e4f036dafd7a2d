/*
 * Sets up and runs a Bukkit plugin for electrical machines and charged tools. On enable it
 * registers permissions and fills in language and config defaults. It then builds the custom items
 * with their shaped crafting recipes and two 27-slot display menus, and passes the loaded machine
 * data to EUtil so placed machines get their block metadata back. Machine data lives in two YAML
 * files held as fields: info, whose "machines" section keys are machine ids, and machineLoc, which
 * EUtil resolves by id. On disable, EUtil copies block metadata back into both files before they
 * are written. onCommand serves /inc, /findmachine, /mymachines, /ind or /industrial and /wrench,
 * and each command checks its own permission node and replies with strings from the language file.
 */
package pack.plug;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Every field below is initialized when Bukkit constructs the plugin object, so the YAML files are
 * already loaded when onEnable runs.
 */
public class Industrial 
extends JavaPlugin {

	/**
	 * Shared wrench stack. onEnable gives it a name, lore and a hidden enchantment, and then the
	 * same instance goes into the wrench recipe, both menus and the /wrench command, so it must be
	 * fully set up before any of them use it.
	 */
	ItemStack wrenchItem = new ItemStack(Material.STICK);
	/**
	 * Holds every ShapedRecipe built in onEnable. They are handed to the server in one loop near
	 * the end of onEnable, after the config defaults are set.
	 */
	List<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();

	/**
	 * Filled in onEnable from the plugin manager. A null value means that protection plugin is not
	 * installed, and in this class only its presence is logged.
	 */
	Plugin worldGuard = null;
	Plugin griefPrevention = null;

	/**
	 * Each data file sits in the plugin's data folder, and the same File objects are reused when
	 * saving in onDisable and in /ind reload.
	 */
	File binfoFile = new File(getDataFolder(), "binfo.yml");
	File blocFile = new File(getDataFolder(), "bloc.yml");
	File langFile = new File(getDataFolder(), "language.yml");

	File recipFile = new File(getDataFolder(),"recipes.yml");

	/**
	 * Captured once from getConfig(). onEnable adds defaults to this object, and /ind set changes
	 * and saves it.
	 */
	FileConfiguration config = getConfig();
	/**
	 * Parsed once at construction. info keeps machine entries under "machines", and machineLoc is
	 * queried by machine id through EUtil.getMachineBlockLocation.
	 */
	FileConfiguration info = YamlConfiguration.loadConfiguration(binfoFile);
	FileConfiguration machineLoc = YamlConfiguration.loadConfiguration(blocFile);
	FileConfiguration lang = YamlConfiguration.loadConfiguration(langFile);
	/**
	 * In this class recipeConfig only gets a "recipes" section created when it is absent, and it
	 * is written out on disable.
	 */
	FileConfiguration recipeConfig = YamlConfiguration.loadConfiguration(recipFile);

	/**
	 * Both menus are built in onEnable with 27 slots (three rows of nine) and titles taken from
	 * the language file.
	 */
	Inventory indusCreative = null;
	Inventory indusRecipes = null;

	/**
	 * These Permission objects are passed straight to hasPermission. /ind first needs
	 * industrial.master, and each subcommand then needs its own industrial.master.* node.
	 */
	Permission permCreative = new Permission("industrial.creative");
	Permission permFindId = new Permission("industrial.findid");
	Permission permMyMachines = new Permission("industrial.mymachines");
	Permission permMaster = new Permission("industrial.master");
	Permission permWrench = new Permission("industrial.wrench");
	Permission permReload = new Permission("industrial.master.reload");
	Permission permSet = new Permission("industrial.master.set");
	Permission permSetCharge = new Permission("industrial.master.setcharge");
	Permission permSetMaxCharge = new Permission("industrial.master.setmaxcharge");
	Permission permRecipes = new Permission("industrial.master.recipes");
	Permission permChargingStation = new Permission("industrial.machine.chargingstation");
	Permission permGenerator = new Permission("industrial.machine.generator");
	Permission permMobGrinder = new Permission("industrial.machine.mobgrinder");
	Permission permBatteryBank = new Permission("industrial.machine.batterybank");
	Permission permSolarPanel = new Permission("industrial.machine.solarpanel");
	Permission permElectricFurnace = new Permission("industrial.machine.electricfurnace");
	Permission permSafariNet = new Permission("industrial.machine.safarinet");
	Permission permJetpack = new Permission("industrial.create.jetpack");
	Permission permPowerTool = new Permission("industrial.create.powertool");
	
	public void onEnable(){
		// Uses industrial.creative as a marker. If that node is already known, the whole batch is
		// skipped, because Bukkit's addPermission throws when a node is added a second time.
		if(getServer().getPluginManager().getPermission("industrial.creative")==null){
			getServer().getPluginManager().addPermission(permCreative);
			getServer().getPluginManager().addPermission(permFindId);
			getServer().getPluginManager().addPermission(permMyMachines);
			getServer().getPluginManager().addPermission(permMaster);
			getServer().getPluginManager().addPermission(permWrench);
			getServer().getPluginManager().addPermission(permReload);
			getServer().getPluginManager().addPermission(permSet);
			getServer().getPluginManager().addPermission(permSetCharge);
			getServer().getPluginManager().addPermission(permSetMaxCharge);
			getServer().getPluginManager().addPermission(permRecipes);
			getServer().getPluginManager().addPermission(permChargingStation);
			getServer().getPluginManager().addPermission(permGenerator);
			getServer().getPluginManager().addPermission(permMobGrinder);
			getServer().getPluginManager().addPermission(permBatteryBank);
			getServer().getPluginManager().addPermission(permJetpack);
			getServer().getPluginManager().addPermission(permPowerTool);
			getServer().getPluginManager().addPermission(permElectricFurnace);
			getServer().getPluginManager().addPermission(permSafariNet);
		}
		getServer().getLogger().info("-----IndustrialMC v"+this.getDescription().getVersion()+"-----");
		// Counts only the direct children of "machines". When the section is missing, the log
		// reports that no machines are registered.
		if(info.getConfigurationSection("machines")!=null){
			getServer().getLogger().info(info.getConfigurationSection("machines").getKeys(false).toArray().length+" Machines Registered.");
		}else{
			getServer().getLogger().info("No Machines Registered.");
		}
		// Players already online when the plugin enables have their jetpack handling started again
		// if they wear a jetpack chestplate.
		for(Player p : getServer().getOnlinePlayers()){
			if(EUtil.isJetpackItem(p.getInventory().getChestplate())){
				EUtil.createJetpackUtilization(p, this);
			}
		}
		// getPlugin returns null for an absent plugin. Only presence is recorded here, and nothing
		// from these plugins is called.
		worldGuard=getServer().getPluginManager().getPlugin("WorldGuard");
		griefPrevention=getServer().getPluginManager().getPlugin("GriefPrevention");
		getServer().getLogger().info((worldGuard==null?"WorldGuard not found.":"WorldGuard plugin found!"));
		getServer().getLogger().info((griefPrevention==null?"GriefPrevention not found.":"GriefPrevention plugin found!"));
		// The defaults must exist before any lang.getString call below, because the item names and
		// menu titles read them. copyDefaults(true) makes lang.save in onDisable write every
		// missing key into language.yml.
		lang.addDefault("no-perms", "Insuffiecent Permissions.");
		lang.addDefault("not-a-player", "Must Be In-Game.");
		lang.addDefault("wrong-command", "Invalid Arguments, Usage: ");
		lang.addDefault("machine-location", "Machine Location: ");
		lang.addDefault("machine-owner", "Machine Owner: ");
		lang.addDefault("machine-error", "Machine Not Found.");
		lang.addDefault("your-machines", "Your Owned Machines: ");
		lang.addDefault("no-machines", "You Dont Own Any Machines.");
		lang.addDefault("class-error", "Error While Loading Machines, Cause: EUtil.java Class Failed to Load!");
		lang.addDefault("save-error", "An Internal Error Accured While Saving Machines.");
		lang.addDefault("inc-open", "Opened The Industrial-MC Creative Menu.");
		lang.addDefault("invalid-value", "Invalid Value To Set.");
		lang.addDefault("invalid-config-section", "Invalid Config Section, Use Tab To Iterate Through Options.");
		lang.addDefault("value-too-high", "Value Too High.");
		lang.addDefault("invalid-item", "Invalid Item.");
		lang.addDefault("value-set-to", "Item Value Set To: ");
		lang.addDefault("wrench-given", "Given a Wrench, Right Click Industrial-MC Blocks with this to see Block Information!");
		lang.addDefault("inventory-full", "Your Inventory is Full!");
		lang.addDefault("charge", "Charge: ");
		lang.addDefault("small-battery", "Simple Battery");
		lang.addDefault("medium-battery", "Medium Battery");
		lang.addDefault("big-battery", "High Capacity Battery");
		lang.addDefault("small-jetpack", "Simple Jetpack");
		lang.addDefault("medium-jetpack", "Medium Jetpack");
		lang.addDefault("big-jetpack", "High Capacity Jetpack");
		lang.addDefault("charging-station", "Charging Station");
		lang.addDefault("generator", "Generator");
		lang.addDefault("wire", "Wire");
		lang.addDefault("battery-bank", "Battery Bank");
		lang.addDefault("mob-grinder", "Mob Grinder");
		lang.addDefault("wrench", "Wrench");
		lang.addDefault("stored-charge", "Stored Charge: ");
		lang.addDefault("power-input", "Power Input: ");
		lang.addDefault("not-enough-power", "Insuffiencent Power.");
		lang.addDefault("multi-battery-bank", "Multi-Block Battery Bank");
		lang.addDefault("battery-bank-charge", "Total Bank Charge: ");
		lang.addDefault("battery-bank-input", "Total Bank Input: ");
		lang.addDefault("machine-info", "Machine Info");
		lang.addDefault("power-connection", "Power Connection: ");
		lang.addDefault("machine-id", "Machine ID: ");
		lang.addDefault("check-connection", "Check For Connection");
		lang.addDefault("break-block", "Break Block");
		lang.addDefault("power-output", "Power Output: ");
		lang.addDefault("change-fuel-type", "Toggle Fuel Consumption Type");
		lang.addDefault("current-fuel-type", "Current Fuel Type: ");
		lang.addDefault("coal", " Coal");
		lang.addDefault("ender", " Ender");
		lang.addDefault("gas", " Gas");
		lang.addDefault("fuel-left", "Current Fuel Left: ");
		lang.addDefault("toggle-operation", "Toggle Operation");
		lang.addDefault("running", "Currently Running: ");
		lang.addDefault("fuel-type-changed", "Fuel Type Was Changed To: ");
		lang.addDefault("not-your-machine", "This isnt Your Machine!");
		lang.addDefault("invalid-requirements", "Insuffiecent Requirements.");
		lang.addDefault("industrial-creative-menu", "Industrial Creative Menu");
		lang.addDefault("solar-panel", "Solar Panel");
		lang.addDefault("multi-solar-panel", "Multi-Block Solar Panel");
		lang.addDefault("panel-charge", "Total Solar Panel Charge: ");
		lang.addDefault("panel-input", "Total Solar Panel Output: ");
		lang.addDefault("no-machine-perms", "Youre Not Allowed To Use This Machine!");
		lang.addDefault("no-create-perms", "Youre Not Allowed To Create This Item!");
		lang.addDefault("laser-rifle", "Laser Rifle");
		lang.addDefault("electric-furnace", "Electric Furnace");
		lang.addDefault("type", "Type: ");
		lang.addDefault("safari-net", "Safari Net");
		lang.addDefault("empty", "Empty");
		lang.addDefault("industrial-recipes-menu", "Industrial Recipes Help Menu");
		lang.options().copyDefaults(true);
		// The menu titles are the gold-coloured lang strings, so editing language.yml changes the
		// title each menu is opened with.
		indusCreative=Bukkit.createInventory(null, 27, ChatColor.GOLD+lang.getString("industrial-creative-menu"));
		indusCreative.setMaxStackSize(102);
		indusRecipes=Bukkit.createInventory(null, 27, ChatColor.GOLD+lang.getString("industrial-recipes-menu"));
		indusRecipes.setMaxStackSize(111);
		// Every charged item follows one pattern. It has a red display name from lang and a
		// level-1 enchantment hidden by HIDE_ENCHANTS, so it glows without listing the
		// enchantment. Its lore has two lines: the first is blank and the second reads "<charge
		// label><current>/<max>pd". The setcharge and setmaxcharge subcommands depend on exactly
		// this layout.
		ItemStack simpleBat = new ItemStack(Material.CLAY_BRICK);
		ItemMeta simpleBatm = simpleBat.getItemMeta();
		simpleBatm.setDisplayName(ChatColor.RED+lang.getString("small-battery"));
		simpleBatm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		simpleBatm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		List<String> simpleBatmLore = new ArrayList<String>();
		simpleBatmLore.add("");
		// Each item starts full. The simple battery shows 10000/10000pd, and the medium and large
		// batteries below use 50000 and 150000.
		simpleBatmLore.add(ChatColor.BLUE+lang.getString("charge")+"10000/10000pd");
		simpleBatm.setLore(simpleBatmLore);
		simpleBat.setItemMeta(simpleBatm);
		// A vertical 1x3 shape of iron block, redstone block, iron block. The other two batteries
		// differ only in the outer block (gold, then diamond).
		ShapedRecipe simpleBatR = new ShapedRecipe(simpleBat);
		simpleBatR.shape(new String[]{"O","R","O"});
		simpleBatR.setIngredient('O', Material.IRON_BLOCK);
		simpleBatR.setIngredient('R', Material.REDSTONE_BLOCK);
		recipes.add(simpleBatR);
		ItemStack mediumBat = new ItemStack(Material.NETHER_BRICK_ITEM);
		ItemMeta mediumBatm = mediumBat.getItemMeta();
		mediumBatm.setDisplayName(ChatColor.RED+lang.getString("medium-battery"));
		mediumBatm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		mediumBatm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		List<String> mediumBatmLore = new ArrayList<String>();
		mediumBatmLore.add("");
		mediumBatmLore.add(ChatColor.BLUE+lang.getString("charge")+"50000/50000pd");
		mediumBatm.setLore(mediumBatmLore);
		mediumBat.setItemMeta(mediumBatm);
		ShapedRecipe mediumBatR = new ShapedRecipe(mediumBat);
		mediumBatR.shape(new String[]{"O","R","O"});
		mediumBatR.setIngredient('O', Material.GOLD_BLOCK);
		mediumBatR.setIngredient('R', Material.REDSTONE_BLOCK);
		recipes.add(mediumBatR);
		ItemStack largeBat = new ItemStack(Material.IRON_INGOT);
		ItemMeta largeBatm = largeBat.getItemMeta();
		largeBatm.setDisplayName(ChatColor.RED+lang.getString("big-battery"));
		largeBatm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		largeBatm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		List<String> largeBatmLore = new ArrayList<String>();
		largeBatmLore.add("");
		largeBatmLore.add(ChatColor.BLUE+lang.getString("charge")+"150000/150000pd");
		largeBatm.setLore(largeBatmLore);
		largeBat.setItemMeta(largeBatm);
		ShapedRecipe largeBatR = new ShapedRecipe(largeBat);
		largeBatR.shape(new String[]{"O","R","O"});
		largeBatR.setIngredient('O', Material.DIAMOND_BLOCK);
		largeBatR.setIngredient('R', Material.REDSTONE_BLOCK);
		recipes.add(largeBatR);
		// The charging station is a dropper. /findmachine reads a dropper block's owner from index
		// 3 of EUtil.getMachineBlockInfo.
		ItemStack cS = new ItemStack(Material.DROPPER);
		ItemMeta cSm = cS.getItemMeta();
		cSm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		cSm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		cSm.setDisplayName(ChatColor.RED+lang.getString("charging-station"));
		List<String> cSmLore = new ArrayList<String>();
		cSmLore.add("");
		cSmLore.add(ChatColor.BLUE+lang.getString("charge")+"50000/50000pd");
		cSm.setLore(cSmLore);
		cS.setItemMeta(cSm);
		ShapedRecipe cSmr = new ShapedRecipe(cS);
		// In this recipe a plain dropper sits in the centre, with redstone blocks on either side
		// and rows of iron ingots above and below.
		cSmr.shape(new String[]{"xxx","aca","xxx"});
		cSmr.setIngredient('x', Material.IRON_INGOT);
		cSmr.setIngredient('a', Material.REDSTONE_BLOCK);
		cSmr.setIngredient('c', Material.DROPPER);
		recipes.add(cSmr);
		// Configures the shared field rather than a new stack, so the recipe result, the menus and
		// /wrench all use this one named item.
		ItemMeta wm = wrenchItem.getItemMeta();
		wm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		wm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		wm.setDisplayName(ChatColor.RED+lang.getString("wrench"));
		List<String> wml = new ArrayList<String>();
		wml.add(ChatColor.GOLD+"Right Click Industrial-MC Blocks With");
		wml.add(ChatColor.GOLD+"This To See Block Information!");
		wm.setLore(wml);
		wrenchItem.setItemMeta(wm);
		// A one-character shape, so a single stick in any grid slot crafts the wrench.
		ShapedRecipe wr = new ShapedRecipe(wrenchItem);
		wr.shape(new String[]{"w"});
		wr.setIngredient('w', Material.STICK);
		recipes.add(wr);
		// The generator is a dispenser whose recipe puts a furnace in the centre. Like the
		// dropper, its owner sits at index 3 in /findmachine.
		ItemStack g = new ItemStack(Material.DISPENSER);
		ItemMeta gm = g.getItemMeta();
		gm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		gm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		gm.setDisplayName(ChatColor.RED+lang.getString("generator"));
		List<String> gl = new ArrayList<String>();
		gl.add("");
		gl.add(ChatColor.BLUE+lang.getString("charge")+"50000/50000pd");
		gm.setLore(gl);
		g.setItemMeta(gm);
		ShapedRecipe gr = new ShapedRecipe(g);
		gr.shape(new String[]{"xxx","aba","xxx"});
		gr.setIngredient('x', Material.IRON_INGOT);
		gr.setIngredient('a', Material.REDSTONE_BLOCK);
		gr.setIngredient('b', Material.FURNACE);
		recipes.add(gr);
		// The battery bank is a note block holding 1000000 pd. /findmachine reads its owner from
		// index 4 instead of 3.
		ItemStack bb = new ItemStack(Material.NOTE_BLOCK);
		ItemMeta bbm = bb.getItemMeta();
		bbm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		bbm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		bbm.setDisplayName(ChatColor.RED+lang.getString("battery-bank"));
		List<String> bl = new ArrayList<String>();
		bl.add("");
		bl.add(ChatColor.BLUE+lang.getString("charge")+"1000000/1000000pd");
		bbm.setLore(bl);
		bb.setItemMeta(bbm);
		ShapedRecipe bbr = new ShapedRecipe(bb);
		bbr.shape(new String[]{"xxx","xzx","xxx"});
		bbr.setIngredient('x', Material.IRON_BLOCK);
		bbr.setIngredient('z', Material.REDSTONE_BLOCK);
		recipes.add(bbr);
		// Jetpacks are leather chestplates told apart by dye colour (red, green, blue) and by
		// charge. They are made unbreakable, with the attribute, enchantment and unbreakable
		// tooltips hidden. No ShapedRecipe is built for them, which is why they are missing from
		// the recipes menu.
		ItemStack sj = new ItemStack(Material.LEATHER_CHESTPLATE);
		ItemMeta sjm = sj.getItemMeta();
		sjm.setDisplayName(ChatColor.RED+lang.getString("small-jetpack"));
		sjm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		sjm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_ENCHANTS,ItemFlag.HIDE_UNBREAKABLE);
		((LeatherArmorMeta)sjm).setColor(Color.RED);
		List<String> sjl = new ArrayList<String>();
		sjl.add("");
		sjl.add(ChatColor.BLUE+lang.getString("charge")+"10000/10000pd");
		sjm.setLore(sjl);
		sjm.setUnbreakable(true);
		sj.setItemMeta(sjm);
		ItemStack mj = new ItemStack(Material.LEATHER_CHESTPLATE);
		ItemMeta mjm = mj.getItemMeta();
		mjm.setDisplayName(ChatColor.RED+lang.getString("medium-jetpack"));
		mjm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		mjm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_ENCHANTS,ItemFlag.HIDE_UNBREAKABLE);
		((LeatherArmorMeta)mjm).setColor(Color.GREEN);
		List<String> mjl = new ArrayList<String>();
		mjl.add("");
		mjl.add(ChatColor.BLUE+lang.getString("charge")+"50000/50000pd");
		mjm.setLore(mjl);
		mjm.setUnbreakable(true);
		mj.setItemMeta(mjm);
		ItemStack hcj = new ItemStack(Material.LEATHER_CHESTPLATE);
		ItemMeta hcjm = hcj.getItemMeta();
		hcjm.setDisplayName(ChatColor.RED+lang.getString("big-jetpack"));
		hcjm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		hcjm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES,ItemFlag.HIDE_ENCHANTS,ItemFlag.HIDE_UNBREAKABLE);
		((LeatherArmorMeta)hcjm).setColor(Color.BLUE);
		List<String> hcjl = new ArrayList<String>();
		hcjl.add("");
		hcjl.add(ChatColor.BLUE+lang.getString("charge")+"150000/150000pd");
		hcjm.setLore(hcjl);
		hcjm.setUnbreakable(true);
		hcj.setItemMeta(hcjm);
		// Wire is a stack of 8 end rods with only a display name. Having no lore, it never passes
		// the charge-lore check used by setcharge.
		ItemStack wire = new ItemStack(Material.END_ROD,8);
		ItemMeta wireme = wire.getItemMeta();
		wireme.setDisplayName(ChatColor.RED+lang.getString("wire"));
		wire.setItemMeta(wireme);
		ShapedRecipe wirem = new ShapedRecipe(wire);
		wirem.shape(new String[]{"xxx","yyy","xxx"});
		wirem.setIngredient('x', Material.WOOL);
		wirem.setIngredient('y', Material.REDSTONE);
		recipes.add(wirem);
		// The mob grinder is an observer block. Its recipe has a diamond sword in the top middle
		// above a redstone block, surrounded by iron blocks.
		ItemStack mg = new ItemStack(Material.OBSERVER);
		ItemMeta mgm = mg.getItemMeta();
		mgm.setDisplayName(ChatColor.RED+lang.getString("mob-grinder"));
		mgm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		mgm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		List<String> mglore = new ArrayList<String>();
		mglore.add("");
		mglore.add(ChatColor.BLUE+lang.getString("charge")+"50000/50000pd");
		mgm.setLore(mglore);
		mg.setItemMeta(mgm);
		ShapedRecipe mgr = new ShapedRecipe(mg);
		mgr.shape(new String[]{"xyx","xzx","xxx"});
		mgr.setIngredient('x', Material.IRON_BLOCK);
		mgr.setIngredient('y', Material.DIAMOND_SWORD);
		mgr.setIngredient('z', Material.REDSTONE_BLOCK);
		recipes.add(mgr);
		// The solar panel is a daylight detector with a capacity of 10000 pd. /findmachine reads
		// its owner from index 2.
		ItemStack sp = new ItemStack(Material.DAYLIGHT_DETECTOR);
		ItemMeta spm = sp.getItemMeta();
		spm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		spm.setDisplayName(ChatColor.RED+lang.getString("solar-panel"));
		spm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		List<String> spl = new ArrayList<String>();
		spl.add("");
		spl.add(ChatColor.BLUE+lang.getString("charge")+"10000/10000pd");
		spm.setLore(spl);
		sp.setItemMeta(spm);
		ShapedRecipe spr = new ShapedRecipe(sp);
		spr.shape(new String[]{"xxx","yyy","zwz"});
		spr.setIngredient('x', Material.GLASS);
		spr.setIngredient('y', Material.LAPIS_BLOCK);
		spr.setIngredient('z', Material.IRON_BLOCK);
		spr.setIngredient('w', Material.REDSTONE_BLOCK);
		recipes.add(spr);
		// The laser rifle is a bow with two hidden enchantments, and its recipe uses up a plain
		// bow placed between a redstone block and glass.
		ItemStack lr = new ItemStack(Material.BOW);
		ItemMeta lrm = lr.getItemMeta();
		lrm.addEnchant(Enchantment.WATER_WORKER, 1, true);
		lrm.addEnchant(Enchantment.ARROW_INFINITE, 1, true);
		lrm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		lrm.setDisplayName(ChatColor.RED+lang.getString("laser-rifle"));
		List<String> lrl = new ArrayList<String>();
		lrl.add("");
		lrl.add(ChatColor.BLUE+lang.getString("charge")+"10000/10000pd");
		lrm.setLore(lrl);
		lr.setItemMeta(lrm);
		ShapedRecipe lrr = new ShapedRecipe(lr);
		lrr.shape(new String[]{"xxx","abc","xxx"});
		lrr.setIngredient('x', Material.IRON_INGOT);
		lrr.setIngredient('a', Material.REDSTONE_BLOCK);
		lrr.setIngredient('b', Material.BOW);
		lrr.setIngredient('c', Material.GLASS);
		recipes.add(lrr);
		// The electric furnace uses a furnace block, so /findmachine treats furnace and burning
		// furnace blocks the same way.
		ItemStack ef = new ItemStack(Material.FURNACE);
		ItemMeta efm = ef.getItemMeta();
		efm.setDisplayName(ChatColor.RED+lang.getString("electric-furnace"));
		efm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		efm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		List<String> eflore = new ArrayList<String>();
		eflore.add("");
		eflore.add(ChatColor.BLUE+lang.getString("charge")+"50000/50000pd");
		efm.setLore(eflore);
		ef.setItemMeta(efm);
		ShapedRecipe efr = new ShapedRecipe(ef);
		efr.shape(new String[]{"xyx","yzy","xyx"});
		efr.setIngredient('x', Material.IRON_BLOCK);
		efr.setIngredient('y', Material.REDSTONE_BLOCK);
		efr.setIngredient('z', Material.FURNACE);
		recipes.add(efr);
		// The safari net has two lore lines, but the second holds the "type" label and "Empty"
		// instead of a charge. With the default strings it therefore fails the charge-label check
		// in setcharge and setmaxcharge.
		ItemStack sn = new ItemStack(Material.DOUBLE_PLANT);
		ItemMeta snm = sn.getItemMeta();
		snm.setDisplayName(ChatColor.RED+lang.getString("safari-net"));
		snm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
		snm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		List<String> snlore = new ArrayList<String>();
		snlore.add("");
		snlore.add(ChatColor.BLUE+lang.getString("type")+lang.getString("empty"));
		snm.setLore(snlore);
		sn.setItemMeta(snm);
		ShapedRecipe snr = new ShapedRecipe(sn);
		snr.shape(new String[]{"xyx","yzy","xyx"});
		snr.setIngredient('x', Material.GOLD_BLOCK);
		snr.setIngredient('y', Material.REDSTONE_BLOCK);
		snr.setIngredient('z', Material.EYE_OF_ENDER);
		recipes.add(snr);
		getServer().getLogger().info("Added Crafting Recipes.");
		// The creative menu gets 16 items, including the three jetpacks. The recipes menu below
		// gets the 13 items that have a recipe, in the same order minus the jetpacks.
		indusCreative.addItem(simpleBat,mediumBat,largeBat,cS,wrenchItem,
				g,bb,sj,mj,hcj,
				wire,mg,sp,lr,ef,
				sn);
		indusRecipes.addItem(simpleBat,mediumBat,largeBat,cS,wrenchItem,
				g,bb,  wire,mg,sp,
				lr,ef,sn);
		// Defaults only fill keys that config.yml lacks. The keys added here also form the
		// whitelist for /ind set, which checks getDefaultSection().
		config.addDefault("default-input-ticks", 5);
		config.addDefault("charging-station-pd-rate", 200);
		config.addDefault("generator-fuel-consumption-ticks", 200);
		config.addDefault("default-output", 50);
		// The two multipliers have decimal defaults. smokey-generators and multi-use-safari-nets
		// are the only boolean keys, and /ind set handles them in a separate branch.
		config.addDefault("ender-power-multiplier", 1.5);
		config.addDefault("gas-power-multiplier", 3.5);
		config.addDefault("smokey-generators", false);
		config.addDefault("jetpack-pd-use", 50);
		config.addDefault("grinder-pd-use", 20);
		config.addDefault("grinder-attack-delay-ticks", 15);
		config.addDefault("solar-panel-output-pd", 15);
		config.addDefault("laser-rifle-pd-use", 200);
		config.addDefault("laser-rifle-damage", 8);
		config.addDefault("laser-rifle-range", 25);
		config.addDefault("power-tool-pd-use", 100);
		config.addDefault("furnace-pd-use", 1000);
		config.addDefault("furnace-burn-time-ticks", 400);
		config.addDefault("multi-use-safari-nets", false);
		// worlds defaults to a list with the single entry "world".
		List<String> worlds = new ArrayList<String>();
		worlds.add("world");
		config.addDefault("worlds", worlds);
		config.options().copyDefaults(true);

		// Creates the section when absent, so recipes.yml contains it after the next save.
		if(recipeConfig.getConfigurationSection("recipes")==null){
			recipeConfig.createSection("recipes");
		}

		// Registers the 13 recipes collected above, after every result item's meta has been set.
		for(ShapedRecipe s : recipes){
			getServer().addRecipe(s);
		}

		// The listener instance is not stored in a field. getCommand("industrial") needs that
		// command declared in plugin.yml, otherwise it returns null.
		new EventListenmate(this);
		getCommand("industrial").setTabCompleter(new TabCompletes());
		getServer().getLogger().info("Config.yml File Loaded.");

		// EUtil receives the language file before it reapplies machine metadata from info and
		// machineLoc. A NoClassDefFoundError means EUtil itself failed to load, and the server is
		// shut down instead of running with machines that lack their metadata.
		try{

			EUtil.setLanguageFile(lang);

			EUtil.reMetadatafiyMachinesAfterRestart(info, machineLoc, this);
		}catch(NoClassDefFoundError e){
			getLogger().severe(ChatColor.RED+lang.getString("class-error"));
			e.printStackTrace();
			this.getServer().shutdown();
		}

		getServer().getLogger().info("Machines Have Been Refreshed.");
		getServer().getLogger().info("-----Version Date: 01/2/2018-----");

	}

	/**
	 * Order matters here. EUtil first copies live block metadata into machineLoc and info, and
	 * only then are the files written; saving first would leave the files without changes made
	 * since startup.
	 */
	public void onDisable(){
		EUtil.saveMetadataToConfig(machineLoc, info, this);

		this.saveConfig();

		// One try block covers all four saves, so an IOException on an earlier file skips the
		// later ones. Only the lang message and a stack trace are logged.
		try {
			info.save(binfoFile);
			machineLoc.save(blocFile);
			lang.save(langFile);
			recipeConfig.save(recipFile);
		} catch (IOException e) {
			getLogger().info(lang.getString("save-error"));
			e.printStackTrace();
		}

		// Scheduled tasks are cancelled only after every data file has been written.
		this.getServer().getScheduler().cancelAllTasks();
	}

	/**
	 * Dispatches on cmd.getName(), the declared command name, not the alias the player typed. Each
	 * command sits in its own if block rather than an else-if chain.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, 
			String label, String[] args){
		// /inc opens the creative menu built in onEnable. The console gets the not-a-player
		// message.
		if(cmd.getName().equalsIgnoreCase("inc")){
			if(sender instanceof Player){
				if(sender.hasPermission(permCreative)){
					((Player)sender).openInventory(indusCreative);
					sender.sendMessage(ChatColor.GREEN+lang.getString("inc-open"));
				}else{
					sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
				}
			}else{
				sender.sendMessage(ChatColor.RED+lang.getString("not-a-player"));
			}
		}
		// For /findmachine <id>, EUtil.getMachineBlockLocation returns [x, y, z, worldName] as
		// strings, or an empty list for an unknown id. In the empty case nothing is sent back.
		if(cmd.getName().equalsIgnoreCase("findmachine")){
			if(sender.hasPermission(permFindId)){
				if(args.length==1){
					List<String> blockinfo = EUtil.getMachineBlockLocation(machineLoc, args[0]);
					if(blockinfo.size()!=0){
						Block b = getServer().getWorld(blockinfo.get(3)).getBlockAt(
								Integer.parseInt(blockinfo.get(0)),
								Integer.parseInt(blockinfo.get(1)),
								Integer.parseInt(blockinfo.get(2)));
						sender.sendMessage(ChatColor.GREEN+lang.getString("machine-location")+
								Integer.parseInt(blockinfo.get(0))+", "+Integer.parseInt(blockinfo.get(1))+", "+
								Integer.parseInt(blockinfo.get(2))+" worldName: "+blockinfo.get(3));
						// Where the owner UUID sits in EUtil.getMachineBlockInfo depends on the
						// block's material. It is index 3 for dispenser and dropper, index 4 for
						// note block, and index 2 for furnace, burning furnace, daylight detector
						// and observer. Any other material at the stored spot gets machine-error.
						switch(b.getType()){
						case DISPENSER:
						case DROPPER:
							sender.sendMessage(ChatColor.GREEN+lang.getString("machine-owner")+
									getServer().getOfflinePlayer(UUID.fromString(EUtil.getMachineBlockInfo(b).get(3))).getName());
							break;
						case NOTE_BLOCK:
							sender.sendMessage(ChatColor.GREEN+lang.getString("machine-owner")+
									getServer().getOfflinePlayer(UUID.fromString(EUtil.getMachineBlockInfo(b).get(4))).getName());
							break;
						case FURNACE:
						case BURNING_FURNACE:
						case DAYLIGHT_DETECTOR:
						case OBSERVER:
							sender.sendMessage(ChatColor.GREEN+lang.getString("machine-owner")+
									getServer().getOfflinePlayer(UUID.fromString(EUtil.getMachineBlockInfo(b).get(2))).getName());
							break;
						default:
							sender.sendMessage(ChatColor.RED+lang.getString("machine-error"));
							break;
						}
					}
					return true;
				}
				// Reached only when the argument count is not exactly 1.
				sender.sendMessage(ChatColor.RED+lang.getString("wrong-command")+"/findmachine <machine-id>");
			}else{
				sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
			}
		}
		// /mymachines walks every machine id under info's "machines" section and resolves each one
		// to a block through machineLoc. It keeps the blocks whose "owner" metadata equals the
		// sender's UUID and lists each with its "id" metadata and coordinates.
		if(cmd.getName().equalsIgnoreCase("mymachines")){
			if(sender.hasPermission(permMyMachines)){
				if(sender instanceof Player){
					// no machine has been registered yet
					if(this.info.getConfigurationSection("machines")==null){
						sender.sendMessage(ChatColor.RED+lang.getString("no-machines"));
						return true;
					}
					// The pre-sized array makes toArray return a String[] of the top-level machine
					// ids.
					String[] locs = this.info.getConfigurationSection("machines").getKeys(false).toArray
							(new String[this.info.getConfigurationSection("machines").getKeys(false).size()]);
					List<Block> pm = new ArrayList<Block>();
					for(int i = 0; i < locs.length; i++){
						List<String> m = EUtil.getMachineBlockLocation(machineLoc, locs[i]);
						Block b = getServer().getWorld(m.get(3)).getBlockAt(
								Integer.parseInt(m.get(0)),
								Integer.parseInt(m.get(1)),
								Integer.parseInt(m.get(2)));
						// Ownership is compared as UUIDs taken from the first "owner" metadata
						// value, so a player's name change does not affect the match.
						UUID owner = UUID.fromString(b.getMetadata("owner").get(0).asString());
						if(((Player)sender).getUniqueId().equals(owner))
							pm.add(b);
					}
					if(pm.size()>0){
						sender.sendMessage(ChatColor.GREEN+""+ChatColor.UNDERLINE+lang.getString("your-machines"));
						for(int i = 0; i < pm.size(); i++){
							sender.sendMessage(ChatColor.GREEN+"- id:"+pm.get(i).getMetadata("id").get(0).asString()
									+" x:"+pm.get(i).getX()+" y:"+pm.get(i).getY()+" z:"+pm.get(i).getZ()+
									" world: "+pm.get(i).getWorld().getName());
						}
						return true;
					}else{
						sender.sendMessage(ChatColor.RED+lang.getString("no-machines"));
					}
				}else{
					sender.sendMessage(ChatColor.RED+lang.getString("not-a-player"));
				}
			}else{
				sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
			}
		}
		// /ind and /industrial share one handler gated by industrial.master. Subcommands are
		// chosen by argument count first (0 shows help, 1 is reload or recipes, 2 is setcharge or
		// setmaxcharge, 3 is set) and then by the first argument.
		if(cmd.getName().equalsIgnoreCase("ind")||cmd.getName().equalsIgnoreCase("industrial")){
			if(sender.hasPermission(permMaster)){
				if(args.length==0){
					sender.sendMessage(ChatColor.BLUE+""+ChatColor.UNDERLINE+"Industrial-MC Master Command:");
					sender.sendMessage(ChatColor.DARK_RED+"/ind reload "+ChatColor.RESET+ChatColor.RED+"- reloads the plugin files.");
					sender.sendMessage(ChatColor.DARK_RED+"/ind set <config-section> <value> "+ChatColor.RESET+ChatColor.RED+
							"- sets the given config default value to the given value.");
					sender.sendMessage(ChatColor.DARK_RED+"/ind setcharge <value> "+ChatColor.RESET+ChatColor.RED+
							"- sets the held items charge to the given value.");
					sender.sendMessage(ChatColor.DARK_RED+"/ind setmaxcharge <value> "+ChatColor.RESET+ChatColor.RED+
							"- sets the held items max charge to the given value.");
					sender.sendMessage(ChatColor.DARK_RED+"/ind recipes "+ChatColor.RESET+ChatColor.RED+
							"- Shows recipes for all Industrial-MC items.");
				}
				if(args.length==1){
					if(args[0].equalsIgnoreCase("reload")){
						if(sender.hasPermission(permReload)){
							// reloadConfig re-reads config.yml from disk. info and machineLoc are
							// not re-read here; their in-memory contents are saved to their files.
							this.reloadConfig();
							try {
								info.save(binfoFile);
								machineLoc.save(blocFile);
							} catch (Exception e) {
								e.printStackTrace();
								sender.sendMessage(ChatColor.RED+lang.getString("save-error"));
							}
							return true;
						}else{
							sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
						}
					}
					// Opens the menu listing every craftable item; it shows the result items, not
					// the recipe grids.
					if(args[0].equalsIgnoreCase("recipes")){
						if(sender.hasPermission(this.permRecipes)){
							if(sender instanceof Player){
								((Player)sender).openInventory(indusRecipes);
							}else{
								sender.sendMessage(ChatColor.RED+lang.getString("not-a-player"));
							}
						}else{
							sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
						}
					}
				}
				if(args.length==3){
					if(args[0].equalsIgnoreCase("set")){
						if(sender.hasPermission(permSet)){
							// Only keys that were given a default in onEnable are accepted, so a
							// misspelled or unknown key gets invalid-config-section.
							if(config.getDefaultSection().contains(args[1])){
								// The two boolean keys take only true or false, and every other
								// key is stored as an int. For example, "/ind set grinder-pd-use
								// 30" stores 30, saves config.yml and replies with the new value.
								if(!args[1].equalsIgnoreCase("smokey-generators")&&!args[1].equalsIgnoreCase("multi-use-safari-nets")){
									// isNumeric accepts digits only, so negative numbers and
									// decimals are rejected, and so is a value that does not
									// fit in an int.
									if(StringUtils.isNumeric(args[2])&&NumberUtils.toInt(args[2],-1)>=0){
										config.set(args[1], Integer.parseInt(args[2]));
										sender.sendMessage(ChatColor.GREEN+"Set \""+args[1]+"\" to "+ 
												ChatColor.BOLD+""+args[2]);
										try {
											// Writes straight to config.yml in the data folder,
											// then reloadConfig reads it back from disk.
											config.save(new File(this.getDataFolder(),"config.yml"));
										} catch (IOException e) {
											e.printStackTrace();
											sender.sendMessage(ChatColor.RED+lang.getString("save-error"));
										}
										this.reloadConfig();
										return true;
									}else{
										sender.sendMessage(ChatColor.RED+lang.getString("invalid-value"));
									}
								}else{
									// Any capitalisation passes this check, and parseBoolean also
									// ignores case, so "TRUE" stores true.
									if(args[2].equalsIgnoreCase("false")||args[2].equalsIgnoreCase("true")){
										config.set(args[1], Boolean.parseBoolean(args[2]));
										sender.sendMessage(ChatColor.GREEN+"Set \""+args[1]+"\" to "+ 
												ChatColor.BOLD+""+args[2]);
										try {
											config.save(new File(this.getDataFolder(),"config.yml"));
										} catch (IOException e) {
											e.printStackTrace();
											sender.sendMessage(ChatColor.RED+lang.getString("save-error"));
										}
										this.reloadConfig();
										return true;
									}else{
										sender.sendMessage(ChatColor.RED+lang.getString("invalid-value"));
									}
								}
							}else{
								sender.sendMessage(ChatColor.RED+lang.getString("invalid-config-section"));
							}
						}else{
							sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
						}
					}
				}
				// setcharge and setmaxcharge both rebuild the two-line charge lore on the item in
				// the main hand, using the current and max values read from its second lore line.
				if(args.length==2){
					if(args[0].equalsIgnoreCase("setcharge")){
						if(sender instanceof Player){
							Player p = (Player) sender;
							if(p.hasPermission(this.permSetCharge)){
								if(p.getInventory().getItemInMainHand() != null){
									ItemStack is = p.getInventory().getItemInMainHand();
									// Accepts only items whose lore has exactly two lines with the
									// charge label in the second, matching the layout built in
									// onEnable. With the default strings, the wrench, wire and
									// safari net fail this check.
									if(is.hasItemMeta()&&is.getItemMeta().hasLore()&&is.getItemMeta().getLore().size()==2&&
											is.getItemMeta().getLore().get(1).contains(lang.getString("charge"))){
										// isNumeric admits digits only, so the requested charge
										// can never be negative.
										if(StringUtils.isNumeric(args[1])){
											// Worked case: the held item's lore reads "Charge:
											// 10000/10000pd" and the argument is 4000. If
											// getMaxCharge yields 10000, the line becomes "Charge:
											// 4000/10000pd", while an argument of 12000 gets
											// value-too-high.
											if(Integer.parseInt(args[1])<=
													EUtil.getMaxCharge(is.getItemMeta().getLore().get(1))){
												ItemMeta im = is.getItemMeta();
												// A new two-line list replaces the old lore, keeping
												// the blank first line that the layout check
												// expects.
												List<String> lore = new ArrayList<String>();
												lore.add("");
												lore.add(ChatColor.BLUE+lang.getString("charge")+args[1]+"/"+
														EUtil.getMaxCharge(is.getItemMeta().getLore().get(1))+"pd");
												im.setLore(lore);
												is.setItemMeta(im);
												// Putting the stack back into the main hand and
												// calling updateInventory makes the client show the
												// new lore straight away.
												p.getInventory().setItemInMainHand(is);
												p.updateInventory();
												p.sendMessage(ChatColor.GREEN+lang.getString("value-set-to")+
														ChatColor.BOLD+args[1]);
												return true;
											}else{
												sender.sendMessage(ChatColor.RED+lang.getString("value-too-high"));
											}
										}else{
											sender.sendMessage(ChatColor.RED+lang.getString("invalid-value"));
										}
									}else{
										sender.sendMessage(ChatColor.RED+lang.getString("invalid-item"));
									}
								}else{
									sender.sendMessage(ChatColor.RED+lang.getString("invalid-item"));
								}
							}else{
								sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
							}
						}else{
							sender.sendMessage(ChatColor.RED+lang.getString("not-a-player"));
						}
					}
					if(args[0].equalsIgnoreCase("setmaxcharge")){
						if(sender instanceof Player){
							Player p = (Player) sender;
							if(p.hasPermission(this.permSetMaxCharge)){
								if(p.getInventory().getItemInMainHand() != null){
									ItemStack is = p.getInventory().getItemInMainHand();
									if(is.hasItemMeta()&&is.getItemMeta().hasLore()&&is.getItemMeta().getLore().size()==2&&
											is.getItemMeta().getLore().get(1).contains(lang.getString("charge"))){
										// Keeps the current charge returned by EUtil.getCharge and
										// replaces only the number after the slash. For example,
										// "Charge: 4000/10000pd" with 20000 becomes "Charge:
										// 4000/20000pd".
										if(StringUtils.isNumeric(args[1])){
											ItemMeta im = is.getItemMeta();
											List<String> lore = new ArrayList<String>();
											lore.add("");
											lore.add(ChatColor.BLUE+lang.getString("charge")+
													EUtil.getCharge(is.getItemMeta().getLore().get(1))+"/"+
													args[1]+"pd");
											im.setLore(lore);
											is.setItemMeta(im);
											p.getInventory().setItemInMainHand(is);
											p.updateInventory();
											p.sendMessage(ChatColor.GREEN+lang.getString("value-set-to")+
													ChatColor.BOLD+args[1]);
											return true;
										}else{
											sender.sendMessage(ChatColor.RED+lang.getString("invalid-value"));
										}
									}else{
										sender.sendMessage(ChatColor.RED+lang.getString("invalid-item"));
									}
								}else{
									sender.sendMessage(ChatColor.RED+lang.getString("invalid-item"));
								}
							}else{
								sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
							}
						}else{
							sender.sendMessage(ChatColor.RED+lang.getString("not-a-player"));
						}
					}
				}
			}else{
				sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
			}
		}
		// /wrench adds the shared wrench item. firstEmpty() returns -1 when there is no empty
		// slot, so a full inventory is refused even when a wrench stack could take one more.
		if(cmd.getName().equalsIgnoreCase("wrench")){
			if(sender.hasPermission(permWrench)){
				if(sender instanceof Player){
					if(((Player)sender).getInventory().firstEmpty()!=-1){
						((Player)sender).getInventory().addItem(wrenchItem);
						sender.sendMessage(ChatColor.GREEN+lang.getString("wrench-given"));
						return true;
					}else{
						sender.sendMessage(ChatColor.RED+lang.getString("inventory-full"));
					}
				}else{
					sender.sendMessage(ChatColor.RED+lang.getString("not-a-player"));
				}
			}else{
				sender.sendMessage(ChatColor.RED+lang.getString("no-perms"));
			}
		}
		// Every path ends by returning true, so Bukkit never prints the usage text from
		// plugin.yml, and all feedback comes from the lang messages above.
		return true;
	}

	// Broadcasts a message to every player on the server
	public void broadcast(String s){
		getServer().broadcastMessage(s);
	}

}
