// Stand-in for NeoForge's TagsUpdatedEvent: posted on the game bus after the tags were bound.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
}
