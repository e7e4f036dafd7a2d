/*
 * Checks how charge is made, moved and spent by advancing server ticks and reading charge from
 * block metadata or from an item's second lore line. Generators, panels and banks make or hold
 * charge, and stations, banks and furnaces take it in or spend it. Batteries dropped from the
 * cursor pass their charge onto chestplates and tools. The rifle and safari net tests use items
 * alone.
 */
package pack.plug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

/** Jobs 18-26: power made, moved and spent, and the items that use it. */
class PowerTest extends PluginFixture {

	/**
	 * Places a generator whose lore has been rewritten to the given charge, then loads two of the
	 * fuel into its dispenser.
	 */
	private Block generator(int x, int charge, Material fuel){
		Block g = place(op, charged(5, charge), ground(x, 0), BlockFace.UP);
		((Dispenser) g.getState()).getInventory().addItem(new ItemStack(fuel, 2));
		return g;
	}

	/**
	 * Opens a fresh wrench screen for each press, because a press can leave another screen open.
	 */
	private void click(Block machine, int slot){
		op.getInventory().setItemInMainHand(plugin.wrenchItem);
		op.rightClick(machine);
		op.click(op.getOpenInventory().getTopInventory(), slot);
	}

	private LivingEntity cow(double x, double z){
		return (LivingEntity) world.spawnEntity(new Location(world, x, 65, z), EntityType.COW);
	}

	@Test
	void generatorBurnsItsFuelIntoChargeUntilTheFuelRunsOut(){
		Block coal = generator(0, 0, Material.COAL);
		click(coal, 0);
		// After 200 ticks, the configured fuel time, one of the two coal is gone and the charge is
		// 40 × 50 = 2000 at an output of 50.
		server.tick(200);
		assertEquals(1, ((Dispenser) coal.getState()).getInventory().getItem(0).getAmount());
		assertEquals(40 * 50, meta(coal, "charge"));
		assertEquals(50, meta(coal, "output"));
		// Ten more ticks use up the last coal: the slot empties, running turns off and one more 50
		// is added, for 2050.
		server.tick(10);
		assertFalse(coal.getMetadata("running").get(0).asBoolean());
		assertEquals(null, ((Dispenser) coal.getState()).getInventory().getItem(0));
		assertEquals(41 * 50, meta(coal, "charge"));
	}

	@Test
	void enderPearlsAndDragonsBreathMultiplyTheCharge(){
		Block ender = generator(0, 0, Material.ENDER_PEARL);
		Inventory pearls = ((Dispenser) ender.getState()).getInventory();
		// Pearls sit only in slots 2 and 6, with slot 0 empty, so fuel must be found beyond the
		// first slot.
		pearls.setItem(0, null);
		pearls.setItem(2, new ItemStack(Material.ENDER_PEARL));
		pearls.setItem(6, new ItemStack(Material.ENDER_PEARL));
		click(ender, 6);
		Block gas = generator(2, 0, Material.DRAGONS_BREATH);
		click(gas, 6);
		click(gas, 6);
		click(ender, 0);
		click(gas, 0);
		server.tick(6);
		// Six ticks give each generator two gains, 75 each for pearls and 175 each for dragon's
		// breath, against 50 for coal.
		assertEquals(2 * 75, meta(ender, "charge"));
		assertEquals(2 * 175, meta(gas, "charge"));
		assertEquals(1, ((Dispenser) gas.getState()).getInventory().getItem(0).getAmount());
		assertEquals(1, pearls.getItem(6).getAmount());
	}

	@Test
	void solarPanelsGainChargeByDayOnly(){
		Block panel = place(op, charged(12, 0), ground(0, 0), BlockFace.UP);
		server.tick(20);
		assertEquals(0, meta(panel, "charge"));
		world.setTime(6000);
		server.tick(10);
		// At time 6000, ten ticks add 30, two gains of the 15 output; at 13000 nothing more is
		// added.
		assertEquals(30, meta(panel, "charge"));
		assertEquals(15, meta(panel, "output"));
		world.setTime(13000);
		server.tick(10);
		assertEquals(30, meta(panel, "charge"));
	}

