/*
 * Drives the machine life cycle through player actions. Placing each kind registers an id, an
 * owner and a location, breaking it or picking it up with the wrench forgets it, and the wrench
 * opens per-machine screens whose buttons change block metadata. Most tests place machines on
 * stone at y 64, so they stand at y 65, spaced along x, and read state back from block metadata
 * such as id, charge, running and connection. The restart tests check that machines in loaded
 * worlds are rebuilt from the saved files and that running ones resume.
 */
package pack.plug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.Dispenser;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.standin.StandInBlock;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

/** Jobs 10-17: machines placed, broken, inspected with the wrench, and restored after a restart. */
class MachinesTest extends PluginFixture {
	/** Creative menu slot of each machine item, its block, its name and its wrench screen. */
	static final Object[][] MACHINES = {
			{3, Material.DROPPER, "Charging Station", 101}, {5, Material.DISPENSER, "Generator", 100},
			{14, Material.FURNACE, "Electric Furnace", 117}, {11, Material.OBSERVER, "Mob Grinder", 108},
			{6, Material.NOTE_BLOCK, "Battery Bank", 104}, {12, Material.DAYLIGHT_DETECTOR, "Solar Panel", 109}};

	/**
	 * Gives every machine's permission to players who are not operators; its order differs from
	 * MACHINES and nothing indexes into it.
	 */
	static final String[] MACHINE_PERMS = {"industrial.machine.chargingstation", "industrial.machine.generator",
			"industrial.machine.mobgrinder", "industrial.machine.batterybank", "industrial.machine.solarpanel",
			"industrial.machine.electricfurnace"};

	/**
	 * Places one of the operator's machines at x, 65, 0; tests use x values two apart, so the
	 * machines never touch.
	 */
	Block placeMachine(int slot, int x){
		return place(op, item(slot), ground(x, 0), BlockFace.UP);
	}

	@Test
	void placingEachMachineRegistersItAndNamesItsContainer(){
		for(int i = 0; i < MACHINES.length; i++){
			Block b = placeMachine((int) MACHINES[i][0], 2 * i);
			assertEquals(MACHINES[i][1], b.getType());
			String id = b.getMetadata("id").get(0).asString();
			assertEquals(op.getUniqueId().toString(), b.getMetadata("owner").get(0).asString());
			// Registration writes both the info list under machines.<id> and the x, y, z, world
			// list under macLocations.<id>.
			assertFalse(plugin.info.getStringList("machines." + id).isEmpty());
			assertEquals(List.of("" + 2 * i, "65", "0", "world"), plugin.machineLoc.getStringList("macLocations." + id));
			// Only machines whose block is a container have an inventory name to check.
			if(b.getState() instanceof Container)
				assertTrue(((Container) b.getState()).getInventory().getName().contains((String) MACHINES[i][2]));
		}
	}

	@Test
	void placingIsRefusedWithoutPermissionOrOutsideTheConfiguredWorlds(){
		StandInPlayer guest = player("Guest");
		// The guest has no permissions, so the block stays air and the generator item stays in
		// hand.
		Block b = place(guest, item(5), ground(0, 0), BlockFace.UP);
		assertEquals(List.of("Youre Not Allowed To Use This Machine!"), plain(guest.getMessages()));
		assertEquals(Material.AIR, b.getType());
		assertEquals(Material.DISPENSER, guest.getInventory().getItemInMainHand().getType());
		// This second world is not listed under worlds in config.yml, so even the operator is
		// refused there.
		Block nether = server.createWorld(new WorldCreator("nether")).getBlockAt(0, 64, 0);
		nether.setType(Material.STONE);
		assertEquals(Material.AIR, place(op, item(12), nether, BlockFace.UP).getType());
		assertEquals(List.of("Youre Not Allowed To Use This Machine!"), plain(op.getMessages()));
	}

