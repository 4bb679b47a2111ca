/*
 * Reads uncleared alarms from the FMS RPC service and converts them to OmAlarmModel objects. It
 * also forwards alarm deletion and maintenance-mode requests to that service. The RPC proxy is a
 * static field set by whichever constructor ran last, so all instances and the static methods
 * share it. Queries retry up to a configured count, sleeping a random number of seconds between
 * attempts. The delete and maintenance methods return true only when FMS reports error code 0, and
 * false on bad input or an exception.
 */
package com.huawei.bigdata.om.controller.alarm;

import com.huawei.bigdata.om.controller.alarm.model.OmAlarmModel;
import com.huawei.bigdata.om.controller.persistence.convertors.alarm.AlarmPersistHandler;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.AlarmQueryModel;
import com.zennorex.extern.fms.model.QueryCondition;
import com.zennorex.extern.fms.model.Result;
import com.zennorex.extern.fms.service.IFmsRpcService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * alarm collector to get alarms from fms
 */
@Component
public class AlarmsCollector {

    private static final Logger LOG = LoggerFactory.getLogger(AlarmsCollector.class);

    /**
     * Passed as the alarm type so that FMS returns only uncleared alarms.
     */
    private static final int QUERY_UN_CLEARED_ALARMS = 1;

    private static final String DESC_ENDING_SORT = "desc";
    private static final String TIME_SORT = "time";
    /**
     * Used as the page size with page 1, so one query returns at most this many alarms.
     */
    private static final int ALARM_COUNT_LIMIT = 100000;

    /**
     * Time pattern handed to each OmAlarmModel during conversion.
     */
    private String dfstr = "yyyy-MM-dd HH:mm:ss";

    /**
     * Static, so replacing it in one constructor changes the proxy seen by every instance and
     * every static method here.
     */
    private static IFmsRpcService fmsrpc = null;

    /**
     * Spring injects the property value, default 10; the initializer applies only when the object
     * is not built by Spring.
     */
    @Value("${controller.alarm.fms.query.retrycount:10}")
    private int queryFmsRetryCount = 10;

    /**
     * Exclusive upper bound, in seconds, for the random pause between retries.
     */
    private int queryFmsRetrySleepTime = 5;


    @Autowired
    private AlarmPersistHandler alarmPersistHandler;

    /**
     * Lets callers supply the proxy and retry settings directly; the proxy assignment affects all
     * instances because the field is static.
     */
    public AlarmsCollector(IFmsRpcService fmsrpc, int queryFmsRetryCount, int queryFmsRetrySleepTime){
        AlarmsCollector.fmsrpc = fmsrpc;
        this.queryFmsRetryCount = queryFmsRetryCount;
        this.queryFmsRetrySleepTime = queryFmsRetrySleepTime;
    }

    /**
     * Looks up the proxy from the alarm_ip and alarm_port properties; if the lookup throws, fmsrpc
     * keeps whatever it held before.
     */
    public AlarmsCollector(){
        try {
            fmsrpc = (IFmsRpcService) ServiceProxyFactory.lookup(IFmsRpcService.class, AppProperties.get("alarm_ip"),
                    AppProperties.getAsInt("alarm_port"),true);
        } catch (Exception e) {
            LOG.error("Rpc connect exception!", e);
        }
    }

