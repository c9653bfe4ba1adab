/*
 * JUnit tests that start GardeDex on the stub server beside the stub ZenaFactions and dynmap,
 * drive it with console lines and check what it logs and what dmarker lists. Each test begins in
 * newServer, with the plugins folder deleted, a fresh Server and an empty log. start restarts the
 * server with a config.yml whose version check reads the local plugins/versions.json. A static
 * handler copies every Bukkit log record into one buffer: run reads the part its own commands
 * added, and assertLogged searches the whole buffer, polling for up to five seconds for text that
 * may be logged later.
 */
package GardeDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

public class AppTest {
    /**
     * A synchronized StringBuffer, since records may be published from another thread while
     * assertLogged searches it.
     */
    private static final StringBuffer log = new StringBuffer();
    private Server server;

    static {
        // Parent handlers are turned off so records reach only this handler and not the console;
        // each record becomes one line of level, space and message.
        Bukkit.getLogger().setUseParentHandlers(false);
        Bukkit.getLogger().addHandler(new Handler() {
            public void publish(LogRecord r) { log.append(r.getLevel() + " " + r.getMessage() + "\n"); }
            public void flush() {}
            public void close() {}
        });
    }

    @Before
    public void newServer() {
        // Removing plugins clears config.yml, the ZenaFactions save files and versions.json from
        // an earlier test, so every test starts with no factions, claims or warps.
        delete(new File("plugins"));
        Bukkit.setServer(server = new Server());
        log.setLength(0);
    }

    /**
     * Children go first because File.delete fails on a folder that is not empty; a missing file
     * gives null children, and a failed delete is ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    private static void write(String file, String text) throws Exception {
        Files.createDirectories(Path.of(file).getParent());
        Files.writeString(Path.of(file), text);
    }

    /**
     * Stopping first lets the old plug-ins run onDisable. The config is written before start
     * because saveDefaultConfig copies the default only when no file exists, so this one is kept.
     */
    private void start(String config) throws Exception {
        server.stop();
        Bukkit.setServer(server = new Server());
        write("plugins/GardeDex/config.yml",
                "Version check interval: 24\nVersion check URL: file:plugins/versions.json\n" + config);
        server.start(true, true);
    }

    /**
     * Remembers the buffer length first, so only text logged while these lines run is returned.
     */
    private String run(String... lines) {
        int from = log.length();
        for (String line : lines) server.dispatch(line);
        return log.substring(from);
    }

    private static void assertLogged(String text) throws InterruptedException {
        // Up to 100 tries of 50 ms, about five seconds, then fails with the text as message.
        for (int i = 0; i < 100 && log.indexOf(text) < 0; i++) Thread.sleep(50);
        assertTrue(text, log.indexOf(text) >= 0);
    }

    /**
     * Ends with newServer, so the next step of the same test gets a clean folder and a fresh
     * server.
     */
    private void assertStartFailed(String severe) throws InterruptedException {
        assertLogged("SEVERE §b[GardeDex] " + severe);
        assertFalse(Bukkit.getPluginManager().getPlugin("GardeDex").isEnabled());
        newServer();
    }

    @Test
    public void startMakesTheMarkerSetWithTheConfiguredIcon() throws Exception {
        // The icon path is relative to plugins/GardeDex, so the two .. steps reach the project's
        // warp.png.
        start("Warp icon: ../../src/main/resources/warp.png");
        assertLogged("Using custom warp icon");
        assertTrue(run("dmarker").contains("set ZFD"));
    }

    @Test
    public void startStopsWithoutZenaFactionsDynmapOrAnIcon() throws Exception {
        // Enables dynmap and GardeDex without ZenaFactions; config.yml is still saved before the
        // install check fails.
        server.start(false, true);
        assertTrue(new File("plugins/GardeDex/config.yml").exists());
        assertStartFailed("No install of ZenaFactions found");
        // This instance never ran onEnable, so its getFactionList gives null and start fails past
        // the install check.
        Bukkit.getPluginManager().plugins.put("ZenaFactions", new ZenaCraft.App());
        server.start(false, true);
        assertStartFailed("Something went wrong with ZenaFactions");
        server.start(true, false);
        assertStartFailed("No install of dynmap found");
        // ImageIO can't read this file, so createMarkerIcon gives null and creating the marker
        // fails.
        write("plugins/GardeDex/text.png", "no image");
        start("Warp icon: text.png");
        assertStartFailed("§cSomething went wrong in creating the marker!");
        start("Warp icon: missing.png");
        assertLogged("Specified custom warp icon doesn't exist!");
        assertTrue(Bukkit.getPluginManager().getPlugin("GardeDex").isEnabled());
    }

