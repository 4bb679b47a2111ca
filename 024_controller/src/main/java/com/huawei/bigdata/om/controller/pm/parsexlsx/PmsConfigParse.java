/*
 * Writes the PMS metric XML files into outputDir: an "orignal" file and a realtime ("_rt") file
 * from the base list, plus one file per aggregation period in mixList other than 1 and 5 minutes.
 * The constructor stores the three lists, which all writers then read. parsePmsConfig checks the
 * inputs and calls writeXml, which runs both writers from base index 10000. Each writer keeps
 * going after a failed file and ANDs the results into one flag.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.Metric;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.MetricMix;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.PmsConfigData;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PmsConfigParse {
    private static final Logger LOG = LoggerFactory.getLogger(PmsConfigParse.class);
    private static final String FILE_ORIGNAL = "pms_metricvsninfo_orignal.xml";
    private static final String FILE_REALTIME = "pms_metricvsninfo_realtime.xml";
    private static final String FILE_HEAD = "pms_metricvsninfo_";
    private static final String FILE_FOR_ONE_MIN = "1";
    private static final String FIFE_FOR_FIVE_MIN = "5";
    private static final String CEP_60S_PERIOD = "60";
    private static final String FILE_END = "min.xml";
    private static final String ALLHOST_POSTFIX = "allhost";
    private static final String NOT_CEP_DATA = "false";
    private static final int EXTEND6_PLUS = 10000;
    private static final String METRICS_VALUE_TYPE_STRING = "string";

    private List<PmsConfigData> pmsList = null;
    private List<MetricMix> mixList = null;
    private List<Metric> metricList = null;
    private String outputDir = null;

    public PmsConfigParse(List<PmsConfigData> pmsList, List<MetricMix> mixList,
            List<Metric> metricList, String outputDir) {
        this.pmsList = pmsList;
        this.mixList = mixList;
        this.metricList = metricList;
        this.outputDir = outputDir;
    }

    /**
     * XStream output is parsed by dom4j and printed again. If parsing fails, the raw XStream text
     * is written unchanged.
     */
    private String getPmsXmlContent(List<PmsConfigData> metricList) {
        XStream xstream = new XStream();

        // PmsConfigData 序列化为 vsnInfo 节点
        xstream.alias("vsnInfo", PmsConfigData.class);
        xstream.autodetectAnnotations(true);

        String xml = xstream.toXML(metricList);
        Document doc = null;
        try {
            doc = DocumentHelper.parseText(xml);
        } catch (DocumentException e) {
            LOG.warn("Failed to parse metric xml, {}.", e);
        }

        if (doc != null) {
            xml = doc.asXML();
        }
        return xml;
    }

    /**
     * String-valued metrics are kept out of the period files only; the orignal and realtime files
     * still include them.
     */
    private boolean uselessForStoreHistory(PmsConfigData obj) {
        return StringUtils.equalsIgnoreCase(obj.getMetricValueType(), METRICS_VALUE_TYPE_STRING);
    }

    /**
     * 生成 orignal（原始） 和 realtime （实时）文件。
     * realtime -- 间隔为 实时（60s）, cep_data 通过和指标列表进行比较后获得。
     *
     * @param index 序列号基数
     * @return boolean --成功 or 失败
     */
    private boolean writeOrignalAndRealtimeXml(int index) {
        List<PmsConfigData> realtimeList = new ArrayList<>();
        List<PmsConfigData> orignalList = new ArrayList<>();

        for (PmsConfigData pmsData : pmsList) {
            // Types "2" and "3" never reach any file. Each remaining entry yields one orignal and
            // one realtime record, in matching order.
            if ("2".equals(pmsData.getFileType()) || "3".equals(pmsData.getFileType())) {
                // 过滤掉 2 和 3 对应的 file
                continue;
            }

            PmsConfigData orignalData = PmsConfigData.cloneToOrignalData(index, pmsData, mixList);
            PmsConfigData realTimeData = cloneToRealTimeData(pmsData);

            realtimeList.add(realTimeData);
            orignalList.add(orignalData);
        }

        // orignal
        File file = new File(String.format(Locale.ENGLISH, "%s/%s", outputDir, FILE_ORIGNAL));
        String content = getPmsXmlContent(orignalList);

        boolean writeRst = ParseXmlUtil.writeFile(file, content);

        // realtime
        file = new File(String.format(Locale.ENGLISH, "%s/%s", outputDir, FILE_REALTIME));
        content = getPmsXmlContent(realtimeList);

        // The second file is written even when the first failed; the result is true only if both
        // succeed.
        writeRst &= ParseXmlUtil.writeFile(file, content);

        return writeRst;
    }

    /**
     * The copy gets the "_rt" suffix and its extend1 from the mix entry for period "60".
     */
    private PmsConfigData cloneToRealTimeData(PmsConfigData pmsData) {
        PmsConfigData realTimeData = (PmsConfigData) pmsData.clone();
        realTimeData.setMetricId(realTimeData.getMetricId() + "_rt");
        realTimeData.setExtend1(PmsConfigData.getExtend1FromSheet2(mixList, CEP_60S_PERIOD));


        // Only the first Metric with the same id is used. With no match, isCepData stays as copied
        // from the base entry.
        for (Metric metric: metricList) {
            if (!StringUtils.equals(metric.getMetric(), pmsData.getMetricId())) {
                continue;
            }

            // if not _allhost and not cltn_assemble , cep_data=false
            if (isRealtimeNotNeedAsseble(metric)) {
                realTimeData.setIsCepData(NOT_CEP_DATA);
            }
            break;
        }
        return realTimeData;
    }

    /**
     * The check uses endsWith, while PmsConfigData was flagged with contains. So "x_allhost" keeps
     * its CEP flag, but "allhost_x" with assembly "false" is reset to "false".
     */
    private boolean isRealtimeNotNeedAsseble(Metric metric) {
        return !StringUtils.endsWith(metric.getMetric(), ALLHOST_POSTFIX)
                && !StringUtils
                .equalsIgnoreCase(metric.getIsCltnAssemble(), "true");
    }

    private boolean writePeriodXml(int index) {
        boolean writeRst = true;
        for (MetricMix mmix : mixList) {
            // 对1、5分钟的聚合周期的，不需要考虑，该指标。
            if (mmix.getMetric().getMetric().equals(FILE_FOR_ONE_MIN) || mmix.getMetric().getMetric()
                    .equals(FIFE_FOR_FIVE_MIN)) {
                LOG.info("Don't create 1min and 5min pms file.");
                continue;
            }

            // Each written period raises the base by 10000. With writeXml's 10000, the first
            // period gets 20000, the next 30000, and so on; skipped periods do not count.
            index += EXTEND6_PLUS;

            List<PmsConfigData> cloneList = new ArrayList<>();

            for (PmsConfigData pmsData : pmsList) {
                if ("2".equals(pmsData.getFileType()) || "3".equals(pmsData.getFileType())) {
                    // 过滤掉 2 和 3 对应的 file
                    continue;
                }

                // 此处过滤掉 string 类型的值
                if (uselessForStoreHistory(pmsData)) {
                    LOG.info("metrics {} {}not use to store for history",
                            pmsData.getMetricId(),
                            mmix.getMetric().getMetric());
                    continue;
                }

                PmsConfigData cloneData = (PmsConfigData) pmsData.clone();
                // The entry is cloned first, so the period settings from the mix entry change only
                // the copy, not pmsList.
                PmsConfigData
                        .cloneToPeriodData(mmix.getPmsData(), cloneData);


                // MetricID 后面加上周期
                String metricId = String.format(Locale.ENGLISH, "%s_%s", cloneData.getMetricId(),
                        mmix.getMetric().getMetric());
                cloneData.setMetricId(metricId);

                try {
                    // 序号为 index 加上原 extend6
                    String extend6 = String.format(Locale.ENGLISH, "%05d",
                            (index + Integer.valueOf(pmsData.getExtend6())));
                    cloneData.setExtend6(extend6);
                } catch (NumberFormatException e) {
                    LOG.error(e.getMessage(), e);
                    writeRst = false;
                }

                cloneList.add(cloneData);
            }

            // For example, period "15" writes "pms_metricvsninfo_15min.xml" in outputDir.
            File file = new File(
                    String.format(Locale.ENGLISH, "%s/%s%s%s", outputDir, FILE_HEAD,
                            mmix.getMetric().getMetric(),
                            FILE_END));
            String content = getPmsXmlContent(cloneList);
            writeRst &= ParseXmlUtil.writeFile(file, content);
        }
        return writeRst;
    }

    /**
     * Both writers receive 10000 by value, so the increments inside writePeriodXml never affect
     * the orignal file's numbering.
     */
    private boolean writeXml() {
        LOG.info("writexml, the param pmsList size={}.", pmsList.size());
        // 文件从 10000 开始。
        Integer index = 10000;

        // orignal mix to orignal period
        boolean writeResult = writeOrignalAndRealtimeXml(index);

        // orignal mix to mix period
        writeResult &= writePeriodXml(index);
        return writeResult;
    }

    /**
     * 解析指标对应的周期，以将其转换为对应的文件
     *
     * @return 结果
     */
    public boolean parsePmsConfig() {
        LOG.info("Start PmsConfigParse.");

        // Only null lists are rejected; empty lists go on and produce files with no entries.
        if (null == pmsList || null == mixList) {
            LOG.error("Failed to run parsePmsFile, the pmsList or mixList is empty.");
            return false;
        }

        // An empty outputDir is only logged; writing still proceeds with that value in the paths.
        if (ValidateUtil.isEmpty(outputDir)) {
            LOG.error("Failed to run parsePmsConfig, the outputDir is empty.");
        }

        if (!writeXml()) {
            LOG.error("Failed to run writexml.");
            return false;
        }

        LOG.info("Sucessed to run parsePmsConfig.");
        return true;
    }
}
