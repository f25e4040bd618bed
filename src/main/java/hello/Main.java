/*
 * Plugin entry point that loads config.yml and lang.yml, wires up the settings and ping commands
 * and the event listener, and starts two repeating tasks. One task rereads both files from disk
 * every 3600 ticks, so edits made outside the game take effect without a command. The other task,
 * when enabled, sets the time of the listed worlds from the real clock once per second. The
 * language file is held here and read by the command handler.
 */
package hello;

import java.io.File;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {

    /**
     * Set in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static Main instance;
    private FileConfiguration langConfig;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        createLangConfig(); // 翻訳ファイル作成

        // コマンド登録 (serversettings)
        SettingsCommand command = new SettingsCommand(this);
        getCommand("serversettings").setExecutor(command);
        getCommand("serversettings").setTabCompleter(new SettingsTabCompleter()); // タブ補完追加
        getCommand("ping").setExecutor(command);

        // イベント登録
        getServer().getPluginManager().registerEvents(new CustomEventListener(this), this);

        // 自動リロードタイマー (3分ごと)
        new BukkitRunnable() {
            @Override
            public void run() {
                // Both files are reread from disk, so any in-memory changes that were not saved
                // are replaced.
                reloadConfig();
                reloadLangConfig();
            }
        }.runTaskTimer(this, 3600L, 3600L);

        // 時間同期タイマー (1秒ごと)
        new BukkitRunnable() {
            @Override
            public void run() {
                // OFFなら処理しない
                if (!getConfig().getBoolean("real-time.enabled", false)) return;

                // An unknown zone ID falls back to the server's default zone instead of stopping
                // the task.
                String tz = getConfig().getString("real-time.timezone", "Asia/Tokyo");
                ZoneId zoneId;
                try { zoneId = ZoneId.of(tz); } catch (Exception e) { zoneId = ZoneId.systemDefault(); }

                LocalTime now = LocalTime.now(zoneId);
                int hour = now.getHour();
                // Game time 0 is 6:00, so real hours are shifted back by six and wrapped, at 1000
                // ticks per hour; 14:30 gives 8*1000+500=8500, and 03:15 gives 21*1000+250=21250.
                int minute = now.getMinute();

                // 時間計算ロジック
                long minecraftTime = (hour >= 6 ? hour - 6 : hour + 18) * 1000L + (minute * 1000L / 60L);
                
                // 設定されたワールドだけに適用
                List<String> syncWorlds = getConfig().getStringList("real-time.worlds");
                for (String worldName : syncWorlds) {
                    // Names with no loaded world are skipped, so a world can be listed before it
                    // is loaded.
                    World world = Bukkit.getWorld(worldName);
                    if (world != null) {
                        world.setTime(minecraftTime);
                    }
                }
            }
        }.runTaskTimer(this, 0L, 20L);

        getLogger().info("ServerTweaks Enabled with Auto-Reload Timer!");
    }

    @Override
    public void onDisable() {
        getLogger().info("ServerTweaks Disabled!");
    }

    public static Main getInstance() { return instance; }
    public FileConfiguration getLangConfig() { return langConfig; }

    public void reloadLangConfig() {
        File langFile = new File(getDataFolder(), "lang.yml");
        langConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    private void createLangConfig() {
        File langFile = new File(getDataFolder(), "lang.yml");
        // The bundled lang.yml is copied only when the file is absent, so edits to it are kept
        // across restarts.
        if (!langFile.exists()) {
            langFile.getParentFile().mkdirs();
            saveResource("lang.yml", false);
        }
        langConfig = YamlConfiguration.loadConfiguration(langFile);
    }
}
