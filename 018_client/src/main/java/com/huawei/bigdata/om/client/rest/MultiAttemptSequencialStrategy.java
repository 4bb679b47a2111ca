package com.huawei.bigdata.om.client.rest;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.configuration2.Configuration;
import org.apache.cxf.clustering.SequentialStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * This strategy provides a way to talk to n number of controllers configured before giving up.
 * 
 * When tryInfinitely is disabled and a controller keeps failing (exhausting all the retry attempts),
 * the failing controller is removed from the list of alternates passed in.
 * 
 */
public class MultiAttemptSequencialStrategy extends SequentialStrategy implements ApplicationContextAware {

    private static final Logger LOG = LoggerFactory.getLogger(MultiAttemptSequencialStrategy.class);

    private Configuration configuration;

    private int maxRetryAttempts;

    private int currentIndex;

    private boolean tryInfinitely;

    private int noOfAvailableAddresses;

    /**
     * Numbers the attempts on the current address, starting at 1, and goes back to 1 whenever the
     * strategy moves on or drops an address.
     */
    private AtomicInteger counter = new AtomicInteger(1);

    /**
     * Constructor for {@link MultiAttemptSequencialStrategy}
     */
    public MultiAttemptSequencialStrategy() {

    }

    /**
     * initialize method for {@link MultiAttemptSequencialStrategy}
     * This will be invoked by the Spring container on startup.
     */
    public void initialize() {
        String[] restUrls = configuration.getStringArray("controller.rest.urls.url");

        LOG.info("configured list of REST failover addresses is {}", restUrls);
        // Defaults to 5 attempts per address when the key is absent.
        maxRetryAttempts = configuration.getInt("controller.rest.failover.strategy.maxRetryAttempts", 5);

        // this flag indicates whether the client should keep talking to the controller even after exhausting all the configured
        // retries or drop that controller from list of controllers.
        tryInfinitely = configuration.getBoolean("controller.rest.failover.strategy.tryInfinitely", true);

        // Fixed at initialization; addresses removed from the alternates later do not lower this
        // count.
        noOfAvailableAddresses = restUrls.length;
        super.setAlternateAddresses(Arrays.asList(restUrls));
    }

    /**
     * This returns the next alternate address to be tried. The current address is returned until its retry
     * attempts are exhausted; then the strategy moves on to the next address, or, when tryInfinitely is
     * disabled, removes the current address from the alternates.
     * 
     * @see SequentialStrategy#getNextAlternate(List)
     */
    @Override
    protected <T> T getNextAlternate(List<T> alternates) {
        T alternate = alternates.get(currentIndex);
        LOG.error("Retry Attempt Number {} for address {}", counter.get(), alternate);

        // With maxRetryAttempts 5, calls one to four leave the counter at 2 to 5; the fifth call
        // raises it to 6, resets it to 1 and advances, so each address is returned five times.
        if (counter.incrementAndGet() > maxRetryAttempts) {
            counter.set(1);
            if (tryInfinitely) {
                currentIndex++;
                if (currentIndex >= noOfAvailableAddresses) {
                    // Wraps around after the last configured address, so addresses are tried in a
                    // repeating cycle.
                    currentIndex = 0;
                }
            } else {
                // The removed address is still returned for this attempt; currentIndex is
                // unchanged, so the next address shifts into its slot.
                alternates.remove(currentIndex);
            }
        }

        return alternate;
    }

    /**
     * Sets the application context.
     * 
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Must run before initialize, which reads the controller URLs and retry settings from this
        // configuration.
        this.configuration = applicationContext.getBean("configuration", Configuration.class);
    }
}
