package com.huawei.bigdata.job.global;

import com.google.common.eventbus.Subscribe;
import com.huawei.bigdata.common.exception.AuthwithKerberosException;
import com.huawei.bigdata.job.bean.UgiChangeEvent;
import com.huawei.bigdata.job.security.AuthService;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.security.UserGroupInformation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one FileSystem shared by the process, created as the current UGI user. A UGI change only
 * marks it, and the next caller closes it before use.
 */
public class FileSystemManager {
    private static final Logger LOG = LoggerFactory.getLogger(FileSystemManager.class);

    private static volatile FileSystem fileSystem;

    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(true);

    private static volatile boolean switchFSFlag = false;

    /**
     * call a function with filesystem.
     *
     * @param funcToApply function using filesystem
     * @param <T> type of Generic
     * @return Object
     * @throws IOException IOException
     */
    public static <T> T callWithFs(FileSystemFunction<FileSystem, T> funcToApply) throws IOException {
        // The write lock waits for every reader still using the old file system, so it is not
        // closed under them. The flag is cleared even if the release throws.
        if (switchFSFlag) {
            try {
                rwLock.writeLock().lock();
                releaseCurrentFileSystem();
            } finally {
                switchFSFlag = false;
                rwLock.writeLock().unlock();
            }
        }

        try {
            // The read lock lets many callers share the file system at once and only keeps a
            // release from running during use.
            rwLock.readLock().lock();
            return funcToApply.apply(getFileSystem());
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * run a function with filesystem.
     *
     * @param funcToApply function using filesystem
     * @throws IOException IOException
     */
    public static void doWithFs(FileSystemConsumer<FileSystem> funcToApply) throws IOException {
        if (switchFSFlag) {
            try {
                rwLock.writeLock().lock();
                releaseCurrentFileSystem();
            } finally {
                switchFSFlag = false;
                rwLock.writeLock().unlock();
            }
        }

        try {
            rwLock.readLock().lock();
            funcToApply.accept(getFileSystem());
        } finally {
            rwLock.readLock().unlock();
        }
    }

    private static FileSystem getFileSystem() throws IOException {
        if (null == fileSystem) {
            synchronized (FileSystemManager.class) {
                if (null == fileSystem) {
                    // If creation fails the field stays null, so the next call tries again.
                    createFileSystem();
                }
            }
        }
        // createFileSystem logs its errors and leaves the field null, so a null file system is
        // reported to the caller as an IOException.
        if (null == fileSystem) {
            throw new IOException("create file system failed.");
        }
        return fileSystem;
    }

    private static void createFileSystem() {
        try {
            UserGroupInformation ugi = AuthService.getUgi();
            fileSystem = ugi.doAs(new PrivilegedExceptionAction<FileSystem>() {
                @Override
                public FileSystem run() throws IOException {
                    // newInstance returns an instance outside Hadoop's FileSystem cache, so
                    // closing it touches no cached instance used elsewhere.
                    return FileSystem.newInstance(ConfigurationManager.getConf());
                }
            });
            LOG.info("Current file system is " + fileSystem.toString());
        } catch (AuthwithKerberosException | IOException | InterruptedException e) {
            LOG.error("create file system failed.", e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Invoked by a Guava EventBus for registered instances. It only sets the flag, and the release
     * happens on the next use.
     */
    @Subscribe
    public void reInitializeFileSystem(UgiChangeEvent event) {
        // Mark the file system for release on next use.
        switchFSFlag = true;
    }

    private static void releaseCurrentFileSystem() {
        if (fileSystem != null) {
            synchronized (FileSystemManager.class) {
                if (fileSystem != null) {
                    try {
                        LOG.info("The file system is being closed. " + fileSystem.toString());
                        fileSystem.close();
                    } catch (IOException e) {
                        LOG.error("close filesystem failed.", e);
                    } finally {
                        try {
                            fileSystem.close();
                        } catch (IOException e) {
                            LOG.error("close filesystem failed.", e);
                        }
                        // Cleared after closing so the next getFileSystem rebuilds it under the
                        // new UGI.
                        fileSystem = null;
                    }
                }
            }
        }
    }

    /**
     * Set flag for releasing filesystem.
     */
    public static void switchFileSystem() {
        // Mark the file system for release on next use.
        switchFSFlag = true;
    }

    /**
     * A functional interface use to process filesystem, could throw IOException.
     *
     * @param <S> a filesystem object
     */
    @FunctionalInterface
    public interface FileSystemFunction<S, T> {
        T apply(S fileSystem) throws IOException;
    }

    /**
     * A functional interface use to process filesystem, could throw IOException.
     *
     * @param <T> a filesystem object
     */
    @FunctionalInterface
    public interface FileSystemConsumer<T> {
        void accept(T fileSystem) throws IOException;
    }
}
