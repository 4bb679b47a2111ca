/*
 * Serves the /monitor/baseline endpoints for threshold trees, baseline templates, template
 * application and alarm shielding. Each handler reads the language from cookies and forwards to a
 * WebClient bound from the session-stored webClient attribute. The int clusterID path value is
 * turned into a String before each client call. The four changing operations (configure, delete,
 * apply, shield) first check the license through the inherited controllerClient and stop with a
 * FAILED response if it is invalid. Apply and shield also fill in a service name resolved from the
 * metric ID, and the cluster as source, before forwarding.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.model.config.MonitorThresholdConfigurations;
import com.huawei.bigdata.om.web.client.WebClient;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.baseline.BaseLineApplyData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateConfig;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateTable;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateValue;
import com.huawei.bigdata.om.web.model.proto.baseline.MonitorBaselineData;
import com.huawei.bigdata.om.web.model.proto.baseline.ShieldAlarmData;
import com.huawei.bigdata.om.web.monitor.service.MonitorService;
import com.huawei.bigdata.om.web.util.WebUtils;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

@Controller
@RequestMapping("/monitor/baseline")
@SessionAttributes("webClient")
public class BaselineController extends BaseController
{
    private static final Logger LOG = LoggerFactory.getLogger(BaselineController.class);

    @Autowired
    private MonitorService monitorService;

    /**
     * Get all tree nodes of monitorThreshold.
     * @param clusterID
     * @param webClient
     * @param httpServletRequest
     * @return get all tree nodes of monitorThreshold
     */
    @RequestMapping(value = "/monitortree/{clusterID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<MonitorThresholdConfigurations> getMonitorThresholdConfigurations(@PathVariable int clusterID,
              @ModelAttribute WebClient webClient, HttpServletRequest httpServletRequest)
    {
        // Because clusterID is an int parameter, Spring's type conversion rejects a non-numeric
        // value before this method runs.
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        return webClient.getMonitorThresholdConfigs(clusterID, lan);
    }

    /**
     * Data of monitor table.
     * @param clusterID
     * @return data of monitor table
     */
    @RequestMapping(value = "/monitordata/{clusterID}/{groupID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<MonitorBaselineData> baselineMonitorData(@PathVariable int clusterID,
             @PathVariable String groupID,  @ModelAttribute WebClient webClient, HttpServletRequest httpServletRequest)
    {
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // Note the argument order here: groupID, language, then the cluster id as a String. It
        // differs from the cluster-first order used by the template calls below.
        return webClient.baselineMonitorData(groupID, lan, String.valueOf(clusterID));
    }

    /**
     * Data of template base line table.
     * 
     * @param clusterID
     *            cluster id
     * @return data of baseline template table
     */
    @RequestMapping(value = "/templatetable/{clusterID}/{metricID}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BaselineTemplateTable> baselineTemplateTable(@PathVariable int clusterID,
            @PathVariable String metricID, @ModelAttribute WebClient webClient, HttpServletRequest httpServletRequest)
    {
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // The component name is looked up from the metric ID within the same cluster first, then
        // passed with the metric to fetch the table.
        String componentName = webClient.getServiceByMetricID(metricID, String.valueOf(clusterID));
        return webClient.baselineTemplateTable(metricID, componentName, String.valueOf(clusterID), lan);
    }

    /**
     * Details of one template in one clusterID
     * 
     * @param clusterID
     *            cluster id
     * @return base line value
     */
    @RequestMapping(value = "/templatetable/data/{clusterID}/{metricID}/{templateName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BaselineTemplateValue> baselineTemplateChartData(@PathVariable int clusterID,
            @PathVariable String metricID, @PathVariable String templateName, @ModelAttribute WebClient webClient,
            HttpServletRequest httpServletRequest)
    {
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // This route differs from baselineTemplateData's only by the literal data segment, which
        // adds a path segment, so the two GET mappings never match the same URL.
        return webClient.baselineTemplateChartData(String.valueOf(clusterID), metricID, templateName, lan);
    }

    /**
     * Details of one template in one clusterID.
     * 
     * @param clusterID
     *            cluster id
     * @return template data
     */
    @RequestMapping(value = "/templatetable/{clusterID}/{metricID}/{templateName}.do", method = RequestMethod.GET)
    @ResponseBody
    public RESTResponse<BaselineTemplateData> baselineTemplateData(@PathVariable int clusterID,
            @PathVariable String metricID, @PathVariable String templateName, @ModelAttribute WebClient webClient,
            HttpServletRequest httpServletRequest)
    {
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        return webClient.baselineTemplateData(String.valueOf(clusterID), metricID, templateName, lan);
    }

    /**
     * Update one template's configs.
     * 
     * @param clusterID
     *            cluster id
     * @return update result
     */
    @RequestMapping(value = "/templatetable/{clusterID}/{metricId}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response baselineTemplateConfig(@PathVariable int clusterID, @PathVariable String metricId,
            @ModelAttribute WebClient webClient, @RequestBody BaselineTemplateConfig templateBean,
            HttpServletRequest httpServletRequest)
    {
        // Read first so that the license failure message can be localised.
        String lan = WebUtils.getLanFromCookies(httpServletRequest);

        // With an invalid license the handler returns FAILED with
        // RESID_OM_LICENSE_CONTROLLER_0013, and the template config is never forwarded.
        if (!WebUtils.isLicValid(this.controllerClient))
        {
            LOG.error("License is invalid.Please import a new license.");
            Response response = new Response();
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        return webClient.baselineTemplateConfig(String.valueOf(clusterID), templateBean, lan);
    }

    /**
     * Delete one template configs.
     * 
     * @param clusterID
     *            cluster id
     * @return delete result
     */
    @RequestMapping(value = "/templatetable/{clusterID}/{metricId}/{templateName}.do", method = RequestMethod.DELETE)
    @ResponseBody
    public Response baselineTemplateDelete(@PathVariable int clusterID, @PathVariable String metricId,
            @PathVariable String templateName, @ModelAttribute WebClient webClient, HttpServletRequest httpServletRequest)
    {

        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // Same license gate as baselineTemplateConfig; the delete is forwarded only when the check
        // passes.
        if (!WebUtils.isLicValid(this.controllerClient))
        {
            LOG.error("License is invalid.Please import a new license.");
            Response response = new Response();
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        return webClient.baselineTemplateDelete(String.valueOf(clusterID), metricId, templateName, lan);
    }

    /**
     * Apply one template to indexes.
     * 
     * @param clusterID
     *            cluster id
     * @return apply result
     */
    @RequestMapping(value = "/templatetable/apply/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response templateApply(@PathVariable int clusterID, @ModelAttribute WebClient webClient,
            @RequestBody BaseLineApplyData baselineBean, HttpServletRequest httpServletRequest)
    {

        // A POST to /templatetable/apply/{clusterID}.do also fits
        // /templatetable/{clusterID}/{metricId}.do. Spring picks this mapping because it has fewer
        // URI variables, and the same holds for shieldalarm.
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // Same license gate as the other changing operations.
        if (!WebUtils.isLicValid(this.controllerClient))
        {
            LOG.error("License is invalid.Please import a new license.");
            Response response = new Response();
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // The body must carry templateData, because it is dereferenced three times. The service
        // name resolved from its metric ID and the cluster id as source replace whatever values
        // the client sent.
        String serviceName = webClient.getServiceByMetricID(baselineBean.getTemplateData().getMetricID(), String.valueOf(clusterID));
        baselineBean.getTemplateData().setServiceName(serviceName);
        baselineBean.getTemplateData().setSource(String.valueOf(clusterID));
        return webClient.templateApply(baselineBean, lan);
    }

    /**
     * Shield alarm for a period of time.
     * 
     * @param clusterID
     *            cluster id
     * @return shield result
     */
    @RequestMapping(value = "/templatetable/shieldalarm/{clusterID}.do", method = RequestMethod.POST)
    @ResponseBody
    public Response shieldAlarm(@PathVariable int clusterID, @ModelAttribute WebClient webClient,
            @RequestBody ShieldAlarmData shieldAlarmData, HttpServletRequest httpServletRequest)
    {
        LOG.info("Enter shiled Alarm.");
        String lan = WebUtils.getLanFromCookies(httpServletRequest);
        // Same license gate as the other changing operations; nothing is shielded when it fails.
        if (!WebUtils.isLicValid(this.controllerClient))
        {
            LOG.error("License is invalid.Please import a new license.");
            Response response = new Response();
            response.setState(State.FAILED);
            response.setErrorDescription(lan, "RESID_OM_LICENSE_CONTROLLER_0013");
            return response;
        }

        // Same enrichment as templateApply, but set directly on the ShieldAlarmData: service name
        // from its metric ID, and the cluster id as source.
        String serviceName = webClient.getServiceByMetricID(shieldAlarmData.getMetricID(), String.valueOf(clusterID));
        shieldAlarmData.setServiceName(serviceName);
        shieldAlarmData.setSource(String.valueOf(clusterID));
        return webClient.shieldAlarm(shieldAlarmData, lan);
    }
}
