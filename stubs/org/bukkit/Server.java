// Stand-in for the server, which is not served: it loads the plugin.yml plugin and runs console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
    public final Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
    public final File folder;
    public final PrintStream out;
    final List<World> worlds = List.of(new World("world"), new World("world_nether"));
    final List<Player> online = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final JavaPlugin plugin;
    private long ticks;

    /** Loads and enables the plugin, with its data folder in folder/plugins/. */
    public Server(File folder, PrintStream out) throws ReflectiveOperationException {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            server.line(line);
        }
        server.line("stop");
    }

    /** Runs one console line. */
    public void line(String line) throws ReflectiveOperationException {
        String[] words = line.split(" +", -1);
        String rest = line.substring(line.indexOf(' ') + 1);
        Player player = Set.of("join", "quit", "death", "sleep", "op", "as").contains(words[0]) ? players.computeIfAbsent(words[1], Player::new) : null;
        switch (words[0]) {
            case "stop" -> plugin.onDisable();
            case "join" -> {
                player.ping = words.length > 2 ? Integer.parseInt(words[2]) : 0;
                player.world = worlds.get(0);
                online.add(player);
                broadcast(pluginManager.callEvent(new PlayerJoinEvent(player, player.getName() + " joined the game")).getJoinMessage());
                player.playedBefore = true;
            }
            case "quit" -> {
                // A real server still lists the quitting player online while PlayerQuitEvent runs;
                // this stub removes the player first, so world player lists seen by listeners
                // already leave them out.
                online.remove(player);
                player.sleeping = false;
                broadcast(pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game")).getQuitMessage());
            }
            case "death" -> broadcast(pluginManager.callEvent(new PlayerDeathEvent(player, rest)).getDeathMessage());
            case "sleep" -> {
                // Bukkit's bed event can be cancelled; here the player is always marked sleeping
                // after it.
                pluginManager.callEvent(new PlayerBedEnterEvent(player, PlayerBedEnterEvent.BedEnterResult.OK));
                player.sleeping = true;
            }
            case "op" -> player.op = true;
            case "tick" -> {
                for (long i = Long.parseLong(words[1]); i > 0; i--) {
                    ticks++;
                    tasks.forEach((task, due) -> {
                        if (ticks >= due[0]) {
                            due[0] = ticks + due[1];
                            task.run();
                        }
                    });
                }
                // World time moves here only when the plugin calls setTime; a real server also
                // advances it every tick.
                worlds.forEach(world -> out.println(world.getName() + " time " + world.time));
            }
            case "as" -> command(player, rest.substring(rest.indexOf(' ') + 1));
            case "tab" -> {
                String[] args = rest.split(" +", -1);
                out.println(plugin.getCommand(args[0]).tabComplete(this, args[0], Arrays.copyOfRange(args, 1, args.length)));
            }
            default -> command(this, line);
        }
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.split(" +", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) sender.sendMessage("Unknown command: " + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void broadcast(String message) {
        if (message == null) return;
        sendMessage(message);
        online.forEach(p -> p.sendMessage(message));
    }

    /** Runs the task at tick now + delay, then every period ticks. */
    public void schedule(Runnable task, long delay, long period) { tasks.put(task, new long[] {ticks + delay, period}); }

    public PluginManager getPluginManager() { return pluginManager; }

    public String getName() { return "console"; }

    public void sendMessage(String message) { out.println("[console] " + message); }

    public boolean hasPermission(String permission) { return true; }
}
