/*
 * Manages the web console's certificates. It imports a CA certificate package through the
 * controller's REST endpoint and imports an SSO certificate through a local shell script. It also
 * reads the CA or SSO certificate from disk, reports its details, and restarts the web server.
 * Every path is built from OM_TOMCAT_HOME or CONTROLLER_HOME when the class loads. The CA import
 * POSTs the raw .tar bytes to the controller URL taken from ApplicationConfiguration, or to a
 * localhost default, and hands any state other than COMPLETE to CertResourceService. The SSO
 * import writes the upload to one fixed temporary file and then runs the import script on that
 * file. Invalid input raises InvalidParameterException; other failures raise
 * InternalServerException.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.certificate.CertResponse;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutorFactory;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.cert.APICertificate;
import com.huawei.bigdata.om.web.api.service.CertResourceService;
import com.huawei.bigdata.om.web.api.service.ClusterResourceService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;

import io.swagger.annotations.ApiParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * CertController.
 */
@RestController
public class CertController implements ICertController {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. Both imports accept a file of exactly this size and
     * reject one byte more.
     */
    private static final int CERT_MAX_SIZE = 10 * 1024 * 1024;

    private static final String CONFIG_FILE_DIR = System.getenv("OM_TOMCAT_HOME") + "/webapps/web/WEB-INF/classes/config/";

    /**
     * Fallback used when controller.rest.server.url is missing or empty.
     */
    private static final String DEFAULT_CONTROLLER_URL = "http://localhost:20008";

    /**
     * The CA import checks only that the name ends with this suffix; the content is not inspected
     * here.
     */
    private static final String CERTIFICATE_SUFFIX = ".tar";

    private static final String CA_CERT_PATH = System.getenv("CONTROLLER_HOME") + "/security/cert/root/ca.crt";
    private static final String SSO_CERT_PATH = System.getenv("OM_TOMCAT_HOME") + "/conf/security/sso.crt";
    /**
     * Fixed scratch location for the uploaded SSO certificate; every SSO import reuses it.
     */
    private static final String SSO_TMP_CERT_PATH = System.getenv("OM_TOMCAT_HOME") + "/conf/security/sso_tmp.crt";
    /**
     * Path values accepted by getCertificate, compared case-sensitively with equals.
     */
    private static final String CA_CERT_TYPE = "ca";
    private static final String SSO_CERT_TYPE = "sso";

    /**
     * First element of the command array that runs the SSO import script.
     */
    private static final String SCRIPT_LANUCHER = System.getenv("CONTROLLER_HOME")+"/sbin/scriptLauncher.sh";
    private static final int SCRIPT_EXECUTION_DEFAULT_VALUE = 900000;
    private static final String SSO_CERT_IMPORT_SHELL = System.getenv("CONTROLLER_HOME") + "/security/cert/conf/importssocert.sh";

    private static final Logger LOG = LoggerFactory.getLogger(CertController.class);

    /**
     * Carries the CA import POST to the controller.
     */
    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private CertResourceService certResourceService;

    /**
     * Used only to authenticate a restart request.
     */
    @Autowired
    private ClusterResourceService clusterService;

