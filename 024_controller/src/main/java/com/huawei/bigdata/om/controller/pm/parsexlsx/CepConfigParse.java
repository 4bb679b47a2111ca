/*
 * Builds CEP task XML files under outputDir from lists of CepConfigData, MetricMix and Metric.
 * parseCepConfig checks its inputs and then runs writeXml, which performs three steps in a fixed
 * order. First it writes an original file and a realtime file for metrics flagged for cltn
 * assembly. Next it writes one file per period taken from the mix list, skipping the 1440 and
 * 10080 periods. Last it writes a per-role rtaconfig file to a temporary name and copies it into
 * place. Results are combined with &=, so later steps still run after an earlier one fails, and
 * generateXmlFile does all the writing.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.CepConfigData;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.Metric;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.MetricMix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class CepConfigParse
 */
public class CepConfigParse {
    /**
     * Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(CepConfigParse.class);

    /**
     * 调度程序配置文件头
     */
    private static final String FILE_HEAD = "cep_rta_conf_";

    /**
     * 调度程序配置文件尾
     */
    private static final String FILE_END = "min.xml";

    /**
     * cltn 原始任务配置文件
     */
    private static final String FILE_ORIGNAL = "orignal.xml";

    /**
     * cltn 实时任务配置文件
     */
    private static final String FILE_REALTIME = "realtime.xml";

    /**
     * 调度程序agent_rta.xml任务聚合字段
     */
    private static final String SPACE_SCOPE_NAME = "cltn";

    /**
     * cep定制化区域文件夹名
     */
    private static final String FILE_RTACONFIG = "rtaconfig";

    /**
     * cep定制化区域配置文件名
     */
    private static final String FILE_OMM_CONF_NAME = "cep_intern_rta_conf.xml";

    /**
     * 生成的cep定制化区域配置文件临时的文件名
     */
    private static final String TMP_FILE_OMM_CONF_NAME = "tmp_cep_intern_rta_conf.xml";

    /**
     * Turns a period given in minutes into the unit of the task interval before they are compared;
     * for example, period 5 gives 300.
     */
    private static final int SECONDS_PERMINUTE = 60;

    /**
     * cep 记录聚合周期‘1’分钟指标
     */
    private static final String CEP_ASSEMBLE_INTERVAL_1_MIN = "1";

    /**
     * cep 记录聚合周期‘1440’分钟指标
     */
    private static final String CEP_ASSEMBLE_INTERVAL_1_DAY = "1440";

    /**
     * cep 记录聚合周期‘10080’分钟指标
     */
    private static final String CEP_ASSEMBLE_INTERVAL_1_WEEK = "10080";

    /**
     * ENCODE UTF8
     */
    private static final String ENCODE_UTF8 = "UTF-8";

    /*
     * the list of all cep config
     */
    private List<CepConfigData> cepList = null;

    /**
     * The list of all MetricMix Data
     */
    private List<MetricMix> mixList = null;

    /**
     * The path of output file
     */
    private String outputDir = null;

    /**
     * All roles list
     */
    private Set<String> allRolesList = new HashSet<>();

    /**
     * Source for the name-to-Metric lookups; a null or empty list gives an empty map.
     */
    private List<Metric> metricList = null;

    /**
     * construction method
     *
     * @param cepList    cep配置列表
     * @param mixList    周期指标列表
     * @param metricList 指标列表
     * @param outputDir  输出目录
     */
    public CepConfigParse(List<CepConfigData> cepList, List<MetricMix> mixList, List<Metric> metricList,
        String outputDir) {
        this.cepList = cepList;
        this.mixList = mixList;
        this.metricList = metricList;
        this.outputDir = outputDir;
    }

