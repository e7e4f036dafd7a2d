package pack.plug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with the world "world", loads Industrial from plugin.yml, enables it
 * and joins an operator. A test fails if a handler or task threw.
 */
abstract class PluginFixture {
	@TempDir
	File dataFolder;
	Server server;
	World world;
	Industrial plugin;
	StandInPlayer op;

	@BeforeEach
	void start(){
		server = new Server();
		world = server.createWorld(new WorldCreator("world"));
		plugin = (Industrial) server.loadPlugin(dataFolder);
		server.getPluginManager().enablePlugin(plugin);
		op = server.join("Op", true);
	}

	@AfterEach
	void nothingThrew(){
		assertEquals(List.of(), server.getErrors());
	}

	/** Runs a command as the player and gives what it was told, without colours. */
	static List<String> run(StandInPlayer p, String line){
		int seen = p.getMessages().size();
		p.performCommand(line);
		return plain(p.getMessages().subList(seen, p.getMessages().size()));
	}

	static List<String> plain(List<String> messages){
		return messages.stream().map(ChatColor::stripColor).toList();
	}

	/** A copy of the creative menu's item in that slot: 0-2 batteries, 3 station, 4 wrench, 5 generator,
	 * 6 bank, 7-9 jetpacks, 10 wire, 11 grinder, 12 panel, 13 rifle, 14 furnace, 15 net. */
	ItemStack item(int slot){
		return plugin.indusCreative.getItem(slot).clone();
	}

	/** Stone at x, 64, z, to place against. */
	Block ground(int x, int z){
		Block b = world.getBlockAt(x, 64, z);
		b.setType(Material.STONE);
		return b;
	}

	/** The player places the item against a face of the block. Machine ids are the placing
	 * millisecond, so each placing waits for the next one. */
	static Block place(StandInPlayer p, ItemStack item, Block against, BlockFace face){
		try{
			Thread.sleep(2);
		}catch(InterruptedException e){
			throw new IllegalStateException(e);
		}
		p.getInventory().setItemInMainHand(item);
		return p.place(against, face);
	}

	/** The creative menu's item in that slot, its lore set to hold that charge. */
	ItemStack charged(int slot, int charge){
		ItemStack is = item(slot);
		ItemMeta im = is.getItemMeta();
		List<String> lore = im.getLore();
		lore.set(1, lore.get(1).replaceFirst("\\d+/", charge + "/"));
		im.setLore(lore);
		is.setItemMeta(im);
		return is;
	}

	static String chargeLore(ItemStack is){
		return plain(is.getItemMeta().getLore()).get(1);
	}

	static int meta(Block b, String key){
		return b.getMetadata(key).get(0).asInt();
	}

	StandInPlayer player(String name, String... perms){
		StandInPlayer p = server.join(name, false);
		for(String perm : perms)
			p.grant(perm);
		return p;
	}
}
