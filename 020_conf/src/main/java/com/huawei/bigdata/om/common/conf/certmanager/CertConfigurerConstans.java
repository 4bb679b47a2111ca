package com.huawei.bigdata.om.common.conf.certmanager;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

/**
 * Constants of the certificate configurers.
 */
public final class CertConfigurerConstans {
    /**
     * Folder of the agent's certificate generation scripts, beside openssl_cert_generate.sh.
     */
    public static final String CERT_GENERATE_SH_PATH = EnvUtil.getNodeAgentHome() + "/secritery/conf";

    private CertConfigurerConstans() {
    }
}
