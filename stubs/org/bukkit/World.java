// Stand-in for the server API, which is not served.
package org.bukkit;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.entity.Player;

public class World {
    private final String name;
    long time;

    World(String name) { this.name = name; }

    public String getName() { return name; }

    public void setTime(long time) { this.time = time; }

    public List<Player> getPlayers() { return Bukkit.server.online.stream().filter(p -> p.world == this).toList(); }

    public void sendMessage(Component message) {
        // Only a TextComponent's own text is sent; unlike Paper, children and styling are dropped.
        getPlayers().forEach(p -> p.sendMessage(((TextComponent) message).content()));
    }
}
