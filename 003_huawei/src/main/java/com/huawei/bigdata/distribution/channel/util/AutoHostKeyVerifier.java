package com.huawei.bigdata.distribution.channel.util;

import java.io.File;
import java.io.IOException;
import java.security.PublicKey;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AutoHostKeyVerifier is a known_hosts based HostKeyVerifier. One instance is
 * kept per known_hosts file; public keys of newly encountered hosts are added
 * to the file and changed public keys replace the old entries.
 */
public class AutoHostKeyVerifier extends OpenSSHKnownHosts {

    private static final Logger LOG = LoggerFactory.getLogger(AutoHostKeyVerifier.class);

    private static volatile ConcurrentHashMap<String, AutoHostKeyVerifier> pool = new ConcurrentHashMap<String, AutoHostKeyVerifier>();

    public static synchronized AutoHostKeyVerifier getInstance(String knownHostFile) throws IOException {
        if (pool.containsKey(knownHostFile)) {
            LOG.trace("Reusing exising known_host verifier for file {}", knownHostFile);
            return pool.get(knownHostFile);
        } else {
            LOG.debug("Creating new known_host verifier for file {}", knownHostFile);
            AutoHostKeyVerifier newVerifier = new AutoHostKeyVerifier(knownHostFile);
            pool.put(knownHostFile, newVerifier);
            return newVerifier;
        }
    }

    @Override
    public synchronized boolean verify(String hostname, int port, PublicKey key) {
        LOG.debug("AutoHostKeyVerifier verify function param hostname: {}.", hostname);
        LOG.debug("AutoHostKeyVerifier verify function param port: {}.", port);
        if (key == null) {
            LOG.debug("AutoHostKeyVerifier verify function param key is null.");
        }
        return super.verify(hostname, port, key);
    }

    private AutoHostKeyVerifier(String knownHostFile) throws IOException {
        super(new File(knownHostFile));
    }

    /**
     * Called when a hostkey needs to be verified but cannot be verified since no
     * entry for the host exists (none of its aliases if any).
     *
     * A valid key of a known key type is added to the known_hosts file.
     */
    @Override
    protected boolean hostKeyUnverifiableAction(String hostname, PublicKey key) {
        String host = StringUtils.chomp(hostname);

        LOG.info("[SSH Connectivity] First time connecting to {}", host);

        KeyType type = KeyType.fromKey(key);
        if (key == null || key.getAlgorithm() == null || key.getEncoded() == null || StringUtils.isEmpty(host)) {
            LOG.error("[SSH Connectivity] Connect will fail, Invalid key, Can't add public key of host {}", host);
            return false;
        }
        if (type == KeyType.UNKNOWN) {
            LOG.warn("[SSH Connectivity] Connect will fail, Known key type of key, Can't add public key of host {}", host);
            return false;
        }

        return storeKey(host, key);
    }

    private synchronized boolean storeKey(String hostname, PublicKey key) {
        try {
            this.entries().add(new OpenSSHKnownHosts.HostEntry(null, hostname, KeyType.fromKey(key), key));
            this.write();
            LOG.info("[SSH Connectivity] Added newly encountered public key of host {} to {}", hostname, super.khFile);
            return true;
        } catch (IOException e) {
            LOG.error("[SSH Connectivity] Connect will fail, Can't add public key of host {}", hostname + " to " + super.khFile, e);
        }

        return false;
    }

    /**
     * Called when a hostkey needs to be verified but cannot be verified since an
     * entry exists for the host (with one of its aliases if any) but a matching
     * entry having that public key type does not exists.
     *
     * So basically the server has changed his public key. This method will replace
     * the old entries with the new one(s).
     *
     * Do note: This method is "trusting" the host.
     */
    @Override
    protected synchronized boolean hostKeyChangedAction(String hostname, PublicKey key) {
        String host = StringUtils.chomp(hostname);
        LOG.warn("[SSH Connectivity] <trusted environment> Replacing updated public key of host {} to {}", host, super.khFile);

        KeyType type = KeyType.fromKey(key);
        if (key == null || key.getAlgorithm() == null || key.getEncoded() == null || StringUtils.isEmpty(host)) {
            LOG.warn("[SSH Connectivity] <trusted environment> Connect may fail, Invalid key, Can't replace public key of host {}", host);
            return false;
        }

        if (type == KeyType.UNKNOWN) {
            LOG.warn("[SSH Connectivity] <trusted environment> Connect may fail, Invalid key type of key, Can't replace public key of host {}", host);
            return false;
        }

        Iterator<KnownHostEntry> i = entries().iterator();
        while (i.hasNext()) {
            KnownHostEntry e = i.next();
            try {
                if (e.appliesTo(type, host)) {
                    // Remove those
                    i.remove();
                    LOG.debug("[SSH Connectivity] <trusted environment> To replace old host key of host {} is removed.", host);
                }
            } catch (IOException ioe) {
                log.error("Error while verifying existing key of for {}: {}", e, ioe);
                return false;
            }
        }

        // Add new entries
        return storeKey(host, key);
    }

    @Override
    public String toString() {
        return "AutoHostKeyVerifier [khFile=" + khFile + "]";
    }
}
