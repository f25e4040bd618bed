/*
 * End-to-end tests drive the plugin through the stub Server: each test gets a fresh server over a
 * temporary folder from start(), sends console lines with run() and compares the captured text.
 * Console output and player messages both go to out, and each line is tagged with the receiver's
 * name in brackets. edit() changes the YAML files on disk the way a hand edit would, and config()
 * reads back what the plugin saved. Tests therefore check both the replies and the settings that
 * were persisted.
 */
package hello;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTest {
    /**
     * This is the default lang prefix after & codes become §, behind the "[console] " tag that
     * Server.sendMessage adds; the reload test shows it comes from lang.yml's prefix key.
     */
    static final String PREFIX = "[console] §7[§bServerTweaks§7] ";

    @TempDir
    File dir;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Autoflush puts each println in out at once, and using UTF-8 here and in toString keeps §
        // intact. The constructor enables the plugin, so its log lands in out before any run.
        server = new Server(dir, new PrintStream(out, true, UTF_8));
    }

    /**
     * Clearing first makes the result hold only the output of these lines.
     */
    String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString(UTF_8);
    }

    /**
     * The stub places the data folder at plugins/ plus the plugin name from plugin.yml.
     */
    File file(String name) { return new File(dir, "plugins/ServerTweaks/" + name); }

    FileConfiguration config() { return YamlConfiguration.loadConfiguration(file("config.yml")); }

    /**
     * This writes straight to disk, so the plugin sees the change only after it reloads.
     */
    void edit(String name, String path, Object value) throws Exception {
        FileConfiguration yaml = YamlConfiguration.loadConfiguration(file(name));
        yaml.set(path, value);
        yaml.save(file(name));
    }

    @Test
    void enableWritesFilesKeepsEditsAndStopDisables() throws Exception {
        // Nothing has run yet, so out still holds the enable log from start().
        assertEquals("[ServerTweaks] ServerTweaks Enabled with Auto-Reload Timer!\n", out.toString(UTF_8));
        edit("lang.yml", "prefix", "P ");
        // This builds a second server over the same folder; the reply below carries the edited
        // prefix, so enabling again kept the existing lang.yml.
        start();
        assertEquals("[console] P §aConfiguration reloaded!\n", run("serversettings reload"));
        assertEquals("[ServerTweaks] ServerTweaks Disabled!\n", run("stop"));
    }

    @Test
    void pingAnswersPlayersOnly() throws Exception {
        run("join Steve 35");
        // The same command answers a Player sender and refuses the console.
        assertEquals("[Steve] §aYour ping is: §b35ms\n[console] This command can only be executed by players.\n", run("as Steve ping", "ping"));
    }

    @Test
    void adminCommandsNeedPermission() throws Exception {
        assertEquals("[Alex] §cYou do not have permission.\n", run("as Alex serversettings toggle join-message"));
        // Player.hasPermission returns the op flag, so op grants access; join-message starts
        // enabled, so the first toggle disables it.
        assertEquals("[Alex] §7[§bServerTweaks§7] §cjoin-message disabled.\n", run("op Alex", "as Alex serversettings toggle join-message"));
    }

    @Test
    void usageForEmptyUnknownAndIncompleteLines() throws Exception {
        String usage = run("serversettings");
        // Counting the usage lines here lets the loop below compare whole outputs.
        assertEquals(5, usage.lines().filter(line -> line.startsWith("[console] §e/serversettings ")).count());
        // An unknown subcommand, format without text, an unknown type and real-time given to
        // format all fall back to the same usage.
        for (String line : List.of("bogus", "format join-message", "toggle bogus", "format real-time x")) {
            assertEquals(usage, run("serversettings " + line), line);
        }
    }

    @Test
    void reloadReadsHandEdits() throws Exception {
        edit("lang.yml", "config-reloaded", "&bDone");
        assertEquals(PREFIX + "§bDone\n", run("serversettings reload"));
    }

    @Test
    void toggleFlipsAndSaves() throws Exception {
        assertEquals(PREFIX + "§cquit-message disabled.\n", run("serversettings toggle quit-message"));
        // Quit messages start enabled and real-time starts disabled, so one toggle each gives
        // opposite replies.
        assertEquals(PREFIX + "§areal-time enabled.\n", run("serversettings toggle real-time"));
        assertFalse(config().getBoolean("quit-message.enabled", true));
    }

    @Test
    void formatSavesJoinedWords() throws Exception {
        // Server splits on runs of spaces, so the three spaces collapse to one; the saved text
        // keeps the & code while the reply shows it translated.
        assertEquals(PREFIX + "§adeath-message format set to: §r§c%player% fell: %reason%\n",
                run("serversettings format death-message &c%player% fell:   %reason%"));
        assertEquals("&c%player% fell: %reason%", config().getString("death-message.format", null));
    }

    @Test
    void worldsAreAddedOnceAndRemoved() throws Exception {
        // The second add replies the same, but the saved list below still holds world_nether once,
        // after the default world.
        assertEquals((PREFIX + "§aAdded §eworld_nether §ato real-time synchronization.\n").repeat(2),
                run("serversettings addworld world_nether", "serversettings addworld world_nether"));
        assertEquals(List.of("world", "world_nether"), config().getStringList("real-time.worlds"));
        run("serversettings removeworld world_nether");
        assertEquals(List.of("world"), config().getStringList("real-time.worlds"));
    }

    @Test
    void tabCompletesSubCommandsTypesAndWorlds() throws Exception {
        // T matches toggle regardless of case; the trailing space makes an empty last argument, so
        // every toggle type is offered; world_ keeps only world_nether.
        assertEquals("[toggle]\n[join-message, quit-message, death-message, first-join, sleep-notification, real-time]\n[world_nether]\n",
                run("tab serversettings T", "tab serversettings toggle ", "tab serversettings addworld world_"));
    }

    @Test
    void firstJoinCountsThenJoinMessageThenNothing() throws Exception {
        // Player.playedBefore turns true only after the join event, so the first join takes the
        // first-join path and the count is saved.
        assertEquals("[console] Welcome Steve! You are player #1.\n[Steve] Welcome Steve! You are player #1.\n", run("join Steve"));
        assertEquals(1, config().getInt("first-join.total-count", 0));
        assertEquals("[console] Steve left.\n[console] Steve joined.\n[Steve] Steve joined.\n", run("quit Steve", "join Steve"));
        run("serversettings toggle join-message", "serversettings toggle quit-message");
        // With both messages disabled the events carry no message, and broadcast prints nothing.
        assertEquals("", run("quit Steve", "join Steve"));
    }

    @Test
    void deathMessageTakesReason() throws Exception {
        run("join Steve");
        assertEquals("[console] Steve died: was shot by Zombie\n[Steve] Steve died: was shot by Zombie\n", run("death Steve was shot by Zombie"));
        run("serversettings toggle death-message");
        assertEquals("", run("death Steve fell"));
    }

    @Test
    void sleepNotifiesTheWorldOnlyForEnteredBeds() throws Exception {
        run("join Steve", "join Alex");
        // Steve and Alex both join world, so the notice reaches both and counts 1 sleeping of 2
        // players.
        assertEquals("[Steve] Steve is sleeping. (1/2)\n[Alex] Steve is sleeping. (1/2)\n", run("sleep Steve"));
        out.reset();
        // The sleep line always sends OK, so a failed bed entry is fired straight at the plugin
        // manager and must print nothing.
        server.getPluginManager().callEvent(new PlayerBedEnterEvent(new Player("Alex"), PlayerBedEnterEvent.BedEnterResult.NOT_POSSIBLE_NOW));
        assertEquals("", out.toString(UTF_8));
        run("serversettings toggle sleep-notification");
        assertEquals("", run("sleep Alex"));
    }

    @Test
    void realTimeFollowsTheZoneOrTheMachine() throws Exception {
        // Real-time starts disabled, so no world's time is set.
        assertEquals("world time 0\nworld_nether time 0\n", run("tick 20"));
        // nowhere names no loaded world, and world is left off the list, so world must stay at 0.
        edit("config.yml", "real-time.worlds", List.of("world_nether", "nowhere"));
        edit("config.yml", "real-time.enabled", true);
        for (String zone : List.of("America/New_York", "Nowhere")) {
            edit("config.yml", "real-time.timezone", zone);
            String times = run("serversettings reload", "tick 20");
            // America/New_York is longer than 7 characters and uses its own zone; Nowhere is
            // exactly 7 long and is expected to fall back to the machine's zone.
            LocalTime now = LocalTime.now(zone.length() > 7 ? ZoneId.of(zone) : ZoneId.systemDefault());
            // Example: at 14:30 this gives (14+18)%24*1000 + 30*1000/60 = 8000 + 500 = 8500, and
            // 06:00 gives 0.
            long expected = (now.getHour() + 18) % 24 * 1000 + now.getMinute() * 1000 / 60;
            // endsWith skips the reload reply printed before the tick output.
            assertTrue(times.endsWith("world time 0\nworld_nether time " + expected + "\n"), times);
        }
    }

    @Test
    void autoReloadAppliesDiskEdits() throws Exception {
        run("join Steve");
        edit("config.yml", "quit-message.format", "bye %player%");
        // 3599 ticks fall one short of the timer, so the quit below still uses the old format; one
        // more tick fires the reload.
        run("tick 3599");
        assertEquals("[console] Steve left.\n", run("quit Steve"));
        run("join Steve", "tick 1");
        assertEquals("[console] bye Steve\n", run("quit Steve"));
    }
}
