/*
 * Runs generate_openssl_cert_file.sh with three configuration values as arguments. update and
 * setArgs are empty, so only create has an effect. CertFileConfigurerUntil.getExecutiveCommand
 * builds the command, and ShellUtil runs it, holding a per-instance lock only when
 * ConfUtil.isAgentUpgradeDirExist returns true.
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

public class OpensslSignedCertFileConfigure implements Configurer {

    private static final Logger LOG = LoggerFactory.getLogger(OpensslSignedCertFileConfigure.class);

    private final static String SHELL_PATH = CertConfigurerConstans.CERT_GENERATE_SH_PATH + "/generate_openssl_cert_file.sh";

    /**
     * This lock is private, so a subclass that declares its own lock field does not share it.
     */
    private final Object lock = new Object();

    @Override
    public void update(ConfigGroup config) throws IOException {

    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        // The values reach the script as positional arguments in this order.
        String[] parameters = new String[]{"openssl.keyout", "openssl.passout", "openssl.days"};
        String[] cmd = CertFileConfigurerUntil.getExecutiveCommand(config, parameters, SHELL_PATH);
        // A null command means an entry was missing, and it raises IllegalArgumentException before
        // anything runs.
        Preconditions.checkArgument(cmd != null, SHELL_PATH + " commond combines result is null.");
        // The check is made on every call, so whether runs are serialized can change from one call
        // to the next.
        if (ConfUtil.isAgentUpgradeDirExist()) {
            synchronized (lock) {
                ShellUtil.getResult(cmd);
            }
        } else {
            ShellUtil.getResult(cmd);
        }

        LOG.info("Create openssl signed cert file:{} successfully.", config.getName());
    }

    @Override
    public void setArgs(Map<String, Value> args) {

    }
}
