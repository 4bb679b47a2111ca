/*
 * Exposes certificate import by handing uploaded bytes to CertificateManager, which is initialized
 * once after injection.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.api.common.certificate.CertResponse;
import com.huawei.bigdata.om.controller.api.service.CertificateService;
import com.huawei.bigdata.om.controller.certificate.CertificateManager;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Rest API CertificateResource implementation.
 */
@Service
public class CertificateResource implements CertificateService {

    @Autowired
    private CertificateManager certManager;

    /**
     * Runs after certManager is injected and before the bean serves calls, so imports see an
     * initialized manager.
     */
    @PostConstruct
    public void init() {
        certManager.initialize();
    }

    @Override
    public CertResponse importCertificate(byte[] buffer) {
        // The whole array is passed along with its length.
        return certManager.importCertFile(buffer, buffer.length);
    }
}
