/*
 * Builds a command line for aes_generate_cert.sh from eight configuration entries and runs it
 * through ShellUtil when create is called. CertFileConfigurerUntil.getExecutiveCommand supplies
 * the script path and the entry values, and each run holds a per-instance lock.
 */
package com.huawei.bigdata.om.common.conf.certmanager;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesCertFileConfigurer implements Configurer {

    private final static String SHELL_PATH =
            CertConfigurerConstans.CERT_GENERATE_SH_PATH + "/aes_generate_cert.sh";

    private static final Logger LOG = LoggerFactory.getLogger(AesCertFileConfigurer.class);

    /**
     * Belongs to this instance, so only calls to create on the same object are serialized.
     */
    private final Object lock = new Object();

    @Override
    public void update(ConfigGroup config) throws IOException {
    }

    @Override
    public void create(ConfigGroup config, File confDir) {
        LOG.info("AesCertFileConfigurer start.");

        // Order matters: each entry's value becomes the script argument at this index plus one.
        String[] parameters = new String[] {"aes.alias", "aes.keystore", "aes.storetype", "aes.storepass", "aes.keyalg",
                "aes.keysize", "aes.keypass", "aes.validity"};
        String[] cmd = CertFileConfigurerUntil.getExecutiveCommand(config, parameters, SHELL_PATH);
        // A missing entry or null input makes the builder return null, which becomes an
        // IllegalArgumentException here before the script runs.
        Preconditions.checkArgument(cmd != null, SHELL_PATH + " commond combines result is null.");
        synchronized (lock) {
            ShellUtil.getResult(cmd);
        }

        LOG.info("General cert success: {}", config.getName());
    }

    @Override
    public void setArgs(Map<String, Value> args) {

    }
}
