// Stand-in for the server API, which is not served.
package org.bukkit;

import java.util.List;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }

    public static World getWorld(String name) {
        return server.worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public static List<World> getWorlds() { return server.worlds; }
}
