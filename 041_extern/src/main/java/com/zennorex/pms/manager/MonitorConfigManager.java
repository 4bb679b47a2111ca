package com.zennorex.pms.manager;

import com.zennorex.extern.pms.been.parse.MonitorReportBasic;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.JAXB;

/**
 * Holds the monitor report definitions of the PMS, keyed by report name. They are read once from
 * the XML files (one MonitorReportBasic per file) in the folder named by the system property
 * pms.report.config.dir, by default conf/report under the working folder.
 */
public final class MonitorConfigManager {
    private static MonitorConfigManager instance;

    private final Map<String, MonitorReportBasic> monitorReportBasicMap = new LinkedHashMap<>();

    private MonitorConfigManager() {
        File dir = new File(System.getProperty("pms.report.config.dir", "conf/report"));
        File[] files = dir.listFiles((d, name) -> name.endsWith(".xml"));
        if (files == null) {
            return;
        }
        for (File file : files) {
            MonitorReportBasic basic = JAXB.unmarshal(file, MonitorReportBasic.class);
            monitorReportBasicMap.put(basic.getName(), basic);
        }
    }

    public static synchronized MonitorConfigManager getInstance() {
        if (instance == null) {
            instance = new MonitorConfigManager();
        }
        return instance;
    }

    public Map<String, MonitorReportBasic> getMonitorReportBasicMap() {
        return Collections.unmodifiableMap(monitorReportBasicMap);
    }
}
