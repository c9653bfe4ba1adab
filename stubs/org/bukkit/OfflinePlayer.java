// Stand-in for a Bukkit player.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    boolean isOnline();
    Player getPlayer();
}