    /**
     * 导入证书
     *
     * @param file MultipartFile
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void importCaCertificate(
            @ApiParam(value = "证书文件包", required = true) @RequestParam("file") MultipartFile file) {
        LOG.info("Inter import certifcate.");
        // A missing upload is an invalid parameter, not a server error.
        if (null == file) {
            LOG.error("Import certificate failed,paramater is null.");
            throw new InvalidParameterException("23-4000001", "RESID_OM_API_CERT_0001");
        }
        LOG.info("start to import certificate file [{}].", StringHelper.replaceBlank(file.getOriginalFilename()));
        if (file.getSize() > CERT_MAX_SIZE) {
            LOG.error("Input file to large[{}].", file.getSize());
            throw new InvalidParameterException("23-4000002", "RESID_OM_API_CERT_0002");
        }
        // StringUtils.endsWith is null-safe and case-sensitive, so a null name or cert.TAR is
        // rejected.
        if (!StringUtils.endsWith(file.getOriginalFilename(), CERTIFICATE_SUFFIX)) {
            LOG.error("Input file name is invalid.");
            throw new InvalidParameterException("23-4000003", "RESID_OM_API_CERT_0003");
        }

        byte[] buffer = null;
        try {
            // The whole upload is held in memory; the size check above bounds it.
            buffer = file.getBytes();
        } catch (IOException e) {
            LOG.error("File getBytes error.");
            throw new InternalServerException("23-5000001", "RESID_OM_API_CERT_0004");
        }

        // A Spring context is built on each call only to read one property, then closed at once so
        // its beans do not stay alive.
        AnnotationConfigApplicationContext context =
                new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        String contrUrl = context.getEnvironment().getProperty("controller.rest.server.url");
        context.close();
        if (StringUtils.isEmpty(contrUrl)) {
            contrUrl = DEFAULT_CONTROLLER_URL;
        }
        LOG.info("Controller url is {}.", contrUrl);

        HttpHeaders httpHeaders = new HttpHeaders();
        // The certificate bytes are sent unchanged as the body, labelled application/xml.
        httpHeaders.setContentType(MediaType.APPLICATION_XML);
        HttpEntity<byte[]> entity = new HttpEntity<>(buffer, httpHeaders);

        StringBuilder sb = new StringBuilder(contrUrl);
        sb.append("/certificate/importCertificate");

        // The POST is tried at most twice. Any exception on the first call triggers one immediate
        // retry, and a second exception becomes an internal error.
        ResponseEntity<CertResponse> response = null;
        try {
            LOG.info("Url is {}.", StringHelper.replaceBlank(sb.toString()));
            response = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CertResponse.class);
        } catch (Exception e) {
            LOG.error("ControllerClient importCertificate error, catch exception.");
            try {
                response = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CertResponse.class);
            } catch (Exception ex) {
                LOG.error("ControllerClient importCertificate error, catch exception again.");
                throw new InternalServerException("23-5000002", "RESID_OM_API_CERT_0005");
            }
        }

        // A missing response or an empty body is treated the same as a failed call.
        if (null != response && null != response.getBody()) {
            CertResponse controllerResponse = response.getBody();

            // Only COMPLETE counts as success; any other state returned by getSate goes to the
            // service's error handling.
            if (State.COMPLETE.equals(controllerResponse.getSate())) {
                LOG.info("Finished to import certificate file.");
            } else {
                LOG.error("Import certificate file error");
                certResourceService.handleErrorCode(controllerResponse);
            }
        } else {
            LOG.error("ControllerClient importCertificate error,controllerResponse return null");
            throw new InternalServerException("23-5000002", "RESID_OM_API_CERT_0005");
        }
    }

    @Override
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void restartWeb() {
        // Operation authentication runs before the web client is asked to restart the OMS Tomcat.
        clusterService.operationAuthentication();
        APIContextUtil.getWebClient()
                .restartOMSTomcat();
    }

    /**
     * Web界面证书查询
     *
     * @param certificateType 证书类型.
     * @return 证书信息
     */
    @Override
    public APICertificate getCertificate(
        @ApiParam(value = "证书类型", required = true) @PathVariable("certificate_type") String certificateType){
        // The format is always crt. Fields not taken from the certificate are set to empty strings
        // below.
        APICertificate certInfo = new APICertificate();
        certInfo.setCertFormat("crt");

        FileInputStream fis = null;
        try {
            // Only exactly "ca" or "sso" selects a file; any other value raises
            // InvalidParameterException before a file is opened.
            if (certificateType.equals(CA_CERT_TYPE)){
                fis = new FileInputStream(CA_CERT_PATH);
                certInfo.setDependType("Sign");
            }else if (certificateType.equals(SSO_CERT_TYPE)){
                fis = new FileInputStream(SSO_CERT_PATH);
                certInfo.setDependType("SSL");
            }else{
                LOG.error("Import certificate file error");
                throw new InvalidParameterException("23-4000004", "RESID_OM_API_CERT_0018");
            }
            CertificateFactory factory = CertificateFactory.getInstance("X509");
            // generateCertificate reads only the first certificate in the stream.
            X509Certificate cert = (X509Certificate)factory.generateCertificate(fis);
            // Dates use Date.toString, so they are rendered in the server's default time zone.
            certInfo.setNotBefore(cert.getNotBefore().toString());
            certInfo.setNotAfter(cert.getNotAfter().toString());
            certInfo.setSubjectName(cert.getSubjectDN().toString());
            certInfo.setStrExtentions("");
            certInfo.setKeyAlgorithm(cert.getPublicKey().getAlgorithm());
            certInfo.setKeySize(getKeySize(cert.getPublicKey()));
            certInfo.setDescription("");
            certInfo.setDependServiceName("");
            certInfo.setDependCertName("");
            certInfo.setDependCertFormat("");
        } catch (FileNotFoundException ex){
            LOG.error("{} cert is not existed.", certificateType);
            throw new InternalServerException("23-5000001", "RESID_OM_API_CERT_0004");
        } catch (CertificateException e) {
            LOG.error("certificateException {}.", e);
            throw new InternalServerException("23-5000001", "RESID_OM_API_CERT_0004");
        } finally {
            // A failure to close the stream is only logged, so the details already gathered are
            // still returned.
            if (null != fis){
                try {
                    fis.close();
                } catch (IOException e) {
                    LOG.error("close cert file stream failed.");
                }
            }
        }

        return certInfo;
    }



