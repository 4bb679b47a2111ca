/*
 * Keeps one resource-domain tenant token in the shared instance, stored encrypted with CrypterUtil
 * and decrypted again on each read.
 */
package com.huawei.bigdata.om.controller.ces;

import com.huawei.hadoop.security.crypter.CrypterUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * OpsInfoPool
 * 运维信息池
 */
@Component
public class OpsInfoPool {
    private static final Logger LOG = LoggerFactory.getLogger(OpsInfoPool.class);

    /**
     * Holds the output of CrypterUtil.encrypt, never the plain token; null means no token is set.
     */
    private String resourceTenantToken = null;// 资源域总租户证书

    private static OpsInfoPool instance = new OpsInfoPool();

    /**
     * 运维信息池实例
     *
     * @return OpsInfoPool
     */
    public static OpsInfoPool getInstance() {
        return instance;
    }

    /**
     * OpsInfoPool
     */
    private OpsInfoPool() {
    }

    /**
     * setResourceTenantToken
     *
     * @param resourceTenantToken resourceTenantToken
     * @return boolean
     */
    public boolean setResourceTenantToken(String resourceTenantToken) {
        // Null or empty input clears the token instead of encrypting it; the method returns true
        // in both branches.
        if (resourceTenantToken == null || resourceTenantToken.isEmpty()) {
            LOG.warn("Resource domain certificate is reset to null");
            this.resourceTenantToken = null;
        } else {
            this.resourceTenantToken = CrypterUtil.encrypt(resourceTenantToken);
        }

        return true;
    }

    /**
     * 获取资源域总租户证书
     *
     * @return String
     */
    public String getResourceTenantToken() {
        if (this.resourceTenantToken == null) {
            return null;
        }

        return CrypterUtil.decrypt(this.resourceTenantToken);
    }

    /**
     * 获取是否要更新mrs资源总租户的证书
     *
     * @return true 更新资源域总租户的证书
     */
    public boolean getUpdateMrsResourceTenantCertificate() {
        // True while no token is stored, i.e. before the first non-empty set or after a clear.
        return this.resourceTenantToken == null || this.resourceTenantToken.isEmpty();
    }
}
