/*
 * Takes an uploaded certificate archive, checks it, and forwards its bytes to a controller REST
 * service, answering with a status object built from the outcome. importCertificate runs the steps
 * in a fixed order: license check, fileCheck, reading the bytes, resolving the controller URL
 * through getControllerUrl, then callImportCertificate, which posts the bytes and maps the reply.
 * Every failure fills one CertStatusResponse with an end response, its state, a localized error
 * key and id -1, then returns at once, so later steps never run.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.certificate.CertResponse;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.web.model.certificate.CertStatusResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;
import com.huawei.bigdata.om.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * ImportCertificate Controller
 *
 */
@Controller
@RequestMapping("/certificate")
@SessionAttributes({"webClient"})
public class CertificateController extends BaseController {

    private static final Logger LOG = LoggerFactory.getLogger(CertificateController.class);


    // Limit in bytes, compared with getSize: a file of exactly 10485760 bytes passes, one byte
    // more is rejected.
    private static final int CERT_MAX_SIZE = 10 * 1024 * 1024;

    /**
     * the config file directory
     */
    private static final String CONFIG_FILE_DIR =
            System.getenv("OM_TOMCAT_HOME") + "/webapps/web/WEB-INF/classes/config/";

    // Used whenever the configured controller URL cannot be read or is empty.
    private static final String DEFAULT_CONTROLLER_URL = "http://localhost:20008";

    // Matched case-sensitively, so a name such as "cert.TAR" is rejected.
    private static final String CERTIFICATE_SUFFIX = ".tar";


    // Injected client used for both attempts of the controller POST.
    @Autowired
    private RestTemplate restTemplate;

    /**
     * To import the certificate
     *
     * @param file the certificate file
     * @param request HttpServletRequest
     * @return result
     */
    @RequestMapping(value = "/import.htm", method = RequestMethod.POST)
    @ResponseBody
    public Response importCertificate(@RequestParam("file") MultipartFile file, HttpServletRequest request) {
        CertStatusResponse rsp = new CertStatusResponse();
        // The language from the request cookies selects the locale of every error description set
        // below.
        String lan = WebUtils.getLanFromCookies(request);

        // license is valid or not
        if (!WebUtils.isLicValid(controllerClient)) {
            // A license failure returns before the file is looked at, so no size or name checks
            // run.
            LOG.error("License is invalid.Please import a new license.");
            rsp.setEndResponse(CertResponse.LICENSE_IS_INVALID);
            rsp.setState(CertResponse.LICENSE_IS_INVALID.getSate());
            rsp.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            rsp.setId(-1L);
            return rsp;
        }

        // Check security
        if (!fileCheck(file, rsp, lan)) {
            // fileCheck has already filled rsp with the specific failure, so it is returned
            // unchanged.
            return rsp;
        }

        // Read the file
        byte[] buffer = null;
        try {
            // Loads the whole upload into memory; fileCheck has capped it at CERT_MAX_SIZE first.
            buffer = file.getBytes();
        } catch (IOException e) {
            LOG.error("MultipartFile getBytes error.");
            rsp.setEndResponse(CertResponse.READ_CERTIFICATE_FAILED);
            rsp.setState(CertResponse.READ_CERTIFICATE_FAILED.getSate());
            rsp.setErrorDescription(lan, "RESID_OM_IMPORT_CERTIFICATE_0004");
            rsp.setId(-1L);
            return rsp;
        }

        // Call controller service
        String contrUrl = getControllerUrl();
        LOG.info("Controller url is {}.", contrUrl);
        // The returned object replaces rsp entirely; nothing set on the earlier instance is
        // carried over.
        rsp = callImportCertificate(buffer, contrUrl, lan);
        return rsp;
    }

    private CertStatusResponse callImportCertificate(byte[] buffer, String contrUrl, String lan) {
        CertStatusResponse rsp = new CertStatusResponse();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_XML);
        // The body is the raw archive bytes, sent under an XML content type.
        HttpEntity<byte[]> entity = new HttpEntity<byte[]>(buffer, headers);
        StringBuilder sb = new StringBuilder(contrUrl);
        sb.append("/certificate/importCertificate");
        ResponseEntity<CertResponse> response = null;

