/*
 * Draws the claims and warps of the ZenaFactions plugin as map markers on dynmap and keeps them
 * current. onEnable checks that both plugins are present, builds the warp icon and the marker set,
 * registers the listeners and command, draws everything once, then starts a repeating version
 * check. updateWholeMap reads each serialized FactionQChunk, drops its old area markers and draws
 * one 16-by-16 block square for every claimed cell. Marker objects are held in two static maps,
 * one keyed by chunk name and one by warp UUID, which the accessors hand to other classes.
 */
package GardeDex;

import GardeDex.commands.UpdateMap;
import GardeDex.listeners.FQCChange;
import GardeDex.listeners.WarpChange;

import ZenaCraft.objects.Faction;
import ZenaCraft.objects.FactionQChunk;
import ZenaCraft.objects.Warp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.DynmapAPI;
import org.dynmap.markers.AreaMarker;
import org.dynmap.markers.Marker;
import org.dynmap.markers.MarkerIcon;
import org.dynmap.markers.MarkerSet;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class App extends JavaPlugin {

    /**
     * Set once in onEnable; makeIcon needs it set before it runs.
     */
    private static DynmapAPI dapi;
    /**
     * The single marker set that every area and warp marker is created in; it is null if onEnable
     * stopped before creating it.
     */
    private static MarkerSet ms;

    /**
     * Area markers per FactionQChunk name; createMarker and setMarker expect the list for a name
     * to exist before they add to it.
     */
    private static HashMap<String, List<AreaMarker>> displayMap = new HashMap<>();
    /**
     * Warp markers keyed by warp UUID, so a warp can be found again after a rename.
     */
    private static HashMap<UUID, Marker> displayWarps = new HashMap<>();

    /**
     * Evaluated when the plugin object is built, so it is available for the dependency checks at
     * the start of onEnable.
     */
    PluginManager pm = getServer().getPluginManager();
    static Logger log = Bukkit.getLogger();

    /**
     * Public and static so that other classes can put the same tag on their messages.
     */
    public static String prefix = ChatColor.AQUA + "[GardeDex] ";

    private Timer t;
    String currentVersionTitle;
    /**
     * Version with the dots removed, read as a number, e.g. "1.2.3" becomes 123.0; VersionTimer
     * compares against it.
     */
    double currentVersion;

    /**
     * Steps run in dependency order: the icon must exist before the marker set that lists it, and
     * the marker set must exist before the first map draw.
     */
    public void onEnable() {
        log.info(prefix + "Loading ZenaFactions Dynmap Add-On...");
        saveDefaultConfig();

        // Each failed check disables the plugin and returns, so nothing after it runs without
        // dynmap and ZenaFactions.
        if (pm.getPlugin("ZenaFactions") == null) {
            log.severe(prefix + "No install of ZenaFactions found. Install it first!");
            setEnabled(false);
            return;
        }
        if (pm.getPlugin("dynmap") == null) {
            log.severe(prefix + "No install of dynmap found. Install it first!");
            setEnabled(false);
            return;
        }
        if (!pm.getPlugin("ZenaFactions").isEnabled()) {
            log.severe(prefix + "Something went wrong with ZenaFactions." +
                    "GardeDex can't work without ZenaFactions, please have a look at the ZF errors in the server logs!");
            setEnabled(false);
            return;
        }

        dapi = (DynmapAPI) pm.getPlugin("dynmap");


        Set<MarkerIcon> iconSet = new HashSet<>();
        String iconloc = this.getConfig().getString("Warp icon");
        if (iconloc == null) getLogger().info(prefix + "No custom warp icon specified in config. Using default one.");
        // A missing or unreadable custom icon is handled inside makeIcon by falling back to the
        // bundled icon; null here means that fallback also failed.
        MarkerIcon warpIcon = makeIcon(iconloc);
        if (warpIcon == null) {
            Bukkit.getLogger().severe(prefix + ChatColor.RED + "Something went wrong in creating the marker! " +
                    "Check if your file is in PNG format and is either 8x8, 16x16 or 32x32 pixels large.");
            setEnabled(false);
            return;
        }
        iconSet.add(warpIcon);

        // The set is created with only the warp icon as an allowed icon, which createWarpMarker
        // relies on when it picks index 0.
        ms = dapi.getMarkerAPI().createMarkerSet("ZFD", "ZenaFactions", iconSet, false);


        pm.registerEvents(new FQCChange(), this);
        pm.registerEvents(new WarpChange(), this);

        this.getCommand("updateMap").setExecutor(new UpdateMap());

        // Initial full draw, so the map is filled before any change event reaches the listeners.
        updateWholeMap();
        updateAllWarpMarkers();

        currentVersionTitle =this.getDescription().getVersion().trim();
        currentVersion = Double.valueOf(currentVersionTitle.replaceAll("\\.", ""));

        // Example: a value of 6 gives a period of 1000 * 6 * 3600 = 21,600,000 ms; Timer rejects a
        // period of zero, so the value must be at least 1.
        long hourint = this.getConfig().getLong("Version check interval");

        t = new Timer();
        // start delay first, then the interval.
        // 3600 is one hour, hourint is the interval in hrs from the config file
        // 1000*? is to convert to milliseconds. Note: hrs->s->ms so double conversion
        t.schedule(new VersionTimer(), (int) Math.random() * 1000, 1000 * hourint * 3600);
    }

    /**
     * The marker set is deleted only if onEnable got far enough to create it.
     */
    public void onDisable() {


        log.info(prefix + "disabling ZenaFactionsDynamp...");
        // Area markers are deleted one by one only when the plugin already reports itself as
        // disabled; the marker set removal below runs in either case.
        if (!this.isEnabled()) {
            for (Map.Entry<String, List<AreaMarker>> mEntry : displayMap.entrySet()) {
                for (AreaMarker a : mEntry.getValue()) {
                    a.deleteMarker();
                }
            }
        }
        if (ms == null) return;
        ms.deleteMarkerSet();
    }

    /**
     * Builds both marker layers on a new thread, so the caller does not wait for the file reads;
     * the synchronized static methods it calls share the class lock with the event paths.
     */
    private static class MapUpdate implements Runnable {
        public MapUpdate() {
            // Starting the thread in the constructor means that creating the object is enough to
            // begin the update.
            new Thread(this).start();
        }
        @Override
        public void run() {
            updateWholeMap();
            updateAllWarpMarkers();
            Bukkit.broadcastMessage(prefix + ChatColor.GRAY + "updated dynmap!");
        }
    }
    /**
     * Entry point for other classes; each call starts its own thread.
     */
    public static void mapUpdate() {
        new MapUpdate();
    }

    /**
     * Inner (non-static) so it can read currentVersion and currentVersionTitle; it runs on the
     * Timer thread, not the server thread.
     */
    private class VersionTimer extends TimerTask {
        @Override
        public void run() {
            log.info(prefix + "Looking for a new version...");
            String newVersionTitle = getNewestVersion();
            // A failed lookup returns null, so that run ends without a message and the timer tries
            // again on its next period.
            if (newVersionTitle == null) return;

            // Same dot-stripping as currentVersion, e.g. "1.3.0" gives 130.0, which beats 123.0.
            double newVersion = Double.valueOf(newVersionTitle.replaceAll("\\.", ""));

            String msg;
            if (newVersion > currentVersion) {
                msg = "New version: v" + newVersionTitle + " found! (Current version: v" +
                        currentVersionTitle + ") Please update your ZenaFactions - Dynmap Install!" +
                        " You can download the new version from: https://dev.bukkit.org/projects/zenafactions-dynmap/files/latest";
                log.warning(prefix + msg);
            } else {
                msg = ChatColor.GRAY + "Newest version: v" + newVersionTitle + ", current version: " +
                        currentVersionTitle + ", GardeDex is up to date!";
                log.info(prefix + msg);
            }

            // Only operators who are online get the message; offline ones are skipped before
            // getPlayer is called.
            for (OfflinePlayer op : Bukkit.getOperators()) {
                if (!op.isOnline()) continue;
                Player p = op.getPlayer();
                p.sendMessage(prefix + ChatColor.GRAY + msg);
            }
        }
    }

    @Nullable
    private MarkerIcon makeIcon(String fileName) {
        InputStream in = null;
        if (fileName != null) {
            try {
                File file = new File("plugins/GardeDex/" + fileName.strip());
                in = new FileInputStream(file);

                this.getLogger().info(prefix + "Using custom warp icon");
            } catch (FileNotFoundException e) {
                this.getLogger().info(prefix + "Specified custom warp icon doesn't exist!");
                // Clearing the name sends control into the fallback branch below.
                fileName = null;
            }
        }
        if (fileName == null) {
            in = this.getClass().getResourceAsStream("/warp.png");
            this.getLogger().info(prefix + "Using default warp icon");
            fileName = "warp.png";
        }
        if (in == null) {
            this.getLogger().severe("default png input stream is null!");
            setEnabled(false);
            return null;
        }
        // The icon ID comes from the stream's string form; an icon that is already registered
        // under that ID is returned instead of being created again.
        String id = in.toString().strip();
        // Display name is the file name without ".png", e.g. "warp.png" becomes "warp".
        String mName = fileName.replaceAll("\\.png", "");

        if (dapi.getMarkerAPI().getMarkerIcon(id) != null) return dapi.getMarkerAPI().getMarkerIcon(id);
        return dapi.getMarkerAPI().createMarkerIcon(id, mName, in);
    }

    /**
     * Turns one cell of a chunk grid into a 16-by-16 block area marker, using the sign pair to
     * pick the quadrant.
     */
    public static synchronized void createMarker(FactionQChunk FQC, Faction f, double markerX, double markerZ) {
        World w = null;
        // The loop keeps overwriting w, so the last NORMAL-environment world in Bukkit's list is
        // used.
        for (World ww : Bukkit.getWorlds()) {
            if(ww.getEnvironment().equals(World.Environment.NORMAL)) {
                w = ww;
            }
        }

        // ID is the chunk name followed by both cell indices, e.g. "Q1" with 3.0 and 5.0 gives
        // "Q13.05.0".
        String markerName = FQC.getName() + String.valueOf(markerX) + String.valueOf(markerZ);
        double[] X, Z;

        if (FQC.getSign()[0] == FQC.getSign()[1]) {
            // Positive quadrant: cell 3 covers blocks 48 to 64.
            if (FQC.getSign()[0] == 1) {
                X = new double[]{markerX * 16, (markerX + 1) * 16};
                Z = new double[]{markerZ * 16, (markerZ + 1) * 16};
            } else {
                // Negative sign mirrors the cell: cell 3 gives -48 to -32, so the index counts
                // outward from the origin.
                X = new double[]{-1 * markerX * 16, -1 * (markerX - 1) * 16};
                Z = new double[]{-1 * markerZ * 16, -1 * (markerZ - 1) * 16};
            }
        } else {
            // Mixed signs: X follows the first sign and Z takes the opposite orientation.
            if (FQC.getSign()[0] == 1) {
                X = new double[]{markerX * 16, (markerX + 1) * 16};
                Z = new double[]{-1 * markerZ * 16, -1 * (markerZ - 1) * 16};
            } else {
                X = new double[]{-1 * markerX * 16, -1 * (markerX - 1) * 16};
                Z = new double[]{markerZ * 16, (markerZ + 1) * 16};
            }
        }

        // offset the marker by the position of the FQC (in steps of 1600 blocks)
        int offsetX = FQC.getPos()[0]/1600;
        int offsetZ = FQC.getPos()[1]/1600;
        // Example: a position of 3250 gives offsetX = 3250 / 1600 = 2 under integer division, so
        // 3200 blocks are added; 100 cells of 16 blocks span exactly 1600.
        X[0] += offsetX*1600;
        X[1] += offsetX*1600;
        Z[0] += offsetZ*1600;
        Z[1] += offsetZ*1600;


        AreaMarker a = ms.createAreaMarker(markerName, f.getName(), false, w.getName(), X, Z, false);
        a.setFillStyle(0.3, f.getColour().asHex());
        a.setLineStyle(1, 0.5, f.getColour().asHex());
        // Throws if no list exists for this chunk name; updateWholeMap puts a fresh list before it
        // calls this method.
        displayMap.get(FQC.getName()).add(a);
        Bukkit.getLogger().info(prefix + "Created dynmap claim: [" + X[0] + "," + Z[0] + "]:[" + X[1] + "," + Z[1] + "]");
    }

    /**
     * The try block wraps all four quadrant folders, so the first I/O or class error ends the
     * whole pass and later files are left as they were.
     */
    public static void updateWholeMap() {
        try {
            String[] folders = {"Q1/", "Q2/", "Q3/", "Q4/"};
            for (String fstring : folders) {
                File dir = new File(ZenaCraft.App.FQChunk_db + fstring);
                // Only files ending in ".ser" are read, each as one serialized FactionQChunk.
                for (File file : dir.listFiles((folder, name) -> name.endsWith(".ser"))) {

                    FileInputStream in = new FileInputStream(file);
                    ObjectInputStream obin = new ObjectInputStream(in);

                    FactionQChunk data = (FactionQChunk) obin.readObject();

                    obin.close();
                    in.close();

                    // Old markers for this chunk are deleted before the list is replaced, so a
                    // redraw does not stack duplicates; getOrDefault covers a chunk seen for the
                    // first time.
                    displayMap.getOrDefault(data.getName(), List.of()).forEach(AreaMarker::deleteMarker);
                    displayMap.put(data.getName(), new ArrayList<>());
                    Bukkit.getLogger().info(prefix + "Found FQC: " + data.getName());

                    byte[][] chunkdata = data.getChunkData();

                    // The grid is read as 100 by 100; a byte of -1 marks an unclaimed cell.
                    for (int x = 0; x < 100; x++) {
                        for (int z = 0; z < 100; z++) {
                            byte fac = chunkdata[x][z];
                            if (fac == -1) {
                                continue;
                            }
                            Faction f = data.getFactionFromByteID(fac);
                            // A byte ID that maps to no faction is skipped instead of being drawn.
                            if (f == null) {
                                continue;
                            }
                            createMarker(data, f, x, z);
                        }
                    }
                }
            }

        } catch (IOException i) {
            i.printStackTrace();
        } catch (ClassNotFoundException c) {
            c.printStackTrace();
        }
    }

    /**
     * Marker ID is the warp name followed by the faction name, and the marker is stored under the
     * warp's UUID.
     */
    public static synchronized void createWarpMarker(Warp w, Faction f) {
        Location loc = w.getLocation();
        String world = loc.getWorld().getName();
        String markerID = w.getName() + f.getName();
        String displayName = "[" + f.getName() + "] " + w.getName();

        // The allowed icons are copied into an array so that the first one can be taken; the
        // marker set was created with the warp icon only.
        Set<MarkerIcon> markerSet = ms.getAllowedMarkerIcons();
        MarkerIcon[] markerArray = new MarkerIcon[markerSet.size()];
        markerSet.toArray(markerArray);

        Marker m = ms.createMarker(markerID, displayName, world, loc.getX(), loc.getY(), loc.getZ(),
                markerArray[0], false);

        displayWarps.put(w.getID(), m);
    }

    /**
     * Deletes every tracked warp marker and empties the map before rebuilding, so no marker stays
     * behind for a removed warp.
     */
    public static synchronized void updateAllWarpMarkers() {
        for (Map.Entry<UUID, Marker> mEntry : displayWarps.entrySet()) {
            Marker m = mEntry.getValue();
            m.deleteMarker();
        }
        displayWarps.clear();
        // Rebuilds one marker for each warp of each faction in ZenaFactions' current faction list.
        for (Faction f: ZenaCraft.App.factionIOstuff.getFactionList()) for (Warp w : f.getWarpList()) {
            log.info(prefix + "created warp: [" + f.getName() + "] " + w.getName());
            createWarpMarker(w, f);
        }
    }

    /**
     * Reads the first line of the configured URL as a JSON array and takes "fileName" from its
     * last element; e.g. "Name-1.4" gives "1.4".
     */
    private String getNewestVersion() {
        try {
            URL url = new URL(getConfig().getString("Version check URL"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

            String response = reader.readLine();

            JSONArray array = (JSONArray) JSONValue.parse(response);

            if (array.size() == 0) {
                log.warning("Updatefile is empty!");
                return null;
            }

            return ((String) ((JSONObject) array.get(array.size() - 1)).get("fileName")).split("-")[1].trim();
        } catch (Exception e) {
            log.info(e.getMessage());
            return null;
        }
    }

    /**
     * Returns the live list, or null for an unknown chunk name.
     */
    public static synchronized List<AreaMarker> getMarkers(String FQC) {
        return displayMap.get(FQC);
    }
    /**
     * Adds only if the marker is not already in the list; the list for the name must already
     * exist.
     */
    public static synchronized void setMarker(String FQC, AreaMarker marker) {
        List<AreaMarker> currentList = displayMap.get(FQC);
        if (!currentList.contains(marker)) {
            currentList.add(marker);
        }
    }
    /**
     * Both branches store the given list under the name, creating the entry or overwriting it.
     */
    public static synchronized void setMarkerList(String FQC, List<AreaMarker> markerList) {
        if (displayMap.containsKey(FQC)) {
            displayMap.replace(FQC, markerList);
        } else {
            displayMap.put(FQC, markerList);
        }
    }
    /**
     * Returns the live map, not a copy, so changes made by the caller affect what
     * updateAllWarpMarkers deletes.
     */
    public static synchronized HashMap<UUID, Marker> getWarpMarkerList() {
        return displayWarps;
    }
    public static synchronized Marker getWarpMarker(Warp w) {
        return displayWarps.get(w.getID());
    }
    /**
     * Replaces the whole map object; later calls work on the new map.
     */
    public static synchronized void setWarpMarkerList(HashMap<UUID, Marker> hMap) {
        displayWarps = hMap;
    }
    /**
     * Both branches leave the given marker stored under the warp's UUID.
     */
    public static synchronized void setWarpMarker(Warp w, Marker a) {
        if (!displayWarps.containsKey(w.getID())) {
            displayWarps.put(w.getID(), a);
        } else {
            displayWarps.replace(w.getID(), a);
        }
    }

}