	@Test
	void powerFlowsFromGeneratorPanelAndBankIntoALinkedStation(){
		Block[] sources = {generator(0, 50000, Material.COAL), place(op, item(12), ground(3, 0), BlockFace.UP),
				place(op, item(6), ground(6, 0), BlockFace.UP)};
		for(Block source : sources){
			Block station = place(op, charged(3, 0), source, BlockFace.EAST);
			server.tick(1);
			// One tick moves 50 into the new station, and the source's charge falls below the
			// bound checked for its type.
			assertEquals(50, meta(station, "charge"), source.getType().name());
			assertTrue(meta(source, "charge") < (source.getType() == Material.NOTE_BLOCK ? 1000000 : source.getType() == Material.DISPENSER ? 50000 : 10000));
		}
	}

	@Test
	void batteryBankIsFedByAnAdjacentSource(){
		Block g = generator(0, 50000, Material.COAL);
		Block bank = place(op, charged(6, 0), g, BlockFace.EAST);
		server.tick(6);
		// Six ticks move 100 into the bank with no wire between them, exactly what the generator
		// lost: 50000 − 100 = 49900.
		assertEquals(100, meta(bank, "charge"));
		assertEquals(49900, meta(g, "charge"));
	}

	@Test
	void chargingStationChargesABatteryInItsSlotsAndKeepsItsDisplayItems(){
		Block station = place(op, item(3), ground(0, 0), BlockFace.UP);
		station.setMetadata("charge", new FixedMetadataValue(plugin, 1000));
		op.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
		op.rightClick(station);
		Inventory inv = op.getOpenInventory().getTopInventory();
		// Right-clicking without the wrench opens the dropper's own inventory.
		assertTrue(inv == ((Dropper) station.getState()).getInventory());
		assertEquals("Stored Charge: 1000", plain(List.of(inv.getItem(8).getItemMeta().getDisplayName())).get(0));
		// Slots 3, 6 and 8 hold display items that a click cannot take.
		for(int slot : new int[]{3, 6, 8}){
			op.click(inv, slot);
			assertEquals(Material.AIR, op.getItemOnCursor().getType());
		}
		op.setItemOnCursor(charged(0, 0));
		op.click(inv, 0);
		server.tick(6);
		// Over six ticks the battery in slot 0 gains 400 and the station loses the same 400, going
		// from 1000 to 600.
		assertEquals("Charge: 400/10000pd", chargeLore(inv.getItem(0)));
		assertEquals(600, meta(station, "charge"));
		op.setItemOnCursor(charged(0, 0));
		op.click(inv, 3);
		server.tick(6);
		// A battery dropped on display slot 3 does not replace the glass pane.
		assertEquals(Material.STAINED_GLASS_PANE, inv.getItem(3).getType());
	}

	@Test
	void electricFurnaceBurnsOnItsCharge(){
		Block furnace = place(op, item(14), ground(0, 0), BlockFace.UP);
		op.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
		op.rightClick(furnace);
		Inventory inv = op.getOpenInventory().getTopInventory();
		assertEquals("Charge: 50000", plain(List.of(inv.getItem(1).getItemMeta().getDisplayName())).get(0));
		op.click(inv, 1);
		assertEquals(Material.AIR, op.getItemOnCursor().getType());
		op.setItemOnCursor(new ItemStack(Material.IRON_ORE));
		op.click(inv, 0);
		server.tick(1);
		// Ore in slot 0 starts a 400-tick burn at a cost of 1000 from the starting 50000.
		assertEquals(400, ((Furnace) furnace.getState()).getBurnTime());
		assertEquals(49000, meta(furnace, "charge"));
		// No charge is taken while the burn lasts; the next 1000 goes one tick later, 49000 to
		// 48000.
		server.tick(404);
		assertEquals(49000, meta(furnace, "charge"));
		server.tick(1);
		assertEquals(48000, meta(furnace, "charge"));
	}