    @Test
    public void claimsOfEveryQuadrantAreDrawnAtStart() throws Exception {
        start("");
        // Chunks are drawn as 16-block squares: chunk (-2, 7) covers x -32 to -16 and z 112 to
        // 128, and (150, -101) falls in FQChunk Q4[1,-1].
        run("faction Red ff0000", "claim Red 3 4", "claim Red -2 7", "claim Red -2 -7", "claim Red 150 -101");
        // Restarting gives an empty dynmap, so only the markers drawn at start from the saved
        // FQChunk files are checked.
        start("");
        String markers = run("dmarker");
        for (String corners : new String[]{"x [48.0, 64.0] z [64.0, 80.0]", "x [-32.0, -16.0] z [112.0, 128.0]",
                "x [-32.0, -16.0] z [-112.0, -96.0]", "x [2400.0, 2416.0] z [-1616.0, -1600.0]"}) {
            assertTrue(corners, markers.contains("\"Red\" world " + corners + " fill ff0000 line ff0000"));
        }
    }

    @Test
    public void warpsAreDrawnAtStart() throws Exception {
        start("");
        run("faction Red ff0000", "setwarp Red home 10 64 -20");
        start("");
        assertTrue(run("dmarker").contains("\"[Red] home\" world at 10.0, 64.0, -20.0 icon MarkerIcon[label=warp]"));
    }

    @Test
    public void aClaimChangeRedrawsItsFQChunk() throws Exception {
        start("");
        // Chunks 1003 and 1005 share FQChunk Q1[10,0]; redrawing it after the unclaim keeps only
        // chunk 1005, x 16080 to 16096.
        String markers = run("faction Blue 0000ff", "claim Blue 1003 4", "claim Blue 1005 4", "unclaim 1003 4", "dmarker");
        assertFalse(markers.contains("x [16048.0, 16064.0]"));
        assertTrue(markers.contains("x [16080.0, 16096.0] z [64.0, 80.0] fill 0000ff"));
    }

    @Test
    public void aWarpChangeSetsOrDeletesItsMarker() throws Exception {
        start("");
        assertTrue(run("faction Red ff0000", "setwarp Red home 10 64 -20", "dmarker").contains("[Red] home"));
        assertFalse(run("delwarp Red home", "dmarker").contains("[Red] home"));
    }

    @Test
    public void updateMapDrawsEverythingOnceAgain() throws Exception {
        start("");
        run("faction Red ff0000", "claim Red 3 4", "setwarp Red home 10 64 -20", "updateMap");
        assertLogged("Op <- §b[GardeDex] §7updated dynmap!");
        String markers = run("dmarker");
        // Splitting on "area " gives two pieces for exactly one area marker, so drawing again must
        // not add duplicates.
        assertEquals(2, markers.split("area ").length);
        assertEquals(2, markers.split("\\[Red] home").length);
    }

    @Test
    public void theVersionCheckReadsTheLastListedVersion() throws Exception {
        // Only the last entry counts: 99.9.9 last warns the log and the operator, a lone 1.0
        // counts as current, and an empty array warns.
        write("plugins/versions.json", "[{\"fileName\":\"GardeDex-1.0\"},{\"fileName\":\"GardeDex-99.9.9\"}]");
        start("");
        assertLogged("WARNING §b[GardeDex] New version: v99.9.9 found!");
        assertLogged("Op <- §b[GardeDex] §7New version: v99.9.9 found!");
        write("plugins/versions.json", "[{\"fileName\":\"GardeDex-1.0\"}]");
        start("");
        assertLogged("GardeDex is up to date!");
        write("plugins/versions.json", "[]");
        start("");
        assertLogged("WARNING Updatefile is empty!");
    }

    @Test
    public void stopDeletesTheMarkers() throws Exception {
        start("");
        run("faction Red ff0000", "claim Red 3 4");
        server.stop();
        // ZFD is GardeDex's marker set; dmarker still answers because the stub command runs even
        // with dynmap disabled.
        assertFalse(run("dmarker").contains("ZFD"));
    }
}
