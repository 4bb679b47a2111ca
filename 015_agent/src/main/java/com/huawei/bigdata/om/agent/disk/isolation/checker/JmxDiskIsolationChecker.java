/*
 * Runs one disk isolation check over a JMX connection. It opens a connector to the configured
 * service URL, lets HealthCheckUtils judge the role's health through it at the configured object
 * path, and records code 0 as success. A connection or URL failure is caught and turned into a
 * failed result with the exception message. The connector is closed in every case once it has been
 * opened.
 */
package com.huawei.bigdata.om.agent.disk.isolation.checker;

import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckInfo;
import com.huawei.bigdata.om.agent.disk.isolation.model.DiskIsolationCheckerResult;
import com.huawei.bigdata.om.agent.monitoring.HealthCheckUtils;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.diskisolation.DiskMaintenanceIsolationRequest;

import java.io.IOException;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class JmxDiskIsolationChecker implements IDiskIsolationTaskChecker {

    private static final Logger LOG = LoggerFactory.getLogger(JmxDiskIsolationChecker.class);

	@Override
	public DiskIsolationCheckerResult check(DiskMaintenanceIsolationRequest isolationRequest,
											DiskIsolationCheckInfo checkInfo) {
		LOG.info("Begin to execute jmx checker for role {} and category: {}", isolationRequest.getRoleName(),
				isolationRequest.getCategoryName());

		DiskIsolationCheckerResult result = new DiskIsolationCheckerResult();
		// Starts as null so the finally block can tell whether a connection was ever opened.
		JMXConnector connect = null;
		try {
			// A malformed URL throws MalformedURLException, a subclass of IOException, so it ends
			// in the catch below rather than escaping.
			JMXServiceURL url = new JMXServiceURL(checkInfo.getCheckUri());
			connect = JMXConnectorFactory.connect(url);
			// Health is read over the live connection before it is closed in finally.
			int resultCode = HealthCheckUtils.jmxCheckHealthResult(isolationRequest.getRoleName(), connect,
					checkInfo.getCheckObjectPath());
			result.setSuccess(resultCode == 0);
			result.setExitCode(resultCode);
		} catch (IOException e) {
			LOG.error("for process {},IOException occured while connecting to JMX URL {},exception is {}",
					isolationRequest.getRoleName(), checkInfo.getCheckUri(), e);
			result.setSuccess(false);
			result.setErrMsg(e.getMessage());
		} finally {
			// Skipped when the URL or the connect call failed, since no connector exists then.
			if (connect != null) {
				try {
					connect.close();
				} catch (IOException e) {
					// A failure to close is only logged; the check result already computed is
					// still returned.
					LOG.warn("for process " + isolationRequest.getRoleName() +
							" IOException occured while dis-connecting from JMX URL "
							+ checkInfo.getCheckUri(), e);
				}
			}
		}
		LOG.info("Begin to execute jmx checker for role {} and category: {}, result: {}",
				isolationRequest.getRoleName(), isolationRequest.getCategoryName(), JsonUtil.object2Json(result));
		return result;
	}
}
