package pack.plug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.inventory.ItemStack;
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

	StandInPlayer player(String name, String... perms){
		StandInPlayer p = server.join(name, false);
		for(String perm : perms)
			p.grant(perm);
		return p;
	}
}
