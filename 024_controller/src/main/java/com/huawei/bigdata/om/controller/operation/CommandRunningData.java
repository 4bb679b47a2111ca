/*
 * Thread-safe registry of in-flight commands, indexed two ways: command id to its context, and
 * cluster id to the class names running there. add and remove change both maps under the write
 * lock, so the two indexes never disagree to a reader; every query takes the read lock. Each add
 * should be paired with a remove of the same context, otherwise the cluster stays marked busy and
 * the id stays known.
 */
package com.huawei.bigdata.om.controller.operation;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class CommandRunningData {
    private final static Logger LOG = LoggerFactory.getLogger(CommandRunningData.class);
    /**
     * One lock guards both maps; any read or write of them goes through it.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Class names are kept in a set, so two running commands of the same class on one cluster
     * share one entry.
     */
    private final Map<Integer, Set<String>> runningCommands = new HashMap<>();
    private final Map<Long, CommandContext> commands = new HashMap<>();

    public void add(CommandContext commandContext) {
        try {
            lock.writeLock().lock();
            commands.put(commandContext.getCommandId(), commandContext);
            // Creates the cluster's set on first use, which also makes hasClusterId true for that
            // cluster.
            runningCommands.computeIfAbsent(commandContext.getClusterId(), key -> new HashSet<>())
                    .add(commandContext.getCommandClassName());
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void remove(CommandContext commandContext) {
        try {
            lock.writeLock().lock();
            Set<String> commandClassNames = runningCommands.get(commandContext.getClusterId());
            if (commandClassNames != null) {
                commandClassNames.remove(commandContext.getCommandClassName());
            }
            // Drops a cluster whose set became empty, so hasClusterId and getClusterIds only
            // report clusters with something still running; a null set (unknown cluster) also
            // lands here and removing the absent key does nothing.
            if (CollectionUtils.isEmpty(commandClassNames)) {
                runningCommands.remove(commandContext.getClusterId());
            }
            // The id is removed even when the cluster was unknown, so remove clears the context in
            // every case.
            commands.remove(commandContext.getCommandId());
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean hasClusterId(int clusterId) {
        try {
            lock.readLock().lock();
            return runningCommands.containsKey(clusterId);
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean hasCommandId(long commandId) {
        try {
            lock.readLock().lock();
            return commands.containsKey(commandId);
        } finally {
            lock.readLock().unlock();
        }
    }

    public Set<Integer> getClusterIds() {
        try {
            lock.readLock().lock();
            // Returns a copy so the caller can iterate after the lock is released without racing
            // add or remove.
            return new HashSet<>(runningCommands.keySet());
        } finally {
            lock.readLock().unlock();
        }
    }

    public Set<String> getCommands(int clusterId) {
        try {
            lock.readLock().lock();
            Set<String> commandClassNames = runningCommands.get(clusterId);
            // Gives null, not an empty set, for a cluster with nothing running; otherwise a copy.
            return commandClassNames == null ? null : new HashSet<>(commandClassNames);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * True as soon as any one of the given names runs on the cluster; an empty input set or an
     * unknown cluster gives false.
     */
    public boolean hasCommands(int clusterId, Set<String> commandClassNames) {
        try {
            lock.readLock().lock();
            for (String commandClassName : commandClassNames) {
                if (runningCommands.containsKey(clusterId) && runningCommands.get(clusterId).contains(commandClassName)) {
                    LOG.debug("Current command class name is {}.", commandClassName);
                    return true;
                }
            }
            return false;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Counts entries across all clusters, e.g. clusters running {A, B} and {A} give 3.
     */
    public int getCommandCount() {
        try {
            lock.readLock().lock();
            int count = 0;
            for (Collection<String> value : runningCommands.values()) {
                count += value.size();
            }
            return count;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gives null for an id never added or already removed.
     */
    public CommandContext getCommandContext(long commandId) {
        try {
            lock.readLock().lock();
            return commands.get(commandId);
        } finally {
            lock.readLock().unlock();
        }
    }
}
