// Stand-in for a ZenaFactions FQChunk: 100 x 100 chunks of a quadrant; a chunk's faction (its place in the list,
// -1 for none) stands at index |chunk| mod 100.
package ZenaCraft.objects;

import ZenaCraft.App;

import java.io.Serializable;

public record FactionQChunk(String getName, int[] getSign, int[] getPos, byte[][] getChunkData)
        implements Serializable {
    public Faction getFactionFromByteID(byte id) { return App.factionIOstuff.getFactionList().get(id); }
}
