package com.huawei.bigdata.om.controller.agent.util;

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
 * Implementation of OpenSSHKnownHosts, one instance per known_hosts file, that automatically accepts and stores
 * the key of a remote host.
 */
public class AutoHostKeyVerifier extends OpenSSHKnownHosts {

    private static final Logger LOG = LoggerFactory.getLogger(AutoHostKeyVerifier.class);

    //map from file to verifier
    private static volatile ConcurrentHashMap<String, AutoHostKeyVerifier> pool = new ConcurrentHashMap<String, AutoHostKeyVerifier>();

    /**
     * Facory method to create a new instance or reuse already existing one for the given known_hosts file.
     *
     * @param knownHostFile of type {@link String}
     * @return instance of type {@link AutoHostKeyVerifier}
     */
    public synchronized static AutoHostKeyVerifier getInstance(String knownHostFile) throws IOException {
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

    private AutoHostKeyVerifier(String knownHostFile) throws IOException {
        super(new File(knownHostFile));
    }

    /**
     * After verifying the host and the key and its type, add the public key to known_host file.
     */
    @Override
    protected boolean hostKeyUnverifiableAction(String hostname, PublicKey key) {
        String host = StringUtils.chomp(hostname);

        LOG.info("[SSH Connectivity] First time connecting to {}", host);

        KeyType type = KeyType.fromKey(key);
        if (key == null || key.getAlgorithm() == null || key.getEncoded() == null
                || StringUtils.isEmpty(host)) {
            LOG.error("[SSH Connectivity] Connect will fail, Invalid key, Can't add public key of host {}",
                    host);
            return false;
        } else if (type == KeyType.UNKNOWN) {
            LOG.warn("[SSH Connectivity] Connect will fail, Known key type of key, Can't add public key of host {}",
                    host);
            return false;
        }

        //add to known_host file
        return storeKey(host, key);
    }

    /*
     * Adds a new entry of given host to the known_hosts file and writes the file; the entries are shared,
     * hence need to 'synchronized'.
     */
    private synchronized boolean storeKey(String hostname, PublicKey key) {
        try {
            entries().add(
                    new HostEntry(null, hostname, KeyType.fromKey(key), key));
            write();
            LOG.info("[SSH Connectivity] Added newly encountered public key of host {} to {}", hostname, super.khFile);
            return true;
        } catch (IOException e) {
            LOG.error("[SSH Connectivity] Connect will fail, Can't add public key of host {} to {}", hostname, super.khFile, e);
            return false;
        }
    }

    /**
     * Replace previously stored entry of given host with its new public key
     * @param hostname name or address of the remote host
     * @param key instance of new public key of the host
     */
    protected synchronized boolean hostKeyChangedAction(String hostname, PublicKey key) {
        String host = StringUtils.chomp(hostname);

        LOG.warn("[SSH Connectivity] <trusted environment> Replacing updated public key of host {} to {}", host, super.khFile);

        KeyType type = KeyType.fromKey(key);
        if (key == null || key.getAlgorithm() == null || key.getEncoded() == null
                || StringUtils.isEmpty(host)) {
            LOG.warn("[SSH Connectivity] <trusted environment> Connect may fail, Invalid key, Can't replace public key of host {}",
                    host);
            return false;
        } else if (type == KeyType.UNKNOWN) {
            LOG.warn("[SSH Connectivity] <trusted environment> Connect may fail, Invalid key type of key, Can't replace public key of host {}",
                    host);
            return false;
        }

        //remove existing entry of given host
        for (Iterator<KnownHostEntry> i = entries().iterator(); i.hasNext(); ) {
            final KnownHostEntry e = i.next();
            try {
                if (e.appliesTo(type, host)) {
                    i.remove();
                    LOG.debug("[SSH Connectivity] <trusted environment> To replace old host key of host {} is removed.", host);
                }
            } catch (IOException ex) {
                log.error("Error while verifying existing key of for {}: {}", e, ex);
                return false;
            }
        }

        return storeKey(host, key);
    }

    @Override
    public String toString() {
        return "AutoHostKeyVerifier [khFile=" + khFile + "]";
    }
}
