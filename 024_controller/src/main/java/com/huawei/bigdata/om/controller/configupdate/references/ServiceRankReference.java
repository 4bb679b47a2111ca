/*
 * Resolves the service_rank placeholder by finding the entity's managed service and taking the
 * first match of the multi-service pattern in its name. With no service, no name or no match, the
 * result is an empty string.
 */
package com.huawei.bigdata.om.controller.configupdate.references;

import com.huawei.bigdata.om.controller.config.util.ConfigCommonUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

/**
 * 用于获取多服务实例的服务标识
 */
public class ServiceRankReference implements ReferenceEval
{

    /**
     *  服务标识参数名
     */
    public static final String SERVICE_RANK = "service_rank";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        String name = "";
        String serviceId = "";
        // The helper decides which entity kinds lead to a service; a null result means none does.
        ManagedService service = ConfigCommonUtil.getManagedService(entity);
        if (service != null)
        {
            name = service.getName();
        }
        if (StringUtils.isNotEmpty(name))
        {
            //  从服务名称中匹配多服务标识
            Matcher m = Constant.MULTI_SERVICES_PATTERN.matcher(name);
            if (m.find())
            {
                // group(0) is the whole matched text, not a capture group, and find keeps only the
                // first match.
                serviceId = m.group(0);
            }
        }
        return serviceId;
    }
}
