// Stand-in for a dynmap marker set: one marker an id.
package org.dynmap.markers;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MarkerSet {
    private final MarkerAPI api;
    private final String id;
    private final Set<MarkerIcon> allowedIcons;
    final Map<String, Marker> markers = new LinkedHashMap<>();

    MarkerSet(MarkerAPI api, String id, Set<MarkerIcon> allowedIcons) {
        this.api = api;
        this.id = id;
        this.allowedIcons = allowedIcons;
    }

    public Set<MarkerIcon> getAllowedMarkerIcons() { return allowedIcons; }

    /**
     * The markup and persistent flags are ignored here, while dynmap treats a markup label as HTML
     * and keeps persistent markers across restarts.
     */
    public AreaMarker createAreaMarker(String id, String label, boolean markup, String world, double[] x, double[] z,
                                       boolean persistent) {
        return add(new AreaMarker(this, id, String.format("area %s \"%s\" %s x %s z %s", id, label, world,
                Arrays.toString(x), Arrays.toString(z))));
    }

    public Marker createMarker(String id, String label, String world, double x, double y, double z, MarkerIcon icon,
                               boolean persistent) {
        return add(new Marker(this, id, String.format("marker %s \"%s\" %s at %s, %s, %s icon %s", id, label, world,
                x, y, z, icon)));
    }

    private <M extends Marker> M add(M marker) { return markers.putIfAbsent(marker.id, marker) == null ? marker : null; }

    public void deleteMarkerSet() { api.sets.remove(id, this); }

    @Override
    public String toString() {
        return "\nset " + id + String.join("", markers.values().stream().map(m -> "\n  " + m).toList());
    }
}
