/*
 * Looks up the AOS client provider bean by name in the application context and returns the client
 * it provides. It throws AosOperException when the bean is absent or has another type.
 */
package com.huawei.bigdata.om.controller.aos.util;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.aos.exception.AosOperException;
import com.huawei.bigdata.om.controller.client.AOSClientProvider;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AosCommonUtil {
    private static final Logger LOG = LoggerFactory.getLogger(AosCommonUtil.class);

    private static final String AOS_CLIEANT_PROVIDER_BEAN = "aosClientProvider";

    /**
     * 获取AOS Client
     *
     * @return aos客户端对象
     * @throws AosOperException 操作异常
     */
    public static Client getAOSClient() throws AosOperException {
        LOG.info("Controller begin to get aos client");
        Object obj = AppContextUtils.getBean(AOS_CLIEANT_PROVIDER_BEAN);
        // A bean of any other type is treated the same as a missing one and goes to the error
        // branch.
        if (obj != null && obj instanceof AOSClientProvider) {
            AOSClientProvider provider = (AOSClientProvider) obj;
            return provider.provide();
        } else {
            LOG.error("error to get AosClient for get bean AOS_CLIEANT_PROVIDER_BEAN is Null!");
            // MessageUtil.logFormat fills the {} placeholder with the bean name after the register
            // prefix.
            throw new AosOperException(MessageUtil.logFormat(AosOperException.REGISTER_ERROR_MSG_PREFIX
                    + "Failed to get bean:{}.", AOS_CLIEANT_PROVIDER_BEAN));
        }
    }
}
