// Stand-in for the dynmap plug-in; console "dmarker" lists its markers.
package org.dynmap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.markers.MarkerAPI;

public class DynmapAPI extends JavaPlugin {
    private final MarkerAPI markerAPI = new MarkerAPI();

    public MarkerAPI getMarkerAPI() { return markerAPI; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage("markers:" + markerAPI);
        return true;
    }
}
