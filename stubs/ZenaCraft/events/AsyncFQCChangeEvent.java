// Stand-in for ZenaFactions' FQChunk change event.
package ZenaCraft.events;

import ZenaCraft.objects.FactionQChunk;

import org.bukkit.event.Event;

public record AsyncFQCChangeEvent(FactionQChunk getFactionQChunk) implements Event {
}
