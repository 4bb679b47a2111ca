/*
 * Tracks which LDAP endpoint is reachable by probing it with plain TCP connects in the background.
 * Both address fields start from the configured primary acs.ldap ip and port. startDected
 * schedules one task on a single-thread executor; after 5 s it loops forever, pausing 10 s per
 * round. Each round tries the primary and, only if that fails, the acs.oldap standby, storing
 * whichever answers; if neither answers, the previous address is kept. The getters return the
 * latest address stored by the probe thread.
 */
package com.huawei.bigdata.om.acs.security.acs.repository;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.ACSConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapServiceDected {
    private static final Logger LOG = LoggerFactory.getLogger(LdapServiceDected.class);
    private static final ACSConfiguration CONFIG = new ACSConfiguration();

    /**
     * Written by the probe thread. Holds the primary address from construction, before any probe
     * has run.
     */
    private String masterAcsLdapIp = CONFIG.getString("acs.ldap.ip");

    private int maserAcsLdapPort = CONFIG.getInt("acs.ldap.port");

    public String getMasterAcsLdapIp() {
        return masterAcsLdapIp;
    }

    public int getMaserAcsLdapPort() {
        return maserAcsLdapPort;
    }

    /**
     * start dected
     */
    public void startDected() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The loop has no exit. An interrupt during the sleep is only logged, and the next
                // probe runs straight away.
                while (true) {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e1) {
                        LOG.info("Process exit,catch exception: ", e1);
                    }
                    // Addresses and timeout are read from the configuration again each round
                    // rather than taken from the fields.
                    int ldapPort = CONFIG.getInt("acs.ldap.port");
                    String ldapHost = CONFIG.getString("acs.ldap.ip");
                    Socket client = null;
                    client = new Socket();
                    SocketAddress address = new InetSocketAddress(ldapHost, ldapPort);
                    int timeLimit = CONFIG.getInt("acs.ldap.timelimit");
                    try {
                        // Only the TCP connect is tested, with no LDAP bind. timeLimit is in
                        // milliseconds, and 0 means wait without limit.
                        client.connect(address, timeLimit);
                        client.close();
                        masterAcsLdapIp = ldapHost;
                        maserAcsLdapPort = ldapPort;
                        LOG.debug("avaible master ldap ip & port={},{}.", masterAcsLdapIp, maserAcsLdapPort);
                    } catch (IOException e) {
                        // The standby is probed only after the primary fails, so the primary is
                        // chosen again as soon as it answers.
                        LOG.error("Connect to master ldap time out,try to connect oms ldap.");
                        String oldapip = CONFIG.getString("acs.oldap.ip");
                        int oldapport = CONFIG.getInt("acs.oldap.port");
                        Socket clientstandby = null;
                        clientstandby = new Socket();
                        SocketAddress addressstandby = new InetSocketAddress(oldapip, oldapport);
                        try {
                            clientstandby.connect(addressstandby, timeLimit);
                            clientstandby.close();
                            masterAcsLdapIp = oldapip;
                            maserAcsLdapPort = oldapport;
                            LOG.info("standby avaible master ldap ip & port={},{}.", masterAcsLdapIp, maserAcsLdapPort);
                        } catch (IOException ue) {
                            LOG.error("Connect to standby ldap time out.");
                        } finally {
                            // Closing again in finally also covers the failed-connect path;
                            // closing an already closed socket has no effect.
                            if (clientstandby != null) {
                                try {
                                    clientstandby.close();
                                } catch (IOException ei) {
                                    LOG.error("closed clientstandby socket failed, encoutered IOException.");
                                }
                            }
                        }
                    } finally {
                        if (client != null) {
                            try {
                                client.close();
                            } catch (IOException e) {
                                LOG.error("closed client socket failed, encoutered IOException.");
                            }
                        }
                    }
                }
            }
        };
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        // Runs once after a 5 s delay. Since the task never returns, the executor thread stays
        // occupied, and each call of startDected creates another executor and loop.
        service.schedule(runnable, 5, TimeUnit.SECONDS);
    }
}
