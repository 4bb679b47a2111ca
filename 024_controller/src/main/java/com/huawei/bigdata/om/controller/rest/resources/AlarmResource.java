/*
 * Answers alarm queries for the management controller and forwards alarm raising, clearing and
 * cleaning to other services. getDefinitions loads alarm definitions and shield keys from
 * AlarmPersistHandler, then filterAlarmsByCondition narrows them by pack, installed component, id,
 * severity and shield status, and the result is sorted and paged. Shield keys are strings of the
 * form alarmId#service#source, where source is a cluster id and "-1" stands for the manager.
 * Raise, clear and lookup calls go straight to AlarmServiceImpl. cleanAlarms goes through an FMS
 * RPC proxy that is created on first use and cached.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.controller.alarm.manager.AlarmServiceImpl;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.DefinitionsQueryCondition;
import com.huawei.bigdata.om.controller.api.common.alarms.comparator.AlarmComparator;
import com.huawei.bigdata.om.controller.api.common.alarms.comparator.AlarmComparatorFactory;
import com.huawei.bigdata.om.controller.api.common.alarms.response.AlarmServicesResponse;
import com.huawei.bigdata.om.controller.api.common.alarms.response.DefinitionsResponse;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.service.IAlarmService;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.persistence.convertors.alarm.AlarmPersistHandler;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.AlarmUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.zennorex.extern.fms.model.AlarmCleanRet;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.service.IFmsRpcService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * Spring creates the bean named alarmThresholdManage before this one, because alarmThresholdUtil
 * lookups are used while filtering definitions.
 */
@DependsOn("alarmThresholdManage")
@Service
public class AlarmResource implements IAlarmService {


    private static final Logger LOG = LoggerFactory.getLogger(AlarmResource.class);

    /**
     * Supplies the stored alarm definitions, the set of service names that have definitions, and
     * the shield keys.
     */
    @Autowired
    private AlarmPersistHandler alarmPersistHandler;

    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private AlarmThresholdUtil alarmThresholdUtil;

    /**
     * Cached RPC proxy, set only by getFmsRpcService; read it through that method so it is created
     * when first needed.
     */
    private IFmsRpcService fmsrpc;
    @Autowired
    private AlarmServiceImpl alarmService;
    
    /**
     * Synchronized so that concurrent first callers create a single proxy. Host and port come from
     * the alarm_ip and alarm_port application properties at first lookup; later property changes
     * are not picked up.
     */
    private synchronized IFmsRpcService getFmsRpcService() {
        LOG.debug("enter get fms rpc service.");
        if (fmsrpc == null) {
            fmsrpc = (IFmsRpcService) ServiceProxyFactory.lookup(IFmsRpcService.class, AppProperties.get("alarm_ip"),
                    AppProperties.getAsInt("alarm_port"), true);

        }
        LOG.debug("exit get fms rpc service.");
        return fmsrpc;
    }

    /**
     * Returns installed services that have alarm definitions, plus the manager service list, in
     * alphabetical order. On any exception the error is logged and the response goes back without
     * a service list.
     */
    @Override
    public AlarmServicesResponse getAlarmServices(int clusterId) {
        AlarmServicesResponse response = new AlarmServicesResponse();
        try {
            Collection<Component> collection = clusterResource.getInstalledServices(clusterId);
            List<String> collect = getInstalledService(collection);
            // getInstalledService returns a new ArrayList, so appending here is allowed;
            // duplicates between the two sources are not removed.
            collect.addAll(AlarmConstants.MANAGER_SERVICE_LIST);
            Collections.sort(collect);
            response.setServiceList(collect);

        } catch (Exception e) {
            LOG.error("Failed to get service list for exception: ", e);
        }
        return response;
    }


    /**
     * Get the names of the installed services that have alarm definitions
     *
     * @param components Collection<Component>
     * @return List<String> service names
     */
    private List<String> getInstalledService(Collection<Component> components) {
        // Membership is tested on the component name, but the display name from getName() is what
        // gets added. Null entries and an empty or null collection give an empty list.
        List<String> serviceList = new ArrayList<>();
        // Names of services that own at least one stored alarm definition.
        Set<String> componentSet = alarmPersistHandler.getAlarmServices();

        if (CollectionUtils.isNotEmpty(components)) {
            for (Component component : components) {
                if (component != null && componentSet.contains(component.getComponentName())) {
                    if (componentSet.contains(component.getComponentName())) {
                        serviceList.add(component.getName());
                    }
                }
            }
        }

        return serviceList;
    }


