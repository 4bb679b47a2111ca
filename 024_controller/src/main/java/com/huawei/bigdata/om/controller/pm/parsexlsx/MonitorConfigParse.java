package com.huawei.bigdata.om.controller.pm.parsexlsx;

import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.Metric;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.MetricMix;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the monitor configuration of each pack: <monitorPath>/<pack>/monitor_metrics.xml with the
 * pack's metrics and the aggregation periods of the mix sheet, and the display names of the
 * metrics to <resPath>/<pack>_en.properties and <pack>_zh.properties.
 */
public class MonitorConfigParse {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorConfigParse.class);
    private static final String FILE_METRICS = "monitor_metrics.xml";

    private Map<String, List<Metric>> metricListMap;
    private List<MetricMix> mixList;
    private String monitorPath;
    private String resPath;

    public MonitorConfigParse(Map<String, List<Metric>> metricListMap, List<MetricMix> mixList, String monitorPath,
        String resPath) {
        this.metricListMap = metricListMap;
        this.mixList = mixList;
        this.monitorPath = monitorPath;
        this.resPath = resPath;
    }

    /**
     * Writes the files of every pack; true when all writes succeed.
     *
     * @param firstPackList the first pack of each version, whose metrics are the ones shown
     * @param source the source the metrics were read for
     */
    public boolean parseMonitorConfig(List<String> firstPackList, String source) {
        LOG.info("Start MonitorConfigParse for {}, first packs {}.", source, firstPackList);
        List<String> periods = new ArrayList<>();
        for (MetricMix mix : mixList) {
            if (mix.getMetric() != null) {
                periods.add(mix.getMetric().getMetric());
            }
        }
        XStream xstream = new XStream();
        xstream.alias("metric", Metric.class);
        xstream.alias("period", String.class);
        boolean result = true;
        for (Map.Entry<String, List<Metric>> entry : metricListMap.entrySet()) {
            String pack = entry.getKey();
            File file = new File(String.format(Locale.ENGLISH, "%s/%s/%s", monitorPath, pack, FILE_METRICS));
            result &= file.getParentFile().isDirectory() || file.getParentFile().mkdirs();
            result &= ParseXmlUtil.writeFile(file, xstream.toXML(entry.getValue()) + "\n" + xstream.toXML(periods));

            StringBuilder en = new StringBuilder();
            StringBuilder zh = new StringBuilder();
            for (Metric metric : entry.getValue()) {
                en.append(metric.getMetric()).append('=').append(StringUtils.defaultString(metric.getMetricDisplayName()))
                    .append('\n');
                zh.append(metric.getMetric()).append('=')
                    .append(StringUtils.defaultString(metric.getMetricDisplayNameZh())).append('\n');
            }
            result &= ParseXmlUtil.writeFile(new File(resPath, pack + "_en.properties"), en.toString());
            result &= ParseXmlUtil.writeFile(new File(resPath, pack + "_zh.properties"), zh.toString());
        }
        return result;
    }
}