	@Test
	void wireAgainstAMachineLinksItToTheClosestPowerSource(){
		placeMachine(5, 0);
		// The spacer gives the station a face to be placed against, at 2, 65, 0, and is then
		// removed, leaving a gap at x 1 next to the generator at x 0.
		Block spacer = world.getBlockAt(1, 65, 0);
		spacer.setType(Material.STONE);
		Block station = place(op, item(3), spacer, BlockFace.EAST);
		spacer.setType(Material.AIR);
		assertFalse(station.getMetadata("connection").get(0).asBoolean());
		// Wire placed against the station's west face fills the gap; after two ticks the link is
		// made and the station's input equals the generator's 50.
		place(op, item(10), station, BlockFace.WEST);
		server.tick(2);
		assertTrue(station.getMetadata("connection").get(0).asBoolean());
		assertEquals(50, meta(station, "input"));
		spacer = world.getBlockAt(11, 65, 0);
		spacer.setType(Material.STONE);
		Block far = place(op, item(3), spacer, BlockFace.EAST);
		spacer.setType(Material.AIR);
		// a line of two junctions, then a ring of four that is searched before the generator
		for(int[] c : new int[][]{{10, 0}, {10, -1}, {10, -2}, {10, -3}, {10, -4}, {11, -4}, {12, -4}, {12, -3}, {12, -2}, {11, -2}}){
			Block b = world.getBlockAt(c[0], 65, c[1]);
			// Coordinates with an even sum get smooth brick and those with an odd sum get end
			// rods, so the two materials alternate along the path.
			b.setType((c[0] + c[1]) % 2 == 0 ? Material.SMOOTH_BRICK : Material.END_ROD);
			b.setData((byte) 3);
		}
		// This generator stands at 9, 65, -2, beside the path, and must be the source found even
		// though the ring is reached first.
		Block source = place(op, item(5), ground(9, -2), BlockFace.UP);
		place(op, item(10), far, BlockFace.WEST);
		server.tick(2);
		assertTrue(far.getMetadata("connection").get(0).asBoolean());
		assertEquals(source, EUtil.getClosestPowerSource(far));
	}

	@Test
	void breakingAMachineDropsItWithItsStoredChargeAndForgetsIt(){
		for(int i = 0; i < MACHINES.length; i++){
			Block b = placeMachine((int) MACHINES[i][0], 2 * i);
			String id = b.getMetadata("id").get(0).asString();
			// A charge of 1200 is set on the block so the drop can be checked for it.
			b.setMetadata("charge", new FixedMetadataValue(plugin, 1200));
			op.breakBlock(b);
			assertEquals(Material.AIR, b.getType());
			assertFalse(plugin.info.contains("machines." + id));
			assertFalse(plugin.machineLoc.contains("macLocations." + id));
			// The newest drop is last in the world's list, so each pass reads its own machine's
			// item.
			ItemStack dropped = world.getDrops().get(world.getDrops().size() - 1);
			assertTrue(dropped.getItemMeta().getDisplayName().contains((String) MACHINES[i][2]));
			assertTrue(dropped.getItemMeta().getLore().get(1).contains("Charge: 1200/"));
		}
		// Every drop carries item meta, not only the one checked on each pass.
		assertTrue(world.getDrops().stream().allMatch(ItemStack::hasItemMeta));
	}

	@Test
	void breakingIsRefusedWithoutPermission(){
		Block b = placeMachine(5, 0);
		StandInPlayer guest = player("Guest");
		guest.breakBlock(b);
		assertEquals(Material.DISPENSER, b.getType());
		assertEquals(List.of("Youre Not Allowed To Use This Machine!"), plain(guest.getMessages()));
	}

	@Test
	void theWrenchOpensEachMachinesInfoScreen(){
		StandInPlayer owner = player("Owner", MACHINE_PERMS);
		Block[] placed = new Block[MACHINES.length];
		for(int i = 0; i < MACHINES.length; i++)
			placed[i] = place(owner, item((int) MACHINES[i][0]), ground(2 * i, 0), BlockFace.UP);
		// The owner quits before inspection, so the screen must name an offline owner.
		owner.quit();
		for(int i = 0; i < MACHINES.length; i++){
			op.getInventory().setItemInMainHand(plugin.wrenchItem);
			op.rightClick(placed[i]);
			Inventory screen = op.getOpenInventory().getTopInventory();
			assertEquals("Machine Info", plain(List.of(screen.getName())).get(0));
			// Each machine's info screen is told apart by the max stack size listed in MACHINES.
			assertEquals(MACHINES[i][3], screen.getMaxStackSize());
			// Slot 8 is the pick-up button that the pick-up test presses.
			assertEquals(Material.BARRIER, screen.getItem(8).getType());
			List<String> names = new ArrayList<>();
			for(int s = 0; s < 9; s++)
				if(screen.getItem(s) != null)
					names.add(screen.getItem(s).getItemMeta().getDisplayName());
			assertTrue(plain(names).contains("Machine Owner: Owner"));
		}
	}

