/*
 * Checks that a reader blocks while the write lock is held and finishes once the lock is released.
 */
package com.zennorex.cep.common.global;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ReadWriteLockManagementTest {
    @Test
    void aReaderWaitsForTheWriteLock() throws Exception {
        ReadWriteLockManagement lock = new ReadWriteLockManagement("rules", false);
        lock.acquireWriteLock();
        Thread reader = new Thread(() -> {
            lock.startReadLock();
            lock.stopReadLock();
        });
        reader.start();
        reader.join(300);
        // The 300 ms join only waits, so isAlive being true shows the reader is still blocked in
        // startReadLock. The 5 s join after release bounds how long the test waits.
        assertTrue(reader.isAlive());
        lock.releaseWriteLock();
        reader.join(5000);
        assertFalse(reader.isAlive());
    }
}
