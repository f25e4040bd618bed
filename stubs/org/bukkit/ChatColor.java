// Stand-in for the server API, which is not served.
package org.bukkit;

public final class ChatColor {
    public static String translateAlternateColorCodes(char code, String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            // Unlike Bukkit, x and X are not translated here.
            if (c[i] == code && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(c[i + 1]) >= 0) {
                c[i] = '\u00a7';
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        }
        return new String(c);
    }
}
