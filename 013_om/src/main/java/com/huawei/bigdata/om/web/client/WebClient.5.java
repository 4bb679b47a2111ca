package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientException;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BoardDisplayBean;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.baseline.BaseLineApplyData;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateConfig;
import com.huawei.bigdata.om.web.model.proto.baseline.BaselineTemplateTable;
import com.huawei.bigdata.om.web.monitor.BaselineDataHandler;
import com.huawei.bigdata.om.web.util.WebUtils;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebClient implements Serializable
{
    private static final Logger LOG = LoggerFactory.getLogger(WebClient.class);
    
    /**
     * Bounds for values whose unit is "%".
     */
    private static final BigDecimal DEFAULT_MAXVALUE = new BigDecimal(100);
    
    private static final BigDecimal DEFAULT_MINVALUE = new BigDecimal(0);
    
    /**
     * Transient, so a deserialized instance has a null client until one is set again.
     */
    private transient Client controllerClient = null;
    
    /**
     * 校验基线模板参数
     * 
     * @param response Response
     * @param templateBean 需要校验的模板
     * @param lan 语言
     * @return
     */
    private boolean verifyBaselineTemplateConfig(Response response, BaselineTemplateConfig templateBean, String lan)
    {
        if (null == templateBean)
        {
            LOG.error("The param is invalid, the templateBean is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        
        BaselineCreateBean createTemplate = templateBean.getCreateTemplate();
        
        String templateName = createTemplate.getTemplateName();
        if (!ValidateUtil.checkValid(templateName))
        {
            LOG.error("The templateName={} is invalid.", StringHelper.replaceBlank(templateName));
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        
        // Names of 6 to 50 characters inclusive are accepted. The same limits are enforced for
        // delete and apply.
        if (templateName.length() > 50 || templateName.length() < 6)
        {
            LOG.error("The tempalte name is too short or long .");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0005");
            return false;
        }
        
        String metricId = createTemplate.getMetricId();
        if (!ValidateUtil.checkValid(metricId))
        {
            LOG.error("The metricID is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        
        String baselineValue = createTemplate.getValue();
        if (StringUtils.isEmpty(baselineValue))
        {
            LOG.error("The param is invalid, the templateBean baseline value is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        // metricId must already be validated here because isValueValid derives the metric name
        // from it.
        boolean valueValide = isValueValid(baselineValue, metricId);
        if (!valueValide)
        {
            LOG.error("The param is invalid, data={}.", baselineValue);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0013");
            return false;
        }
        
        if (!validOperatorType(response, lan, createTemplate))
        {
            return false;
        }
        
        if (!validCompareType(response, lan, createTemplate))
        {
            return false;
        }
        
        if (!validAlarmLevel(response, lan, createTemplate))
        {
            return false;
        }
        if (!validApplyDate(response, lan, createTemplate))
        {
            return false;
        }
        return true;
    }
    
    private boolean validOperatorType(Response response, String lan, BaselineCreateBean createTemplate)
    {
        String operatorType = createTemplate.getOperationType();
        if (StringUtils.isEmpty(operatorType))
        {
            LOG.error("The param is invalid, the templateBean operator type is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        if (!"add".equals(operatorType)
                && !"modify".equals(operatorType))
        {
            LOG.error("The param is invalid, the templateBean operator type is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        return true;
    }
    
    private boolean validCompareType(Response response, String lan, BaselineCreateBean createTemplate)
    {
        String compareType = createTemplate.getCompareType();
        if (StringUtils.isEmpty(compareType))
        {
            LOG.error("The param is invalid, the templateBean compare type is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        // Compare type must be "0" or "1".
        if (!"0".equals(compareType)
                && !"1".equals(compareType))
        {
            LOG.error("The param is invalid, the templateBean compare type is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        return true;
    }
    
    private boolean validAlarmLevel(Response response, String lan, BaselineCreateBean createTemplate)
    {
        String alarmLevel = createTemplate.getAlarmLevel();
        if (StringUtils.isEmpty(alarmLevel))
        {
            LOG.error("The param is invalid, the templateBean alarm level is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        // Alarm level must be one of "1" to "4".
        if (!"1".equals(alarmLevel)
                && !"2".equals(alarmLevel)
                && !"3".equals(alarmLevel)
                && !"4".equals(alarmLevel))
        {
            LOG.error("The param is invalid, the templateBean alarm level is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        return true;
    }
    
    private boolean validApplyDate(Response response, String lan, BaselineCreateBean createTemplate)
    {
        String applyDate = createTemplate.getApplyDate();
        if (StringUtils.isEmpty(applyDate))
        {
            LOG.error("The param is invalid, the templateBean apply date is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        // The apply date is one keyword, or a ";"-separated list of MM-dd days such as
        // "01-01;12-25". A keyword mixed into a list, e.g. "everyday;01-01", fails the MM-dd
        // check.
        if ("everyday".equals(applyDate)
                || "workday".equals(applyDate)
                || "weekend".equals(applyDate))
        {
            return true;
        }
        // String.split drops trailing empty strings, so "01-01;" is checked as the single day
        // "01-01".
        String[] applyDates = applyDate.split(";");
        for (int i = 0; i < applyDates.length; i++)
        {
            boolean isValidDate = ValidateUtil.isValidDate("MM-dd", applyDates[i]);
            if (!isValidDate)
            {
                LOG.error("The param is invalid, the templateBean apply date is invalid.");
                response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
                return false;
            }
        }
        return true;
    }
    
    /**
     * 校验模板值和应用日期是否正确
     * 
     * @param response Response
     * @param source 集群的源码
     * @param templateBean 需要校验的模板
     * @param lan 语言
     * @return boolean
     */
    private boolean verifyTemplateBean(Response response, String source, BaselineTemplateConfig templateBean, String lan)
    {
        if (!verifyBaselineTemplateConfig(response, templateBean, lan))
        {
            return false;
        }
        
        BaselineCreateBean createTemplate = templateBean.getCreateTemplate();
        String referenceDate = createTemplate.getReferenceData();
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state.
        // "Today" follows the server's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = df.format(new Date()).toString();
        
        // The reference date is optional; it is only checked when present.
        if (!StringUtils.isEmpty(referenceDate)
                && !ValidateUtil.isValidDate("yyyy-MM-dd", referenceDate))
        {
            LOG.error("The reference date is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0014");
            return false;
        }
        
        // A plain string comparison gives chronological order because yyyy-MM-dd is fixed width
        // and zero padded. A reference date later than today is rejected; today itself is allowed.
        if (!StringUtils.isEmpty(referenceDate) && referenceDate.compareTo(currentDate) > 0)
        {
            LOG.error("The reference date is invalid.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0014");
            return false;
        }
        
        LOG.info("referenceDate =  {}. currentDate = {}.", referenceDate, currentDate);
        RESTResponse<BaselineTemplateTable> getTemplateResponse =
                baselineTemplateTable(templateBean.getCreateTemplate().getMetricId(),
                        createTemplate.getServiceName(),
                        source,
                        lan);
        BaselineTemplateTable baselineTemplateTable = getTemplateResponse.getResObj();
        if (baselineTemplateTable == null)
        {
            LOG.error("baseline template table is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        List<BaselineTemplateBean> templates = baselineTemplateTable.getTemplateList();
        if (templates == null)
        {
            LOG.error("baseline templates is null.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return false;
        }
        // Only "add" is checked for a name clash. "modify" is expected to reuse an existing name.
        if ("add".equals(createTemplate.getOperationType()))
        {
            if (isDuplicateTemplate(templates, templateBean))
            {
                LOG.error("add the duplicate rule for the same metric.");
                response.setErrorDescription(lan, "RESID_OM_BASELINE_0015");
                return false;
            }
        }
        
        // Date conflicts are only checked when the named template is currently applied in the
        // stored list. For an add with a new name, isApply finds nothing, so no conflict check
        // runs.
        if (isApply(templates, createTemplate.getTemplateName())
                && isApplyDateConfilct(templates,
                        createTemplate.getTemplateName(),
                        createTemplate.getApplyDate()))
        {
            LOG.error("the apply date is duplicate.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0010");
            return false;
        }
        
        return true;
    }
    
    private boolean isValueValid(String value, String metricName)
    {
        // The last three characters of the metric id are dropped to get the metric name used for
        // the unit and data type lookup, so "abcdef" looks up "abc". An id shorter than three
        // characters makes substring throw here. An id of exactly three gives an empty name, so
        // the lookup is skipped and both stay null.
        metricName = metricName.substring(0, metricName.length() - 3);
        String unit = null;
        String dataType = null;
        if (!StringUtils.isEmpty(metricName))
        {
            int uniqueClusterId = WebUtils.getUniqueClusterId(controllerClient);
            BoardDisplayBean boardDisplayBean =
                    controllerClient.getMetricInfoByMetricName(uniqueClusterId, metricName);
            unit = boardDisplayBean.getUnit();
            dataType = boardDisplayBean.getDataType();
        }
        
        String timeValueStr = null;
        StringTokenizer timeValueStrtoken = new StringTokenizer(value, ";");
        int index;
        for (index = 0; timeValueStrtoken.hasMoreTokens()
                && index < 100; index++)
        {
            timeValueStr = timeValueStrtoken.nextToken();
            if (!isTimeValueValid(timeValueStr, unit, dataType))
            {
                return false;
            }
        }
        
        // The loop stops at index 100, so a value with 100 or more items is rejected and at most
        // 99 items are accepted. With exactly 100 items, the last iteration leaves index at 100.
        if (index >= 100)
        {
            LOG.error("base line value split too many items.");
            return false;
        }
        return true;
    }
    
    private boolean isValidDValue(BigDecimal dValue, String unit, String dataType)
    {
        
        // A percentage must lie in 0..100 inclusive. It returns before the data type check, so for
        // "%" metrics dataType may be null.
        if ("%".equals(unit))
        {
            if (dValue.compareTo(DEFAULT_MAXVALUE) > 0 || dValue.compareTo(DEFAULT_MINVALUE) < 0)
            {
                LOG.error("The param is invalid, dValue > 100 or dValue < 0.");
                return false;
            }
            else
            {
                return true;
            }
        }
        
        if (dValue.compareTo(DEFAULT_MINVALUE) < 0)
        {
            LOG.error("The param is invalid, dValue < 0.");
            return false;
        }
        if (null == dataType)
        {
            LOG.error("dataType is null.");
            return false;
        }
        
        if (dataType.equalsIgnoreCase("double"))
        {
            // parseDouble does not throw for very large values; it returns Infinity. The range
            // check below is what rejects them.
            Double.parseDouble(String.valueOf(dValue));
            if (dValue.compareTo(BigDecimal.valueOf(Double.MAX_VALUE)) > 0)
            {
                LOG.error("The param is invalid, dValue > {}.", Double.MAX_VALUE);
                return false;
            }
        }
        else if (dataType.equalsIgnoreCase("float"))
        {
            Float.parseFloat(String.valueOf(dValue));
            if (dValue.compareTo(new BigDecimal(Float.MAX_VALUE)) > 0)
            {
                LOG.error("The param is invalid, dValue > {}.", Float.MAX_VALUE);
                return false;
            }
        }
        else if (dataType.equalsIgnoreCase("long"))
        {
            // parseLong throws for fractional text, so long metrics only accept whole numbers. The
            // exception is reported as invalid by the caller's catch.
            Long.parseLong(String.valueOf(dValue));
            if (dValue.compareTo(new BigDecimal(Long.MAX_VALUE)) > 0)
            {
                LOG.error("The param is invalid, dValue > {}.", Long.MAX_VALUE);
                return false;
            }
        }
        else
        {
            // Any data type other than double, float or long is treated as an integer. parseInt
            // throws for fractional text such as "12.50" and for values beyond int range. The
            // caller's catch turns that exception into a rejection.
            Integer.parseInt(String.valueOf(dValue));
            if (dValue.compareTo(new BigDecimal(Integer.MAX_VALUE)) > 0)
            {
                LOG.error("The param is invalid, dValue > {}.", Integer.MAX_VALUE);
                return false;
            }
        }
    
        return true;

    }
    
    private boolean isTimeValueValid(String timeValueStr, String unit, String dataType)
    {
        
        StringTokenizer valueStrtoken = new StringTokenizer(timeValueStr, ",");
        try
        {
            // Each item has the form "HH:mm,value", e.g. "08:30,12.55". A missing comma makes the
            // second nextToken throw, which the catch reports as invalid. Tokens after the second
            // are ignored.
            String key = valueStrtoken.nextToken();
            String val = valueStrtoken.nextToken();
            BigDecimal dValue = new BigDecimal(val);
            
            // At most two decimal places are allowed: "1.25" passes, and "1.234" (scale 3) fails.
            if (dValue.scale() > 2)
            {
                LOG.error("The param is invalid, dValue scale > 2.");
                return false;
            }
            // "24:00" is accepted in addition to normal HH:mm times so a day's last point can be
            // written.
            if (!ValidateUtil.isValidDate("HH:mm", key)
                    && !key.equalsIgnoreCase("24:00"))
            {
                LOG.error("The param is invalid, key is not a time frmat.");
                return false;
            }
            if (isValidDValue(dValue, unit, dataType))
            {
                return true;
            }
            
        }
        catch (Exception e)
        {
            LOG.error("The param value is invalid.");
            return false;
        }
        return false;
        
    }
    
    private boolean isApplyDateConfilct(List<BaselineTemplateBean> templates,
            String templateName, String applyDate)
    {
        for (BaselineTemplateBean template : templates)
        {
            // The template itself and templates that are not applied are skipped. Only other
            // applied templates can conflict.
            if (template.getTemplateName().equals(templateName)
                    || !"true".equals(template.getApply()))
            {
                continue;
            }
            
            if (hasSameApplyDate(applyDate, template.getApplyDate()))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only identical tokens count as a clash. "everyday" and "01-01", or "workday" and "weekend",
     * are not detected as overlapping.
     */
    private boolean hasSameApplyDate(String applyDate, String templateApplyDate)
    {
        String[] templateApplyDates = templateApplyDate.split(";");
        String[] applyDateArr = applyDate.split(";");
        
        for (int i = 0; i < applyDateArr.length; i++)
        {
            for (int j = 0; j < templateApplyDates.length; j++)
            {
                if (applyDateArr[i].equals(templateApplyDates[j]))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 判断当前模板是否被应用
     * 
     * @param templates 所有模板
     * @param templateName 需要查询的模板名称
     * @return Boolean
     */
    public boolean isApply(List<BaselineTemplateBean> templates, String templateName)
    {
        for (BaselineTemplateBean template : templates)
        {
            if (!template.getTemplateName().equals(templateName))
            {
                continue;
            }
            // Only the first template with a matching name decides. Anything other than the exact
            // string "true" counts as not applied.
            return "true".equals(template.getApply());
            
        }
        return false;
    }
    
    private boolean isDuplicateTemplate(List<BaselineTemplateBean> templates,
            BaselineTemplateConfig templateBean)
    {
        for (BaselineTemplateBean template : templates)
        {
            // Duplicates are matched on the exact, case-sensitive template name only.
            if (template.getTemplateName()
                    .equals(templateBean.getCreateTemplate().getTemplateName()))
            {
                return true;
            }
        }
        return false;
    }
    
    private boolean validBaselineTemplateTable(Response deleteResponse, String lan,
            RESTResponse<BaselineTemplateTable> getTemplateResponse, String templateName)
    {
        BaselineTemplateTable baselineTemplateTable = getTemplateResponse.getResObj();
        if (baselineTemplateTable == null)
        {
            LOG.error("The baselineTemplateTable is null.");
            // When the fetch itself failed, its own error description is passed on instead of a
            // generic key.
            deleteResponse.setErrorDescription(getTemplateResponse.getErrorDescription());
            return false;
        }
        List<BaselineTemplateBean> templates = baselineTemplateTable.getTemplateList();
        if (templates == null)
        {
            LOG.error("The templates is null.");
            deleteResponse.setErrorDescription(getTemplateResponse.getErrorDescription());
            return false;
        }
        
        if (!isTemplateExist(templates, templateName))
        {
            LOG.error("The template is not exist.");
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0007");
            return false;
        }
        
        // An applied template cannot be deleted. It has to be cancelled first.
        if (isApply(templates, templateName))
        {
            LOG.error("The template is applied");
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0008");
            return false;
        }
        return true;
    }
    
    /**
     * 删除某个基线模板
     * 
     * @param clusterID 集群ID
     * @param metricId 监控项id
     * @param templateName 当前模板名称
     * @param lan 语言
     * @return Response
     */
    public Response baselineTemplateDelete(String clusterID, String metricId, String templateName,
            String lan)
    {
        // The response starts as FAILED so every early return reports failure. Only the final step
        // sets COMPLETE.
        Response deleteResponse = new Response();
        deleteResponse.setState(State.FAILED);
        
        if (!ValidateUtil.checkValid(metricId))
        {
            LOG.error("The metricId={} is invalid.", metricId);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return deleteResponse;
        }
        
        if (!ValidateUtil.checkValid(templateName))
        {
            LOG.error("The templateName={} is invalid.", templateName);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0001");
            return deleteResponse;
        }
        
        if (templateName.length() > 50 || templateName.length() < 6)
        {
            LOG.error("The tempalte name is too short or long .");
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0005");
            return deleteResponse;
        }
        
        String serviceName = getServiceByMetricID(metricId, String.valueOf(clusterID));
        RESTResponse<BaselineTemplateTable> getTemplateResponse =
                baselineTemplateTable(metricId, serviceName, clusterID, lan);
        if (!validBaselineTemplateTable(deleteResponse, lan, getTemplateResponse, templateName))
        {
            return deleteResponse;
        }
        
        List<BaselineTemplateBean> beanList = null;
        try
        {
            beanList = controllerClient.baselineTemplateDelete(metricId,
                    templateName,
                    serviceName,
                    clusterID);
        }
        catch (ClientException e)
        {
            LOG.error("Failed to connect with Controller process.", e);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
            return deleteResponse;
        }
        catch (Exception e)
        {
            LOG.error("Unknow error happend.", e);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
            return deleteResponse;
        }
        
        // A null list from the controller is treated as failure. An empty list counts as success.
        if (null == beanList)
        {
            LOG.error("The beanList is null, metricId={}, templateName={}",
                    metricId,
                    templateName);
            deleteResponse.setErrorDescription(lan, "RESID_OM_BASELINE_0004");
            return deleteResponse;
        }
        
        deleteResponse.setState(State.COMPLETE);
        return deleteResponse;
    }
    
    /**
     * 判断当前模板是否存在
     * 
     * @param templates 所有模板
     * @param templateName 需要判断是否存在的模板
     * @return boolean
     */
    public boolean isTemplateExist(List<BaselineTemplateBean> templates, String templateName)
    {
        for (BaselineTemplateBean template : templates)
        {
            if (!template.getTemplateName().equals(templateName))
            {
                continue;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Returns null when the data is valid, otherwise the resource key of the error to report.
     */
    private String validBaseLineApplyData(BaseLineApplyData baselineBean)
    {
        if (null == baselineBean || null == baselineBean.getTemplateData()
                || null == baselineBean.getTemplateData().getTemplate())
        {
            LOG.error("The baselineBean is null.");
            return "RESID_OM_BASELINE_0001";
        }
        
        String metricId = baselineBean.getTemplateData().getMetricID();
        if (!ValidateUtil.checkValid(metricId))
        {
            LOG.error("The metricId={} is invalid.", metricId);
            return "RESID_OM_BASELINE_0001";
        }
        
        String templatName = baselineBean.getTemplateData().getTemplate().getTemplateName();
        if (!ValidateUtil.checkValid(templatName))
        {
            LOG.error("The templatName={} is invalid.", templatName);
            return "RESID_OM_BASELINE_0001";
        }
        
        if (templatName.length() > 50 || templatName.length() < 6)
        {
            LOG.error("The tempalte name is too short or long .");
            return "RESID_OM_BASELINE_0005";
        }
        
        String apply = baselineBean.getTemplateData().getTemplate().getApply();
        if (StringUtils.isEmpty(apply))
        {
            LOG.error("The apply is empty.");
            return "RESID_OM_BASELINE_0001";
        }
        // The apply flag must be exactly "true" or "false", case sensitive.
        if (!"true".equals(apply)
                && !"false".equals(apply))
        {
            LOG.error("The apply data is error.");
            return "RESID_OM_BASELINE_0001";
        }
        
        return null;
    }
    
    private boolean validBaselineTemplateTable(BaseLineApplyData baselineBean,
            RESTResponse<BaselineTemplateTable> getTemplateResponse, Response response, String lan)
    {
        BaselineTemplateTable baselineTemplateTable = getTemplateResponse.getResObj();
        if (baselineTemplateTable == null)
        {
            LOG.error("The baselineTemplateTable is null.");
            response.setErrorDescription(getTemplateResponse.getErrorDescription());
            return false;
        }
        List<BaselineTemplateBean> templates = baselineTemplateTable.getTemplateList();
        if (templates == null)
        {
            LOG.error("The templates is null.");
            response.setErrorDescription(getTemplateResponse.getErrorDescription());
            return false;
        }
        BaselineTemplateBean templateData = null;
        for (BaselineTemplateBean bean : templates)
        {
            String templateName = bean.getTemplateName();
            if (!StringUtils.isEmpty(templateName) && templateName.equals(
                    baselineBean.getTemplateData().getTemplate().getTemplateName()))
            {
                String isApply = bean.getApply();
                // A request that would leave the apply flag unchanged is rejected. Applying an
                // already applied template, or cancelling a cancelled one, gets
                // RESID_OM_BASELINE_0009.
                if (!StringUtils.isEmpty(isApply)
                        && isApply.equals(baselineBean.getTemplateData().getTemplate().getApply()))
                {
                    LOG.error("the template has already been applied or canceled,current template={}",
                            bean);
                    response.setErrorDescription(lan, "RESID_OM_BASELINE_0009");
                    return false;
                }
                LOG.info("find current rule={}", bean);
                templateData = bean;
                // The fetched bean takes the requested flag, so the conflict check below sees the
                // requested state.
                templateData.setApply(baselineBean.getTemplateData().getTemplate().getApply());
                break;
            }
        }
        if (null == templateData)
        {
            LOG.error("not find current baselineBean={}", baselineBean, templates);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0007");
            return false;
        }
        
        LOG.info("current rule={}, allRules={}", templateData, templates);
        // Date conflicts are only checked when applying. Cancelling never conflicts.
        if ("true".equals(templateData.getApply())
                && isApplyDateConfilct(templates,
                        templateData.getTemplateName(),
                        templateData.getApplyDate()))
        {
            LOG.error("the apply date is duplicate.");
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0010");
            return false;
        }
        return true;
    }
    
    /**
     * 应用模板
     * 
     * @param baselineBean BaseLineApplyData
     * @param lan 语言
     * @return Response
     */
    public synchronized Response templateApply(BaseLineApplyData baselineBean, String lan)
    {
        Response response = new Response();
        response.setState(State.FAILED);
        
        LOG.info("recve baselineBean={}", baselineBean);
        
        String validBaseLineApplyData = validBaseLineApplyData(baselineBean);
        if (validBaseLineApplyData != null)
        {
            response.setErrorDescription(lan, validBaseLineApplyData);
            return response;
        }
        
        String metricId = baselineBean.getTemplateData().getMetricID();
        String serviceName = baselineBean.getTemplateData().getServiceName();
        String source = baselineBean.getTemplateData().getSource();
        RESTResponse<BaselineTemplateTable> getTemplateResponse =
                baselineTemplateTable(metricId, serviceName, source, lan);
        if (!validBaselineTemplateTable(baselineBean, getTemplateResponse, response, lan))
        {
            return response;
        }
        
        int isResult = -1;
        try
        {
            isResult = controllerClient.templateApply(baselineBean.getTemplateData());
        }
        catch (ClientException e)
        {
            LOG.error("Failed to connect with Controller process.", e);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0002");
            return response;
        }
        catch (Exception e)
        {
            LOG.error("Unknown error happend.", e);
            response.setErrorDescription(lan, "RESID_OM_BASELINE_0003");
            return response;
        }
        
        // Any non-zero result from the controller is a failure and is mapped to a web error key.
        if (0 != isResult)
        {
            response.setErrorDescription(lan, getWebErrorInfo(isResult));
            return response;
        }
        // Applying has already succeeded on the controller at this point. A failed refresh of the
        // displayed baseline data is only logged and the response stays COMPLETE.
        if (!BaselineDataHandler.getInstance()
                .updateBaselineData(controllerClient, metricId, serviceName, source))
        {
            LOG.warn("Failed to run updateBaselineData, metricId={}.", metricId);
        }
        
        response.setState(State.COMPLETE);
        
        return response;
    }
}
