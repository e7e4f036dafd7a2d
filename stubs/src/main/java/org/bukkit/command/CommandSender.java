// Stand-in for the Bukkit API (no registry serves it): whoever runs a command.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);

    default boolean hasPermission(Permission perm) {
        return hasPermission(perm.getName());
    }

    String getName();
}
