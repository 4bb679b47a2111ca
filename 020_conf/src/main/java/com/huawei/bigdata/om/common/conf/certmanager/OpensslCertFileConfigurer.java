/*
 * Turns a certificate configuration group into one shell call. create reads five entries (key,
 * passin, out, subj, days) from the group's nested map, each through its "value" field, and checks
 * that none is null. It trims them and joins them with single spaces after the script path, in
 * that order. It then runs chmod 700 on the script and runs the built command while holding a
 * per-instance lock. update does nothing.
 */
package com.huawei.bigdata.om.common.conf.certmanager;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 动态内部CA体系，证书配置文件configurations配置表
 *
 */

public class OpensslCertFileConfigurer implements Configurer {
    /**
     * Resolved once, when the class loads, from the node agent home; this path is the first token
     * of the built command.
     */
    private static final String SHELL_PATH = EnvUtil.getNodeAgentHome() + "/secritery/conf/openssl_cert_generate.sh";

    private static final String FIELD_VALUE = "value";

    /**
     * Monitor held per instance, so separate configurer instances do not serialise against each
     * other.
     */
    private Object lock = new Object();

    @Override
    public void update(ConfigGroup config) throws IOException {

    }

    @Override
    public void create(ConfigGroup config, File confDir) {

        Map<String, Map<String, String>> configValues = config.getConfig();
        Preconditions.checkArgument(configValues != null, "Input config is null.");

        // If a key is absent, get returns null and the chained get throws NullPointerException
        // here; the checks below only catch an entry whose "value" field is missing or null.
        String out = configValues.get("cert.out").get(FIELD_VALUE);
        String key = configValues.get("cert.key").get(FIELD_VALUE);
        String passin = configValues.get("cert.passin").get(FIELD_VALUE);
        String subj = configValues.get("cert.subj").get(FIELD_VALUE);
        String days = configValues.get("cert.days").get(FIELD_VALUE);

        Preconditions.checkArgument(key != null, "key value is null");
        Preconditions.checkArgument(passin != null, "passin value is null");
        Preconditions.checkArgument(out != null, "out value is null");
        Preconditions.checkArgument(subj != null, "subj value is null");
        Preconditions.checkArgument(days != null, "days value is null");

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(SHELL_PATH).append(" ");
        // The script receives its arguments by position: key, passin, out, subj, days; trim only
        // strips outer whitespace, so " a.key " becomes "a.key".
        strBuilder.append(StringUtils.trim(key)).append(" ");
        strBuilder.append(StringUtils.trim(passin)).append(" ");
        strBuilder.append(StringUtils.trim(out)).append(" ");
        strBuilder.append(StringUtils.trim(subj)).append(" ");
        strBuilder.append(StringUtils.trim(days));

        String command = "chmod 700 "+SHELL_PATH;
        // Runs outside the lock before every generation, so chmod is repeated on each create call.
        ShellUtil.getResult(command);
        synchronized (lock){
            ShellUtil.getResult(strBuilder.toString());
        }
    }
}
