// Stand-in for dynmap's marker API.
package org.dynmap.markers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class MarkerAPI {
    final Map<String, MarkerSet> sets = new LinkedHashMap<>();
    private final Map<String, MarkerIcon> icons = new HashMap<>();

    public MarkerSet createMarkerSet(String id, String label, Set<MarkerIcon> allowedIcons, boolean persistent) {
        MarkerSet set = new MarkerSet(this, id, allowedIcons);
        // A set with the same id is replaced here, whereas dynmap returns null and keeps the old
        // one.
        sets.put(id, set);
        return set;
    }

    public MarkerIcon getMarkerIcon(String id) { return icons.get(id); }

    public MarkerIcon createMarkerIcon(String id, String label, InputStream in) {
        try {
            return ImageIO.read(in) == null ? null : icons.computeIfAbsent(id, k -> new MarkerIcon(label));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.join("", sets.values().stream().map(MarkerSet::toString).toList());
    }
}
