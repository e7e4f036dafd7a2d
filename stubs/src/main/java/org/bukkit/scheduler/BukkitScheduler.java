// Stand-in for the Bukkit API (no registry serves it): repeating tasks, run as the server ticks. A task that throws
// is reported and goes on, as on a server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class BukkitScheduler {
    private final Server server;
    private final List<long[]> times = new ArrayList<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private long tick;

    public BukkitScheduler(Server server) {
        this.server = server;
    }

    void schedule(BukkitRunnable task, long delay, long period) {
        tasks.add(task);
        times.add(new long[] { tick + Math.max(delay, 1), Math.max(period, 1) });
    }

    public void tick() {
        tick++;
        for (int i = 0; i < tasks.size(); i++) {
            BukkitRunnable task = tasks.get(i);
            long[] time = times.get(i);
            if (task.isCancelled() || time[0] > tick)
                continue;
            time[0] += time[1];
            try {
                task.run();
            } catch (RuntimeException e) {
                server.fail("Task threw", e);
            }
        }
        for (int i = tasks.size() - 1; i >= 0; i--)
            if (tasks.get(i).isCancelled()) {
                tasks.remove(i);
                times.remove(i);
            }
    }

    public void cancelAllTasks() {
        tasks.forEach(BukkitRunnable::cancel);
        tasks.clear();
        times.clear();
    }
}