    /**
     * 1 原始聚合任务配置文件 2 cltn实时任务配置文件
     *
     * @return 文件是否写入成功
     */
    private boolean writeOrignalAndRealtimeXml() {
        Map<String, Metric> nameToMetricMap = getNameToMetricMap(metricList);
        List<CepConfigData> realtimeList = new ArrayList<CepConfigData>();
        List<CepConfigData> orignalList = new ArrayList<CepConfigData>();

        // Only configs whose file type is not 1 or 3 and whose input metric is not a "_calculate"
        // metric are considered.
        for (CepConfigData cepData : cepList) {
            // 跳过文件类型为1和3的配置以及计算指标
            if ("1".equals(cepData.getFileType())
                || "3".equals(cepData.getFileType())
                || cepData.getInputMetricName().endsWith("_calculate")) {
                continue;
            }
            // Every remaining input metric name needs an entry in metricList, because the lookup
            // result is dereferenced directly.
            String isCltnAssemble = nameToMetricMap.get(cepData.getInputMetricName()).getIsCltnAssemble();
            // The test is lenient: " true " is stripped to "true", and BooleanUtils also accepts
            // values such as "yes" or "on".
            if (BooleanUtils.toBoolean(StringUtils.stripToEmpty(isCltnAssemble))) {
                // Each qualifying config yields one original entry and one realtime entry, and
                // both are regrouped by the cltn field.
                CepConfigData orignalData = CepConfigData.cloneToOrignalData(cepData);
                setCltnInfo(orignalData, cepData.getInputMetricName(), nameToMetricMap);
                orignalList.add(orignalData);

                CepConfigData realtimeData = CepConfigData.cloneToRealTimeData(cepData);
                setCltnInfo(realtimeData, cepData.getInputMetricName(), nameToMetricMap);
                realtimeList.add(realtimeData);
            }
        }

        boolean writeRst = true;

        // For example, this writes outputDir/cep_rta_conf_orignal.xml.
        File originalFile = new File(String.format(Locale.ENGLISH, "%s/%s%s", outputDir, FILE_HEAD, FILE_ORIGNAL));
        // &= keeps the realtime file being written even if the original file failed.
        writeRst &= generateXmlFile(originalFile, orignalList);

        File realTimeFile = new File(String.format(Locale.ENGLISH, "%s/%s%s", outputDir, FILE_HEAD, FILE_REALTIME));
        writeRst &= generateXmlFile(realTimeFile, realtimeList);
        return writeRst;
    }

    /**
     * When two metrics share a name, the later one in the list overwrites the earlier one.
     */
    private Map<String, Metric> getNameToMetricMap(List<Metric> metricList) {
        Map<String, Metric> retMap = new HashMap<>();
        if (CollectionUtils.isEmpty(metricList)) {
            return retMap;
        }

        for (Metric metric : metricList) {
            retMap.put(metric.getMetric(), metric);
        }
        return retMap;
    }

    private boolean setCltnInfo(CepConfigData cepData, String metricName, Map<String, Metric> metricMap) {
        // Guard clause: nothing is changed and false is returned.
        if (cepData == null || metricName == null || MapUtils.isEmpty(metricMap)) {
            return false;
        }
        // Groups by and outputs the constant "cltn" field, and uses the metric's cltn assembly
        // arithmetic.
        cepData.setGroupFields(SPACE_SCOPE_NAME);
        cepData.setArithmeticName(metricMap.get(metricName).getAssembleArithmeticForCltn());
        cepData.setOutputFieldValue(SPACE_SCOPE_NAME);
        return true;
    }

    /**
     * 写入周期指标配置
     *
     * @return 是否成功，成功为true
     */
    private boolean writePeriodXml() {
        Map<String, Metric> nameToMetricMap = getNameToMetricMap(metricList);
        boolean writeRst = true;
        // 遍历allmix列表，mix列表中存放周期指标，包含一分钟和一天指标，因此需要过滤
        for (MetricMix mmix : mixList) {
            // 过滤掉1440和10080自动聚合周期指标
            if (!"1".equals(mmix.getMetric().getFileType()) && !"3".equals(
                mmix.getMetric().getFileType()) && !mmix.getMetric().getMetric().trim().equals(CEP_ASSEMBLE_INTERVAL_1_DAY) && !mmix.getMetric().getMetric().trim().equals(CEP_ASSEMBLE_INTERVAL_1_WEEK)) {
                // A file is produced only for mix entries whose file type is not 1 or 3 and whose
                // period is not 1440 or 10080. For example, period "5" produces
                // cep_rta_conf_5min.xml.
                List<CepConfigData> cloneList = new ArrayList<CepConfigData>();
                for (CepConfigData cepData : cepList) {
                    // 跳过文件类型为1和3的配置以及计算指标
                    if ("1".equals(cepData.getFileType()) || "3".equals(
                        cepData.getFileType()) || cepData.getInputMetricName().endsWith("_calculate")) {
                        continue;
                    }
                    // Works on a clone so the shared cepList entries stay unchanged across
                    // periods; the clone is then overlaid with the mix entry's period settings.
                    CepConfigData cloneData = (CepConfigData) cepData.clone();
                    CepConfigData.cloneToPeriodData(mmix.getCepData(), cloneData);
                    // For period "1", a config is kept only when its metric is flagged for cltn
                    // assembly, and the clone is regrouped in the same call. For any other period,
                    // it is kept only when the input metric name contains "_allhost".
                    boolean isNeedUpdate = StringUtils.equals(mmix.getMetric().getMetric(), CEP_ASSEMBLE_INTERVAL_1_MIN)
                            ? updateAssembleNodeForOneMin(cloneData,
                                            nameToMetricMap.get(cepData.getInputMetricName()))
                            : cepData.getInputMetricName().contains("_allhost");
                    if (isNeedUpdate) {
                        // For example, input "cpu_allhost" with period "5" gives output
                        // "cpu_allhost_5".
                        String output = String.format(Locale.ENGLISH, "%s_%s", cloneData.getInputMetricName(),
                            mmix.getMetric().getMetric());
                        cloneData.setOutputMetricName(output);
                        try {
                            int interval = Integer.valueOf(cepData.getInterval());
                            int period = Integer.valueOf(mmix.getMetric().getMetric());
                            // A config is kept only if its interval fits within the period.
                            // Interval 300 with period 5 gives 300 <= 300 and is kept; interval
                            // 600 is dropped. Non-numeric values are logged and skipped.
                            if (interval <= period * SECONDS_PERMINUTE) {
                                cloneList.add(cloneData);
                            }
                        } catch (NumberFormatException ie) {
                            LOG.error(ie.getMessage(), ie);
                        }
                    }
                }
                File file = new File(String.format(Locale.ENGLISH, "%s/%s%s%s", outputDir, FILE_HEAD,
                    mmix.getMetric().getMetric(), FILE_END));
                // The file is written for every qualifying period, even when no config survived
                // the filters.
                writeRst &= generateXmlFile(file, cloneList);

            }
        }
        return writeRst;
    }