	@Test
	void mobGrinderHitsNearbyMobsWhileRunningAndStopsWhenToggledOff(){
		Block grinder = place(op, item(11), ground(0, 0), BlockFace.UP);
		LivingEntity near = cow(3, 3), far = cow(20, 0);
		click(grinder, 4);
		server.tick(1);
		// One tick after switching on, the near cow drops from 10 to 3, the cow at x 20 is out of
		// reach, the operator is unharmed and 20 charge is spent.
		assertEquals(3, near.getHealth());
		assertEquals(10, far.getHealth());
		assertEquals(20, op.getHealth());
		assertEquals(50000 - 20, meta(grinder, "charge"));
		server.tick(15);
		assertFalse(world.getEntities().contains(near));
		click(grinder, 4);
		LivingEntity later = cow(2, 2);
		server.tick(30);
		assertEquals(10, later.getHealth());
		// Once the grinder is off, a new cow nearby is untouched for 30 ticks and the spent charge
		// stays at 40.
		assertEquals(50000 - 40, meta(grinder, "charge"));
	}

	@Test
	void batteryOnAPlainChestplateMakesAJetpackThatLiftsASneakingWearer(){
		PlayerInventory inv = op.getInventory();
		inv.setItem(5, new ItemStack(Material.LEATHER_CHESTPLATE));
		op.setItemOnCursor(item(1));
		// Dropping the battery from slot 1 onto a leather chestplate turns it into a jetpack
		// holding the battery's 50000 and empties the cursor.
		op.click(inv, 5);
		assertEquals("Medium Jetpack", plain(List.of(inv.getItem(5).getItemMeta().getDisplayName())).get(0));
		assertEquals("Charge: 50000/50000pd", chargeLore(inv.getItem(5)));
		assertEquals(Material.AIR, op.getItemOnCursor().getType());
		op.click(inv, 5);
		op.click(inv, PlayerInventory.CHESTPLATE_SLOT);
		assertTrue(EUtil.isJetpackItem(inv.getChestplate()));
		op.setSneaking(true);
		op.setFallDistance(4);
		server.tick(1);
		// One sneaking tick gives an upward velocity of 0.45, clears the fall distance and spends
		// 50; the lore is then written without the "pd" suffix.
		assertEquals(0.45, op.getVelocity().getY());
		assertEquals(0, op.getFallDistance());
		assertEquals("Charge: 49950/50000", chargeLore(inv.getChestplate()));
		op.setSneaking(false);
		server.tick(9);
		// With sneaking off, nine ticks spend nothing.
		assertEquals("Charge: 49950/50000", chargeLore(inv.getChestplate()));
	}

	@Test
	void aJetpackWornOnJoinOrWhenThePluginEnablesWorks(){
		StandInPlayer flyer = new StandInPlayer("Flyer", true, new Location(world, 0.5, 65, 0.5));
		flyer.getInventory().setChestplate(item(7));
		flyer.setSneaking(true);
		// The flyer joins already wearing the jetpack while sneaking, so the lift must work from
		// the join on: one tick spends 50 of 10000.
		server.join(flyer);
		server.tick(1);
		assertEquals("Charge: 9950/10000", chargeLore(flyer.getInventory().getChestplate()));
		op.getInventory().setChestplate(item(7));
		op.setSneaking(true);
		// A jetpack worn when the plugin is enabled again also works: four ticks spend 100.
		server.restart();
		server.tick(4);
		assertEquals("Charge: 9900/10000", chargeLore(op.getInventory().getChestplate()));
	}

