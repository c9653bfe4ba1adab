// Stand-in for a Bukkit location.
package org.bukkit;

import java.io.Serializable;

/**
 * Java-serializable here, unlike Bukkit's Location.
 */
public record Location(World getWorld, double getX, double getY, double getZ) implements Serializable {
}
