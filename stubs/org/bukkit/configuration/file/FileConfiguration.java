// Stand-in for Bukkit's settings read from YAML.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    protected final Map<String, Object> values;

    public FileConfiguration(InputStream in) { values = new Yaml().load(in); }

    /**
     * Paths are looked up only as top-level keys, so a dotted path does not reach into nested
     * sections as it does in Bukkit.
     */
    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) { return values.get(path) instanceof Number n ? n.longValue() : 0; }
}
