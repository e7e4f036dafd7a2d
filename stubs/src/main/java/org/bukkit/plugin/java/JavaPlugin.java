// Stand-in for the Bukkit API (no registry serves it): a plugin loaded from its plugin.yml. The server, data folder
// and description are known while the plugin object is built, so field initializers may use them.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin, CommandExecutor, TabCompleter {
    private static Server loadingServer;
    private static File loadingFolder;
    private static PluginDescriptionFile loadingDescription;

    private final Server server = loadingServer;
    private final File dataFolder = loadingFolder;
    private final PluginDescriptionFile description = loadingDescription;
    private FileConfiguration config;

    /** Reads plugin.yml from the class path, builds its main class and registers its commands. */
    public static JavaPlugin load(Server server, File dataFolder) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null)
                throw new IOException("plugin.yml not found");
            description = new PluginDescriptionFile(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }
        loadingServer = server;
        loadingFolder = dataFolder;
        loadingDescription = description;
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        if (description.getCommands() != null)
            for (String name : description.getCommands().getKeys(false)) {
                List<String> aliases = description.getCommands().getStringList(name + ".aliases");
                server.addCommand(new PluginCommand(name, aliases, plugin));
            }
        server.getPluginManager().addPlugin(plugin);
        return plugin;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public String getName() {
        return description.getName();
    }

    public Logger getLogger() {
        return server.getLogger();
    }

    public FileConfiguration getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Only the data folder's config.yml is read; Bukkit also sets the config.yml bundled with
        // the plugin as its defaults.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            server.fail("Could not save config.yml", e);
        }
    }

    public PluginCommand getCommand(String name) {
        // The command comes back whatever plugin owns it, whereas Bukkit gives null for a command
        // that belongs to another plugin.
        return server.getPluginCommand(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }
}