    private boolean updateAssembleNodeForOneMin(CepConfigData cepDataOfOneMin, Metric metric) {
        // Unlike the lenient check in writeOrignalAndRealtimeXml, only the exact string "true"
        // matches here.
        if (StringUtils.equals(metric.getIsCltnAssemble(), "true")) {
            cepDataOfOneMin.setGroupFields(SPACE_SCOPE_NAME);
            cepDataOfOneMin.setArithmeticName(metric.getAssembleArithmeticForCltn());
            cepDataOfOneMin.setOutputFieldValue(SPACE_SCOPE_NAME);
            return true;
        }
        return false;
    }

    /**
     * 拼接CEP定制化区域配置文件
     *
     * @return 是否拼接成功，成功为true
     */
    private boolean updateOmmCepConfXml() {
        LOG.info("Enter into function updateOMMCepConfXml for update {}.", FILE_OMM_CONF_NAME);
        // allRolesList starts empty, so unless setAllRolesList supplied roles, this step returns
        // false and parseCepConfig reports failure.
        if (this.allRolesList == null || this.allRolesList.size() == 0) {
            LOG.info(
                "There is no service at all,the reason is that installedServicesAndRoles is null or installedServicesAndRoles.size() == 0.");
            return false;
        }

        // 解析allmix列表，确定周期列表,将指标周期与period与pair.period对应的周期保持一致
        Map<Integer, String> periodIntervalMap = new HashMap<Integer, String>();
        // Maps each period to its interval, skipping 1440 and 10080. Repeated periods keep the
        // last interval, and a non-numeric period is logged and stored under key 0.
        for (MetricMix mmix : mixList) {
            int period = 0;
            String periodStr = mmix.getMetric().getMetric().trim();
            String interval = mmix.getCepData().getInterval().trim();
            if (periodStr.equals(CEP_ASSEMBLE_INTERVAL_1_DAY) || periodStr.equals(CEP_ASSEMBLE_INTERVAL_1_WEEK)) {
                continue;
            } else {
                try {
                    period = Integer.valueOf(periodStr);
                } catch (NumberFormatException ie) {
                    LOG.error("the {}'s period conversion failed,because it is not a number.",
                        mmix.getMetric().getRole());
                }
                periodIntervalMap.put(period, interval);
            }
        }

        LOG.info("The period's number is {}.", periodIntervalMap.size());

        // 根据周期列表，生成xml文件
        boolean writeRst = true;
        List<CepConfigData> ommCepConfDataList = new ArrayList<>();
        // Builds one config for each role and period pair; for example, 3 roles and 2 periods give
        // 6 entries.
        for (String roleName : allRolesList) {
            for (Map.Entry<Integer, String> periodIntervalentry : periodIntervalMap.entrySet()) {
                String interval = periodIntervalentry.getValue();
                int period = periodIntervalentry.getKey();
                CepConfigData cepConfigData = new CepConfigData();
                cepConfigData.updateCepData(roleName, interval, period);
                ommCepConfDataList.add(cepConfigData);
            }
        }

        // The file is generated under a temporary name and copied over the real file only after
        // generation succeeded, so a failed write leaves the existing file untouched.
        File tmpFile = new File(
            String.format(Locale.ENGLISH, "%s/%s/%s", outputDir, FILE_RTACONFIG, TMP_FILE_OMM_CONF_NAME));
        File cepFile = new File(
            String.format(Locale.ENGLISH, "%s/%s/%s", outputDir, FILE_RTACONFIG, FILE_OMM_CONF_NAME));
        writeRst &= generateXmlFile(tmpFile, ommCepConfDataList);
        if (!writeRst) {
            LOG.info("Failed to generate the {}.", TMP_FILE_OMM_CONF_NAME);
            return writeRst;
        }
        try {
            FileUtils.copyFile(tmpFile, cepFile);
            // A failed delete of the temporary file is only logged and does not change the result.
            if (!tmpFile.delete()) {
                LOG.error("Delete file {} failed", tmpFile);
            }
        } catch (IOException ioe) {
            LOG.info("Failed to rename {}.", FILE_OMM_CONF_NAME);
            writeRst = false;
        }
        LOG.info("the {} update success.", FILE_OMM_CONF_NAME);
        return writeRst;
    }

