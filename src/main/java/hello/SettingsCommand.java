/*
 * Handles both the ping and serversettings commands through one executor, using the command's name
 * to tell them apart. Ping answers any player with their latency. Everything else requires
 * servertweaks.admin and dispatches on the first argument to reload, toggle, format, addworld or
 * removeworld. Each change is written to config.yml, saved and reloaded at once, and replies use
 * lang.yml texts with ampersand colors; anything unrecognized gets the usage list from lang.yml.
 * Every path returns true, so the server never prints the command's own usage line.
 */
package hello;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SettingsCommand implements CommandExecutor {

    private final Main plugin;

    public SettingsCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        
        // 1. Ping コマンド（権限不要）
        if (cmd.getName().equalsIgnoreCase("ping")) {
            // Ping is checked before the permission test, so it needs no permission; non-players
            // get a fixed, uncolored reply.
            if (sender instanceof Player) {
                Player player = (Player) sender;
                int ping = player.getPing();
                String response = plugin.getLangConfig().getString("ping-response", "&aYour ping is: &b%ping%ms")
                        .replace("%ping%", String.valueOf(ping));
                player.sendMessage(color(response));
                return true;
            } else {
                sender.sendMessage("This command can only be executed by players.");
                return true;
            }
        }

        // 2. 管理コマンド（serversettings）
        if (!sender.hasPermission("servertweaks.admin")) {
            String noPerm = plugin.getLangConfig().getString("no-permission", "&cYou do not have permission.");
            sender.sendMessage(color(noPerm));
            return true;
        }

        // Put in front of the reload, toggle, format and world replies, but not the help or
        // permission messages.
        String prefix = plugin.getLangConfig().getString("prefix", "&7[&bServerTweaks&7] ");

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercased so subcommands match in any case; world names in args[1] keep their case.
        String sub = args[0].toLowerCase();

        if (sub.equals("reload")) {
            plugin.reloadConfig();
            plugin.reloadLangConfig();
            String msg = plugin.getLangConfig().getString("config-reloaded", "&aConfiguration reloaded!");
            sender.sendMessage(color(prefix + msg));
            return true;
        }

        // Toggle (イベント・時間同期両対応)
        if (sub.equals("toggle") && args.length >= 2) {
            String type = args[1].toLowerCase();
            String configPath;
            
            // コマンドの引数からYMLのパスを決定
            if (type.equals("real-time")) {
                configPath = "real-time.enabled";
            } else if (isValidType(type)) {
                configPath = type + ".enabled";
            } else {
                sendHelp(sender);
                return true;
            }

            // A missing key reads as true, so the first toggle writes false; for example, toggling
            // real-time with no entry disables it, while the timer in Main treats a missing entry
            // as off.
            boolean current = plugin.getConfig().getBoolean(configPath, true);
            boolean newValue = !current;
            plugin.getConfig().set(configPath, newValue);
            plugin.saveConfig();
            plugin.reloadConfig(); // 即反映
            
            String langKey = newValue ? "feature-enabled" : "feature-disabled";
            // A missing lang key yields empty text after the prefix.
            String msg = plugin.getLangConfig().getString(langKey, "")
                    .replace("%feature%", type);
            sender.sendMessage(color(prefix + msg));
            return true;
        }

        // Format (イベントのみ)
        if (sub.equals("format") && args.length >= 3) {
            String type = args[1].toLowerCase();
            if (!isValidType(type)) {
                sendHelp(sender);
                return true;
            }

            StringBuilder sb = new StringBuilder();
            // Arguments from index 2 on are joined with single spaces, so "/serversettings format
            // quit-message &7%player% went home" stores "&7%player% went home".
            for (int i = 2; i < args.length; i++) sb.append(args[i]).append(" ");
            String newFormat = sb.toString().trim();

            plugin.getConfig().set(type + ".format", newFormat);
            plugin.saveConfig();
            plugin.reloadConfig();

            String msg = plugin.getLangConfig().getString("format-updated", "")
                    .replace("%feature%", type)
                    .replace("%format%", newFormat);
            sender.sendMessage(color(prefix + msg));
            return true;
        }

        // Add World (時間同期用)
        if (sub.equals("addworld") && args.length >= 2) {
            String targetWorld = args[1];
            List<String> worlds = plugin.getConfig().getStringList("real-time.worlds");
            // Duplicates are not added, yet the confirmation is sent either way; the name is not
            // checked against loaded worlds.
            if (!worlds.contains(targetWorld)) {
                worlds.add(targetWorld);
                plugin.getConfig().set("real-time.worlds", worlds);
                plugin.saveConfig();
                plugin.reloadConfig();
            }
            sender.sendMessage(color(prefix + "&aAdded &e" + targetWorld + " &ato real-time synchronization."));
            return true;
        }

        // Remove World (時間同期用)
        if (sub.equals("removeworld") && args.length >= 2) {
            String targetWorld = args[1];
            List<String> worlds = plugin.getConfig().getStringList("real-time.worlds");
            // Removing by object drops only the first match, which is the only one when entries
            // come from addworld.
            if (worlds.contains(targetWorld)) {
                worlds.remove(targetWorld);
                plugin.getConfig().set("real-time.worlds", worlds);
                plugin.saveConfig();
                plugin.reloadConfig();
            }
            sender.sendMessage(color(prefix + "&cRemoved &e" + targetWorld + " &cfrom real-time synchronization."));
            return true;
        }

        sendHelp(sender);
        return true;
    }

    /**
     * Accepts the five config sections that CustomEventListener reads; real-time is accepted only
     * by toggle, not by format.
     */
    private boolean isValidType(String type) {
        // 対象のイベントタイプを追加
        return type.equals("join-message") || 
               type.equals("quit-message") || 
               type.equals("death-message") ||
               type.equals("first-join") || 
               type.equals("sleep-notification");
    }

    private void sendHelp(CommandSender sender) {
        // An absent usage list sends nothing.
        List<String> help = plugin.getLangConfig().getStringList("usage");
        for (String line : help) sender.sendMessage(color(line));
    }

    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
