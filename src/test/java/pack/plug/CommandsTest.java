/*
 * Checks start-up, shutdown and the chat commands. Each test sends a command line as a player or
 * the console, then compares the colour-stripped replies and inspects menus, held items, config
 * values and the files on disk. Each test starts from the fixture's freshly started server and
 * operator. Several tests depend on the creative menu slot layout given by the fixture's item
 * helper, such as slot 0 being a battery and slot 5 a generator.
 */
package pack.plug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

/** Jobs 1-9: start and the commands. */
class CommandsTest extends PluginFixture {

	@Test
	void enableBuildsItemsMenusAndDefaultsAndDisableWritesTheFiles(){
		// The setmaxcharge node must exist after enabling, because the permission-split test below
		// relies on it.
		assertNotNull(server.getPluginManager().getPermission("industrial.master.setmaxcharge"));
		List<Object> recipes = new ArrayList<>();
		server.recipeIterator().forEachRemaining(recipes::add);
		// Thirteen recipes are expected, the same count as the filled slots of the recipes menu;
		// the creative menu fills slots 0 to 15.
		assertEquals(13, recipes.size());
		assertEquals(16, Arrays.stream(plugin.indusCreative.getContents()).filter(i -> i != null).count());
		assertEquals(13, Arrays.stream(plugin.indusRecipes.getContents()).filter(i -> i != null).count());
		// A fresh data folder holds no stored machines, so start-up logs the zero case.
		assertTrue(server.getLog().contains("No Machines Registered."));
		// The file checks come after the disable, so they see what shutdown saved.
		server.getPluginManager().disablePlugin(plugin);
		for(String file : new String[]{"config.yml", "binfo.yml", "bloc.yml", "language.yml", "recipes.yml"})
			assertTrue(new File(dataFolder, file).isFile(), file);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		// The saved world list holds only "world", which is why placing a machine in a world named
		// "nether" is refused in the machine tests.
		assertEquals(200, config.getInt("generator-fuel-consumption-ticks"));
		assertEquals(List.of("world"), config.getStringList("worlds"));
		assertEquals("Simple Battery", YamlConfiguration.loadConfiguration(new File(dataFolder, "language.yml")).getString("small-battery"));
	}

	@Test
	void incOpensTheCreativeMenuWhoseClicksCopyToTheCursor(){
		assertEquals(List.of("Opened The Industrial-MC Creative Menu."), run(op, "/inc"));
		Inventory menu = op.getOpenInventory().getTopInventory();
		assertTrue(menu == plugin.indusCreative);
		// Clicking a creative slot puts a copy of the item on the cursor and leaves the menu item
		// in place.
		op.click(menu, 4);
		assertEquals(plugin.wrenchItem, op.getItemOnCursor());
		assertEquals(plugin.wrenchItem, menu.getItem(4));
		// A second click while holding the wrench ends with an empty cursor and the dispenser item
		// still in slot 5.
		op.click(menu, 5);
		assertEquals(Material.AIR, op.getItemOnCursor().getType());
		assertEquals(Material.DISPENSER, menu.getItem(5).getType());
	}

	@Test
	void incRefusesTheConsoleAndPlayersWithoutPermission(){
		// The console sends the command without a slash, and its replies are read from its own
		// message list because run only works for players.
		server.dispatchCommand(server.getConsoleSender(), "inc");
		assertEquals(List.of("Must Be In-Game."), plain(server.getConsoleSender().getMessages()));
		StandInPlayer guest = player("Guest");
		assertEquals(List.of("Insuffiecent Permissions."), run(guest, "/inc"));
		assertTrue(guest.getOpenInventory().getTopInventory() != plugin.indusCreative);
	}

	@Test
	void wrenchIsGivenUnlessTheInventoryIsFull(){
		assertEquals(1, run(op, "/wrench").size());
		assertEquals(plugin.wrenchItem, op.getInventory().getItem(0));
		// All 36 storage slots are filled, including slot 0 where the first wrench landed, so
		// there is no room for another.
		for(int i = 0; i < 36; i++)
			op.getInventory().setItem(i, new ItemStack(Material.STONE));
		assertEquals(List.of("Your Inventory is Full!"), run(op, "/wrench"));
	}

	@Test
	void indShowsHelpReloadsAndOpensLockedRecipePreviews(){
		assertEquals("Industrial-MC Master Command:", run(op, "/industrial").get(0));
		// The bare alias prints six help lines, the header included.
		assertEquals(6, run(op, "/ind").size());
		// The value is saved to disk before the reload, so the reload has a changed file to read
		// back.
		plugin.config.set("default-output", 99);
		plugin.saveConfig();
		run(op, "/ind reload");
		assertEquals(99, plugin.getConfig().getInt("default-output"));
		assertTrue(new File(dataFolder, "binfo.yml").isFile());
		run(op, "/ind recipes");
		Inventory menu = op.getOpenInventory().getTopInventory();
		assertTrue(menu == plugin.indusRecipes);
		op.click(menu, 0);
		Inventory preview = op.getOpenInventory().getTopInventory();
		// The preview is told apart by its max stack size of 112; slots 0, 3 and 6 hold the first
		// recipe's iron, redstone and iron blocks.
		assertEquals(112, preview.getMaxStackSize());
		assertEquals(Material.IRON_BLOCK, preview.getItem(0).getType());
		assertEquals(Material.REDSTONE_BLOCK, preview.getItem(3).getType());
		assertEquals(Material.IRON_BLOCK, preview.getItem(6).getType());
		op.click(preview, 0);
		assertEquals(Material.AIR, op.getItemOnCursor().getType());
		assertEquals(Material.IRON_BLOCK, preview.getItem(0).getType());
	}

