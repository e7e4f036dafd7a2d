// Stand-in for the Bukkit API (no registry serves it): a configuration read from and written to YAML by SnakeYAML.
// A missing or unreadable file loads as an empty configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // A malformed document throws SnakeYAML's exception from here, and a top level that is not
        // a map loads as empty; Bukkit logs either error and returns an empty configuration.
        Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        if (root instanceof Map)
            config.fill((Map<?, ?>) root);
        return config;
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = toMap();
        if (options().copyDefaults() && defaults != null)
            defaults.getKeys(false).forEach(k -> out.putIfAbsent(k, defaults.get(k)));
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(style).dump(out), StandardCharsets.UTF_8);
    }
}
