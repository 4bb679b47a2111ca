/*
 * Post-uninstall hook for service uninstalls. When it gets a ServiceDeleteCommandContext of type
 * SERVICE_UNINSTALL, it removes the persisted static service pool configs for that service name
 * through the sspConfigContext bean. Any other context yields an untouched InvokeMessage.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.external;

import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPostUninstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceDeleteCommandContext;
import com.huawei.bigdata.om.controller.tenant.ssp.SspConfigContext;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SspServiceCommandEntryPoint implements ICommandPostUninstallEntryPoint {
    
    private static final Logger LOG = LoggerFactory.getLogger(SspServiceCommandEntryPoint.class);
    
    private static final String SSP_CONFIG_CONTEXT_BEAN = "sspConfigContext";
    
    @Override
    public InvokeMessage invoke(ICommandContext commandContext) {
        InvokeMessage invokeMessage = new InvokeMessage();
        if (commandContext != null && commandContext instanceof ServiceDeleteCommandContext
                && CommandType.SERVICE_UNINSTALL.equals(commandContext.type())) {
            ServiceDeleteCommandContext context = (ServiceDeleteCommandContext) commandContext;
            String serviceName = context.getServiceName();
            
            // The bean is fetched from the application context on every invocation rather than
            // cached.
            Object obj = AppContextUtils.getBean(SSP_CONFIG_CONTEXT_BEAN);
            if (obj != null) {
                // A null service name is only warned about and the message stays successful,
                // whereas a missing bean is reported as a failure.
                if (serviceName != null) {
                    SspConfigContext sspConfigContext = (SspConfigContext) obj;
                    sspConfigContext.cleanSspPersistConfigsByServiceName(serviceName);
                } else {
                    LOG.warn("Cannot clean static service pool config for service is null.");
                }
            } else {
                LOG.error("Cannot get bean<{}>.", SSP_CONFIG_CONTEXT_BEAN);
                invokeMessage.setFailure(true);
                // The service name is concatenated as is, so a null name appears as the text
                // "null" in the error message.
                invokeMessage.setErrorMessage("Failed to check static service pool config for service: " + serviceName + ".");
            }
        }
        return invokeMessage;
    }

    @Override
    public boolean isBlockMode() {
        return false;
    }

    @Override
    public String description() {
        return "To clean service resource basic configurations in Static Service Pool when the service is uninstalled.";
    }
    
}
