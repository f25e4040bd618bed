// Stand-in for the server API, which is not served.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements LivingEntity, CommandSender {
    private final String name;
    public World world;
    public int ping;
    public boolean playedBefore, sleeping, op;

    public Player(String name) { this.name = name; }

    public String getName() { return name; }

    public World getWorld() { return world; }

    public int getPing() { return ping; }

    public boolean hasPlayedBefore() { return playedBefore; }

    public boolean isSleeping() { return sleeping; }

    // Every permission the plugin declares defaults to op.
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) { Bukkit.getServer().out.println("[" + name + "] " + message); }
}
