// Stand-in for Bukkit's plug-in base, described by plugin.yml, with config.yml in plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements CommandExecutor {
    private boolean enabled;

    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public Server getServer() { return Bukkit.getServer(); }
    public Logger getLogger() { return Bukkit.getLogger(); }
    public PluginCommand getCommand(String name) { return getServer().getPluginCommand(name); }

    public PluginDescriptionFile getDescription() {
        return new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
    }

    private File configFile() { return new File("plugins/" + getDescription().getName(), "config.yml"); }

    public void saveDefaultConfig() {
        File file = configFile();
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (!file.exists()) Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads config.yml afresh on each call with no defaults and throws when the file is missing,
     * whereas Bukkit keeps one config, falls back to the jar's config.yml for missing keys and
     * logs rather than throws.
     */
    public FileConfiguration getConfig() {
        try (InputStream in = new FileInputStream(configFile())) {
            return new FileConfiguration(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }
}
