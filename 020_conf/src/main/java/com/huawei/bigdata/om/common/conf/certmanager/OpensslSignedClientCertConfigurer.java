/*
 * Assembles a client-certificate command from five Client.* entries of a configuration group and
 * hands it to ShellUtil. create reads Client.keyout, Client.passout, Client.out,
 * Client.deststorepass and Client.days through their "value" field and null-checks each. It trims
 * them and joins them with spaces behind SHELL_PATH. A chmod command is run first, then the joined
 * command inside a per-instance lock.
 */
package com.huawei.bigdata.om.common.conf.certmanager;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 动态内部CA体系，客户端签名证书（keystore）配置文件configurations配置表
 *
 */
public class OpensslSignedClientCertConfigurer implements Configurer {

    private static final String SHELL_PATH = "";

    private static final String FIELD_VALUE = "value";

    /**
     * Per-instance monitor; two instances can run their commands concurrently.
     */
    private Object lock = new Object();

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        Map<String, Map<String, String>> configValues = config.getConfig();
        Preconditions.checkArgument(configValues != null, "Input config is null.");

        // An absent key throws NullPointerException on the chained get, before any Preconditions
        // check runs.
        String out = configValues.get("Client.out").get(FIELD_VALUE);
        // Local names differ from the entry keys: key holds Client.keyout and passin holds
        // Client.passout.
        String key = configValues.get("Client.keyout").get(FIELD_VALUE);
        String passin = configValues.get("Client.passout").get(FIELD_VALUE);
        String deststorepass = configValues.get("Client.deststorepass").get(FIELD_VALUE);
        String days = configValues.get("Client.days").get(FIELD_VALUE);

        Preconditions.checkArgument(key != null, "key value is null");
        Preconditions.checkArgument(passin != null, "passin value is null");
        Preconditions.checkArgument(out != null, "out value is null");
        Preconditions.checkArgument(deststorepass != null, "subj value is null");
        Preconditions.checkArgument(days != null, "days value is null");

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(SHELL_PATH).append(" ");
        // Positional order is keyout, passout, out, deststorepass, days, each with its outer
        // whitespace trimmed.
        strBuilder.append(StringUtils.trim(key)).append(" ");
        strBuilder.append(StringUtils.trim(passin)).append(" ");
        strBuilder.append(StringUtils.trim(out)).append(" ");
        strBuilder.append(StringUtils.trim(deststorepass)).append(" ");
        strBuilder.append(StringUtils.trim(days));

        String command = "chmod 777";
        ShellUtil.getResult(command);
        // Serialises the command call on this instance; the chmod call above runs outside the
        // lock.
        synchronized (lock){
            ShellUtil.getResult(strBuilder.toString());
        }
    }
}