    /**
     * Get the component names whose alarm definitions apply to the given source
     *
     * @param serviceName String
     * @param source String
     * @param allComponents Collection<Component>
     * @return List<String>
     */
    private List<String> getInstalledComponents(String serviceName, String source, Collection<Component> allComponents) {
        // The returned list is a new mutable list, which filterAlarmsByCondition relies on when it
        // removes HOST.
        List<String> components = new ArrayList<>();

        // The "Other" service short-circuits: only OTHER_SERVICE_LIST is used, whatever the source
        // or installed components.
        if (StringUtils.isNotEmpty(serviceName) && serviceName.equals("Other")) {
            components.addAll(AlarmConstants.OTHER_SERVICE_LIST);
            return components;
        }

        // Manager source: the OMS service list plus HOST when at least one OMS node reports
        // cluster id -1.
        if (source.equals("-1")) {              // check if manager alarm
            components.addAll(AlarmConstants.OMS_SERVICE_LIST);
            for (ManagedNode omsNode : OMSUtil.getOMSNode()) {
                // The contains check keeps HOST from being added once per matching node.
                if (omsNode.getClusterId() == -1 && !components.contains("HOST")) {
                    components.add("HOST");
                }
            }
            return components;
        }

        // Cluster source: HOST first, then each distinct non-null component name, then the "Other"
        // list.
        components.add("HOST");
        if (CollectionUtils.isNotEmpty(allComponents)) {
            for (Component component : allComponents) {
                if (component != null && !components.contains(component.getComponentName())) {
                    components.add(component.getComponentName());
                }
            }
        }
        components.addAll(AlarmConstants.OTHER_SERVICE_LIST);

        return components;
    }


    @Override
    public List<AlarmDefinitionBean> getAlarmDefinitions() {
        // Maps every stored definition to a bean that carries only the service name and alarm id,
        // with no filtering or localisation.
        List<AlarmDefinitionBean> alarmDefinitionsList = new ArrayList<>();
        List<AlarmDefinition> alarmDefinitions = alarmPersistHandler.getAlarmDefinitions();

        for (AlarmDefinition alarmDefinition : alarmDefinitions) {
            AlarmDefinitionBean alarmDefinitionBean = new AlarmDefinitionBean();
            alarmDefinitionBean.setServiceName(alarmDefinition.getServiceName());
            alarmDefinitionBean.setId(alarmDefinition.getSvalarmid());
            alarmDefinitionsList.add(alarmDefinitionBean);
        }
        return alarmDefinitionsList;
    }


    @Override
    public DefinitionsResponse getDefinitions(DefinitionsQueryCondition queryCondition) {
        // On a failure while loading or filtering, an empty response is returned with no count,
        // alarms or page fields set.
        LOG.info("Enter get definitions, the query condition is {}.", queryCondition);
        DefinitionsResponse response = new DefinitionsResponse();
        List<AlarmDefinitionBean> definitionBeenList;
        List<AlarmDefinition> alarmDefinitions;
        try {
            alarmDefinitions = alarmPersistHandler.getAlarmDefinitions();
            List<String> shieldAlarms = alarmPersistHandler.getShieldAlarms();
            definitionBeenList = filterAlarmsByCondition(alarmDefinitions,shieldAlarms,queryCondition);
        } catch (Exception e) {
            LOG.error("Failed to get definitions for exception: ", e);
            return response;
        }
        // Count is the filtered total before paging, so the caller can size its pager.
        response.setCount(definitionBeenList.size());     // set totalSize

        // sort
        sort(queryCondition, definitionBeenList);
        // paging query
        List<AlarmDefinitionBean> pageDefinition = page(queryCondition, definitionBeenList);

        LOG.debug("The page definition beans size is {}, context are {}.", pageDefinition.size(), pageDefinition);
        response.setAlarms(pageDefinition);
        // pagenum echoes the offset, which page treats as a page index rather than a row index.
        response.setPagenum(queryCondition.getOffset());
        response.setPagecount(DefinitionsResponse.calculatePageCount(definitionBeenList.size(), queryCondition.getLimit()));

        return response;
    }

