// Stand-in for Bukkit's chat colours.
package org.bukkit;

public enum ChatColor {
    AQUA, GRAY, RED;

    @Override
    public String toString() { return "\u00a7" + "b7c".charAt(ordinal()); }
}
