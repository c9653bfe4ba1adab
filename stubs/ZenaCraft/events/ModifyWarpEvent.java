// Stand-in for ZenaFactions' warp change event.
package ZenaCraft.events;

import ZenaCraft.objects.Faction;
import ZenaCraft.objects.Warp;

import org.bukkit.event.Event;

public record ModifyWarpEvent(Warp getWarp, Faction getFaction, boolean isAlive) implements Event {
}
