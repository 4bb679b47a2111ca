/*
 * Chooses the cluster-manager client from ServiceBrokerConfig: FIClient when the mirror version is
 * exactly "FI", otherwise MRSClient, with a new instance on each call. The static hostname checks
 * compile their regular expression on every call and report whether it is found anywhere in the
 * host name.
 */
package com.huawei.bigdata.omclient;

import com.huawei.bigdata.executor.config.ServiceBrokerConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OMSClientFactory {
    private static final String MASTER1_HOSTNAME_REG = "^*master1[A-Za-z]{4}.*$";
    private static final String MASTER2_HOSTNAME_REG = "^*master2[A-Za-z]{4}.*$";

    public static OMSClient getInstance() {
        if (isFi()) {
            return new FIClient();
        } else {
            return new MRSClient();
        }
    }

    public static boolean isFi() {
        return "FI".equals(ServiceBrokerConfig.getInstance().getMirrorVersion());
    }

    public static boolean isMaster1(String hostName) {
        Pattern pattern = Pattern.compile(MASTER1_HOSTNAME_REG);
        Matcher matcher = pattern.matcher(hostName);
        return matcher.find();
    }

    public static boolean isMaster2(String hostName) {
        Pattern pattern = Pattern.compile(MASTER2_HOSTNAME_REG);
        Matcher matcher = pattern.matcher(hostName);
        return matcher.find();
    }
}
