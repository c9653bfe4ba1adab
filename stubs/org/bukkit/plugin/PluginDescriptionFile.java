// Stand-in for a Bukkit plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginDescriptionFile extends FileConfiguration {
    /**
     * Reads plugin.yml without Bukkit's checks, which reject a file lacking a name, version or
     * main class.
     */
    public PluginDescriptionFile(InputStream in) { super(in); }

    public String getName() { return getString("name"); }
    public String getVersion() { return getString("version"); }
    public Map<?, ?> getCommands() { return (Map<?, ?>) values.get("commands"); }
}
