/*
 * Imports a certificate into the JRE trust store by running the controller's certificate-import
 * shell script through its script launcher. Both script paths are built once, at class load, from
 * the CONTROLLER_HOME environment variable. A non-zero exit code is turned into an
 * InternalServerException, so a normal return means the script succeeded.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书通用处理工具<br>
 *
 */
public class CertUtil
{
    private static final Logger LOG = LoggerFactory.getLogger(CertUtil.class);

    /**
     * 证书最大长度
     */
    private static final int CERT_MAX_SIZE = 10 * 1024 * 1024;

    /**
     * 脚本拉起语句
     */
    private static final String SCRIPT_LANUCHER = System.getenv("CONTROLLER_HOME") + "/sbin/scriptLauncher.sh";

    /**
     * 证书导入脚本
     */
    private static final String CERT_IMPORT_SHELL = System.getenv("CONTROLLER_HOME") + "/security/cert/conf/importcert.sh";

    //执行脚本时间默认15分钟
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 15 * 60 * 1000;
    /**
     * Constructor
     */
    private CertUtil()
    {

    }

    /**
     * 导入证书到JRE信任库<br>
     *
     * @param certName
     *            证书名称
     */
    public static void importCertificateToJre(String certName, String certPath, String certAlias)
    {

        LOG.info("Inter import ad certifcate.");
        // Argument order: launcher, shell, import script, then the certificate name, path and
        // alias as the script's positional arguments.
        String[] checkScript = {SCRIPT_LANUCHER, "sh ", CERT_IMPORT_SHELL, certName, certPath, certAlias};

        // The run is allowed 15 minutes (15 * 60 * 1000 = 900000 ms) before the executor times it
        // out.
        ScriptExecutionResult result = ScriptExecutorFactory.getHandler()
                .executeLocalShell(checkScript, SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
        // The command is logged only after it has run, so the log line appears on success and
        // failure alike.
        LOG.info("cert import shell command: {}", StringHelper.replaceBlank(Arrays.toString(checkScript)));
        // Any non-zero exit code counts as failure; the script's output is not examined.
        if(result.getExitCode() != 0){
            LOG.error("Failed to check import cert files: key file and cert file not match.");
            throw new InternalServerException("23-5000001", "RESID_OM_API_CERT_0004");
        }
    }
}
