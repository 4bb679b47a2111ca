/*
 * Spring post processor that registers listener beans with the listener manager after each bean is
 * initialized. Each bean name is handled only on its first pass, and the bean is always returned
 * unchanged, so nothing is wrapped or replaced.
 */
package com.huawei.bigdata.om.controller.operation.listener;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

/**
 * Post processor of Spring Bean to initialize {@link CommandLifecycleListenerManager}
 *
 */
@Component
public class CommandLifecycleListenerManagerBeanPostProcessor implements BeanPostProcessor {

    private final Set<String> beanCache = new HashSet<>();

    @Autowired
    private CommandLifecycleListenerManager commandLifecycleListenerManager;

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {

        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // A bean name already seen skips registration, so a repeated callback for that name does
        // not register the bean again.
        if (beanCache.contains(beanName)) {
            return bean;
        }
        beanCache.add(beanName);

        // Only the first matching check registers, so a bean implementing several listener
        // interfaces lands only in the command set, or else only in the handler set, never also in
        // the task set.
        if (bean instanceof CommandLifecycleListener) {
            commandLifecycleListenerManager.addCommandListener((CommandLifecycleListener) bean);
        } else if (bean instanceof CommandHandlerLifecycleListener) {
            commandLifecycleListenerManager.addCommandHandlerListener((CommandHandlerLifecycleListener) bean);
        } else if (bean instanceof CommandTaskLifecycleListener) {
            commandLifecycleListenerManager.addCommandTaskListener((CommandTaskLifecycleListener) bean);
        }

        return bean;
    }
}
