/*
 * Creates the dbservice client certificate by building a command for dbclient_cert_generate.sh
 * from four configuration values and running it through ShellUtil. Only create has an effect,
 * because update and setArgs are empty.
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

public class DbserviceClientCertFileConfigurer implements Configurer {

    private static final Logger LOG = LoggerFactory.getLogger(DbserviceClientCertFileConfigurer.class);

    /**
     * This path is the first element of the command array that is passed to ShellUtil.
     */
    private static final String SHELL_CMD = CertConfigurerConstans.CERT_GENERATE_SH_PATH + "/dbclient_cert_generate.sh";

    private Object lock = new Object();

    @Override
    public void update(ConfigGroup config) throws IOException {

    }

    @Override
    public void create(ConfigGroup config, File confDir) {
        LOG.info("dbclient cert generate start");
        // The script receives these entries' trimmed values as positional arguments, in this
        // order.
        String[] parameters = new String[] {"dbs.client.truststore", "dbs.client.password", "dbs.client.days",
                "dbs.client.jks"};

        String[] cmd = CertFileConfigurerUntil.getExecutiveCommand(config, parameters, SHELL_CMD);
        // Any absent entry or null config leaves cmd null, which raises IllegalArgumentException
        // here instead of running the script with too few arguments.
        Preconditions.checkArgument(cmd != null, SHELL_CMD + " commond combines result is null.");
        // No lock is taken here, unlike in the AES configurer.
        ShellUtil.getResult(cmd);
        LOG.info("dbclient cert file:{} generate end.", config.getName());
    }

    @Override
    public void setArgs(Map<String, Value> args) {

    }
}
