/*
 * Each test adds a protection plugin that holds an area owned by a second player, then restarts
 * the server so the Industrial plugin is enabled again with that plugin present. It then checks
 * the startup log and whether the op's net capture or laser hit takes effect inside and outside
 * the area. othersArea gives every area the full height from 0 to 255, so only x and z decide. The
 * areas must be added before enableWith, because the restart picks up the plugins present at that
 * moment.
 */
package pack.plug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;
import org.bukkit.standin.OwnedArea;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

/** Job 27: net captures and laser hits are refused where the player may not build. */
class ProtectionTest extends PluginFixture {

	/** Another player's area from x0, z0 to x1, z1. */
	private OwnedArea othersArea(double x0, double z0, double x1, double z1){
		// Joining first gives the owner a UUID the server knows; the teleport then moves them to
		// 100, 65, 100, outside every area these tests build.
		StandInPlayer other = server.join("Other", false);
		other.teleport(new Location(world, 100, 65, 100));
		return new OwnedArea(new Location(world, x0, 0, z0), new Location(world, x1, 255, z1), other.getUniqueId());
	}

	/**
	 * Restart disables and reloads only JavaPlugins and adds every other plugin back, so
	 * protection plugins added here survive it; the fresh Industrial instance replaces the
	 * fixture's plugin field.
	 */
	private void enableWith(Plugin... protection){
		for(Plugin p : protection)
			server.getPluginManager().addPlugin(p);
		plugin = (Industrial) server.restart();
	}

	private LivingEntity cow(double x, double z){
		return (LivingEntity) world.spawnEntity(new Location(world, x, 65, z), EntityType.COW);
	}

	/**
	 * A capture shows as the mob being gone from the world's entities after the right click.
	 */
	private boolean caught(LivingEntity mob){
		op.getInventory().setItemInMainHand(item(15));
		op.rightClick(mob);
		return !world.getEntities().contains(mob);
	}

	@Test
	void worldGuardRefusesANetCaptureInsideAnotherOwnersRegion(){
		WorldGuardPlugin worldGuard = new WorldGuardPlugin(server);
		worldGuard.addRegion(othersArea(0, 0, 5, 5));
		enableWith(worldGuard);
		assertTrue(server.getLog().contains("WorldGuard plugin found!"));
		// The cow at 3, 3 lies inside the region from 0, 0 to 5, 5, so the capture is refused; the
		// one at 10, 10 lies outside.
		assertEquals(false, caught(cow(3, 3)));
		assertEquals("Type: Empty", chargeLore(op.getInventory().getItemInMainHand()));
		assertEquals(true, caught(cow(10, 10)));
	}

	@Test
	void griefPreventionRefusesALaserHitInsideAnotherOwnersClaim(){
		GriefPrevention griefPrevention = new GriefPrevention(server);
		griefPrevention.addClaim(othersArea(-2, 3, 3, 8));
		enableWith(griefPrevention);
		assertTrue(server.getLog().contains("GriefPrevention plugin found!"));
		// The claim spans -2, 3 to 3, 8, so 0.5, 5.5 is inside it and 0.5, 10.5 is not; cows spawn
		// with 10 health, so a refused hit leaves exactly 10.
		LivingEntity claimed = cow(0.5, 5.5);
		op.getInventory().setItemInMainHand(item(13));
		op.shootBow();
		// Time moves only in tick, so the shot's scheduled work runs here.
		server.tick(30);
		assertEquals(10, claimed.getHealth());
		// Removing the first cow leaves the free cow as the only cow in the world for the second
		// shot.
		claimed.remove();
		LivingEntity free = cow(0.5, 10.5);
		op.shootBow();
		server.tick(30);
		assertEquals(2, free.getHealth());
	}

	@Test
	void withBothAWorldGuardRefusalStandsOnlyInsideAClaim(){
		WorldGuardPlugin worldGuard = new WorldGuardPlugin(server);
		worldGuard.addRegion(othersArea(0, 0, 20, 20));
		GriefPrevention griefPrevention = new GriefPrevention(server);
		griefPrevention.addClaim(othersArea(0, 0, 5, 5));
		enableWith(worldGuard, griefPrevention);
		// The region covers 0 to 20 but the claim only 0 to 5: 3, 3 lies in both and is refused,
		// while 10, 10 lies in the region alone and is caught.
		assertEquals(false, caught(cow(3, 3)));
		assertEquals(true, caught(cow(10, 10)));
	}
}
