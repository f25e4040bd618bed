// Stand-in for the server API, which is not served.
package org.bukkit.entity;

public interface LivingEntity {
    boolean isSleeping();
}