    /**
     * For a cluster, collects the distinct pack names of that cluster. "Manager" is always
     * appended, so manager definitions pass the pack check for any source. With source "-1" the
     * list is just ["Manager"]. A non-numeric source throws NumberFormatException, which
     * getDefinitions catches.
     */
    private List<String> getClusterPackList(String source) {
        List<String> packList = new ArrayList<>();
        if (!source.equals("-1")) {
            ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(Integer.parseInt(source));
            for (String packName : clusterHandle.getClusterPacks()) {
                if (!packList.contains(packName)) {
                    packList.add(packName);
                }
            }
        }
        packList.add("Manager");
        LOG.debug("Alarm definition packList is {}.", packList);
        return packList;
    }

    /**
     * With a service name, the service list is returned as is, because getServiceAlarmDefinition
     * already applied the shield filter. Without one: a negative shieldStatus returns shielded
     * then unshielded, 0 returns shielded only, 1 returns unshielded only, and any other value
     * returns an empty list.
     */
    private List<AlarmDefinitionBean> getAlarmDefinitionList(String serviceName, int shieldStatus, List<AlarmDefinitionBean> shieldAlarmDefinitionList, List<AlarmDefinitionBean> unShieldAlarmDefinitionList, List<AlarmDefinitionBean> serviceAlarmDefinitionList) {
        List<AlarmDefinitionBean> alarmDefinitionList = new ArrayList<>();
        if (StringUtils.isNotEmpty(serviceName)) {
            alarmDefinitionList.addAll(serviceAlarmDefinitionList);
        } else {
            if (shieldStatus < 0) {
                alarmDefinitionList.addAll(shieldAlarmDefinitionList);
                alarmDefinitionList.addAll(unShieldAlarmDefinitionList);
            } else if (shieldStatus == 0) {
                alarmDefinitionList.addAll(shieldAlarmDefinitionList);
            } else if (shieldStatus == 1) {
                alarmDefinitionList.addAll(unShieldAlarmDefinitionList);
            }
        }
        return alarmDefinitionList;
    }

    /**
     * Returns null when the definition belongs to another component of the service or its shield
     * state does not match the query. Example: with shield key "12345#HDFS#1", service HDFS and
     * source "1", the status is 0; a query asking for shieldStatus 1 then gets null.
     */
    private AlarmDefinitionBean getServiceAlarmDefinition(AlarmDefinition alarmDefinition, List<String> shieldAlarms,
                                                    DefinitionsQueryCondition queryCondition, String serviceName, Collection<Component> components) {
        AlarmDefinitionBean alarmAlarmDefinitionBean = null;
        int shieldStatus = queryCondition.getShieldStatus();
        // Alarm 12007 skips the component check, so it is kept for any requested service.
        if (!alarmDefinition.getSvalarmid().equals("12007")) {
            String componentName = alarmThresholdUtil.getCompName(serviceName, components);
            // An empty component name imposes no component restriction.
            if (StringUtils.isNotEmpty(componentName) && !componentName.equals(alarmDefinition.getServiceName())) {
                return alarmAlarmDefinitionBean;
            }
        }
        // Convention used throughout: 1 means unshielded and 0 means shielded.
        int iShieldstatus = 1;
        if (shieldAlarms.contains(alarmDefinition.getSvalarmid() + "#" + serviceName + "#" + queryCondition.getSource())) {
            iShieldstatus = 0;
        }
        // A negative requested status accepts both states.
        if (shieldStatus >= 0 && shieldStatus != iShieldstatus) {
            return alarmAlarmDefinitionBean;
        }
        alarmAlarmDefinitionBean = alarmDefinition.convertToAlarmDefinitionBean(queryCondition.getLan(), serviceName);
        alarmAlarmDefinitionBean.setShieldStatus(iShieldstatus);
        return alarmAlarmDefinitionBean;
    }