    /**
     * Writes the uploaded SSO certificate to the temporary path and runs the import script on it.
     * A nonzero exit code becomes an internal error. Unlike the CA import, no file-name suffix is
     * checked. The method is synchronized on this controller, so concurrent calls through it
     * cannot overwrite the shared temporary file mid-import.
     */
    @Override
    public synchronized void importSsoCertificate(
            @ApiParam(value = "证书文件", required = true) @RequestParam("file") MultipartFile file) {
        LOG.info("Inter import sso certifcate.");
        if (null == file) {
            LOG.error("Import sso cert failed ,paramater is null.");
            throw new InvalidParameterException("23-4000001", "RESID_OM_API_CERT_0001");
        }
        LOG.info("start to import sso certificate file [{}].", StringHelper.replaceBlank(file.getOriginalFilename()));
        // Same 10,485,760-byte limit as the CA import.
        if (file.getSize() > CERT_MAX_SIZE) {
            LOG.error("Input file to large[{}].", file.getSize());
            throw new InvalidParameterException("23-4000002", "RESID_OM_API_CERT_0002");
        }

        byte[] buffer = null;
        File ssoFile = null;
        try {
            buffer = file.getBytes();
            // An old temporary file is deleted first. A failed delete is only logged, and
            // FileOutputStream then truncates the file anyway.
            ssoFile = new File(SSO_TMP_CERT_PATH);
            if (ssoFile.exists() && !ssoFile.delete()){
                LOG.error("Faile to delte {}.", ssoFile.getName());
            }
            // try-with-resources closes the file before the script runs, so the script sees the
            // complete contents.
            try (FileOutputStream fs = new FileOutputStream(ssoFile)) {
                fs.write(buffer);
                fs.flush();
            }
        } catch (IOException e) {
            LOG.error("File getBytes error.");
            throw new InternalServerException("23-5000001", "RESID_OM_API_CERT_0004");
        }

        // The arguments are the launcher, "sh " with a trailing space, the import script and the
        // temporary certificate path, in that order.
        String[] checkScript = {SCRIPT_LANUCHER, "sh ", SSO_CERT_IMPORT_SHELL, SSO_TMP_CERT_PATH};
        ScriptExecutionResult result = ScriptExecutorFactory.getHandler()
                .executeLocalShell(checkScript, SCRIPT_EXECUTION_DEFAULT_VALUE, null, false);
        LOG.info("sso cert import shell command: {}", StringHelper.replaceBlank(Arrays.toString(checkScript)));
        if (result.getExitCode() != 0) {
            LOG.error("Failed to check import cert files: key file and cert file not match.");
            throw new InternalServerException("23-5000001", "RESID_OM_API_CERT_0004");
        }
    }

    /**
     * The size is the bit length of the RSA modulus, the EC group order, or the DSA prime p. For
     * example, a 2048-bit RSA key gives 2048 and a P-256 EC key gives 256. Any other key type, or
     * a DSA key without parameters, falls back to 2048.
     */
    private static int getKeySize(PublicKey key) {
        if (key instanceof RSAKey) {
            return ((RSAKey) key).getModulus().bitLength();
        }
        if (key instanceof ECKey) {
            return ((ECKey) key).getParams().getOrder().bitLength();
        }
        if (key instanceof DSAKey && ((DSAKey) key).getParams() != null) {
            return ((DSAKey) key).getParams().getP().bitLength();
        }
        return 2048;
    }
}
