// Stand-in for the Bukkit API (no registry serves it): a small in-memory server. It holds worlds, players, plugins,
// commands, recipes and the scheduler; time moves only when tick is called. No network, no
// physics, no crafting engine.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.standin.StandInConsole;
import org.bukkit.standin.StandInPlayer;

public class Server {
    private final Logger logger = Logger.getAnonymousLogger();
    private final List<String> log = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<StandInPlayer> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final List<PluginCommand> commands = new ArrayList<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private final StandInConsole console = new StandInConsole();

    public Server() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public Logger getLogger() {
        return logger;
    }

    /** Every message logged, in order. */
    public List<String> getLog() {
        return log;
    }

    /** What handlers and tasks threw; a server logs these and goes on. */
    public List<Throwable> getErrors() {
        return errors;
    }

    public void fail(String what, Throwable cause) {
        errors.add(cause);
        logger.log(Level.SEVERE, what, cause);
        System.err.println(what);
        cause.printStackTrace();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name(), World::new);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(UUID id) {
        return players.stream().filter(p -> p.isOnline() && p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** The player with that UUID, online or not; one the server never saw has no name. */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer p : players)
            if (p.getUniqueId().equals(id))
                return p;
        return () -> null;
    }

    public int broadcastMessage(String message) {
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
        return getOnlinePlayers().size();
    }

    public StandInConsole getConsoleSender() {
        return console;
    }

    public boolean addRecipe(ShapedRecipe recipe) {
        return recipes.add(recipe);
    }

    public Iterator<ShapedRecipe> recipeIterator() {
        return recipes.iterator();
    }

    public void shutdown() {
        logger.info("Stopping the server");
    }

    public void addCommand(PluginCommand command) {
        commands.add(command);
    }

    /** The command of that name or alias. */
    public PluginCommand getPluginCommand(String label) {
        for (PluginCommand c : commands)
            if (c.getName().equalsIgnoreCase(label) || c.getAliases().stream().anyMatch(label::equalsIgnoreCase))
                return c;
        return null;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions offered for a partly typed command line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? null : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Loads the plugin that plugin.yml names, with its files in dataFolder; enable it after. */
    public JavaPlugin loadPlugin(File dataFolder) {
        try {
            return JavaPlugin.load(this, dataFolder);
        } catch (Exception e) {
            throw new IllegalStateException("Could not load plugin", e);
        }
    }

    /** A new player joins at 0.5, 65, 0.5 of the first world. */
    public StandInPlayer join(String name, boolean op) {
        return join(new StandInPlayer(name, op, new Location(worlds.values().iterator().next(), 0.5, 65, 0.5)));
    }

    /** A player joins with what they carry. */
    public StandInPlayer join(StandInPlayer player) {
        players.add(player);
        player.getWorld().addEntity(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            worlds.values().forEach(World::tick);
            scheduler.tick();
        }
    }

    /**
     * A server restart: the plugin is disabled (its files written), every metadata value is gone,
     * blocks and container contents stay, and a new instance of the plugin is loaded from
     * plugin.yml on the same data folder and enabled. Plugins not loaded from plugin.yml stay.
     */
    public JavaPlugin restart() {
        List<Plugin> kept = new ArrayList<>();
        File folder = null;
        for (Plugin p : pluginManager.getPlugins())
            if (p instanceof JavaPlugin) {
                pluginManager.disablePlugin(p);
                folder = ((JavaPlugin) p).getDataFolder();
            } else
                kept.add(p);
        scheduler.cancelAllTasks();
        pluginManager.clear();
        commands.clear();
        recipes.clear();
        worlds.values().forEach(World::forgetMetadata);
        kept.forEach(pluginManager::addPlugin);
        JavaPlugin plugin = loadPlugin(folder);
        pluginManager.enablePlugin(plugin);
        return plugin;
    }
}
