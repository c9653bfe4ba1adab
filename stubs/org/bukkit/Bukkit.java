// Stand-in for the Bukkit API: the Server, one world and one online operator, who logs what he is sent.
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static final List<World> WORLDS = List.of(new World("world", World.Environment.NORMAL));
    private static final List<OfflinePlayer> OPERATORS = List.of(new Player() {
        public boolean isOnline() { return true; }
        public Player getPlayer() { return this; }
        public void sendMessage(String message) { getLogger().info("Op <- " + message); }
    });
    private static Server server = new Server();

    /**
     * Replaces the server on every call, unlike Bukkit, which throws once one is set.
     */
    public static void setServer(Server s) { server = s; }
    public static Server getServer() { return server; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static Logger getLogger() { return Logger.getLogger("Minecraft"); }
    public static List<World> getWorlds() { return WORLDS; }
    public static List<OfflinePlayer> getOperators() { return OPERATORS; }

    public static void broadcastMessage(String message) {
        for (OfflinePlayer p : OPERATORS) p.getPlayer().sendMessage(message);
    }
}
