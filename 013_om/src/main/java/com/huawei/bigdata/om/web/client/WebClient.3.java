package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.CustomizeRequestData;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.MonitorConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorGroupDefinition;
import com.huawei.bigdata.om.controller.api.model.config.MonitorRoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorServiceConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdConfigurations;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspAllocationConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspCoarseConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspConfigSummary;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspGenerateResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspQueryResult;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.TenantSspSaveConfigResult;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.proto.BoardDisplayResponse;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.SaveCustomizeBean;
import com.huawei.bigdata.om.web.model.proto.SspConfigSummaryRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceAddRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceDeleteRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceReinstallRequest;
import com.huawei.bigdata.om.web.model.proto.service.GetServicesResponse;
import com.huawei.bigdata.om.web.monitor.service.MonitorUtils;
import com.huawei.bigdata.om.web.util.ConverterUtil;
import com.huawei.bigdata.om.web.util.CreationUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebClient implements Serializable 
{

    private static final Logger LOG = LoggerFactory
            .getLogger(WebClient.class);

    /**
     * Transient, so the client is not serialized and is null after deserialization until it is set
     * again; every method here dereferences it without a check.
     */
    private transient Client controllerClient = null;

    
    public Response addRoleInstances(int clusterId, String serviceName,
    		RoleInstanceAddRequest request,String language) {
    	Response response = new Response();
    	Cluster cluster = controllerClient.getClusterInfoById(clusterId);
    	if(null == cluster){
    		LOG.error("The cluster is null");
    		response.setEndResponse(State.FAILED, language,"RESID_OM_COMMON_0001");
    		return response;
    	}
    	// The stack always comes from the stored cluster and overwrites whatever stack the request
    	// carried.
    	LOG.info("current cluster stack is {}.", cluster.getStack());
    	request.setStack(cluster.getStack());

    	ConfigurationsSummary configSummary = null;
        try {
        	// Configurations are always fetched in "en-us", whatever language the response uses.
        	configSummary = controllerClient.getServiceConfigurations(
                    clusterId, serviceName, "en-us");
        }catch(Exception e){
        	// An exception and a null summary are reported the same way, with -4L passed as the
        	// request id.
        	response.updateResponseInfo(
        			language, -4L,
					controllerClient);
    		LOG.error("Can't get ConfigurationsSummary object, StackID = {}", StringHelper.replaceBlank(request.getStack()));
    		return response;
        }

        if (null == configSummary) {
            response.updateResponseInfo(
                    language, -4L,
                    controllerClient);
            LOG.error("Can't get ConfigurationsSummary object, StackID = {}", StringHelper.replaceBlank(request.getStack()));
            return response;
        }
        
        
        // This must run before the cluster is built below, because it updates the service object
        // that is then placed into the web cluster.
        try{
        	ConverterUtil.updateServiceConfig( configSummary, request.getService());
        }catch(IllegalParameterException e){
        	response.setErrorDescription(language, "RESID_OM_COMMON_0002");
        	response.setState(State.FAILED);
        	LOG.error(e.getMessage());
        	return response;
        }
        
    	com.huawei.bigdata.om.web.model.cluster.Cluster webCluster = new com.huawei.bigdata.om.web.model.cluster.Cluster();
        // The web cluster takes its id from the request body, while the controller call below uses
        // the clusterId argument.
        webCluster.setId(request.getClusterId());
        webCluster.setStack(request.getStack());
        // Holds exactly the one service from the request.
        webCluster.setServiceList(Arrays.asList(request.getService())); 
        
        Cluster omCluster = null;
        
        try{
        	omCluster = ConverterUtil.getCluster(webCluster);
        }catch(IllegalParameterException e){
        	response.setErrorDescription(language, "RESID_OM_COMMON_0002");
        	response.setState(State.FAILED);
        	LOG.error(e.getMessage());
        	return response;
        }

       
    	// The request id returned here feeds the response state and description through
    	// updateResponseInfo.
    	long requestId = controllerClient.addRoleInstances(clusterId, serviceName,omCluster,
				request.getUserName(), request.getPassword());
    	
    	response.updateResponseInfo(language,
				requestId, controllerClient);

        return response;
    }
    
    /**
     * Joins the ids with commas and skips entries that are blank after trimming. Kept entries are
     * appended untrimmed, so [" a", "", "b"] gives " a,b". An empty list, or one with only blank
     * ids, gives "".
     */
    private String constructInstanceIds(List<String> instanceIdList)
    {
        StringBuilder sb = new StringBuilder();
        for(String instanceId:instanceIdList)
        {
            if(instanceId.trim().length()>0)
            {
                sb.append(instanceId).append(",");
            }
        }
        // Every kept id adds at least two characters (id plus comma), so a length above 1 means
        // one trailing comma is left to drop.
        if(sb.length()>1)
            sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }
    public Response deleteRoleInstances(int clusterID, String serviceName,
    		RoleInstanceDeleteRequest request,String language){
        Response response=new Response();
    	long requestId=controllerClient.deleteRoleInstances(clusterID,serviceName,constructInstanceIds(request.getInstanceIds()),request.getUserName(),request.getPassword());
    	
        response.updateResponseInfo(
        		language, requestId,
				controllerClient);
    	return response;
    }
    public Response reinstallRoleInstances(int clusterID, String serviceName,
    		RoleInstanceReinstallRequest request,String language){
    	Response response=new Response();
    	long requestId=controllerClient.reinstallRoleInstances(clusterID, serviceName,constructInstanceIds(request.getInstanceIds()), request.getUserName(),request.getPassword(), request.isCleanupData());
    	response.updateResponseInfo(
        		language, requestId,
				controllerClient);
    	return response;
    }
   

    public RESTResponse<GetServicesResponse> getSupportedServices(
            String stack, String stackModel,String lan) {
        // Any exception from the controller yields FAILED with an empty service list and no error
        // description.
        RESTResponse<GetServicesResponse> serviceResponse = new RESTResponse<GetServicesResponse>(
                new GetServicesResponse());
        ComponentList componentList = null;
        ComponentList componentsMetaData = null;
        try {
            componentList = controllerClient.getComponentsByModel(stack,
                    stackModel,lan);
            componentsMetaData = controllerClient.getComponentsByModel(stack,
                    stackModel, lan);
        } catch (Exception e) {
            serviceResponse.setState(State.FAILED);
            return serviceResponse;
        }

        Collection<Service> serviceList = ConverterUtil
                .getServiceList(componentList, componentsMetaData);
        serviceResponse.getResObj().setServiceList(serviceList);
        serviceResponse.setState(State.COMPLETE);
        return serviceResponse;
    }

    /**
    * The method <code>mergeRoleAttribute</code> merges role attributes.
    * The specific attributes include:
    * <ul>
    * <li>maxInstances</li>
    * <li>minInstances</li>
    * <li>linkGroup</li>
    * <li>deployment</li>
    * <li>mutexResource</li>
    * <li>codename</li>
    * <li>step</li>
    * <li>stepMin</li>
    * <li>description</li>
    * <li>isDeployAll</li>
    * </ul>
    */
    private void mergeRoleAttribute(com.huawei.bigdata.om.controller.api.model.Role installedRole,
            com.huawei.bigdata.om.controller.api.model.Role definedRole) {
        installedRole.setMaxInstances(definedRole.getMaxInstances());
        installedRole.setMinInstances(definedRole.getMinInstances());
        installedRole.setLinkGroup(definedRole.getLinkGroup());
        installedRole.setDeployment(definedRole.getDeployment());
        installedRole.setMutexResource(definedRole.getMutexResource());
        installedRole.setCodename(definedRole.getCodename());
        installedRole.setStep(definedRole.getStep());
	installedRole.setStepMin(definedRole.getStepMin());
	installedRole.setDescription(definedRole.getDescription());
        installedRole.setDeployAll(definedRole.isDeployAll());
    }
    
    private ArrayList<Service> mergeServiceAttribute(Collection<Component> components, boolean includeInstances,
            String lan,int clusterId)
    {
        ArrayList<Service> newServices = new ArrayList<Service>();
        Cluster clusterInfo = controllerClient.getClusterInfoById(clusterId);
        // A missing component list or cluster yields an empty list, and the definitions are not
        // fetched.
        if(components == null || clusterInfo == null) {
        	return newServices;
        }
		ComponentList definedComponents = controllerClient.getComponentsByLan(
				clusterInfo.getStack(), lan);
        // The result follows the order of the components defined for the cluster's stack in the
        // given language. Disabled definitions are skipped, and cluster components with no
        // matching definition are left out.
        for(Component defined:definedComponents.getComponentList())
        {
            if(!defined.isEnable())
                continue;
            boolean containFlag = false;
            Component installed = null;
            boolean isInstalled = false;
            for(Component component: components) {

                // Names are matched case-insensitively, and only the first matching cluster
                // component is used because of the break below.
                if(!defined.getName().equalsIgnoreCase(component.getName()))
                    continue;
                installed = component;
                // Codename, dependencies, service type and description always come from the
                // definition and overwrite what the cluster component held.
                installed.setCodename(defined.getCodename());
                installed.setDependencies(defined.getDependencies());
                installed.setServiceType(defined.getServiceType());
                installed.setDescription(defined.getDescription());

                    containFlag = true;
                

                // Roles are also paired case-insensitively by name. A defined role with no
                // installed counterpart is ignored, and only the first installed role with that
                // name is updated.
                for(com.huawei.bigdata.om.controller.api.model.Role definedRole:defined.getRoleList())
                {
                    for(com.huawei.bigdata.om.controller.api.model.Role installedRole:component.getRoleList())
                    {
                        if(definedRole.getName().equalsIgnoreCase(installedRole.getName()))
                        {
                            mergeRoleAttribute(installedRole,definedRole);
                            break;
                        }
                    }
                }
               break;
            }
            // With no match, the definition object itself is returned and changed in place, with
            // both states set to UNKNOWN.
            if(null == installed) {
                isInstalled = false;
                installed = defined;
                installed.setOperationalStatus(EntityState.UNKNOWN);
                installed.setHealthStatus(EntityHealthState.UNKNOWN);
            } else {
                isInstalled = containFlag;
            }

            // Without instances, the installed flag comes from the component's own field and
            // replaces the match-based flag computed above.
            if(!includeInstances) {
                isInstalled = installed.isInstalled();
            }

            newServices.add(ConverterUtil.convertComponentToService(installed,isInstalled));

        }
        return newServices;
    }
    
    
    /**
	 * The method <code>getWebServiceList</code> gets a service list of all enabled components
	 * defined for the cluster's stack, merged with the data of the cluster's components.
	 * When <code>includeInstances</code> is <b>false</b>, the cluster's components are taken from
	 * its service list and the installation flag comes from each component. Otherwise, they are
	 * taken from the cluster topology and a component counts as installed when it is found there.
	 * The extension attributes include:
	 * <ul>
	 * <li>codename: component code name.</li>
	 * <li>dependencies: The list of dependent component names.</li>
	 * <li>description: component description.</li>
	 * <li>maxInstances: Maximum number of instances.</li>
	 * <li>minInstances: Minimum number of instances.</li>
	 * <li>linkGroup: linkage group name.</li>
	 * <li>deployment: Deployment policy.</li>
	 * <li>mutexResource: Conflict resources.</li>
	 * <li>step: The default step size.</li>
	 * <li>stepMin: The minimum step size.</li>
	 * <li>description: Instance description.</li>
	 * <li>isDeployAll: Indicates whether the instance is deployed on all nodes.</li>
	 * </ul>
     */
    public Collection<Service> getWebServiceList(int clusterID, String lan, boolean includeInstances) {

    	Collection<Component> components = null;
    	
    	// The two sources differ. Without instances, the cluster's services are fetched in the
    	// requested language. With instances, the components come from the cluster topology.
    	if(!includeInstances) {
    		components = controllerClient.getServicesByClusterIdAndLan(clusterID, lan);
    	} else {
    		Cluster cluster = controllerClient.getCluster(clusterID);
    		components = cluster.getTopology().getComponents();
    		
    	}
    	return mergeServiceAttribute(components, includeInstances,lan,clusterID);
    }
    
    public RESTResponse<SspConfigSummary> getStaticServicePoolConfig(int clusterID,String lan) {
        RESTResponse<SspConfigSummary> sspConfigSummaryResponse=new RESTResponse<SspConfigSummary>(new SspConfigSummary());

        // A null result gives FAILED without an error code or description. Otherwise the code and
        // the localized description are copied, and error code 0 alone counts as success.
        TenantSspQueryResult result = controllerClient.queryStaticServicePoolConfig(clusterID);
        if(result == null){
        	LOG.error("result is Null.");
			sspConfigSummaryResponse.setState(State.FAILED);
			return sspConfigSummaryResponse;
		}
		sspConfigSummaryResponse.setErrorDescription(result.getResultDescription(lan));
		sspConfigSummaryResponse.setErrorCode(result.getErrorCode());
        if(result.getErrorCode() ==0)
        {
	   		sspConfigSummaryResponse.setResObj(result.getSspConfigSummary());
	   		sspConfigSummaryResponse.setState(State.COMPLETE);
        }
	   	else
	   	{
			LOG.error("Failed to get staticServicePool, cause:{}",sspConfigSummaryResponse.getErrorDescription());
			sspConfigSummaryResponse.setState(State.FAILED);
	   	}
		return sspConfigSummaryResponse;
    }
    
	public RESTResponse<SspAllocationConfigSummary> genStaticServicePool(
			SspCoarseConfigSummary sspCoarseConfigSummary,String lan) {
		RESTResponse<SspAllocationConfigSummary> staticServicePoolResponse = new RESTResponse<SspAllocationConfigSummary>(
				new SspAllocationConfigSummary());

	
    	TenantSspGenerateResult result=controllerClient.generateStaticServicePoolAllocationConfig(sspCoarseConfigSummary);
    	if(result == null){
    		LOG.error("result is null.");
    		staticServicePoolResponse.setState(State.FAILED);
    		return staticServicePoolResponse;
    	}
		staticServicePoolResponse.setErrorDescription(result.getResultDescription(lan));
		staticServicePoolResponse.setErrorCode(result.getErrorCode());
    	if(result.getErrorCode()==0)
    	{
    		staticServicePoolResponse.setResObj(result.getSspAllocationConfigSummary());
    		staticServicePoolResponse.setState(State.COMPLETE);
    	}
	   	else
	   	{
			LOG.error("Failed to generate staticServicePool, cause:{}",staticServicePoolResponse.getErrorDescription());
			// On failure the description map is passed on as well, alongside the single
			// description.
			staticServicePoolResponse.setErrorDescriptionRecoder(result.getResultDescriptionMap());
			staticServicePoolResponse.setState(State.FAILED);
	   	}
		return staticServicePoolResponse;
	}
    
    public Response saveStaticServicePool(SspConfigSummaryRequest sspConfigSummaryRequest,String lan)
    {
	   	SspConfigSummary sspConfigSummary = sspConfigSummaryRequest.getSspConfigSummary();
		Response response = new Response();

	   	TenantSspSaveConfigResult result = controllerClient.saveStaticServicePoolConfig(sspConfigSummary);
		// A null result is reported with error code 500 and a resource id instead of a controller
		// description.
		if(result == null){
			LOG.error("Failed to save staticServicePool");
			response.setState(State.FAILED);
		   	response.setErrorCode(500);
		   	response.setErrorDescriptionRecoder("RESID_OM_SSP_0001");
			return response;
		}

		response.setErrorCode(result.getErrorCode());
		response.setErrorDescription(result.getResultDescription(lan));
		response.setErrorDescriptionRecoder(result.getResultDescriptionMap());
		// Only on error code 0 does the command id drive the response state. Otherwise the state
		// is left as set by earlier calls.
		if(result.getErrorCode()==0){
			response.updateResponseInfo(lan, result.getCommandId(), controllerClient);
		}
    	return response;
    }

    public boolean showTenantManage(int clusterId) {
        LOG.info("Enter show tenant manage.");
        boolean hasAvailableService = false;
        try {
            Collection<Component> components = controllerClient.getInstalledServices(clusterId);
            if(components != null && !components.isEmpty()) {

                for(Component component:components){
                    // The first check accepts HDFS, MPPDB or GaussDB300; one matching service is
                    // enough.
                    if("HDFS".equals(component.getName()) || "MPPDB".equals(component.getName()) || StringUtils.equals("GaussDB300", component.getName())){
                    	hasAvailableService = true;
                        break;                    }
                }
                LOG.info("Tenant manage is supported.");
            } else {
                LOG.info("Can't find available services from controller process.");
            }
        } catch (Exception e) {
            // If the cluster-scoped query throws, the query is retried without a cluster id. In
            // that fallback only HDFS and MPPDB are matched, and a second failure returns false.
            LOG.error("Connect to controller failed, retry again.");
            try {

                Collection<Component> components = controllerClient.getInstalledServices();
                if(components != null && !components.isEmpty()) {

                    for(Component component:components){
                        if("HDFS".equals(component.getName()) || "MPPDB".equals(component.getName())){
                        	hasAvailableService = true;
                            break;
                        }
                    }
                    LOG.info("Tenant manage is supported.");
                } else {
                    LOG.info("Can't find available services in package.");
                }
            } catch (Exception ex) {
                LOG.error("Connect to controller failed again.");
            }
        }
        LOG.info("Exit show  tenant manage.");
        return hasAvailableService;
    }

    /**
     * 获取告警配置项
     * 后台要过滤
     * */
    public RESTResponse<MonitorThresholdConfigurations> getMonitorThresholdConfigs(int clusterId,String  lan) {
        RESTResponse<MonitorThresholdConfigurations> resp = new RESTResponse<MonitorThresholdConfigurations>();

        MonitorThresholdConfigurations configurations = controllerClient.getMonitorThresholdConfigs(String.valueOf(clusterId));
        //过滤
        filterMonitorResourceInfo(clusterId,configurations);
        //补充数据
        updateMonitorResourceInfo(configurations,lan);

        resp.setResObj(configurations);
        resp.setState(State.COMPLETE);

        return resp;
    }
    
	/**
	 * 过滤未安装服务的监控指标配置项
	 */
    private void filterMonitorResourceInfo(int clusterId,MonitorThresholdConfigurations configurations)
    {
    	List<String> installServiceNames = CreationUtil.getInstalledServices(clusterId, controllerClient);
    	
    	ArrayList<MonitorConfigurations> monitorConfigurationsList = configurations.getMonitorTypes();
    	// Only entries whose type name is exactly "Service" are filtered; other monitor types keep
    	// all their service configs. This runs before the language update, so names are compared
    	// before any zh-cn translation.
    	for(MonitorConfigurations configs : monitorConfigurationsList){
    		
    		if(!configs.getTypeName().equals("Service"))
    			continue;
    		
    		ArrayList<MonitorServiceConfigurations> fiteredConfig = new ArrayList<MonitorServiceConfigurations>();   
    		ArrayList<MonitorServiceConfigurations> serviceConfigurations = configs.getServiceConfigs();
    		for(MonitorServiceConfigurations mscs : serviceConfigurations){
    			
    			String serviceName = mscs.getServiceName();
    			// Entries with an empty service name, or a service not installed in the cluster,
    			// are dropped. The list is replaced, not edited in place.
    			if(StringUtils.isEmpty(serviceName)) continue;
    			
    			if(!installServiceNames.contains(serviceName)) continue;
    			
    			fiteredConfig.add(mscs);
    			
    		}
    		
    		configs.setServiceConfigs(fiteredConfig);
    	}
    }

    /**
     * 补充监控指标信息
     */
    private void updateMonitorResourceInfo(MonitorThresholdConfigurations configurations,String lan){

    	// 服务下指标处理
        ArrayList<MonitorConfigurations> monitorConfigurationsList = configurations.getMonitorTypes();
        for(MonitorConfigurations mc: monitorConfigurationsList){
        	
        	ArrayList<MonitorServiceConfigurations> monitorServiceConfigurationsList = mc.getServiceConfigs();
        	for(MonitorServiceConfigurations msc : monitorServiceConfigurationsList ){
        		
        		ArrayList<MonitorGroupDefinition> serviceGroupList = msc.getGroups();
        		for(MonitorGroupDefinition mgd : serviceGroupList ){
    	        	mgd.setName(MonitorUtils.getMonitorTitle(lan,mgd.getGroupID()));
    				convertBaselineBean(mgd.getBaselineData(),lan);    
    				
        		}
    	        
        		// 角色下指标解析
    			ArrayList<MonitorRoleConfigurations> monitorRoleConfigurationsList = msc.getRoleConfigs();
    			for(MonitorRoleConfigurations mrc : monitorRoleConfigurationsList){
    				
    		        ArrayList<MonitorGroupDefinition> roleGroupList = mrc.getGroups();
    		        for(MonitorGroupDefinition mgd: roleGroupList ){
    		        	
    		        	// get roleName
    		        	if("zh-cn".equals(lan) && LanguageRepository.getLanResById("en-us", "RESID_OM_BASELINE_MONITOR_TREE_0001").equals(mc.getTypeName())){
    		        		mrc.setRoleName(MonitorUtils.getShowOnPage(lan,mgd.getGroupID(),CustomizeRequestData.CustomizeOptType.INIT));
    		        	}
    		        	
    		        	// 重置指标名称
    		        	mgd.setName(MonitorUtils.getMonitorTitle(lan,mgd.getGroupID()));

    					// 解析基线数据：设置指标名称，指标ID增加_rt
    					convertBaselineBean(mgd.getBaselineData(),lan);    		          
    		          
    		        }
    			}
    			
    			// The service name is translated only after its roles are processed. The filter
    			// above relies on the untranslated names.
    			setInternationInfoForMonitorServiceConfigurations(lan, msc);
        	}
        	//监控配置项信息
        	setInternationInfoForMonitorConfigurations(lan, mc);
        }
    }

    /**
     * 设置监控项信息
     * @param lan
     * @param mc
     */
	private void setInternationInfoForMonitorConfigurations(String lan,
			MonitorConfigurations mc) {
		// Only zh-cn changes anything. A type name is replaced only when it equals the en-us text
		// of resource 0001 or 0003.
		if("zh-cn".equals(lan)){
			if(LanguageRepository.getLanResById("en-us", "RESID_OM_BASELINE_MONITOR_TREE_0001").equals(mc.getTypeName())){
				mc.setTypeName(LanguageRepository.getLanResById("zh-cn", "RESID_OM_BASELINE_MONITOR_TREE_0001"));
			}
			if(LanguageRepository.getLanResById("en-us", "RESID_OM_BASELINE_MONITOR_TREE_0003").equals(mc.getTypeName())){
				mc.setTypeName(LanguageRepository.getLanResById("zh-cn", "RESID_OM_BASELINE_MONITOR_TREE_0003"));
			}
		}
	}
    
    /**
     * 设置监控服务信息
     * @param lan
     * @param msc
     */
	private void setInternationInfoForMonitorServiceConfigurations(
			String lan, MonitorServiceConfigurations msc) {
		if("zh-cn".equals(lan)){
			if(LanguageRepository.getLanResById("en-us", "RESID_OM_BASELINE_MONITOR_TREE_0002").equals(msc.getServiceName())){
				msc.setServiceName(LanguageRepository.getLanResById("zh-cn", "RESID_OM_BASELINE_MONITOR_TREE_0002"));
			}
		}
	}

    
    /**
     * 基线数据转换
     * @param baselineData
     */
    private void convertBaselineBean(List<BaselineDataBean> baselineData, String lan){
    	
        // The title is looked up with the original metric ID before "_rt" is appended. A second
        // call on the same beans would append again, so "m1" would become "m1_rt_rt".
        for(BaselineDataBean bean : baselineData){
        	
        	bean.setMetricName(MonitorUtils.getMonitorTitle(lan,bean.getMetricID()));
        	bean.setMetricID(bean.getMetricID() + "_rt");
        }
    }
    
    public RESTResponse<BoardDisplayResponse> metricDashboardDisplay(
            CustomizeRequestData data,String lan) {
        // Display and customize share one path and differ only in the boolean passed.
        return customizeDashboardData(false, data,lan);
    }

    public RESTResponse<BoardDisplayResponse> metricDashboardCustomize(
            CustomizeRequestData data,String lan) {
        return customizeDashboardData(true, data, lan);
    }

    public Response metricCustomizeSave(CustomizeRequestData data,
            SaveCustomizeBean customizeBean,String lan) {
        Response response = new Response();
        // The response starts as FAILED, so every early return reports failure unless the save
        // succeeds.
        response.setState(State.FAILED);

        // A missing user name is rejected before the metric names are copied into the request
        // data.
        if (StringUtils.isEmpty(data.getUseName())) {
            LOG.error("metricCustomizeSave, the userName is empty.");
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0001");
            return response;
        }
        data.setMetricNameList(customizeBean.getMetricName());
        try {
            // A false return and an exception both end with resource 0002. Only the log message
            // tells them apart.
            if (controllerClient.metricCustomizeSave(data)) {
                response.setState(State.COMPLETE);
                LOG.debug("metricCustomizeSave, Successed to run metricCustomizeSave.");
                return response;
            }
        } catch (Exception e) {
            LOG.error("Run metricCustomizeSave exception, data= {}.", data);
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
            return response;
        }
        LOG.error("metricCustomizeSave, Failed to run metricCustomizeSave, data= {}.",
                data);
        response.setState(State.FAILED);
        response.setErrorDescription(lan, "RESID_OM_MONITOR_CONTROLLER_0002");
        return response;
    }
    
}
