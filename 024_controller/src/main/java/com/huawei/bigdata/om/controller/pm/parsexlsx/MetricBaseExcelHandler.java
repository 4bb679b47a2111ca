/*
 * Turns one MetricBaseExcel row into the beans the generator needs: a PmsConfigData for collection
 * and storage, a Metric for display, a CepConfigData for node-level aggregation, and a list of
 * AlarmThresholdInfo for threshold files. The class has no instance fields, so each method reads
 * only its arguments and one handler can convert any number of rows. The alarm path gets the
 * service list from AlarmThresholdUtil for the given source. It first adds entries for the two
 * operands of a calculated metric, then adds one entry per service, plus an extra cluster "-1"
 * entry for Host on the default cluster.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.AlarmThresholdInfo;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.CepConfigData;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.Metric;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.MetricBaseExcel;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.PmsConfigData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricBaseExcelHandler {
    private static final Logger LOG = LoggerFactory.getLogger(MetricBaseExcelHandler.class);
    private static final String FILE_TYPE_FIX = "0";
    private static final String CAL_ALARM_ID = "3500";
    private static final String SERVER_TYPE = "FusionInsight";
    private static final int CALC_METRIC_NUM = 2;
    private static final String ASSEBMBLE_MODE_BY_TIME = "nc";
    private static final String ALLHOST_POSTFIX = "allhost";

    public PmsConfigData getPmsByMetricBaseExcel(MetricBaseExcel metricBaseExcel) {
        PmsConfigData pmsData = new PmsConfigData();
        pmsData.setMetricId(metricBaseExcel.getMetricName());
        pmsData.setStreamName(metricBaseExcel.getRoleOfMetric());
        pmsData.setMetricType(metricBaseExcel.getMetricType());
        pmsData.setPeriod(metricBaseExcel.getCollectPeriod());
        // isCepData starts as "false" and becomes "true" when the row is flagged for collection
        // assembly or its name contains "allhost" anywhere, not only as a suffix.
        pmsData.setIsCepData(BooleanUtils.toStringTrueFalse(false));
        if (BooleanUtils.toBoolean(metricBaseExcel.getIsCltnAssemble())
                || StringUtils.contains(metricBaseExcel.getMetricName(), ALLHOST_POSTFIX)) {
            pmsData.setIsCepData(BooleanUtils.toStringTrueFalse(true));
        }
        pmsData.setIsDBData(metricBaseExcel.getIfEnterToDb());
        pmsData.setExtend1(metricBaseExcel.getSavePeriod());
        pmsData.setExtend6(metricBaseExcel.getMetricSequence());
        // extend7 is assigned only for plain metrics: the name ends with neither "_allhost" nor
        // "_calculate", and no attribute type is given. For any other row this method leaves it
        // unset.
        if (!metricBaseExcel.getMetricName().endsWith("_allhost")
                && !metricBaseExcel.getMetricName().endsWith("_calculate")
                && !StringUtils.isNotEmpty(metricBaseExcel.getMetricAttributeType())) {
            // The Host service or a role show-on name (index 1) gives "2", and this check takes
            // precedence over the tenant and cluster checks below.
            if (metricBaseExcel.getServiceOfMetric().equals("Host")
                    || StringUtils.isNotEmpty(metricBaseExcel.getShowOnName(1))) {
                pmsData.setExtend7("2");
            } else {
                // Tenant pages give "3". Otherwise "1" needs a cluster flag other than "0" or a
                // show-on service name; if neither holds, extend7 stays unset. Example: service
                // "HDFS", no role name, pages without "Tenant", cluster "1" gives "1".
                if (metricBaseExcel.getShowOnPages().contains("Tenant")) {
                    pmsData.setExtend7("3");
                } else if ((StringUtils.isNotEmpty(metricBaseExcel.getShowOnCluster())
                    && !metricBaseExcel.getShowOnCluster().equals("0"))
                    || StringUtils.isNotEmpty(metricBaseExcel.getShowOnServiceName())) {
                    pmsData.setExtend7("1");
                }
            }
        }
        // File type "0" passes the filters in PmsConfigParse, which skip only types "2" and "3".
        pmsData.setFileType("0");
        pmsData.setMetricValueType(metricBaseExcel.getMetricValueType());
        // extend8 carries the node aggregation arithmetic, the same value getCepByMetricBaseExcel
        // uses as its arithmetic name.
        pmsData.setExtend8(metricBaseExcel.getAssembleArithmeticForNc());
        return pmsData;
    }

    public Metric getMetricByMetricBaseExcel(MetricBaseExcel metricExcel) {

        Metric metric = new Metric();
        metric.setMetric(metricExcel.getMetricName());
        metric.setGroup(metricExcel.getMetricGroup());
        // The service is picked by priority: the show-on service name, then show-on name index 0,
        // then the collecting service. isEmpty is called directly, so these getters must not
        // return null.
        if(metricExcel.getShowOnServiceName().isEmpty()){
            if(metricExcel.getShowOnName(0).isEmpty()){
                metric.setService(metricExcel.getServiceOfMetric());
            }
            else{
                metric.setService(metricExcel.getShowOnName(0));
            }
        }
        else {
            metric.setService(metricExcel.getShowOnServiceName());
        }
        // "1" is the default group id; the branch below may replace it with "-1".
        metric.setGroupid("1");

        metric.setShowControl(metricExcel.getShowControl());
        metric.setBelongToStaticServicePool(metricExcel.checkIfShowOnStaticPool());
        metric.setBelongTenant(metricExcel.checkIfShowOnTenant());

        // There are four cases. Role name empty and service name set gives showOnRole "" and role
        // "--". Role name set and service name empty gives role set to the role name. Both set
        // gives showOnRole set to the role name and role "--". Neither set gives group "1" and
        // role "--" for a static pool or tenant metric, else group "-1" with role untouched.
        if(metricExcel.getShowOnName(1).isEmpty()){
            if(!metricExcel.getShowOnServiceName().isEmpty()){
                metric.setShowOnRole("");
                metric.setRole("--");
            }
            else{
                if(metricExcel.checkIfShowOnStaticPool()
                    || metricExcel.checkIfShowOnTenant()){
                    metric.setGroupid("1");
                    metric.setRole("--");
                }
                else{
                    metric.setGroupid("-1");
                }
            }
        }
        else{
            if(metricExcel.getShowOnServiceName().isEmpty()){
                metric.setShowOnRole("");
                metric.setRole(metricExcel.getShowOnName(1));
            }
            else{
                metric.setShowOnRole(metricExcel.getShowOnName(1));
                metric.setRole("--");
            }
        }

        //如果该指标在集群页面展示
        if(metricExcel.checkIfShowOnCluster()){
            metric.setLevel("1");
        }
        else{
            metric.setLevel("0");
        }

        // The raw values are compared with the exact string "1", so for example "01" or "true"
        // yields "false".
        if(metricExcel.getShowControl().equals("1")
            ||metricExcel.getShowOnCluster().equals("1")){
            metric.setIsDefault("true");
        }
        else {
            metric.setIsDefault("false");
        }
        metric.setBaseline(metricExcel.getAlarmBaseValue());

        // Uplimit is "0" only for a real alarm id. An empty id, or "3500" (the id that
        // getAlarmInfo treats as always disabled), gives "-1".
        if(!metricExcel.getAlarmId().isEmpty()
            && !metricExcel.getAlarmId().equals("3500")) {
            metric.setUplimit("0");
        }
        else {
            metric.setUplimit("-1");
        }

        metric.setUnit(metricExcel.getMetricUnit());
        metric.setTreeTable(metricExcel.getMetricAttributeType());

        metric.setGraphType(metricExcel.getShowChartType());
        metric.setTopType(metricExcel.getTopMetricType());
        metric.setOriginalMetric(metricExcel.getTopOrigiMetric());
        metric.setSmoothCount(metricExcel.getSmoothCountAlarm());
        metric.setCompareType(metricExcel.getCompareMode());
        metric.setMonitortype(metricExcel.getMetricType());
        // The calculate type reuses the top metric type, the same value stored as topType.
        metric.setCaculateType(metricExcel.getTopMetricType());
        metric.setMetricValueType(metricExcel.getMetricValueType());

        metric.setMetricDisplayName(metricExcel.getMetricNameEn());
        metric.setMetricDisplayNameZh(metricExcel.getMetricNameCh());
        metric.setGroupDisplayName(metricExcel.getMetricGroupNameEn());
        metric.setGroupDisplayNameZh(metricExcel.getMetricGroupNameCh());

        metric.setMetricDescription(metricExcel.getMetricDescripEn());
        metric.setMetricDescriptionZh(metricExcel.getMetricDescripCh());
        metric.setGroupDescription(metricExcel.getMetricGroupDescripEn());
        metric.setGroupDescriptionZh(metricExcel.getMetricGroupDescripCh());

        metric.setFileType("0");

        metric.setCollectRole(metricExcel.getRoleOfMetric());
        metric.setCollectPeriod(metricExcel.getCollectPeriod());
        metric.setMetricSequence(metricExcel.getMetricSequence());

        // Empty report flags fall back to "0" here and for the report type below.
        if(StringUtils.isNotEmpty(metricExcel.getShowOnReport())) {
            metric.setShowOnReport(metricExcel.getShowOnReport());
        }
        else{
            metric.setShowOnReport("0");
        }

        if(StringUtils.isNotEmpty(metricExcel.getMetricReportType())) {
            metric.setMetricReportType(metricExcel.getMetricReportType());
        }
        else{
            metric.setMetricReportType("0");
        }

        // The comparison ignores case, so "TRUE", "true" and "True" all give scene type "1".
        if("TRUE".equalsIgnoreCase(metricExcel.getIfSupportNote())){
            metric.setMetricSceneType("1");
        }
        else{
            metric.setMetricSceneType("0");
        }

        metric.setMakeCalcMetricMethod(metricExcel.getMakeCalcMetricMethod());
        metric.setIfShowOnStatus(metricExcel.getIfCollect());

        metric.setAlramID(metricExcel.getAlarmId());

        metric.setAlarmBound(metricExcel.getConverAlarmBound());
        metric.setAlarmEnable(metricExcel.getAlarmEnable());

        metric.setHealthCheckType(metricExcel.getHealthCheckType());

        metric.setShowOnCluster(metricExcel.getShowOnCluster());
        metric.setShowOnDashBoard(metricExcel.getShowOnDashBoard());
        metric.setShowOnDisplayType(metricExcel.getShowOnDisplayType());

        metric.setCollectService(metricExcel.getServiceOfMetric());
        metric.setIsCltnAssemble(metricExcel.getIsCltnAssemble());
        metric.setAssembleArithmeticForCltn(metricExcel.getAssembleArithmeticForCltn());
        metric.setAssembleArithmeticForNc(metricExcel.getAssembleArithmeticForNc());
        // This comparison is case-sensitive with "true", unlike the scene type check above: "TRUE"
        // gives scene type "1" but false here.
        metric.setIfSupportNote(StringUtils.equals(metricExcel.getIfSupportNote(), "true"));
        return metric;
    }

    /**
     * Builds a node-level aggregation rule: input metric and stream from the row, window equal to
     * the collect period, grouping and output mode both "nc", and file type "0".
     */
    public CepConfigData getCepByMetricBaseExcel(MetricBaseExcel metricExcel) {

        CepConfigData cepData = new CepConfigData();
        cepData.setInputMetricName(metricExcel.getMetricName());
        cepData.setStreamName(metricExcel.getRoleOfMetric());
        cepData.setInterval(metricExcel.getCollectPeriod());
        cepData.setGroupFields("nc");
        cepData.setArithmeticName(metricExcel.getAssembleArithmeticForNc());
        cepData.setOutputFieldValue(ASSEBMBLE_MODE_BY_TIME);
        cepData.setIsOutput(metricExcel.getIfSaveTmpAssemble());
        cepData.setInputMetricType(metricExcel.getMetricValueType());
        cepData.setFileType(FILE_TYPE_FIX);
        return cepData;
    }

    /**
     * Returns null instead of a list in two cases, so callers must check for it. With an alarm id,
     * null is logged as an error when any of base value, compare mode or bound is empty; with no
     * alarm id or no metric name it is returned silently.
     */
    public List<AlarmThresholdInfo> getAlarmInfoByMetricBaseExcel(MetricBaseExcel metricExcel,
            AlarmThresholdUtil alarmThresholdUtil, String source) {
        // 告警不为空且基线值\转换比较规则\告警上下限任一为空时报错
        if (StringUtils.isNotEmpty(metricExcel.getAlarmId())
                && ValidateUtil.isEmpty(new String[]{metricExcel.getAlarmBaseValue(),
                metricExcel.getCompareMode(), metricExcel.getConverAlarmBound()})) {
            LOG.error("AlarmInfo is invalid! AlarmId is: {}, Metric Name is: {}", metricExcel.getAlarmId(),
                    metricExcel.getMetricName());
            return null;
        }

        List<AlarmThresholdInfo> alarmInfos = new ArrayList<>();
        // 指标名、告警id、基线值、转换比较模式\告警上、下限 任一为空时不生成告警阈值文件
        if (ValidateUtil.isEmpty(new String[]{metricExcel.getMetricName(), metricExcel.getAlarmId(),
                metricExcel.getAlarmBaseValue(), metricExcel.getCompareMode(), metricExcel.getConverAlarmBound()})) {
            // Reached silently by rows without an alarm id, which the first check lets through.
            return null;
        }
        // 获取该指标对应的服务名称列表
        String serviceName = metricExcel.getServiceOfMetric();
        List<String> services = alarmThresholdUtil.getServiceList(source, serviceName);

        // 先处理计算指标的中间指标
        String calcMetricMethod = metricExcel.getMakeCalcMetricMethod();
        // Intermediate operand entries go first in the list. If splitting fails, only an error is
        // logged and the regular entries are still produced.
        if (!StringUtils.isEmpty(calcMetricMethod)) {
            List<AlarmThresholdInfo> alarms = getintermediateMetric(calcMetricMethod, services, source);
            if (alarms != null) {
                alarmInfos.addAll(alarms);
            }
            else {
                LOG.error("getintermediateMetric error, alarms is null, calcMetricMethod = {}.", calcMetricMethod);
            }
        }

        // 普通指标对应的阈值文件
        String clusterId = alarmThresholdUtil.getDefaultClusterId();
        // Example: services [Host, HDFS] with source equal to the default cluster id give three
        // entries in order: Host/"-1", Host/source, HDFS/source. Any other source gives two.
        for (String service : services) {
            if (StringUtils.isNotEmpty(clusterId) && source.equals(clusterId) && service.equals("Host")) {
                // 默认集群的Host指标额外生成一份cluster_id为“-1”的配置
                AlarmThresholdInfo alarmThresholdInfo = getAlarmInfo(metricExcel, service, "-1");
                alarmInfos.add(alarmThresholdInfo);
            }
            AlarmThresholdInfo alarmInfo = getAlarmInfo(metricExcel, service, source);
            alarmInfos.add(alarmInfo);
        }

        return alarmInfos;
    }

    /**
     * Maps one row to one threshold entry: critical holds the alarm id, major the enable switch,
     * minor the converted bound, and warning is fixed at "-1".
     */
    private AlarmThresholdInfo getAlarmInfo(MetricBaseExcel metricExcel, String service, String source) {
        AlarmThresholdInfo alarmInfo = new AlarmThresholdInfo();
        alarmInfo.setMetricName(metricExcel.getMetricName());
        alarmInfo.setServiceName(service);
        alarmInfo.setSource(source);
        alarmInfo.setServerType(SERVER_TYPE);
        alarmInfo.setAlarmThrCritical(metricExcel.getAlarmId());
        // Alarm id 3500 is always disabled. Any other id is "NO" only when the enable flag is
        // "false" ignoring case; empty, null or any other text gives "YES".
        if (metricExcel.getAlarmId().equals(CAL_ALARM_ID)) {
            alarmInfo.setAlarmThrMajor("NO");
        } else {
            if (StringUtils.equalsIgnoreCase(metricExcel.getAlarmEnable(), "false")) {
                alarmInfo.setAlarmThrMajor("NO");
            }
            else {
                alarmInfo.setAlarmThrMajor("YES");
            }
        }
        alarmInfo.setAlarmThrMinor(metricExcel.getConverAlarmBound());
        alarmInfo.setAlarmThrWarning("-1");
        // 把字符转换成int型
        int compareMode = (metricExcel.getCompareMode().equals("0")) ? 0 : 1;
        alarmInfo.setCompareType(compareMode);
        return alarmInfo;
    }


    /**
     * 计算指标中间指标对应的阈值配置文件
     *
     * @param calcMetricMethod 计算方法的字符串
     * @param services 该指标对应的服务名称列表
     * @param source 阈值配置的来源
     * @return AlarmThresholdInfo list
     */
    private List<AlarmThresholdInfo> getintermediateMetric(String calcMetricMethod,
            List<String> services, String source) {
        if (StringUtils.isEmpty(calcMetricMethod)) {
            LOG.error("calcMetricMethod is empty");
            return null;
        }
        // 根据计算指标中的计算方法拆出两个中间指标
        String method = null;
        // The first operator found in the order + - * / decides the split, and + and * are escaped
        // because split takes a regex. Example: "a-b+c" splits on + into "a-b" and "c", which
        // passes the count check.
        if (calcMetricMethod.contains("+")) {
            method = "\\+";
        } else if (calcMetricMethod.contains("-")) {
            method = "-";
        } else if (calcMetricMethod.contains("*")) {
            method = "\\*";
        } else if (calcMetricMethod.contains("/")) {
            method = "/";
        } else {
            method = "";
        }

        String[] metricArray = calcMetricMethod.split(method);
        // Exactly two operands are required. "a+b+c" gives three and "a+" gives one (split drops
        // trailing empty strings), so both return null.
        if (CALC_METRIC_NUM != metricArray.length) {
            LOG.error("metricArray.length is error." + calcMetricMethod);
            return null;
        }

        List<AlarmThresholdInfo> intermediateMetrics = new ArrayList<>();
        // 拼接中间指标对应的数据
        for (int i = 0; i < CALC_METRIC_NUM; i++) {
            for (String name : services) {
                AlarmThresholdInfo alarmInfo = new AlarmThresholdInfo();
                alarmInfo.setMetricName(metricArray[i]);
                alarmInfo.setServiceName(name);
                alarmInfo.setSource(source);
                alarmInfo.setServerType(SERVER_TYPE);
                alarmInfo.setAlarmThrCritical(CAL_ALARM_ID);
                alarmInfo.setAlarmThrMajor("NO");
                alarmInfo.setAlarmThrMinor("node");
                alarmInfo.setAlarmThrWarning("-1");
                alarmInfo.setCompareType(0);
                intermediateMetrics.add(alarmInfo);
            }
        }
        return intermediateMetrics;
    }
}
