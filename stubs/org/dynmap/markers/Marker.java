// Stand-in for a dynmap marker, listed as its text.
package org.dynmap.markers;

public class Marker {
    private final MarkerSet set;
    final String id;
    private final String text;

    Marker(MarkerSet set, String id, String text) {
        this.set = set;
        this.id = id;
        this.text = text;
    }

    public void deleteMarker() { set.markers.remove(id, this); }

    @Override
    public String toString() { return text; }
}