    /**
     * Builds beans from keys of the form id#service#cluster. Keys that do not split into exactly
     * three parts, have an empty service or cluster, or name a cluster other than source are
     * skipped. Example: key "12345#HDFS#1" gives an HDFS bean when source is "1" and nothing when
     * source is "2".
     */
    private List<AlarmDefinitionBean> getAlarmDefinitionBeans(Map<String, AlarmDefinition> alarmDefinitionMap,
                                                         DefinitionsQueryCondition queryCondition, int shieldStatus, String source) {
        List<AlarmDefinitionBean> alarmDefinitionList = new ArrayList<>();
        for (Map.Entry<String, AlarmDefinition> entry : alarmDefinitionMap.entrySet()) {
            String serviceName = "";
            String clusterId = "";
            String[] tmp = entry.getKey().split("#");
            if (tmp.length == 3) {
                serviceName = tmp[1];
                clusterId = tmp[2];
            }
            if (StringUtils.isNotEmpty(clusterId) && StringUtils.isNotEmpty(serviceName) && clusterId.equals(source)) {
                AlarmDefinitionBean alarmDefinitionBean =
                        entry.getValue().convertToAlarmDefinitionBean(queryCondition.getLan(), serviceName);
                // Every bean from one map gets the same status: 0 for the shield map and 1 for the
                // unshield map.
                alarmDefinitionBean.setShieldStatus(shieldStatus);
                alarmDefinitionList.add(alarmDefinitionBean);
            }
        }
        return alarmDefinitionList;
    }

    /**
     * True means the definition is dropped. Checks run in order: pack, installed component, exact
     * alarm id when one is given, severity when level is positive, and finally whether the
     * definition is effective.
     */
    private boolean isFilterAlarm(DefinitionsQueryCondition queryCondition, List<String> packList, List<String> installedComponents, AlarmDefinition alarmDefinition) {
        int level = queryCondition.getLevel();
        String id = queryCondition.getId();
        if (!packList.contains(alarmDefinition.getSvpackname())) {
            return true;
        }

        if (!installedComponents.contains(alarmDefinition.getServiceName())) {
            return true;
        }

        if (StringUtils.isNotEmpty(id) && !id.equals(alarmDefinition.getSvalarmid())) {
            return true;
        }

        if (level > 0 && level != alarmDefinition.getIalarmseverity()) {
            return true;
        }
        if (!alarmDefinition.isEffective()) {
            return true;
        }
        return false;
    }

    private void getUnShieldAlarmDefinition(String source, Collection<Component> components, AlarmDefinition alarmDefinition, Map<String, AlarmDefinition> shieldAlarmDefinitionMap, Map<String, AlarmDefinition> unShieldAlarmDefinitionMap) {
        // Each service that alarmThresholdUtil maps to the definition's component gets its own
        // key.
        List<String> serviceList = alarmThresholdUtil.getServiceListByComp(alarmDefinition.getServiceName(), components);
        //filter the unshieldalarm element and put it into unShieldAlarmDefinitionMap.
        for (String service : serviceList) {
            String key = alarmDefinition.getSvalarmid() + "#" + service + "#" + source;
            // The shield map is filled for this definition before this call, so a key that is
            // shielded is not also listed as unshielded.
            if (!shieldAlarmDefinitionMap.containsKey(key)) {
                unShieldAlarmDefinitionMap.put(key, alarmDefinition);
            }
        }
        // On clusters, alarm 12007 also gets an unshielded entry for every installed service that
        // has alarm definitions.
        if (alarmDefinition.getSvalarmid().equals("12007") && !source.equals("-1")) {
            List<String> collect = getInstalledService(components);
            for (String name : collect) {
                String key = alarmDefinition.getSvalarmid() + "#" + name + "#" + source;
                if (!shieldAlarmDefinitionMap.containsKey(key)) {
                    unShieldAlarmDefinitionMap.put(key, alarmDefinition);
                }
            }
        }
    }