    /**
     * 写入巡检任务配置xml文件
     *
     * @return 是否成功，成功为true
     */
    private boolean writeXml() {
        // cepList is non-null here because parseCepConfig checked it first.
        LOG.info("writeXml, the param cepList size={}.", cepList.size());
        // The order is original/realtime, then period files, then the rtaconfig file; &= runs all
        // three and reports failure if any one fails.
        boolean isWriteSuccess = writeOrignalAndRealtimeXml();
        isWriteSuccess &= writePeriodXml();
        isWriteSuccess &= updateOmmCepConfXml();
        return isWriteSuccess;
    }

    /**
     * 生成xml文件
     *
     * @param file     xml文件存储路径
     * @param dataList xml文件数据列表
     * @return 生成结果
     */
    private boolean generateXmlFile(File file, List<CepConfigData> dataList) {
        // 获取xml文档节点，进行xml文件生成
        Document document = CepConfigData.generateTaskXml(dataList);

        // These are declared outside the try so the finally block can close whatever was opened.
        OutputStreamWriter out = null;
        XMLWriter writer = null;
        try {
            // 2.定义输出流，输出时采取缩进格式，编码为UTF-8格式的方式输出文件
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding(ENCODE_UTF8);
            out = new OutputStreamWriter(new FileOutputStream(file), ENCODE_UTF8);
            writer = new XMLWriter(out, format);

            // 3.输出到文件
            writer.write(document.getRootElement());
            // Closing inside the try flushes the output, so a write error surfaces as an
            // IOException and the method returns false. The finally block closes the writer again
            // and closes the stream quietly.
            writer.close();
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ie) {
                    LOG.error(ie.getMessage(), ie);
                }
            }
            // Also covers the case where the stream opened but the XMLWriter was never created.
            IOUtils.closeQuietly(out);
        }
        return true;
    }

    /**
     * 解析CEP配置项运行方法
     *
     * @return 是否成功，成功为true
     */
    public boolean parseCepConfig() {
        LOG.info("Start to run CepConfigParse.");
        // metricList is not checked here; a null metricList gives an empty lookup map.
        if (null == cepList || null == mixList) {
            LOG.error("Failed to run parseCepConfig, the cepList or mixList is null.");
            return false;
        }
        // Every generated path is built under outputDir, so it is required.
        if (ValidateUtil.isEmpty(outputDir)) {
            LOG.error("Failed to run parseCepConfig, the outputDir is empty.");
            return false;
        }

        boolean isExecuteSuccess = writeXml();
        if (!isExecuteSuccess) {
            LOG.error("Failed to run writexml.");
            return false;
        }
        LOG.info("Sucessed to run CepConfigParse.");
        return true;
    }

    /**
     * Copied into a set, so duplicate role names produce only one set of entries each. This must
     * be called before parseCepConfig for the rtaconfig step to succeed.
     */
    public void setAllRolesList(List<String> allRolesList) {
        this.allRolesList = new HashSet<>(allRolesList);
    }

}
