/*
 * Mirrors warp changes on the map: a live warp gets a marker for it and its faction, otherwise its
 * marker is deleted and removed by warp ID.
 */
package GardeDex.listeners;

import GardeDex.App;

import ZenaCraft.events.ModifyWarpEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class WarpChange implements Listener {
    @EventHandler
    public void onWarpChange(ModifyWarpEvent e) {
        if (e.isAlive()) {
            App.createWarpMarker(e.getWarp(), e.getFaction());
        } else {
            App.getWarpMarker(e.getWarp()).deleteMarker();
            App.getWarpMarkerList().remove(e.getWarp().getID());
        }
    }
}