    /**
     * Two paths share the same filter: with a service name, matching beans collect directly in a
     * list; without one, definitions go into shield and unshield maps keyed by id#service#source
     * and are turned into beans at the end.
     */
    private List<AlarmDefinitionBean> filterAlarmsByCondition(List<AlarmDefinition> alarmDefinitions, List<String> shieldAlarms, DefinitionsQueryCondition queryCondition) {
        LOG.debug("Enter filter alarms {}.", alarmDefinitions);
        List<AlarmDefinitionBean> serviceAlarmDefinitionList = new ArrayList<>();
        Map<String, AlarmDefinition> shieldAlarmDefinitionMap = new HashMap<>();
        Map<String, AlarmDefinition> unShieldAlarmDefinitionMap = new HashMap<>();
        List<AlarmDefinitionBean> alarmDefinitionList;

        String serviceName = queryCondition.getServiceName();
        String source = queryCondition.getSource();
        // get cluster pack list
        List<String> clusterPackList = getClusterPackList(source);
        // get components list
        Collection<Component> components = clusterResource.getInstalledServices(Integer.parseInt(source));
        List<String> installedComponents = getInstalledComponents(serviceName, source, components);

        // OMS is handled as an all-services query without HOST. installedComponents came from the
        // source branch, because only "Other" short-circuits getInstalledComponents.
        if (StringUtils.isNotEmpty(serviceName) && serviceName.equals("OMS")) {
            serviceName = "";
            if (installedComponents.contains("HOST")) {
                installedComponents.remove("HOST");
            }
        }
        // Other also becomes an all-services query, limited by the OTHER_SERVICE_LIST that
        // getInstalledComponents returned.
        if (StringUtils.isNotEmpty(serviceName) && serviceName.equals("Other")) {
            serviceName = "";
        }
        // filter alarms
        for (AlarmDefinition oriDefinition : alarmDefinitions) {
            // Each definition produced by AlarmUtils.extendDefinitions is filtered and keyed on
            // its own.
            List<AlarmDefinition> extendDefinitions = AlarmUtils.extendDefinitions(oriDefinition);
            for (AlarmDefinition alarmDefinition : extendDefinitions) {
                if (isFilterAlarm(queryCondition, clusterPackList, installedComponents, alarmDefinition)) {
                    continue;
                }
                // service alarm
                if (StringUtils.isNotEmpty(serviceName)) {
                    AlarmDefinitionBean alarmDefinitionBean = getServiceAlarmDefinition(alarmDefinition,
                            shieldAlarms, queryCondition, serviceName, components);
                    // Duplicates are detected through AlarmDefinitionBean equality, so repeated
                    // extended definitions can yield one bean.
                    if (alarmDefinitionBean != null && !serviceAlarmDefinitionList.contains(alarmDefinitionBean)) {
                        serviceAlarmDefinitionList.add(alarmDefinitionBean);
                    }
                    continue;
                }

                // all alarm
                for (String shieldAlarm : shieldAlarms) {
                    // Shield keys are matched on alarm id alone, whatever their cluster;
                    // getAlarmDefinitionBeans later drops keys from other clusters.
                    if (shieldAlarm.split("#")[0].equals(alarmDefinition.getSvalarmid())) {
                        shieldAlarmDefinitionMap.put(shieldAlarm, alarmDefinition);
                    }
                }
                getUnShieldAlarmDefinition(source, components, alarmDefinition, shieldAlarmDefinitionMap, unShieldAlarmDefinitionMap);
            }
        }
        List<AlarmDefinitionBean> shieldAlarmDefinitionList = getAlarmDefinitionBeans(shieldAlarmDefinitionMap, queryCondition, 0, source);
        List<AlarmDefinitionBean> unShieldAlarmDefinitionList = getAlarmDefinitionBeans(unShieldAlarmDefinitionMap, queryCondition, 1, source);
        // The original serviceName is replaced by "" for OMS and Other, so those queries take the
        // shield-status branch.
        alarmDefinitionList = getAlarmDefinitionList(serviceName, queryCondition.getShieldStatus(), shieldAlarmDefinitionList, unShieldAlarmDefinitionList, serviceAlarmDefinitionList);
        LOG.debug("Finish filter alarms , the result are {}.", alarmDefinitionList);
        return alarmDefinitionList;
    }

