// Stand-in for the Bukkit API (no registry serves it): a plugin's plugin.yml.
package org.bukkit.plugin;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final YamlConfiguration yml;

    public PluginDescriptionFile(YamlConfiguration yml) {
        this.yml = yml;
    }

    public String getName() {
        return yml.getString("name");
    }

    public String getVersion() {
        return yml.getString("version");
    }

    public String getMain() {
        return yml.getString("main");
    }

    /** The commands section, one key a command, each with its aliases. */
    public ConfigurationSection getCommands() {
        return yml.getConfigurationSection("commands");
    }
}