	/**
	 * Call this again before each button press, because a press can leave a different screen open.
	 */
	private Inventory wrench(Block b){
		op.getInventory().setItemInMainHand(plugin.wrenchItem);
		op.rightClick(b);
		return op.getOpenInventory().getTopInventory();
	}

	@Test
	void generatorButtonsToggleRunningAndCycleTheFuel(){
		Block generator = placeMachine(5, 0);
		((Dispenser) generator.getState()).getInventory().addItem(new ItemStack(Material.COAL, 5));
		op.click(wrench(generator), 0);
		assertTrue(generator.getMetadata("running").get(0).asBoolean());
		// After the run button the open inventory has no holder and five slots, so the info screen
		// is no longer showing.
		assertTrue(op.getOpenInventory().getTopInventory().getHolder() == null && op.getOpenInventory().getTopInventory().getSize() == 5);
		Inventory screen = wrench(generator);
		assertEquals("Current Fuel Left: 5", plain(screen.getItem(6).getItemMeta().getLore()).get(1));
		op.click(screen, 6);
		// The fuel type cycles 0, 1, 2 and back to 0; type 1 is announced as Ender.
		assertEquals(1, meta(generator, "fueltype"));
		assertEquals("Fuel Type Was Changed To:  Ender", plain(op.getMessages()).get(0));
		op.click(wrench(generator), 6);
		op.click(wrench(generator), 6);
		assertEquals(0, meta(generator, "fueltype"));
		op.click(wrench(generator), 0);
		assertFalse(generator.getMetadata("running").get(0).asBoolean());
	}

	@Test
	void stationChecksItsConnectionAndGrinderTogglesRunning(){
		Block spacer = world.getBlockAt(1, 65, 0);
		spacer.setType(Material.STONE);
		Block station = place(op, item(3), spacer, BlockFace.EAST);
		spacer.setType(Material.AIR);
		placeMachine(5, 1);
		server.tick(2);
		// A source placed beside the station does not link it by itself: the connection stays
		// false until slot 5 is pressed.
		assertFalse(station.getMetadata("connection").get(0).asBoolean());
		op.click(wrench(station), 5);
		server.tick(2);
		assertTrue(station.getMetadata("connection").get(0).asBoolean());
		Block grinder = placeMachine(11, 4);
		// Slot 4 on the grinder's screen toggles running, and pressing it puts nothing on the
		// cursor.
		op.click(wrench(grinder), 4);
		assertTrue(grinder.getMetadata("running").get(0).asBoolean());
		op.click(wrench(grinder), 4);
		assertFalse(grinder.getMetadata("running").get(0).asBoolean());
		assertEquals(Material.AIR, op.getItemOnCursor().getType());
	}

	@Test
	void onlyTheOwnerWithAFreeSlotPicksAMachineUp(){
		for(int i = 0; i < MACHINES.length; i++){
			Block b = placeMachine((int) MACHINES[i][0], 2 * i);
			// A new player for each machine who holds every machine permission but does not own
			// it.
			StandInPlayer other = player("Other" + i, MACHINE_PERMS);
			other.getInventory().setItemInMainHand(plugin.wrenchItem);
			other.rightClick(b);
			other.click(other.getOpenInventory().getTopInventory(), 8);
			assertEquals(List.of("This isnt Your Machine!"), plain(other.getMessages()));
			assertEquals(Material.AIR, other.getItemOnCursor().getType());
			// Slot 0 holds the wrench, so filling slots 1 to 35 leaves no free slot; freeing slot
			// 35 then lets the pick-up land there.
			for(int s = 1; s < 36; s++)
				op.getInventory().setItem(s, new ItemStack(Material.STONE));
			op.click(wrench(b), 8);
			assertEquals("Your Inventory is Full!", plain(op.getMessages()).get(op.getMessages().size() - 1));
			op.getInventory().setItem(35, null);
			op.click(wrench(b), 8);
			assertEquals(Material.AIR, b.getType());
			ItemStack picked = op.getInventory().getItem(35);
			assertTrue(picked.getItemMeta().getDisplayName().contains((String) MACHINES[i][2]));
			assertTrue(picked.getItemMeta().getLore().get(1).contains("Charge: "));
			assertEquals(List.of("You Dont Own Any Machines."), run(op, "/mymachines"));
			op.getInventory().clear();
		}
		// Picking a machine up moves it into the inventory, so nothing was dropped in the world.
		assertEquals(List.of(), world.getDrops());
	}