    /**
     * 从FMS的RPC接口查询告警信息，减少网络抖动的影响，此处采用随机重试
     * 1.FMS接口调用失败，则失败直接返回null;
     * 2.查询失败，则最多查询retryCount次;
     * 3.若FMS接口调用不通的情况频繁出现，则调整controller.alarm.fms.query.retrycount重试次数的配置;
     * 4.为了避免网络抖动或调用故障，两次重试之间会随机sleep一段时间;
     * @param queryCondition 查询条件
     * @param retryCount 最多查询次数
     * @return 查询到的告警，失败时为null
     */
    public AlarmQueryModel queyFmsWithRetry( QueryCondition queryCondition,int retryCount){

        if(fmsrpc ==null){
            LOG.error("FMS rpc is null.");
            return null;
        }
        try {
            for (int i = 0; i < retryCount; i++) { // 查询失败重试
                // A null result counts as a failed attempt and is retried after a pause, while an
                // exception ends all retries at once. With retryCount 3 and three null results,
                // FMS is called three times before null is returned; with retryCount 0, FMS is
                // never called.
                AlarmQueryModel alarms = fmsrpc.queryAlarm(queryCondition);
                if (alarms != null) {
                    return alarms;
                }
                SecureRandom randomTool = new SecureRandom();
                // nextInt(5) yields 0 to 4, so the pause is 0, 1000, 2000, 3000 or 4000 ms.
                int sleepTime = randomTool.nextInt(queryFmsRetrySleepTime)*1000; // 根据配置计算休眠时长
                Thread.sleep(sleepTime); // 随机休眠0至QueryFmsRetrySleepTime秒
            }
        } catch(Exception e){ // rpc外部调用的告警信息查询失败
            LOG.error("Fms rpc connection exception. ", e);
            return null;
        }
        LOG.error("Error when query Fms with retry {}",retryCount);
        return null;
    }


    public List<OmAlarmModel> getServiceUnclearedAlarms(String serviceAndCluster) {
        // 根据service#cluster查询未清除告警，参数为空时查询全部未清除告警
        QueryCondition queryCondition = constructQueryCondition(serviceAndCluster);
        LOG.info("queryCondition : {}",queryCondition);
        // Uses the configured retry count; null here means every attempt failed or the proxy is
        // missing.
        AlarmQueryModel alarms = queyFmsWithRetry(queryCondition,queryFmsRetryCount);  // 查询返回alarms
        if (alarms == null) {
            LOG.error("Fms query alarm return alarms is null.");
            return null;
        }
        LOG.info("Get alarm from fms is {}", alarms.getAlarmList());
        return getOmAlarmModelList(alarms, Locale.ENGLISH);
    }

    /**
     * 获取全部非清除告警
     *
     * @return List<OmAlarmModel>
     */

    public List<OmAlarmModel> getAllUnclearedAlarms() {
        // 获取所有未清除告警
        return getServiceUnclearedAlarms(null);
    }

    /**
     * 构造查询FMS查询条件
     */

    public QueryCondition constructQueryCondition(String serviceAndCluster) {
        // Always asks for page 1 of uncleared alarms, sorted by time in descending order.
        QueryCondition queryCondition = new QueryCondition();
        queryCondition.setCurrentPageNum(1);
        queryCondition.setSinglePageNum(ALARM_COUNT_LIMIT); // 默认查找十万条
        queryCondition.setAlarmType(QUERY_UN_CLEARED_ALARMS);  // 非清除告警
        // Only the first two '#' parts are used, e.g. "HDFS#1" sets mocType HDFS and source 1.
        if (null != serviceAndCluster && serviceAndCluster.contains("#")) {
            String[] arr = serviceAndCluster.split("#");
            String serviceName = arr[0];
            String clusterId = arr[1];
            queryCondition.setMocType(serviceName);
            queryCondition.setSource(clusterId); // 查询serviceName_集群下的未清除告警
        } else {
            // A null argument leaves mocType null; getAllUnclearedAlarms relies on this to query
            // all uncleared alarms.
            String serviceName = serviceAndCluster;
            queryCondition.setMocType(serviceName); // 查询serviceName下的未清除告警
        }
        // 根据告警产生时间降序排列
        Map<String, String> orderCondMap = new HashMap<>();
        orderCondMap.put(TIME_SORT, DESC_ENDING_SORT);
        queryCondition.setOrderCondMap(orderCondMap);
        return queryCondition;
    }

    /**
     * 将FMS返回的告警信息转换为OM的内部告警对象(OmAlarmModel列表)
     *
     * @param alarms
     * @param locale
     * @return List<OmAlarmModel>
     */

