// Stand-in for the ZenaFactions plug-in, its own factionIOstuff: console commands (README) change and save its
// factions, warps and FQChunks, and fire their events.
package ZenaCraft;

import ZenaCraft.events.AsyncFQCChangeEvent;
import ZenaCraft.events.ModifyWarpEvent;
import ZenaCraft.objects.Faction;
import ZenaCraft.objects.FactionQChunk;
import ZenaCraft.objects.Warp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class App extends JavaPlugin {
    public static String FQChunk_db = "plugins/ZenaFactions/FQChunk_db/";
    public static App factionIOstuff;
    private static final File FACTIONS = new File("plugins/ZenaFactions/factions.ser");
    private List<Faction> factions;

    @Override
    public void onEnable() {
        for (int q = 1; q <= 4; q++) new File(FQChunk_db + "Q" + q).mkdirs();
        factions = FACTIONS.exists() ? (List<Faction>) read(FACTIONS) : new ArrayList<>();
        factionIOstuff = this;
    }

    public List<Faction> getFactionList() { return factions; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] a) {
        Faction f = factions.stream().filter(x -> x.getName().equals(a[0])).findFirst().orElse(null);
        Warp w = null;
        switch (label) {
            case "faction" -> factions.add(new Faction(a[0], new Faction.Colour(Integer.parseInt(a[1], 16)), new ArrayList<>()));
            case "setwarp" -> f.getWarpList().add(w = new Warp(a[1], new Location(Bukkit.getWorlds().get(0),
                    Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])), UUID.randomUUID()));
            case "delwarp" -> f.getWarpList().remove(w = f.getWarpList().stream()
                    .filter(x -> x.getName().equals(a[1])).findFirst().orElseThrow());
            default -> {
                int n = a.length - 2;
                claim(Integer.parseInt(a[n]), Integer.parseInt(a[n + 1]), (byte) (n == 0 ? -1 : factions.indexOf(f)));
            }
        }
        if (!label.endsWith("claim")) write(FACTIONS, factions);
        if (w != null) getServer().getPluginManager().callEvent(new ModifyWarpEvent(w, f, label.equals("setwarp")));
        return true;
    }

    // the FQChunk of 100 x 100 chunks of a quadrant, saved as FQChunk_db/Qn/<name>.ser
    private void claim(int x, int z, byte faction) {
        int q = x < 0 ? (z < 0 ? 3 : 2) : (z < 0 ? 4 : 1);
        String name = "Q" + q + "[" + x / 100 + "," + z / 100 + "]";
        File file = new File(FQChunk_db + "Q" + q + "/" + name + ".ser");
        FactionQChunk fqc;
        if (file.exists()) fqc = (FactionQChunk) read(file);
        else {
            fqc = new FactionQChunk(name, new int[]{x < 0 ? -1 : 1, z < 0 ? -1 : 1},
                    new int[]{x / 100 * 1600, z / 100 * 1600}, new byte[100][100]);
            for (byte[] row : fqc.getChunkData()) Arrays.fill(row, (byte) -1);
        }
        fqc.getChunkData()[Math.abs(x) % 100][Math.abs(z) % 100] = faction;
        write(file, fqc);
        getServer().getPluginManager().callEvent(new AsyncFQCChangeEvent(fqc));
    }

    private static Object read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(File file, Object o) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(o);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