        try {
            // call the webclient controller service
            LOG.info("url is {}.", StringHelper.replaceBlank(sb.toString()));
            // Any exception here, including the one RestTemplate's default error handler throws
            // for an HTTP error status, leads to exactly one retry with the same entity and URL.
            response = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CertResponse.class);
        } catch (Exception e) {
            LOG.error("controllerClient importCertificate error, catch exception.");

            try {
                // Second and last attempt; if it also throws, a failure response is returned
                // without inspecting any reply.
                response = restTemplate.exchange(sb.toString(), HttpMethod.POST, entity, CertResponse.class);
            } catch (Exception ex) {
                LOG.error("controllerClient importCertificate error, catch exception again.");
                rsp.setEndResponse(CertResponse.IMPORT_CERTIFICATE_FAILED);
                rsp.setState(CertResponse.IMPORT_CERTIFICATE_FAILED.getSate());
                rsp.setErrorDescription(lan, "RESID_OM_IMPORT_CERTIFICATE_0004");
                rsp.setId(-1L);
                return rsp;
            }
        }
        // A missing response or an empty body is treated as a failed import.
        if (null == response || null == response.getBody()) {
            LOG.error("controllerClient importCertificate error,controllResponse return null");
            rsp.setEndResponse(CertResponse.IMPORT_CERTIFICATE_FAILED);
            rsp.setState(CertResponse.IMPORT_CERTIFICATE_FAILED.getSate());
            rsp.setErrorDescription(lan, "RESID_OM_IMPORT_CERTIFICATE_0004");
            rsp.setId(-1L);
            return rsp;
        }

        // The controller's reply is copied into rsp as its end response whatever its state.
        CertResponse controllResponse = response.getBody();
        rsp.setEndResponse(controllResponse);
        // Only State.COMPLETE counts as success, giving id 2; any other state gives id -1 with the
        // generic import error text, and in both cases rsp takes the controller's state.
        if (State.COMPLETE.equals(controllResponse.getSate())) {
            LOG.info("finished to import certificate file[{}, {}].", controllResponse.getSate(),
                    controllResponse.getMessage());
            rsp.setId(2L); // successful
        } else {
            LOG.error("import certificate file error:[{}, {}].", controllResponse.getSate(),
                    controllResponse.getMessage());
            rsp.setErrorDescription(lan, "RESID_OM_IMPORT_CERTIFICATE_0004");
            rsp.setId(-1L); // failed
        }
        rsp.setState(controllResponse.getSate());
        return rsp;
    }

    private String getControllerUrl() {
        String controllerUrl = null;
        // Builds a fresh Spring context on every call only to read one property;
        // try-with-resources closes it even when the lookup throws.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
                ApplicationConfiguration.class)) {
            controllerUrl = context.getEnvironment().getProperty("controller.rest.server.url");
        } catch (Exception e) {
            LOG.warn("get controller url failed.");
        }
        // isEmpty covers a null left by an exception or a missing property as well as an empty
        // string, so all three fall back to the default.
        if (StringUtils.isEmpty(controllerUrl)) {
            return DEFAULT_CONTROLLER_URL;
        }
        return controllerUrl;
    }

    private boolean fileCheck(MultipartFile file, CertStatusResponse rsp, String lan) {
        // A null upload is reported as an empty-file error before anything dereferences it.
        if (null == file) {
            LOG.error("import license key failed,paramater is null.");
            rsp.setEndResponse(CertResponse.IMPORT_FILE_IS_EMPTY);
            rsp.setState(CertResponse.IMPORT_FILE_IS_EMPTY.getSate());
            rsp.setErrorDescription(lan, "RESID_OM_IMPORT_CERTIFICATE_0001");
            rsp.setId(-1L);
            return false;
        }

        LOG.info("start to import certificate file [{}].", StringHelper.replaceBlank(file.getOriginalFilename()));
        // Strictly greater than the limit fails, so a file at exactly the limit continues to the
        // name check.
        if (file.getSize() > CERT_MAX_SIZE) {
            LOG.error("Input file to large[{}].", file.getSize());
            rsp.setEndResponse(CertResponse.FILE_SIZE_TOO_LARGER);
            rsp.setState(CertResponse.FILE_SIZE_TOO_LARGER.getSate());
            rsp.setErrorDescription(lan, "RESID_OM_IMPORT_CERTIFICATE_0002");
            rsp.setId(-1L);
            return false;
        }

        // StringUtils.endsWith returns false for a null original filename, so an upload without a
        // name also fails this check.
        if (!StringUtils.endsWith(file.getOriginalFilename(), CERTIFICATE_SUFFIX)) {
            LOG.error("Input file name is invalid.");
            rsp.setEndResponse(CertResponse.FILE_TYPE_NOT_VALID);
            rsp.setState(CertResponse.FILE_TYPE_NOT_VALID.getSate());
            rsp.setErrorDescription(lan, "RESID_OM_IMPORT_CERTIFICATE_0003");
            rsp.setId(-1L);
            return false;
        }

        // Reached only when all three checks pass; rsp is left untouched in that case.
        return true;
    }
}
