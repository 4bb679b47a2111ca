package com.huawei.bigdata.om.controller.model.statemachine;

import com.huawei.bigdata.om.controller.model.statemachine.cluster.ClusterEvent;
import com.huawei.bigdata.om.controller.model.statemachine.common.Event;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEvent;
import com.huawei.bigdata.om.controller.model.statemachine.service.ServiceEvent;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Queues the events of all entity state machines and hands them, one at a time and in the order
 * they were raised, to the handler registered for their category. An entity raises events while it
 * is inside a transition and waits for its target states on its own thread, so the events run on
 * the dispatcher's thread after the raising call has returned.
 */
@Component
public class AsyncDispatcher implements Dispatcher<Event<EventType>, EventType> {
    private static final Logger LOG = LoggerFactory.getLogger(AsyncDispatcher.class);

    private final BlockingQueue<Event<EventType>> eventQueue = new LinkedBlockingQueue<>();

    private final Map<EventType.Category, EventHandler<Event<EventType>, EventType>> handlers =
            new EnumMap<>(EventType.Category.class);

    private final EventHandler<Event<EventType>, EventType> queueingHandler = eventQueue::add;

    @Override
    public EventHandler<Event<EventType>, EventType> getEventHandler() {
        return queueingHandler;
    }

    @Override
    public synchronized void register(EventType.Category category, EventHandler<Event<EventType>, EventType> handler) {
        handlers.put(category, handler);
    }

    @Override
    @PostConstruct
    public void start() {
        Thread thread = new Thread(this::dispatchLoop, "StateMachineDispatcher");
        thread.setDaemon(true);
        thread.start();
    }

    private void dispatchLoop() {
        while (true) {
            Event<EventType> event;
            try {
                event = eventQueue.take();
            } catch (InterruptedException e) {
                LOG.info("State machine dispatcher stopped.");
                return;
            }
            EventHandler<Event<EventType>, EventType> handler;
            synchronized (this) {
                handler = handlers.get(categoryOf(event));
            }
            try {
                handler.handle(event);
            } catch (RuntimeException e) {
                LOG.error("Failed to handle {}.", event, e);
            }
        }
    }

    private static EventType.Category categoryOf(Event<?> event) {
        if (event instanceof ClusterEvent) {
            return EventType.Category.CLUSTER;
        }
        if (event instanceof ServiceEvent) {
            return EventType.Category.SERVICE;
        }
        if (event instanceof RoleEvent) {
            return EventType.Category.ROLE;
        }
        return EventType.Category.ROLE_INSTANCE;
    }
}
