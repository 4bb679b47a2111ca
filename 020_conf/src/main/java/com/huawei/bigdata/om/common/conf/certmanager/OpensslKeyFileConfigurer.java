/*
 * Builds and runs a key-generation shell command from a configuration group. create takes key.out,
 * key.passout and key.aes256 from the group's nested map via their "value" field and rejects
 * nulls. It trims each value and appends it after the script path in that order. It then sets the
 * script to mode 700 and runs the command while holding a per-instance lock.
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
 * 动态内部CA体系，密钥配置文件configurations配置表
 *
 */
public class OpensslKeyFileConfigurer implements Configurer {
    private static final String SHELL_PATH = EnvUtil.getNodeAgentHome() + "/secritery/conf/openssl_key_generate.sh";

    private static final String FIELD_VALUE = "value";

    private Object lock = new Object();

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        Map<String, Map<String, String>> configValues = config.getConfig();
        Preconditions.checkArgument(configValues != null, "Input config is null.");

        // An absent key throws NullPointerException on the chained get, before the null checks,
        // which only cover a null "value" field.
        String out = configValues.get("key.out").get(FIELD_VALUE);
        String passout = configValues.get("key.passout").get(FIELD_VALUE);
        String aes256 = configValues.get("key.aes256").get(FIELD_VALUE);

        Preconditions.checkArgument(out != null, "out value is null");
        Preconditions.checkArgument(passout != null, "passout value is null");
        Preconditions.checkArgument(aes256 != null, "aes256 value is null");

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(SHELL_PATH).append(" ");
        // Positional order is out, passout, aes256; for example, out " k.pem", passout "p" and
        // aes256 "x" give "<script> k.pem p x".
        strBuilder.append(StringUtils.trim(out)).append(" ");
        strBuilder.append(StringUtils.trim(passout)).append(" ");
        strBuilder.append(StringUtils.trim(aes256));

        String command = "chmod 700 "+SHELL_PATH;
        ShellUtil.getResult(command);
        // Only the generation call is inside the lock, so it is serialised per instance, while
        // chmod calls from concurrent creates are not.
        synchronized (lock){
            ShellUtil.getResult(strBuilder.toString());
        }
    }
}
