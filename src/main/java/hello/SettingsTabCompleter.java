/*
 * Supplies tab completions for the settings command: the first argument is offered the subcommand
 * names, and the second the event types, loaded world names or configured real-time worlds
 * depending on the subcommand. Any later argument is offered nothing. The list is then cut to the
 * options that start with the text being typed.
 */
package hello;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class SettingsTabCompleter implements TabCompleter {

    private static final List<String> SUB_COMMANDS = List.of("reload", "toggle", "format", "addworld", "removeworld");
    // SettingsCommand.isValidType と同じイベントタイプ
    private static final List<String> TYPES = List.of("join-message", "quit-message", "death-message", "first-join", "sleep-notification");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(SUB_COMMANDS);
        } else if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // format takes the event types only; toggle also takes real-time.
            if (sub.equals("toggle") || sub.equals("format")) options.addAll(TYPES);
            if (sub.equals("toggle")) options.add("real-time");
            if (sub.equals("addworld")) {
                for (World world : Bukkit.getWorlds()) options.add(world.getName());
            }
            // removeworld offers the names saved under real-time.worlds in the plugin config, and
            // those need not be loaded worlds.
            if (sub.equals("removeworld")) options.addAll(Main.getInstance().getConfig().getStringList("real-time.worlds"));
        }

        // 入力中の文字で絞り込み (大文字小文字は無視)
        String typed = args[args.length - 1].toLowerCase();
        // Example: args {addworld, world_} keep world_nether and drop world.
        options.removeIf(option -> !option.toLowerCase().startsWith(typed));
        return options;
    }
}
