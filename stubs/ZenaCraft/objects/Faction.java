// Stand-in for a ZenaFactions faction.
package ZenaCraft.objects;

import java.io.Serializable;
import java.util.List;

public record Faction(String getName, Colour getColour, List<Warp> getWarpList) implements Serializable {
    public record Colour(int asHex) implements Serializable {
    }
}
