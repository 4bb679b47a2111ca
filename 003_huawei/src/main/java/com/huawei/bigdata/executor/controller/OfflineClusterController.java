/*
 * A single endpoint that turns the posted LinkHcsOperationRequest back into a JSON string, logs it
 * and passes that string to FiMngClient.unLinkHcs, whose string result is returned unchanged.
 * Failures are logged and rethrown.
 */
package com.huawei.bigdata.executor.controller;

import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.fibean.LinkHcsOperationRequest;
import com.huawei.bigdata.executor.report.FiMngClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/offline-cluster")
public class OfflineClusterController {
    private static final Logger LOG = LoggerFactory.getLogger(OfflineClusterController.class.getName());

    @RequestMapping(value = "/unlink", method = RequestMethod.POST)
    public String unLinkHcs(@RequestBody LinkHcsOperationRequest operationType) {
        // The body is serialized once, so the log line and the remote call use the same text.
        String jsonStr = JsonUtils.toJsonStringQuietly(operationType);
        LOG.info("Start to unlink hcs, operation type is {}", jsonStr);
        try {
            return FiMngClient.getInstance().unLinkHcs(jsonStr);
        } catch (Exception e) {
            LOG.error("Failed to unlink hcs.", e);
            // The method declares no checked exceptions, so only unchecked ones can reach this
            // rethrow.
            throw e;
        }
    }
}
