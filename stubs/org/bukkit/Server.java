// Stand-in for a Minecraft server with ZenaFactions, dynmap and the plug-in of plugin.yml; main runs console
// commands typed on standard input until "stop".
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.DynmapAPI;

public class Server {
    private final PluginManager pm = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> enabled = new ArrayList<>();

    public PluginManager getPluginManager() { return pm; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    public void start(boolean zenaFactions, boolean dynmap) throws ReflectiveOperationException {
        if (zenaFactions) enable("ZenaFactions", new ZenaCraft.App(), "faction", "claim", "unclaim", "setwarp", "delwarp");
        if (dynmap) enable("dynmap", new DynmapAPI(), "dmarker");
        PluginDescriptionFile d = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        enable(d.getName(), (JavaPlugin) Class.forName(d.getString("main")).getConstructor().newInstance(),
                d.getCommands().keySet().toArray(new String[0]));
    }

    private void enable(String name, JavaPlugin plugin, String... commandNames) {
        pm.plugins.put(name, plugin);
        for (String c : commandNames) commands.put(c, new PluginCommand(plugin));
        enabled.add(0, plugin);
        plugin.setEnabled(true);
    }

    public void dispatch(String line) {
        String[] w = line.trim().split(" +");
        PluginCommand c = commands.get(w[0]);
        // A command whose executor returns false is logged as unknown here, whereas Bukkit counts
        // any found command as handled and shows its usage text instead.
        if (c == null || !c.execute(Bukkit.getLogger()::info, w[0], Arrays.copyOfRange(w, 1, w.length))) {
            Bukkit.getLogger().warning("Unknown command: " + line);
        }
    }

    public void stop() {
        for (JavaPlugin p : enabled) p.setEnabled(false);
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = Bukkit.getServer();
        server.start(true, true);
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).trim().equals("stop"); ) {
            try {
                server.dispatch(line);
            } catch (RuntimeException e) {
                Bukkit.getLogger().warning(e.toString());
            }
        }
        server.stop();
        System.exit(0);
    }
}
