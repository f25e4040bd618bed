/*
 * Rewrites the server's join, quit, death and bed-enter announcements from templates in the
 * plugin's main config, which it reaches through the Main instance passed in. Each handler first
 * checks its section's enabled flag, where a missing flag counts as on. It then fills in
 * placeholders and converts ampersand color codes before setting the event message, or for beds,
 * sending it to the world. First joins also update a saved counter, so this listener both reads
 * and writes config.yml.
 */
package hello;

import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CustomEventListener implements Listener {
    
    private final Main plugin;

    public CustomEventListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // A player with no earlier play data takes the first-join path instead of the normal join
        // message; if first-join is disabled, that player falls through to the regular join
        // handling below.
        if (!player.hasPlayedBefore() && plugin.getConfig().getBoolean("first-join.enabled", true)) {
            int currentCount = plugin.getConfig().getInt("first-join.total-count", 0) + 1;
            // The count is written and saved at once so that the periodic reloadConfig in Main,
            // which rereads the file, does not throw it away; for example, a stored 41 becomes 42
            // and fills %count%.
            plugin.getConfig().set("first-join.total-count", currentCount);
            plugin.saveConfig();
            
            String firstMsg = plugin.getConfig().getString("first-join.format", "Welcome %player%!");
            firstMsg = firstMsg.replace("%player%", player.getName()).replace("%count%", String.valueOf(currentCount));
            event.setJoinMessage(color(firstMsg));
            return;
        }

        if (!plugin.getConfig().getBoolean("join-message.enabled", true)) {
            event.setJoinMessage(null); // メッセージNull化
            return;
        }
        String format = plugin.getConfig().getString("join-message.format", "%player% joined.");
        format = format.replace("%player%", player.getName());
        event.setJoinMessage(color(format));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        if (!plugin.getConfig().getBoolean("quit-message.enabled", true)) {
            event.setQuitMessage(null);
            return;
        }
        String format = plugin.getConfig().getString("quit-message.format", "%player% left.");
        format = format.replace("%player%", event.getPlayer().getName());
        event.setQuitMessage(color(format));
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        if (!plugin.getConfig().getBoolean("death-message.enabled", true)) {
            event.setDeathMessage(null);
            return;
        }

        String format = plugin.getConfig().getString("death-message.format", "%player% died.");
        format = format.replace("%player%", player.getName());
        
        // バニラのメッセージを取得（例：Steve was shot by Zombie）
        String reason = event.getDeathMessage() != null ? event.getDeathMessage() : "unknown causes";
        // Removes every occurrence of the name followed by a space, so "Steve was shot by Zombie"
        // becomes "was shot by Zombie" for %reason%.
        reason = reason.replace(player.getName() + " ", ""); // 名前を除去して理由だけにする簡易処理

        format = format.replace("%reason%", reason);
        event.setDeathMessage(color(format));
    }

    @EventHandler
    public void onSleep(PlayerBedEnterEvent event) {
        // 寝られない状況の場合は何もしない
        if (event.getBedEnterResult() != PlayerBedEnterEvent.BedEnterResult.OK) return;
        
        // 設定でOFFなら何もしない
        if (!plugin.getConfig().getBoolean("sleep-notification.enabled", true)) return;

        Player player = event.getPlayer();
        World world = player.getWorld();

        // 1. 現在寝ている人数を計算
        // Bukkit.getWorld("world").getPlayers() はその世界にいる全員のリスト
        long sleeping = world.getPlayers().stream()
                .filter(LivingEntity::isSleeping)
                .count();
        
        // 今寝にきたこの人を足す
        sleeping++;

        // 2. 必要人数（その世界にいるプレイヤー数 - 幽霊モードなどの例外考慮なし版）
        int total = world.getPlayers().size();

        // 3. メッセージ作成
        String format = plugin.getConfig().getString("sleep-notification.format", "%player% is sleeping.");
        // The player entering the bed is not yet sleeping when this event fires, hence the added
        // one; for example, two of five players asleep plus this one gives %current% 3 and
        // %required% 5, since every player in the world counts toward required.
        format = format.replace("%player%", player.getName())
                       .replace("%current%", String.valueOf(sleeping))
                       .replace("%required%", String.valueOf(total));

        // 4. 全員（その世界）に送信
        world.sendMessage(Component.text(color(format)));
    }

    /**
     * Turns ampersand codes such as &a into the section-sign color codes that the client renders.
     */
    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
