// Stand-in for the Bukkit API (no registry serves it): a named permission, granted to operators by default.
package org.bukkit.permissions;

public class Permission {
    private final String name;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
