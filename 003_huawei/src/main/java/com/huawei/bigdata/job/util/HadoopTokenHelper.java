/*
 * Builds the principal that a delegation-token request names as renewer, from the YARN
 * configuration.
 */
package com.huawei.bigdata.job.util;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.SecurityUtil;
import org.apache.hadoop.yarn.conf.YarnConfiguration;

/**
 * Names the renewer of delegation tokens: the ResourceManager's Kerberos principal, with _HOST
 * resolved to the ResourceManager's host.
 */
public class HadoopTokenHelper {
    public String getServerPrincipal(Configuration conf) throws IOException {
        String principal = conf.get(YarnConfiguration.RM_PRINCIPAL);
        if (principal == null || principal.isEmpty()) {
            throw new IOException("No " + YarnConfiguration.RM_PRINCIPAL + " in the configuration.");
        }
        // Falls back to the default ResourceManager address and port when none is set;
        // SecurityUtil then replaces _HOST, so rm/_HOST@REALM with address host1:8032 gives
        // rm/host1@REALM.
        InetSocketAddress rmAddress = conf.getSocketAddr(YarnConfiguration.RM_ADDRESS,
            YarnConfiguration.DEFAULT_RM_ADDRESS, YarnConfiguration.DEFAULT_RM_PORT);
        return SecurityUtil.getServerPrincipal(principal, rmAddress.getHostName());
    }
}
