// Stand-in for a Bukkit world.
package org.bukkit;

import java.io.Serializable;

public record World(String getName, Environment getEnvironment) implements Serializable {
    public enum Environment { NORMAL }
}
