// Stand-in for a dynmap marker icon.
package org.dynmap.markers;

public record MarkerIcon(String label) {
}
