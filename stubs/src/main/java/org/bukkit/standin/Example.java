// Stand-in for the server's part, as an example run: starts the stand-in server with the world
// "world", loads the plugin from its plugin.yml and enables it, joins an operator, runs each
// argument as that player's command, prints every message the player gets, then disables the
// plugin.
package org.bukkit.standin;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.WorldCreator;
import org.bukkit.plugin.java.JavaPlugin;

public class Example {
    public static void main(String[] commands) throws IOException {
        Server server = new Server();
        server.createWorld(new WorldCreator("world"));
        JavaPlugin plugin = server.loadPlugin(Files.createTempDirectory("plugin").toFile());
        server.getPluginManager().enablePlugin(plugin);
        StandInPlayer player = server.join("Player", true);
        for (String command : commands) {
            System.out.println("> " + command);
            int seen = player.getMessages().size();
            player.performCommand(command);
            player.getMessages().subList(seen, player.getMessages().size())
                    .forEach(m -> System.out.println(m.replaceAll("\u00a7.", "")));
        }
        server.getPluginManager().disablePlugin(plugin);
    }
}