	@Test
	void batteryOnAPlainToolGivesItChargeThatWearSpendsInsteadOfDurability(){
		PlayerInventory inv = op.getInventory();
		inv.setItem(0, new ItemStack(Material.IRON_PICKAXE));
		op.setItemOnCursor(charged(0, 150));
		op.click(inv, 0);
		assertEquals("Charge: 150/10000", chargeLore(inv.getItem(0)));
		// Each point of wear costs 100 charge instead of durability; with only 50 left, the next
		// point is taken from durability.
		op.damageItemInHand(1);
		assertEquals("Charge: 50/10000", chargeLore(inv.getItem(0)));
		assertEquals(0, inv.getItem(0).getDurability());
		op.damageItemInHand(1);
		assertEquals(1, inv.getItem(0).getDurability());
	}

	@Test
	void laserRifleSpendsChargeFiresNoArrowAndHitsTheFirstMobInRange(){
		LivingEntity target = cow(0.5, 5.5);
		op.getInventory().setItemInMainHand(item(13));
		op.shootBow();
		// A shot costs 200 charge, so 10000 becomes 9800.
		assertEquals("Charge: 9800/10000pd", chargeLore(op.getInventory().getItemInMainHand()));
		server.tick(10);
		assertEquals(2, target.getHealth());
		assertTrue(world.getEntities().stream().noneMatch(e -> e.getType() == EntityType.ARROW));
		op.getInventory().setItemInMainHand(charged(13, 100));
		// With only 100 charge the shot is refused with a message, and again no arrow is fired.
		op.shootBow();
		assertEquals(List.of("Insuffiencent Power."), plain(op.getMessages()));
		assertTrue(world.getEntities().stream().noneMatch(e -> e.getType() == EntityType.ARROW));
	}

	@Test
	void safariNetCatchesAMobAndReleasesItWhereItIsPlaced(){
		LivingEntity caught = cow(3, 3);
		op.getInventory().setItemInMainHand(item(15));
		// Right-clicking a cow with the net removes the cow and writes its type into the lore.
		op.rightClick(caught);
		assertFalse(world.getEntities().contains(caught));
		assertEquals("Type: COW", chargeLore(op.getInventory().getItemInMainHand()));
		op.getInventory().getItemInMainHand().setAmount(2);
		// Releasing places no block and spends one net from the stack of two; the other still
		// holds the cow type until a second place uses it.
		Block released = op.place(ground(0, 0), BlockFace.UP);
		assertEquals(Material.AIR, released.getType());
		assertEquals("Type: COW", chargeLore(op.getInventory().getItemInMainHand()));
		assertEquals(1, op.getInventory().getItemInMainHand().getAmount());
		op.place(ground(0, 0), BlockFace.UP);
		assertEquals(Material.AIR, op.getInventory().getItemInMainHand().getType());
		assertEquals(2, world.getEntities().stream().filter(e -> e.getType() == EntityType.COW).count());
	}

	@Test
	void multiUseNetsEmptyAndEmptyNetsNeverPlace(){
		// With multi-use nets on, a used net is kept as an empty net that lands in slot 1, while
		// the rest of the stack stays in hand.
		run(op, "/ind set multi-use-safari-nets true");
		op.getInventory().setItemInMainHand(item(15));
		op.rightClick(cow(3, 3));
		op.getInventory().getItemInMainHand().setAmount(2);
		op.place(ground(0, 0), BlockFace.UP);
		assertEquals("Type: COW", chargeLore(op.getInventory().getItemInMainHand()));
		assertEquals(1, op.getInventory().getItemInMainHand().getAmount());
		assertEquals("Type: Empty", chargeLore(op.getInventory().getItem(1)));
		op.place(ground(0, 0), BlockFace.UP);
		assertEquals("Type: Empty", chargeLore(op.getInventory().getItemInMainHand()));
		assertEquals(2, world.getEntities().stream().filter(e -> e.getType() == EntityType.COW).count());
		// An empty net places nothing and releases nothing, and the held item keeps its double
		// plant material.
		assertEquals(Material.AIR, op.place(ground(0, 0), BlockFace.UP).getType());
		assertEquals(2, world.getEntities().stream().filter(e -> e.getType() == EntityType.COW).count());
		assertEquals(Material.DOUBLE_PLANT, op.getInventory().getItemInMainHand().getType());
	}
}
