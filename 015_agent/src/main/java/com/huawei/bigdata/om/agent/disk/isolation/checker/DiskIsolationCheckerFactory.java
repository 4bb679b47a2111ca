/*
 * Selects one of four injected checker beans by check type, comparing the given string with the
 * names of the SCRIPT, HTTPS, HTTP and JMX monitoring types. The match is exact and
 * case-sensitive, so "script" or an unknown type finds nothing. Callers get null when no type
 * matches and must check for it before calling check.
 */
package com.huawei.bigdata.om.agent.disk.isolation.checker;

import com.huawei.bigdata.om.controller.api.common.monitor.MonitoringType;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * DiskIsolationCheckerFactory
 */
@Service
public class DiskIsolationCheckerFactory {

    @Resource
    private ScriptDiskIsolationChecker scriptDiskIsolationChecker;

    @Resource
    private HttpsDiskIsolationChecker httpsDiskIsolationChecker;

    @Resource
    private HttpDiskIsolationChecker httpDiskIsolationChecker;

	@Resource
	private JmxDiskIsolationChecker jmxDiskIsolationChecker;

    public IDiskIsolationTaskChecker getDiskIsolationTaskChecker(String checkType) {
        if (MonitoringType.SCRIPT.name().equals(checkType)) {
            return scriptDiskIsolationChecker;
        } else if (MonitoringType.HTTPS.name().equals(checkType)) {
            return httpsDiskIsolationChecker;
        } else if (MonitoringType.HTTP.name().equals(checkType)) {
            return httpDiskIsolationChecker;
        } else if (MonitoringType.JMX.name().equals(checkType)) {
			return jmxDiskIsolationChecker;
		}
        // A null checkType also ends here, because each comparison calls equals on the constant
        // name, which returns false for null.
        return null;
    }
}
