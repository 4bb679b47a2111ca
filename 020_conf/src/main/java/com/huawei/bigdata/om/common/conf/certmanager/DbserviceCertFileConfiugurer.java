/*
 * Creates the dbservice certificate by passing four configuration values, in a fixed order, to
 * dbservice_cert_generate.sh through ShellUtil. Only create has an effect, because update and
 * setArgs are empty.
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

public class DbserviceCertFileConfiugurer implements Configurer {

    private static final Logger LOG = LoggerFactory.getLogger(DbserviceCertFileConfiugurer.class);

    /**
     * The script sits under the shared certificate script directory and becomes element zero of
     * the built command.
     */
    private static final String SHELL_CMD = CertConfigurerConstans.CERT_GENERATE_SH_PATH + "/dbservice_cert_generate.sh";

    private Object lock = new Object();

    @Override
    public void update(ConfigGroup config) throws IOException {}

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        LOG.info("Start to create dbservice cert file.");

        // Each entry's value becomes one positional script argument, in exactly this order, after
        // the script path.
        String[] parameters =
                new String[] {"dbs.cert.out.key", "dbs.cert.out.cert", "dbs.cert.passin", "dbs.cert.days"};

        String[] cmd = CertFileConfigurerUntil.getExecutiveCommand(config, parameters, SHELL_CMD);
        // A missing entry yields a null command, reported here as an IllegalArgumentException
        // before the script runs.
        Preconditions.checkArgument(cmd != null, SHELL_CMD + " commond combines result is null.");
        // This run takes no lock, so concurrent calls on one instance may run the script at the
        // same time.
        ShellUtil.getResult(cmd);

        LOG.info("Create dbservice cert file:{} success.", config.getName());
    }

    @Override
    public void setArgs(Map<String, Value> args) {

    }
}
