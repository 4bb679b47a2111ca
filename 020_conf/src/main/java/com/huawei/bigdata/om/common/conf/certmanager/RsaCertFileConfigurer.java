/*
 * Creates an RSA certificate by running generate_child_cert.sh with eight configuration values,
 * plus an optional IP list taken from rsa.ext. The run is wrapped in a per-instance lock only when
 * ConfUtil.isAgentUpgradeDirExist returns true. update and setArgs do nothing.
 */
package com.huawei.bigdata.om.common.conf.certmanager;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.common.conf.utils.ConfUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RsaCertFileConfigurer implements Configurer {
    /**
     * CertFileConfigurerUntil substitutes the value default when this entry is absent, so it is
     * the only entry in the list that may be missing.
     */
    public static final String RSA_JAVA_VERSION = "rsa.java.version";
    private final static String SHELL_PATH = CertConfigurerConstans.CERT_GENERATE_SH_PATH + "/generate_child_cert.sh";

    private static final Logger LOG = LoggerFactory.getLogger(RsaCertFileConfigurer.class);

    private final Object lock = new Object();

    @Override
    public void update(ConfigGroup config) throws IOException {

    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {

        LOG.info("Create RSA cert start.");
        // A null config would otherwise surface only as a null command, so it is checked here to
        // give its own message.
        Preconditions.checkArgument(config != null, "Input config is null.");
        // These eight values become script arguments one to eight, in this order.
        String[] parameters = new String[]{"rsa.alias", "rsa.keyalg", "rsa.keysize", "rsa.validity",
                "rsa.startdate", "rsa.keystore", "rsa.dname", RSA_JAVA_VERSION};
        // The rsa.ext entry adds a final IP: list argument only when its value is not blank.
        String[] commond = CertFileConfigurerUntil.getExecutiveCommandExt(config, parameters, "rsa.ext", SHELL_PATH);

        Preconditions.checkArgument(commond != null, SHELL_PATH + " commond combines result is null.");
        // Serialization depends on this per-call check, and it uses a lock owned by this instance
        // only.
        if (ConfUtil.isAgentUpgradeDirExist()) {
            synchronized (lock) {
                ShellUtil.getResult(commond);
            }
        } else {
            ShellUtil.getResult(commond);
        }
        LOG.info("Create RSA cert file:{} end.", config.getName());
    }

    @Override
    public void setArgs(Map<String, Value> args) {

    }
}
