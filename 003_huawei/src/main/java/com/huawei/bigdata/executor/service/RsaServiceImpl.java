/*
 * A lazily created Spring service that hands out RSA key pairs kept by the DAO in slots derived
 * from the jobId's hash. The first request for a slot generates and inserts a pair. A read-write
 * lock ensures that concurrent first requests through this instance create only one pair per slot.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.common.util.RsaUtils;
import com.huawei.bigdata.executor.dao.IRsaDao;
import com.huawei.bigdata.executor.domain.RsaPO;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@Lazy(true)
public class RsaServiceImpl implements IRsaService {

    private static final Logger LOG = LoggerFactory.getLogger(RsaServiceImpl.class);

    @Autowired
    private IRsaDao dao;

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public RsaPO getRsaEntry(String jobId) {
        // Java's % keeps the sign of the hash, so ids range from -99 to 99: a hash of 12345 gives
        // 45, and -12345 gives -45. Jobs with the same remainder share a pair. A null jobId
        // throws.
        int id = jobId.hashCode() % 100;
        RsaPO po = null;
        lock.readLock().lock();
        try {
            po = dao.getRsa(id);
            if (null == po) {
                // A read lock cannot be upgraded, so it is released before the write lock is
                // taken. The slot is then re-read because another thread may have inserted a pair
                // in that gap.
                lock.readLock().unlock();
                lock.writeLock().lock();
                try {
                    po = dao.getRsa(id);
                    if (null == po) {
                        // The keys string is split on ":", taking the public key from the first
                        // part and the private key from the second.
                        String[] keys = RsaUtils.getKeys().split(":");
                        RsaPO insertInfo = new RsaPO();
                        insertInfo.setId(id);
                        insertInfo.setPublicKey(keys[0]);
                        insertInfo.setPrivateKey(keys[1]);
                        dao.addRsaEntry(insertInfo);
                        po = insertInfo;
                    }
                } catch (Exception e) {
                    // Errors are logged and swallowed, so the method may return null.
                    LOG.error("get rsa error or insert rsa error.", e);
                } finally {
                    // Taking the read lock before releasing the write lock is an allowed
                    // downgrade. It leaves the outer finally with a read hold to release.
                    lock.readLock().lock();
                    lock.writeLock().unlock();
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return po;
    }
}
