// Stand-in for the server API, which is not served.
package org.bukkit.event;

public interface Listener {
}