    private void sort(DefinitionsQueryCondition queryCondition, List<AlarmDefinitionBean> definitionBeenList) {
        // The comparator is chosen from the query's orderBy and order strings.
        AlarmComparator comparator =
                AlarmComparatorFactory.getComparator(AlarmComparator.OrderBy.getOrderBy(queryCondition.getOrderBy()),
                        AlarmComparator.Order.getOrder(queryCondition.getOrder()));

        // Sorts the caller's list in place.
        Collections.sort(definitionBeenList, comparator);
    }

    /**
     * Offset is a page number and limit a page size. Example: 25 items, limit 10, offset 2 gives
     * start 20, and subList(20, 25) has 5 items, fewer than 10, so all 5 are returned. limit 0
     * with offset 0 returns the whole list. The result is a subList view of the input list.
     */
    private List<AlarmDefinitionBean> page(DefinitionsQueryCondition queryCondition, List<AlarmDefinitionBean> definitionBeenList) {
        int limit = queryCondition.getLimit();
        int offset = queryCondition.getOffset();
        if (limit == 0 && offset == 0) {    //  query all
            return definitionBeenList;
        }

        // Negative values produce an empty page rather than an exception.
        if (limit < 0 || offset < 0) {
            LOG.warn("Parameter is invalid.");
            return (new ArrayList<>());     //  return empty
        }

        int totalSize = definitionBeenList.size();
        int queryStartIndex = offset * limit;
        // query start index large than total size, return EMPTY
        if (totalSize <= queryStartIndex) {
            LOG.warn("Parameter is invalid, the query start index {} large than total size {}.", queryStartIndex,
                    totalSize);
            return (new ArrayList<>());     //  return empty
        }

        List<AlarmDefinitionBean> resultDefinitionList = definitionBeenList.subList(queryStartIndex, totalSize);
        // Only pages that would run past limit are cut; a shorter final page is returned whole.
        if (resultDefinitionList.size() >= limit) {
            resultDefinitionList = resultDefinitionList.subList(0, limit);
        }

        return resultDefinitionList;
    }


    @Override
    public void raiseAlarm(Alarm alarm, int alarmCause) {
        // Delegates to AlarmServiceImpl unchanged, as do the raise, clear and lookup methods
        // below.
        alarmService.raiseAlarm(alarm, alarmCause);
    }

    @Override
    public void raiseEvent(Alarm event, String result) {
        alarmService.raiseEvent(event, result);
    }

    @Override
    public boolean clearAlarm(String type, String source) {
        return alarmService.clearAlarm(type, source);
    }

    @Override
    public boolean isAlarmRaised(String source, com.huawei.bigdata.om.controller.api.common.alarms.AlarmType alarmType) {
        return alarmService.isAlarmRaised(source, alarmType);
    }

    @Override
    public String gainHostNameByNodeId(String nodeId) {
        return alarmService.gainHostNameByNodeId(nodeId);
    }

    @Override
    public int cleanAlarms(List<Long> alarmSerialNums) {

        // Returns 1 when FMS reports a non-zero error code and 0 when FMS succeeds but returns no
        // alarms; otherwise it returns whatever cleanAlarmCache reports.
        LOG.info("Enter clean ALarms, serialNums is {}", alarmSerialNums);

        int res = 1;
        try {
            // Creating the proxy may happen here on first use, so lookup failures are also caught
            // below.
            AlarmCleanRet cleanAlarms = getFmsRpcService().cleanAlarms(alarmSerialNums);
            if(cleanAlarms.getErrorCode() !=0)
                return res;

            List<AlarmModel> cleanAlarmList = cleanAlarms.getAlarmList();
            if(CollectionUtils.isEmpty(cleanAlarmList))
            {
                LOG.warn("clear alarm successfully,but the alarminfo is empty.");
                return 0;
            }
            
            // Only the alarms that FMS reports as cleaned are removed from the local cache.
            return alarmService.cleanAlarmCache(cleanAlarmList);
            
        } catch (Exception e) {
            LOG.error("cleanAlarms exception is {}.", e);
            // Every exception, including proxy lookup failures, is logged and rethrown as
            // InternalServerException with fixed error and resource codes.
            throw new InternalServerException("10-5000001", "RESID_OM_API_ALARM_0041");          
        }
    }

}
