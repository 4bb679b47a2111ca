/*
 * Path constants resolved once when the interface is initialized: each home directory comes from a
 * system property, falling back to the value EnvUtil returns, and every certificate path is built
 * by string concatenation under CONTROLLER_HOME_PATH.
 */
package com.huawei.bigdata.om.controller.certificate;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

/**
 * 证书相关路径常量
 */
public interface CertConstants {

    /**
     * ROOT_PATH_KEY:NodeAgent根目录系统属性
     * ROOT_PATH_DEF_VAL:NodeAgent根目录默认值
     */
    String ROOT_PATH_KEY = "NODE_AGENT_HOME";
    String ROOT_PATH_DEF_VAL = EnvUtil.getNodeAgentHome();
    /**
     * The EnvUtil default is computed even when the system property is set, since both fields are
     * evaluated at initialization.
     */
    String NODE_ROOT_PATH = System.getProperty(ROOT_PATH_KEY, ROOT_PATH_DEF_VAL);

    String CONTROLLER_HOME_KEY = "CONTROLLER_HOME";
    String CONTROLLER_HOME_DEF_VAL = EnvUtil.getControllerHome();
    String CONTROLLER_HOME_PATH = System.getProperty(CONTROLLER_HOME_KEY, CONTROLLER_HOME_DEF_VAL);

    String CLIENT_DOWNLOAD_PATH = CONTROLLER_HOME_PATH + "/packaged-distributables/client_packet";
    String UPLOAD_TEMP_PATH = CONTROLLER_HOME_PATH + "/security/temp";
    String CERT_FILE_PATH = CONTROLLER_HOME_PATH + "/security/cert";
    String SHELL_FILE_PATH = CERT_FILE_PATH + "/conf";
    /**
     * For example, with a controller home of /opt/ctl this is /opt/ctl/security/cert/root.
     */
    String CERT_TARGET_PATH = CERT_FILE_PATH + "/root";
    String CERT_AES_PATH = CERT_FILE_PATH + "/aes";
    String CERT_RSA_PATH = CERT_FILE_PATH + "/rsa";

    /**
     * Nests security/conf inside the cert directory, giving <home>/security/cert/security/conf.
     */
    String DEPLOY_CONF_PATH = CERT_FILE_PATH + "/security/conf";

}