	@Test
	void batteryBankShowsItsTotalsAndTakesABatterysChargeUpToAMillion(){
		op.getInventory().setItemInMainHand(item(6));
		// The bank item gets 500000 before it is placed, and the placed block keeps that charge.
		run(op, "/ind setcharge 500000");
		Block bank = place(op, op.getInventory().getItemInMainHand(), ground(0, 0), BlockFace.UP);
		op.rightClick(bank);
		Inventory screen = op.getOpenInventory().getTopInventory();
		assertEquals("Total Bank Charge: 500000", plain(List.of(screen.getItem(0).getItemMeta().getDisplayName())).get(0));
		assertEquals("Total Bank Input: 0", plain(List.of(screen.getItem(1).getItemMeta().getDisplayName())).get(0));
		op.click(screen, 0);
		assertEquals(Material.AIR, op.getItemOnCursor().getType());
		// Sneaking with a battery in hand empties it into the bank: 500000 plus the battery's full
		// 10000 is 510000.
		op.setSneaking(true);
		op.getInventory().setItemInMainHand(item(0));
		op.rightClick(bank);
		assertEquals(510000, meta(bank, "charge"));
		assertEquals("Charge: 0/10000pd", plain(op.getInventory().getItemInMainHand().getItemMeta().getLore()).get(1));
		// The charge label comes from the language file, so a battery whose lore uses the changed
		// label is still read, adding another 10000 for 520000.
		plugin.lang.set("charge", "Ladung: ");
		ItemStack battery = item(0);
		ItemMeta bm = battery.getItemMeta();
		bm.setLore(List.of("", bm.getLore().get(1).replace("Charge: ", "Ladung: ")));
		battery.setItemMeta(bm);
		op.getInventory().setItemInMainHand(battery);
		op.rightClick(bank);
		assertEquals(520000, meta(bank, "charge"));
		plugin.lang.set("charge", "Charge: ");
		// At 995000 another full 10000 would pass 1000000, so nothing moves and the battery stays
		// full.
		bank.setMetadata("charge", new FixedMetadataValue(plugin, 995000));
		op.getInventory().setItemInMainHand(item(0));
		op.rightClick(bank);
		assertEquals(995000, meta(bank, "charge"));
		assertEquals("Charge: 10000/10000pd", plain(op.getInventory().getItemInMainHand().getItemMeta().getLore()).get(1));
		// A running generator with two banks chained east of it; the bank next to it then shows an
		// input of 50.
		Block generator = place(op, charged(5, 0), ground(4, 0), BlockFace.UP);
		((Dispenser) generator.getState()).getInventory().addItem(new ItemStack(Material.COAL, 2));
		op.click(wrench(generator), 0);
		server.tick(1);
		place(op, item(6), place(op, item(6), generator, BlockFace.EAST), BlockFace.EAST);
		op.setSneaking(false);
		op.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
		op.rightClick(generator.getRelative(BlockFace.EAST));
		assertEquals("Total Bank Input: 50", plain(List.of(op.getOpenInventory().getTopInventory().getItem(1).getItemMeta().getDisplayName())).get(0));
	}

