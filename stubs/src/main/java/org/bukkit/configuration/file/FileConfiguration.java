// Stand-in for the Bukkit API (no registry serves it): a configuration with defaults that can be saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public void addDefault(String path, Object value) {
        if (defaults == null)
            defaults = new ConfigurationSection();
        defaults.set(path, value);
    }

    public ConfigurationSection getDefaultSection() {
        return defaults;
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public abstract void save(File file) throws IOException;
}
