// Stand-in for a dynmap area marker.
package org.dynmap.markers;

public class AreaMarker extends Marker {
    private int fillColor, lineColor;

    AreaMarker(MarkerSet set, String id, String text) { super(set, id, text); }

    /**
     * Opacity and line weight are dropped here; only the colours are kept for the listing, while
     * dynmap stores them all.
     */
    public void setFillStyle(double opacity, int color) { fillColor = color; }
    public void setLineStyle(int weight, double opacity, int color) { lineColor = color; }

    @Override
    public String toString() { return String.format("%s fill %06x line %06x", super.toString(), fillColor, lineColor); }
}