	@Test
	void indSetSavesNumbersAndBooleansAndRefusesBadInput(){
		assertEquals(List.of("Set \"default-output\" to 75"), run(op, "/ind set default-output 75"));
		// Set writes through to both config.yml on disk and the in-memory config.
		assertEquals(75, YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")).getInt("default-output"));
		assertEquals(75, plugin.config.getInt("default-output"));
		run(op, "/ind set smokey-generators true");
		assertTrue(plugin.config.getBoolean("smokey-generators"));
		// An unknown key and a word that is not a boolean for a boolean key are each refused with
		// one line.
		assertEquals(List.of("Invalid Config Section, Use Tab To Iterate Through Options."), run(op, "/ind set max-quary 5"));
		assertEquals(List.of("Invalid Value To Set."), run(op, "/ind set multi-use-safari-nets maybe"));
		// Holding the master node alone is not enough here; this player is still refused.
		assertEquals(List.of("Insuffiecent Permissions."), run(player("Guest", "industrial.master"), "/ind set default-output 5"));
		// The boolean survives a restart because set saved it to disk.
		assertTrue(((Industrial) server.restart()).config.getBoolean("smokey-generators"));
	}

	@Test
	void setChargeAndSetMaxChargeRewriteTheHeldItemsLore(){
		// Slot 0 is a battery with a maximum of 10000, so 2500 fits and 12000 is refused.
		op.getInventory().setItemInMainHand(item(0));
		assertEquals(List.of("Item Value Set To: 2500"), run(op, "/ind setcharge 2500"));
		// The charge is kept in the second lore line as charge/max followed by "pd".
		assertEquals("Charge: 2500/10000pd", lore(op));
		assertEquals(List.of("Value Too High."), run(op, "/ind setcharge 12000"));
		assertEquals(List.of("Invalid Value To Set."), run(op, "/ind setcharge lots"));
		run(op, "/ind setmaxcharge 50000");
		assertEquals("Charge: 2500/50000pd", lore(op));
		op.getInventory().setItemInMainHand(item(4));
		assertEquals(List.of("Invalid Item."), run(op, "/ind setmaxcharge 5"));
	}

	@Test
	void setMaxChargeIsCheckedAgainstItsOwnPermission(){
		StandInPlayer charger = player("Charger", "industrial.master", "industrial.master.setcharge");
		charger.getInventory().setItemInMainHand(item(0));
		// Each charge command checks its own node; holding the other one does not count.
		assertEquals(List.of("Insuffiecent Permissions."), run(charger, "/ind setmaxcharge 20000"));
		StandInPlayer maxer = player("Maxer", "industrial.master", "industrial.master.setmaxcharge");
		maxer.getInventory().setItemInMainHand(item(0));
		run(maxer, "/ind setmaxcharge 20000");
		// The battery starts full at 10000 and keeps that charge when only the maximum is raised
		// to 20000.
		assertEquals("Charge: 10000/20000pd", lore(maxer));
		assertEquals(List.of("Insuffiecent Permissions."), run(maxer, "/ind setcharge 5"));
	}

	@Test
	void tabCompletionOffersSubcommandsThenConfigKeys(){
		assertTrue(server.tabComplete(op, "ind ").containsAll(List.of("reload", "set", "setcharge", "setmaxcharge", "recipes")));
		assertTrue(server.tabComplete(op, "industrial set ").contains("default-output"));
		// Once the first argument is "set", completion offers config keys and no longer the
		// subcommands.
		assertTrue(!server.tabComplete(op, "industrial set ").contains("reload"));
	}

	@Test
	void findMachineGivesLocationAndOwner(){
		Block generator = placeGenerator(op);
		String id = generator.getMetadata("id").get(0).asString();
		// The generator was placed on stone at 0, 64, 0, so it stands at y 65.
		assertEquals(List.of("Machine Location: 0, 65, 0 worldName: world", "Machine Owner: Op"), run(op, "/findmachine " + id));
		assertEquals(List.of("Invalid Arguments, Usage: /findmachine <machine-id>"), run(op, "/findmachine"));
		StandInPlayer gone = player("Gone", "industrial.machine.generator");
		String goneId = place(gone, item(5), ground(2, 0), BlockFace.UP).getMetadata("id").get(0).asString();
		// The owner is still named after quitting, so the lookup does not need the player to be
		// online.
		gone.quit();
		assertEquals("Machine Owner: Gone", run(op, "/findmachine " + goneId).get(1));
	}

	@Test
	void myMachinesListsOnlyThePlayersOwn(){
		assertEquals(List.of("You Dont Own Any Machines."), run(op, "/mymachines"));
		Block generator = placeGenerator(op);
		String id = generator.getMetadata("id").get(0).asString();
		assertEquals(List.of("Your Owned Machines: ", "- id:" + id + " x:0 y:65 z:0 world: world"), run(op, "/mymachines"));
		// Another player who holds the list permission sees none of the operator's machines.
		assertEquals(List.of("You Dont Own Any Machines."), run(player("Other", "industrial.mymachines"), "/mymachines"));
	}

	private Block placeGenerator(StandInPlayer p){
		return place(p, item(5), ground(0, 0), BlockFace.UP);
	}

	private static String lore(StandInPlayer p){
		// Reads the colour-stripped second lore line of the held item, where the charge text is
		// kept.
		return plain(p.getInventory().getItemInMainHand().getItemMeta().getLore()).get(1);
	}
}
