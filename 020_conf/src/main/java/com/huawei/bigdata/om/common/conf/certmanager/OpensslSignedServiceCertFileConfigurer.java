/*
 * Reuses the parent's script for service certificates and replaces only create. It passes three
 * required values, an optional domain value and an IP list built from Openssl.Service.ext, then
 * runs the result through ShellUtil. update and setArgs come from the parent and do nothing.
 */
package com.huawei.bigdata.om.common.conf.certmanager;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.conf.utils.ConfUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpensslSignedServiceCertFileConfigurer extends OpensslSignedCertFileConfigure {

    private static final Logger LOG = LoggerFactory.getLogger(OpensslSignedServiceCertFileConfigurer.class);

    private static final String SHELL_CMD = CertConfigurerConstans.CERT_GENERATE_SH_PATH + "/generate_openssl_cert_file.sh";

    /**
     * This lock is separate from the parent's private lock, so runs through this subclass and
     * through a parent instance do not block each other.
     */
    private final Object lock = new Object();

    @Override
    public void create(ConfigGroup config, File confDir) {
        LOG.info("Create openssl signed service cert start.");
        String[] parameters = new String[] {"Openssl.Service.keyout", "Openssl.Service.days", "Openssl.Service.cert"};
        String[] optionalParameters = new String[] {"Openssl.Service.domain"};
        // The resulting layout is path, keyout, days, cert, then the domain if it is set, then a
        // list such as IP:a,IP:b if the ext entry is not blank.
        String[] cmd = CertFileConfigurerUntil.getExecutiveCommandExts(config, parameters, optionalParameters, "Openssl.Service.ext", SHELL_CMD);
        Preconditions.checkArgument(cmd != null, SHELL_CMD + " commond combines result is null.");
        if (ConfUtil.isAgentUpgradeDirExist()) {
            synchronized (lock) {
                ShellUtil.getResult(cmd);
            }
        } else {
            ShellUtil.getResult(cmd);
        }

        LOG.info("Create openssl signed service cert file:{} end.", config.getName());
    }
}
