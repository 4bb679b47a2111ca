/*
 * Keeps command tasks in a doubly linked list that can grow at either end, and hands out cursors
 * that walk it forward from the head or backward from the tail. Additions take the write lock.
 * Cursors take the read lock only while reading one link at a time, so a walk can reach nodes
 * added after it started.
 */
package com.huawei.bigdata.om.controller.operation;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 流水线任务链表
 * 按顺序保存命令任务的双向链表
 */
public class DefaultCommandTaskPipeline implements CommandTaskPipeline {
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    private CommandTaskNode head;
    private CommandTaskNode tail;
    private int size;
    /**
     * Numbers nodes in creation order starting at 1, whichever end they are added to. The number
     * is drawn before the write lock is taken.
     */
    private final AtomicInteger atomicInteger = new AtomicInteger(1);

    @Override
    public CommandTaskPipeline addFirst(CommandTask commandTask) {
        CommandTaskNode node = new CommandTaskNode(atomicInteger.getAndIncrement(), commandTask);
        try {
            readWriteLock.writeLock().lock();
            // An empty list makes the new node both head and tail; otherwise the node is linked in
            // front of the old head.
            if (this.head == null) {
                this.head = node;
                this.tail = head;
            } else {
                CommandTaskNode temp = this.head;
                temp.pre = node;
                node.next = temp;
                this.head = node;
            }
            this.size = this.size + 1;
        } finally {
            readWriteLock.writeLock().unlock();
        }
        return this;
    }

    @Override
    public CommandTaskPipeline addLast(CommandTask commandTask) {
        CommandTaskNode node = new CommandTaskNode(atomicInteger.getAndIncrement(), commandTask);
        try {
            readWriteLock.writeLock().lock();
            // An empty list makes the new node both head and tail; otherwise the node is linked
            // after the old tail.
            if (this.head == null) {
                this.head = node;
                this.tail = head;
            } else {
                CommandTaskNode temp = this.tail;
                temp.next = node;
                node.pre = temp;
                this.tail = node;
            }
            this.size = this.size + 1;
        } finally {
            readWriteLock.writeLock().unlock();
        }
        return this;
    }

    @Override
    public Iterator<CommandTask> iteratorHead() {
        try {
            readWriteLock.readLock().lock();
            // Only the start node is read under this lock; each later step locks again on its own.
            return new CommandTaskIterator(head);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    @Override
    public Iterator<CommandTask> iteratorTail() {
        try {
            readWriteLock.readLock().lock();
            return new CommandTaskIterator(tail);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }

    /**
     * Cursor over the nodes: next returns the current task and steps toward the tail, and prev
     * returns it and steps toward the head. Call either only when hasNext or hasPrev is true; both
     * report whether the cursor still points at a node.
     */
    class CommandTaskIterator implements Iterator<CommandTask> {
        private CommandTaskNode current;
        private int currentIndex;

        public CommandTaskIterator(CommandTaskNode current) {
            this.current = current;
        }

        @Override
        public boolean hasNext() {
            return this.current != null;
        }

        @Override
        public CommandTask next() {
            CommandTaskNode node = this.current;
            try {
                readWriteLock.readLock().lock();
                this.current = current.next;
            } finally {
                readWriteLock.readLock().unlock();
            }
            // currentIndex starts at 0 and counts steps, so a walk from the tail with three prev
            // calls ends at -3.
            this.currentIndex = currentIndex + 1;
            return node.commandTask;
        }

        @Override
        public boolean hasPrev() {
            return this.current != null;
        }

        @Override
        public CommandTask prev() {
            CommandTaskNode node = this.current;
            try {
                readWriteLock.readLock().lock();
                this.current = current.pre;
            } finally {
                readWriteLock.readLock().unlock();
            }
            this.currentIndex = currentIndex - 1;
            return node.commandTask;
        }

        @Override
        public int currentTaskIndex() {
            return this.currentIndex;
        }

        @Override
        public int size() {
            // Reads the list's live size, so it includes tasks added after this cursor was
            // created.
            return DefaultCommandTaskPipeline.this.size;
        }
    }
}