	@Test
	void solarPanelScreenTotalsTheJoinedPanelsAndTheirOutputByDaylight(){
		// Two panels at x 0 and x 1 are joined, so one screen totals both: 20000 charge and 30
		// output at time 6000.
		Block panel = placeMachine(12, 0);
		placeMachine(12, 1);
		world.setTime(6000);
		op.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
		op.rightClick(panel);
		Inventory screen = op.getOpenInventory().getTopInventory();
		assertEquals(110, screen.getMaxStackSize());
		assertEquals("Total Solar Panel Charge: 20000", plain(List.of(screen.getItem(0).getItemMeta().getDisplayName())).get(0));
		assertEquals("Total Solar Panel Output: 30", plain(List.of(screen.getItem(1).getItemMeta().getDisplayName())).get(0));
		((StandInBlock) panel).setLightFromSky(5);
		// Lowering the sky light at the clicked panel cuts the total output from 30 to 10.
		op.rightClick(panel);
		assertEquals("Total Solar Panel Output: 10", plain(List.of(op.getOpenInventory().getTopInventory().getItem(1).getItemMeta().getDisplayName())).get(0));
	}

	@Test
	void machineDispensersNeverDispense(){
		Block generator = placeMachine(5, 0);
		((Dispenser) generator.getState()).getInventory().addItem(new ItemStack(Material.COAL, 2));
		// A machine's dispenser refuses to dispense and keeps its two coal, while an ordinary
		// dispenser holding the same coal still dispenses.
		assertFalse(((StandInBlock) generator).dispense());
		assertEquals(2, ((Dispenser) generator.getState()).getInventory().getItem(0).getAmount());
		Block plain = world.getBlockAt(5, 65, 0);
		plain.setType(Material.DISPENSER);
		((Dispenser) plain.getState()).getInventory().addItem(new ItemStack(Material.COAL, 2));
		assertTrue(((StandInBlock) plain).dispense());
	}

	@Test
	void aMachineInAWorldNotLoadedKeepsItsEntryAndTheOthersAreRestored(){
		Block gone = placeMachine(5, 0);
		Block kept = placeMachine(5, 2);
		String id = gone.getMetadata("id").get(0).asString();
		// The saved location is pointed at a world named "gone", which is not loaded when the
		// plugin restarts.
		plugin.machineLoc.set("macLocations." + id, List.of("0", "65", "0", "gone"));
		Industrial restarted = (Industrial) server.restart();
		// The machine whose world was not loaded keeps its info entry, and the generator in
		// "world" still gets its metadata back.
		assertTrue(restarted.info.contains("machines." + id));
		assertTrue(server.getWorld("gone") != null);
		assertTrue(kept.hasMetadata("id"));
	}

	@Test
	void aRestartRestoresEveryMachineAndRestartsTheRunningOnes(){
		Map<Material, Block> placed = new HashMap<>();
		for(int i = 0; i < MACHINES.length; i++)
			placed.put((Material) MACHINES[i][1], placeMachine((int) MACHINES[i][0], 2 * i));
		Block generator = placed.get(Material.DISPENSER);
		// A charge of 100 is set so growth after the restart can be measured; the generator and
		// the grinder are switched on before the restart.
		generator.setMetadata("charge", new FixedMetadataValue(plugin, 100));
		((Dispenser) generator.getState()).getInventory().addItem(new ItemStack(Material.COAL, 5));
		op.click(wrench(generator), 0);
		op.click(wrench(placed.get(Material.OBSERVER)), 4);
		String id = generator.getMetadata("id").get(0).asString();
		Industrial restarted = (Industrial) server.restart();
		assertTrue(restarted != plugin);
		assertTrue(server.getLog().contains("6 Machines Registered."));
		for(Block b : placed.values())
			assertTrue(b.hasMetadata("id") && b.hasMetadata("owner") && b.hasMetadata("charge"), b.getType().name());
		assertEquals(id, generator.getMetadata("id").get(0).asString());
		// The running flag is restored and burning goes on: within ten ticks the charge passes
		// 100.
		assertTrue(generator.getMetadata("running").get(0).asBoolean());
		server.tick(10);
		assertTrue(meta(generator, "charge") > 100);
		// The cow stands three blocks from the grinder at x 6, and the restored grinder hits it
		// down to 3 health.
		LivingEntity mob = (LivingEntity) world.spawnEntity(new Location(world, 6, 65, 3), EntityType.COW);
		server.tick(15);
		assertEquals(3, mob.getHealth());
		// The generator is MACHINES entry 1, so it stands at x 2.
		assertEquals(List.of("Machine Location: 2, 65, 0 worldName: world", "Machine Owner: Op"), run(op, "/findmachine " + id));
	}
}
