// Stand-in for the Bukkit API (no registry serves it): a command that plugin.yml declares, answered by its plugin.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
    private final JavaPlugin owner;
    private TabCompleter completer;

    public PluginCommand(String name, List<String> aliases, JavaPlugin owner) {
        super(name, aliases);
        this.owner = owner;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return owner.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return (completer != null ? completer : owner).onTabComplete(sender, this, alias, args);
    }
}
