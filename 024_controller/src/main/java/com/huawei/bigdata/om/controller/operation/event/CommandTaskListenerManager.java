/*
 * Collects every Spring bean that implements CommandTaskListener as that bean finishes
 * initialization. It then picks the listeners for a given event by reflecting over their onEvent
 * methods. A listener is chosen when an onEvent method takes a parameter whose type is the event's
 * own class or a subclass of it. Registration happens during context startup, so listeners only
 * take part once their beans are created.
 */
package com.huawei.bigdata.om.controller.operation.event;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class CommandTaskListenerManager implements BeanPostProcessor {

    private static final Logger log = LoggerFactory.getLogger(CommandTaskListenerManager.class);

    private final Set<? super CommandTaskListener<? extends CommandTaskEvent>> listeners =
            new LinkedHashSet<>();

    @Override
    public Object postProcessBeforeInitialization(Object o, String s) throws BeansException {
        return o;
    }

    @Override
    public Object postProcessAfterInitialization(Object o, String s) throws BeansException {
        if (!(o instanceof CommandTaskListener)) {
            return o;
        }
        // The bean is kept as a listener and still returned unchanged, so the context uses the
        // same object.
        listeners.add((CommandTaskListener<?>) o);
        return o;
    }

    public Set<CommandTaskListener<? super CommandTaskEvent>> getCommandTaskListeners(CommandTaskEvent event) {
        Set<CommandTaskListener<? super CommandTaskEvent>> result = new HashSet<>();
        for (Object listener : listeners) {
            CommandTaskListener<? super CommandTaskEvent> it = (CommandTaskListener<? super CommandTaskEvent>) listener;
            // doWithMethods visits the methods of the listener's class and its supertypes. The
            // consumer ignores the class it gets and adds the listener; because result is a set, a
            // listener matched by several methods appears once.
            ReflectionUtils.doWithMethods(it.getClass(), method -> processMethod(method, event, cls -> result.add(it)));
        }
        return result;
    }

    private void processMethod(Method method, CommandTaskEvent event, Consumer<Class<?>> consumer) {
        // The name is compared ignoring case, so a method named onevent also counts.
        if (!"onEvent".equalsIgnoreCase(method.getName())) {
            return;
        }
        // 参数仅为CommandTaskEvent的方法跳过
        if (method.getParameterCount() != 1 || !CommandTaskEvent.class.getName().equalsIgnoreCase(method.getParameterTypes()[0].getName())) {
            // 参数类型与event类型一致或为其子类
            Class<?>[] cls = method.getParameterTypes();
            // A single-parameter onEvent(CommandTaskEvent) never reaches here, such as the bridge
            // method that generic erasure adds. Any other onEvent method is scanned parameter by
            // parameter.
            for (Class<?> cl : cls) {
                // Example: for a RoleInstanceEvent, onEvent(RoleInstanceEvent) matches on the
                // class name. A parameter typed as a supertype of the event class other than
                // CommandTaskEvent fails isAssignableFrom and does not match.
                if (CommandTaskEvent.class.isAssignableFrom(cl) &&
                        (event.getClass().getName().equalsIgnoreCase(cl.getName()) || event.getClass().isAssignableFrom(cl))) {
                    consumer.accept(cl);
                }
            }
        }

    }
}
