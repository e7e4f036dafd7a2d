package pack.plug;

import org.bukkit.event.Listener;

/**
 * Declares no event handlers, so registering it reacts to no events.
 */
public class EventListenmate implements Listener{
	

}
