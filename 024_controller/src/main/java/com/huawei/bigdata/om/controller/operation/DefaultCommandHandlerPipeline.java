/*
 * Holds the ordered steps of a command as a doubly linked list of handlers, each wrapping its own
 * task pipeline. addPipeline creates a DefaultCommandHandler with the next id from a counter,
 * fills its tasks with beans looked up by class, and appends it at the tail under the write lock.
 * getAllCommandHandler and the iterators walk the nodes from head or tail. The iterator counts the
 * steps it has taken and reports the pipeline's live count as its size.
 */
package com.huawei.bigdata.om.controller.operation;

import com.google.common.collect.ImmutableList;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的命令处理管道实现
 */
public class DefaultCommandHandlerPipeline implements CommandHandlerPipeline {
    private static final Logger log = LoggerFactory.getLogger(DefaultCommandHandlerPipeline.class);

    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Source of handler ids: the first handler gets 1, the next 2, and so on, in the order
     * addPipeline is called.
     */
    private final AtomicInteger atomicInteger = new AtomicInteger(1);

    /**
     * The head node of the command processing pipeline
     */
    private CommandHandlerNode head;

    /**
     * The tail node of the command processing pipeline
     */
    private CommandHandlerNode tail;

    /**
     * The size of the command processing pipeline
     */
    private int count = 0;


    @Override
    public CommandHandlerPipeline addPipeline(String name, Class<? extends CommandTask> tasks) {
        return addPipeline(name, Collections.singletonList(tasks));
    }

    @Override
    public CommandHandlerPipeline addPipeline(String name, List<Class<? extends CommandTask>> tasks) {

        CommandHandler commandHandler = new DefaultCommandHandler();
        commandHandler.setId(atomicInteger.getAndIncrement());
        commandHandler.setName(name);
        CommandTaskPipeline commandTaskPipeline = commandHandler.getCommandTaskPipeline();
        // Task beans are resolved and added before the lock is taken, so only the list link-up is
        // serialized.
        for (Class<? extends CommandTask> task : tasks) {
            commandTaskPipeline.addLast(AppContextUtils.getBean(task));
        }

        try {
            readWriteLock.writeLock().lock();

            // When the list is empty the new node becomes both head and tail; otherwise it is
            // linked after the current tail.
            if (this.head == null) {
                this.head = new CommandHandlerNode(commandHandler);
                this.tail = this.head;
            } else {
                CommandHandlerNode node = new CommandHandlerNode(commandHandler);
                CommandHandlerNode temp = this.tail;
                temp.next = node;
                node.pre = temp;
                this.tail = node;
            }
            this.count++;
        } finally {
            readWriteLock.writeLock().unlock();
        }

        return this;
    }

    @Override
    public List<CommandHandler> getAllCommandHandler() {
        // Returns an immutable list in head-to-tail order; handlers added later do not show up in
        // it.
        ImmutableList.Builder<CommandHandler> builder = ImmutableList.builder();
        CommandHandlerNode temp = head;
        while (temp != null) {
            builder.add(temp.commandHandler);
            temp = temp.next;
        }
        return builder.build();
    }

    @Override
    public Iterator<CommandHandler> iteratorHead() {
        return new CommandHandlerIterator(this.head);
    }

    @Override
    public Iterator<CommandHandler> iteratorTail() {
        return new CommandHandlerIterator(this.tail);
    }


    /**
     * Command processor iterator
     */
    class CommandHandlerIterator implements Iterator<CommandHandler> {

        /**
         * Node whose handler the next call to next() or prev() returns; null means the walk has
         * ended.
         */
        private CommandHandlerNode current;
        /**
         * Counts next() calls minus prev() calls since the starting node, so it is 1 after the
         * first next().
         */
        private int currentIndex = 0;

        public CommandHandlerIterator(CommandHandlerNode current) {
            this.current = current;
        }

        @Override
        public boolean hasNext() {
            return this.current != null;
        }

        @Override
        public CommandHandler next() {
            CommandHandlerNode temp = current;
            // hasNext() must be true before calling next(), since current is dereferenced without
            // a check.
            this.current = current.next;
            currentIndex++;
            return temp.commandHandler;
        }

        @Override
        public boolean hasPrev() {
            return this.current != null;
        }

        @Override
        public CommandHandler prev() {
            CommandHandlerNode temp = current;
            // Moves toward the head and decrements the index.
            this.current = current.pre;
            currentIndex--;
            return temp.commandHandler;
        }

        @Override
        public int currentTaskIndex() {
            return currentIndex;
        }


        @Override
        public int size() {
            // Reads the enclosing pipeline's count at call time, not a value captured when the
            // iterator was created.
            return count;
        }
    }
}
