/*
 * Shares one lazily started YarnClient, created as the authenticated UGI user, among all callers.
 * Callers go through callWithYarnClient or doWithYarnClient, which run their function under the
 * read side of a fair read-write lock, so many callers can use the client at once. A
 * UgiChangeEvent or a call to switchYarnClient only raises a flag. The next call then takes the
 * write lock, closes and clears the client, and a new client is created on demand.
 */
package com.huawei.bigdata.job.global;

import com.google.common.eventbus.Subscribe;
import com.huawei.bigdata.common.exception.AuthwithKerberosException;
import com.huawei.bigdata.job.bean.UgiChangeEvent;
import com.huawei.bigdata.job.security.AuthService;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.yarn.client.api.YarnClient;
import org.apache.hadoop.yarn.exceptions.YarnException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YarnClientManager {
    private static final Logger LOG = LoggerFactory.getLogger(YarnClientManager.class);

    private static volatile YarnClient yarnClient;

    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(true);

    private static volatile boolean switchYarnClientFlag = false;

    /**
     * Is false while a client is being built, so getYarnClient enters the lock and waits instead
     * of returning a client that has not finished starting.
     */
    private static volatile boolean createFinishFlag = false;

    /**
     * call a function with yarn client.
     *
     * @param funcToApply function using yarn client
     * @param <T> type of Generic
     * @return Object
     * @throws IOException IOException
     */
    public static <T> T callWithYarnClient(YarnClientFunction<YarnClient, T> funcToApply) throws YarnException, IOException {
        // The write lock waits for every caller holding the read lock, so the client is never
        // closed while a function is using it; the flag is cleared in finally so a failed release
        // still counts as done.
        if (switchYarnClientFlag) {
            try {
                rwLock.writeLock().lock();
                releaseCurrentYarnClient();
            } finally {
                switchYarnClientFlag = false;
                rwLock.writeLock().unlock();
            }
        }

        try {
            rwLock.readLock().lock();
            // When creation has failed, getYarnClient returns null and the function receives null.
            return funcToApply.apply(getYarnClient());
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * run a function with yarn client
     *
     * @param funcToApply function using yarn client
     * @throws IOException IOException
     */
    public static void doWithYarnClient(YarnClientConsumer<YarnClient> funcToApply) throws YarnException, IOException {
        if (switchYarnClientFlag) {
            try {
                rwLock.writeLock().lock();
                releaseCurrentYarnClient();
            } finally {
                switchYarnClientFlag = false;
                rwLock.writeLock().unlock();
            }
        }

        try {
            rwLock.readLock().lock();
            funcToApply.accept(getYarnClient());
        } finally {
            rwLock.readLock().unlock();
        }
    }

    // Double check pattern to get yarnClient safely.
    private static YarnClient getYarnClient() {
        // Entering the lock also when createFinishFlag is false makes a reader wait until a
        // concurrent creation finishes; inside the lock, a new client is built only if none
        // exists.
        if (null == yarnClient || !createFinishFlag) {
            synchronized (YarnClientManager.class) {
                if (null == yarnClient) {
                    createFinishFlag = false;
                    createYarnClient();
                    createFinishFlag = true;
                }
            }
        }
        return yarnClient;
    }

    private static void createYarnClient() {
        try {
            UserGroupInformation ugi = AuthService.getUgi();
            // Running inside doAs makes the client initialize and start as the UGI user with the
            // shared configuration; failures are logged, not thrown.
            ugi.doAs(new PrivilegedExceptionAction<Void>() {
                @Override
                public Void run() {
                    yarnClient = YarnClient.createYarnClient();
                    yarnClient.init(ConfigurationManager.getConf());
                    yarnClient.start();
                    LOG.info("Current yarn client is " + yarnClient.toString());
                    return null;
                }
            });
        } catch (AuthwithKerberosException | IOException | InterruptedException e) {
            LOG.error("create yarn client failed.", e);
        }
    }

    /**
     * This is an instance method so an event bus can register a YarnClientManager object, but it
     * only sets the static flag and leaves the release to the next call.
     */
    @Subscribe
    public void reInitializeYarnClient(UgiChangeEvent event) {
        // Mark the yarn client for release on next use.
        switchYarnClientFlag = true;
    }

    private static void releaseCurrentYarnClient() {
        if (yarnClient != null) {
            synchronized (YarnClientManager.class) {
                if (yarnClient != null) {
                    try {
                        LOG.info("The yarnClient is being closed. " + yarnClient.toString());
                        yarnClient.close();
                    } catch (IOException e) {
                        LOG.error("close yarnClient failed.", e);
                    } finally {
                        try {
                            yarnClient.close();
                        } catch (IOException e) {
                            LOG.error("close yarnClient failed.", e);
                        }
                        // Clearing the field in finally makes the next getYarnClient create a
                        // fresh client even when closing failed.
                        yarnClient = null;
                    }
                }
            }
        }
    }

    /**
     * Set flag for releasing yarnClient.
     */
    public static void switchYarnClient() {
        // Mark the yarn client for release on next use.
        switchYarnClientFlag = true;
    }

    /**
     * A functional interface use to process yarnClient, could throw IOException.
     *
     * @param <S> a yarnClient object
     */
    @FunctionalInterface
    public interface YarnClientFunction<S, T> {
        /**
         * Exceptions thrown by the function reach the caller after the read lock has been
         * released.
         */
        T apply(S yarnClient) throws YarnException, IOException;
    }

    /**
     * A functional interface use to process yarnClient, could throw IOException.
     *
     * @param <T> a yarnClient object
     */
    @FunctionalInterface
    public interface YarnClientConsumer<T> {
        void accept(T yarnClient) throws YarnException, IOException;
    }
}