    private List<OmAlarmModel> getOmAlarmModelList(AlarmQueryModel alarms, Locale locale) {
        List<OmAlarmModel> alarmList = new ArrayList<>();
        // Keeps FMS's order, which is newest first because of the sort condition.
        for (Iterator<AlarmModel> it = alarms.getAlarmList().iterator(); it.hasNext(); ) {
            AlarmModel alarmsync = it.next();
            OmAlarmModel omalarm = new OmAlarmModel(alarmsync, dfstr);
            alarmList.add(omalarm);
        }
        return alarmList;
    }

    /**
     * Returns the text after the first '#', e.g. "HDFS#1" gives "1". A blank location gives "",
     * and a location without '#' gives null.
     */
    public static String getSource(String location) {
        if (StringUtils.isBlank(location)) {
            return "";
        }

        String source = null;
        if (location.contains("#")) {
            String[] locationTemp = location.split("#");
            source = locationTemp[1];
        }
        return source;
    }

    /**
     * Asks FMS to remove a service's alarms in one cluster; both arguments must be non-empty.
     */
    public static boolean deleteShieldAlarm(String serviceName, String clusterId) {
        if (StringUtils.isEmpty(serviceName) || StringUtils.isEmpty(clusterId)) {
            LOG.info("[fms] delAlarm clusterId is null or empty.");
            return false;
        }

        if (fmsrpc == null) {
            LOG.error("FMS rpc is null.");
            return false;
        }

        LOG.info("Start delete alarm param is serviceName = {}, clusterId = {}.", serviceName, clusterId);

        try {
            Result fmsResult = fmsrpc.delAlarmService(serviceName, clusterId);
            if (fmsResult.getErrorCode() == 0) {
                return true;
            } else {
                LOG.error("Failed to delete shield rule from fms.");
                return false;
            }
        } catch (Exception e) {
            LOG.error("Failed to delete shield alarm.", e);
            return false;
        }
    }

    /**
     * Like deleteShieldAlarm but for a role or host resource, whose name is rewritten first when
     * it names a node.
     */
    public static boolean delAlarmRoleOrHost(String resourceName, String clusterId) {

        if (StringUtils.isEmpty(resourceName) || StringUtils.isEmpty(clusterId)) {
            LOG.info("[fms] delAlarm clusterId is null or empty.");
            return false;
        }

        if (fmsrpc == null) {
            LOG.error("FMS rpc is null.");
            return false;
        }

        //如果是节点告警，取#之前的部分和@之后的节点名，拼接为 名称%节点名
        if (resourceName.contains("@")) {
            String hostName = resourceName.substring(resourceName.indexOf("@") + 1);
            resourceName = resourceName.substring(0, resourceName.indexOf("#"));
            resourceName += "%" + hostName;
        }

        LOG.info("Start delete alarm param is serviceName = {}, clusterId = {}.", resourceName, clusterId);

        try {
            Result fmsResult = fmsrpc.delAlarmRoleOrHost(resourceName, clusterId);
            if (fmsResult.getErrorCode() == 0) {
                return true;
            } else {
                LOG.error("Failed to delete shield rule from fms.");
                return false;
            }
        } catch (Exception e) {
            LOG.error("Failed to delete shield alarm for exception: ", e);
            return false;
        }
    }

    /**
     * Sends "OFF" for the given type and values; the list must be non-empty, and the call returns
     * true only on FMS error code 0.
     */
    public static boolean cleanMaintenanceMode(String type, List<String> valueList) {
        if (StringUtils.isEmpty(type) || valueList.size() == 0) {
            LOG.info("The type or valueList is empty.");
            return false;
        }

        try {
            Result fmsResult = fmsrpc.operateMaintenanceMode(type, "OFF", valueList);
            if (fmsResult.getErrorCode() == 0) {
                return true;
            } else {
                LOG.error("Failed to clean : {} maintenance mode  from fms.", valueList);
                return false;
            }
        } catch (Exception e) {
            LOG.error("Failed to clean maintenance mode from fms for exception: ", e);
            return false;
        }

    }


}
