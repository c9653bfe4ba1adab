/*
 * Redraws a faction chunk region's map markers whenever it changes. It fetches the marker list
 * stored under the region's name, creating and registering an empty one if none exists. It then
 * deletes each listed marker and scans the 100 by 100 grid of byte faction IDs. A new marker is
 * created for each cell whose faction resolves.
 */
package GardeDex.listeners;

import GardeDex.App;

import ZenaCraft.events.AsyncFQCChangeEvent;
import ZenaCraft.objects.Faction;
import ZenaCraft.objects.FactionQChunk;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.dynmap.markers.AreaMarker;

public class FQCChange implements Listener {
    @EventHandler
    public void onClaimChunk(AsyncFQCChangeEvent e) {
        FactionQChunk fqc = e.getFactionQChunk();
        byte[][] fqcdata = fqc.getChunkData();

        List<AreaMarker> markerList = App.getMarkers(fqc.getName());
        if (markerList == null) {
            markerList = new ArrayList<>();
            App.setMarkerList(fqc.getName(), markerList);
        }

        for (AreaMarker m : markerList) {
            m.deleteMarker();
        }

        for (int x = 0; x < 100; x++) {
            for (int z = 0; z < 100; z++) {
                byte fac = fqcdata[x][z];
                // Cells holding -1 are skipped before any faction lookup.
                if (fac == -1) continue;
                Faction f = fqc.getFactionFromByteID(fac);
                if (f != null) {
                    App.createMarker(fqc, f, x, z);
                }
            }
        }
    }
}
