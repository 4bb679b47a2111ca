/*
 * Maps controller and monitor models into web API models. It covers configuration status and
 * definitions, process HA state, summary key properties with text, status, percent or link values,
 * and per-level alarm counts for a named object or a service component. The status conversions are
 * chains of equality checks ending in a fallback constant. convert2APISummary feeds a summary's
 * key properties to convert2APISummaryPropertyList, which drops the health-check entry and sends
 * each other property to convert2APISummaryProperty. That method picks a value shape by runtime
 * type and delegates to the percent and link helpers. Both alarm methods share
 * convert2ApiAlarmStatInfo to turn each level-to-count entry into one stat.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.web.adapter.monitor.Summary;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmLevel;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfo;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationDefinition;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationStatus;
import com.huawei.bigdata.om.web.api.model.instance.APIInstance;
import com.huawei.bigdata.om.web.api.model.role.APIRoleType;
import com.huawei.bigdata.om.web.api.model.service.APIServiceAlarmStatInfos;
import com.huawei.bigdata.om.web.api.model.service.APISummary;
import com.huawei.bigdata.om.web.api.model.service.APISummaryLinkProperty;
import com.huawei.bigdata.om.web.api.model.service.APISummaryLinks;
import com.huawei.bigdata.om.web.api.model.service.APISummaryPercentProperty;
import com.huawei.bigdata.om.web.api.model.service.APISummaryProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyProperty;
import com.huawei.bigdata.om.web.model.monitor.KeyPropertyValueEnum;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;
import com.huawei.bigdata.om.web.model.monitor.PercentValue;
import com.huawei.bigdata.om.web.model.monitor.TextValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用对象转换器
 *
 */
public class CommonConverter
{
    /**
     * Used only to report a summary value whose type is not recognized.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CommonConverter.class);

    /**
     * 健康检查名称
     */
    private static final String TITLE_HEALTH = "RESID_OM_MONITORSUMMARY_0001";

    /**
     * ConfigurationStatus转换到APIConfigurationStatus
     * 
     * @param configStatus
     *            类型
     * @return APIConfigurationStatus
     */
    public static APIConfigurationStatus convert2APIConfigurationStatus(ConfigurationStatus configStatus)
    {

        // getStatus is read for each comparison. CONFIGURING, FAILED, EXPIRED and SYNCHRONIZED map
        // by name, and null or any other status becomes UNKNOWN; a null configStatus itself throws
        // NullPointerException.
        if (configStatus.getStatus() == ConfigurationStatus.Status.CONFIGURING)
        {
            return APIConfigurationStatus.CONFIGURING;
        }
        else if (configStatus.getStatus() == ConfigurationStatus.Status.FAILED)
        {
            return APIConfigurationStatus.FAILED;
        }
        else if (configStatus.getStatus() == ConfigurationStatus.Status.EXPIRED)
        {
            return APIConfigurationStatus.EXPIRED;
        }
        else if (configStatus.getStatus() == ConfigurationStatus.Status.SYNCHRONIZED)
        {
            return APIConfigurationStatus.SYNCHRONIZED;
        }
        else
        {
            return APIConfigurationStatus.UNKNOWN;
        }
    }

    /**
     * Maps ACTIVE, STANDBY, OBSERVER and UNKNOWN to the same-named API values; null or any other
     * HA state becomes NONE, so UNKNOWN and NONE stay distinct.
     */
    public static APIInstance.APIProcessHAState convert2APIProcessHAState(ProcessHAState haStatus)
    {
        if (haStatus == ProcessHAState.ACTIVE)
        {
            return APIInstance.APIProcessHAState.ACTIVE;
        }
        else if (haStatus == ProcessHAState.STANDBY)
        {
            return APIInstance.APIProcessHAState.STANDBY;
        }
        else if (haStatus == ProcessHAState.OBSERVER)
        {
            return APIInstance.APIProcessHAState.OBSERVER;
        }
        else if (haStatus == ProcessHAState.UNKNOWN)
        {
            return APIInstance.APIProcessHAState.UNKNOWN;
        }
        else
        {
            return APIInstance.APIProcessHAState.NONE;
        }
    }

    /**
     * 转换 ConfigurationDefinition到APIConfigurationDefinition
     * 
     * @param config
     *            ConfigurationDefinition
     * @return APIConfigurationDefinition
     */
    public static APIConfigurationDefinition convert2APIConfigurationDefinition(ConfigurationDefinition config)
    {
        // Fields are copied one to one, except that the config group becomes configFile and the
        // vType, vConf and vEvent getters feed valueType, valueConf and valueEvent.
        APIConfigurationDefinition apiConfigurationDefinition = new APIConfigurationDefinition();
        apiConfigurationDefinition.setName(config.getName());
        apiConfigurationDefinition.setValue(config.getValue());
        apiConfigurationDefinition.setDefaultValue(config.getDefaultValue());
        apiConfigurationDefinition.setDescription(config.getDescription());
        apiConfigurationDefinition.setType(config.getType());
        apiConfigurationDefinition.setConfigFile(config.getConfigGroup());
        apiConfigurationDefinition.setScope(config.getScope());
        apiConfigurationDefinition.setClassification(config.getClassification());
        apiConfigurationDefinition.setClassdesc(config.getClassdesc());
        apiConfigurationDefinition.setValueExtend(config.getValueExtend());
        apiConfigurationDefinition.setReadonly(config.getReadonly());
        apiConfigurationDefinition.setLive(config.getLive());
        apiConfigurationDefinition.setValueType(config.getvType());
        apiConfigurationDefinition.setValueConf(config.getvConf());
        apiConfigurationDefinition.setValueEvent(config.getvEvent());
        apiConfigurationDefinition.setNonUniform(config.isNonUniform());
        return apiConfigurationDefinition;
    }

    /**
     * 转换 KeyProperty到APISummaryProperty
     * 
     * @param keyProperty
     *            KeyProperty
     * @return APISummaryProperty
     */
    public static APISummaryProperty convert2APISummaryProperty(KeyProperty keyProperty)
    {
        APISummaryProperty apiSummaryProperty = new APISummaryProperty();
        apiSummaryProperty.setKey(keyProperty.getKey());
        apiSummaryProperty.setName(keyProperty.getName());
        // The value's runtime type picks its API form. A TextValue gives its string, a
        // ConfigurationStatus gives its status enum name, a PercentValue gives a percent object,
        // and a list whose first element is a LinkValue gives a link list.
        Object value = keyProperty.getValue();
        if (value instanceof TextValue)
        {
            apiSummaryProperty.setValue(((TextValue) value).getValue());
        }
        else if (value instanceof ConfigurationStatus)
        {
            apiSummaryProperty.setValue((((ConfigurationStatus) value).getStatus()).name());
        }
        else if (value instanceof PercentValue)
        {
            PercentValue percentValue = (PercentValue) value;
            apiSummaryProperty.setValue(convert2APISummaryPercentProperty(percentValue));
        }
        else if (value instanceof List<?>)
        {
            // Only the first element is checked, and the whole list is then treated as links. An
            // empty list, or one starting with another type, leaves the value unset and logs
            // nothing.
            if (((List<?>) value).size() > 0 && ((List<?>) value).get(0) instanceof LinkValue)
            {
                List<LinkValue> linkValueList = (List<LinkValue>) value;
                apiSummaryProperty.setValue(convert2APISummaryLinks(linkValueList));
            }
        }
        else
        {
            // value 没法识别
        	LOG.error("value can't be recognized.");
        }
        // The type comes from keyProperty.getType, independent of which value branch ran, so a
        // property with no recognized value still gets a type.
        apiSummaryProperty.setType(convert2PropertyType(keyProperty.getType()));

        return apiSummaryProperty;
    }

    /**
     * convert PropertyType
     * 
     * @param type
     *            value type
     * @return PropertyType
     */
    public static APISummaryProperty.PropertyType convert2PropertyType(KeyPropertyValueEnum type)
    {

        // STATUS, PERCENT and LINK map by name; null or any other value type is reported as TEXT.
        if (type == KeyPropertyValueEnum.STATUS)
        {
            return APISummaryProperty.PropertyType.STATUS;
        }
        else if (type == KeyPropertyValueEnum.PERCENT)
        {
            return APISummaryProperty.PropertyType.PERCENT;
        }
        else if (type == KeyPropertyValueEnum.LINK)
        {
            return APISummaryProperty.PropertyType.LINK;
        }
        else
        {
            return APISummaryProperty.PropertyType.TEXT;
        }
    }

    /**
     * 转换 Summary到APISummary
     * 
     * @param summary
     *            Summary
     * @return APISummary
     */
    public static APISummary convert2APISummary(Summary summary)
    {
        APISummary apiSummary = new APISummary();
        // summary.getSummary supplies the key properties, and the health-check entry is dropped
        // during the list conversion.
        apiSummary.setProperties(convert2APISummaryPropertyList(summary.getSummary()));

        return apiSummary;
    }

    public static List<APISummaryProperty> convert2APISummaryPropertyList(Collection<KeyProperty> keyProperties)
    {
        List<APISummaryProperty> properties = new ArrayList<APISummaryProperty>();
        for (KeyProperty keyProperty : keyProperties)
        {
            // The health-check property is recognized when its key equals the en-us text of
            // TITLE_HEALTH from LanguageRepository, and it is left out of the result. The lookup
            // runs again for every property.
            if(StringUtils.equals(keyProperty.getKey(), LanguageRepository.getLanResById("en-us", TITLE_HEALTH)))
            {
                continue;
            }
            else
            {
                APISummaryProperty apiSummaryProperty = convert2APISummaryProperty(keyProperty);
                properties.add(apiSummaryProperty);
            }
        }

        return properties;

    }

    /**
     * 把一个list<LinkValue>转换为APISummaryLinks
     * 
     * @param list
     *            LinkValue list
     * @return APISummaryLinks
     */
    public static APISummaryLinks convert2APISummaryLinks(List list)
    {

        // The links list is attached before it is filled, so the returned object holds every added
        // link, and an empty input gives an empty links list. Each element is cast to LinkValue,
        // so any other element type raises ClassCastException.
        APISummaryLinks apiSummarylinks = new APISummaryLinks();
        List<APISummaryLinkProperty> links = new ArrayList<APISummaryLinkProperty>();
        apiSummarylinks.setLinks(links);
        for (int i=0; i<list.size(); i++)
        {
            LinkValue linkValue = (LinkValue) list.get(i);
            APISummaryLinkProperty linkproperty = convert2APISummaryLinkProperty(linkValue);
            links.add(linkproperty);
        }

        return apiSummarylinks;
    }

    /**
     * 把一个LinkValue转换为APISummaryLinkProperty
     * 
     * @param linkValue
     *            LinkValue
     * @return APISummaryLinkProperty
     */
    public static APISummaryLinkProperty convert2APISummaryLinkProperty(LinkValue linkValue)
    {
        // Only the title and url are carried over.
        APISummaryLinkProperty linkproperty = new APISummaryLinkProperty();
        linkproperty.setTitle(linkValue.getTitle());
        linkproperty.setUrl(linkValue.getUrl());

        return linkproperty;
    }

    /**
     * 把一个PercentValue转换为APISummaryPercentProperty
     * 
     * @param percentValue
     *            PercentValue
     * @return APISummaryPercentProperty
     */
    public static APISummaryPercentProperty convert2APISummaryPercentProperty(PercentValue percentValue)
    {
        APISummaryPercentProperty properties = new APISummaryPercentProperty();
        // Total, current and unit are copied as they are; no percentage is computed here.
        properties.setTotal(percentValue.getTotal());
        properties.setCurrent(percentValue.getCurrent());
        properties.setUnit(percentValue.getUnit());

        return properties;
    }

    /**
     * 角色类型验证
     * 
     * @param roleType
     *            类型
     * @return 是否为合法角色类型
     */
    public static boolean isValidRoleType(String roleType)
    {
        // Matching is exact and case-sensitive against the enum constant names, so "abc" or null
        // returns false.
        for (APIRoleType apiRoleType : APIRoleType.values())
        {
            if (apiRoleType.name().equals(roleType))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * <APIAlarmStatInfos转换>
     *
     * @param name
     *            名称
     * @param alarmsWithLevel
     *            告警和告警数
     * @return APIAlarmStatInfos
     */
    public static APIAlarmStatInfos convert2APIAlarmStatInfos(String name, Map<String, String> alarmsWithLevel)
    {
        APIAlarmStatInfos apiAlarmStatInfos = new APIAlarmStatInfos();
        apiAlarmStatInfos.setName(name);
        // One stat is appended to the list from getAlarmStats per map entry, in the map's
        // iteration order.
        for (Map.Entry<String, String> entry : alarmsWithLevel.entrySet())
        {
            apiAlarmStatInfos.getAlarmStats().add(convert2ApiAlarmStatInfo(entry));
        }

        return apiAlarmStatInfos;
    }

    /**
     * 
     * <构造APIAlarmStatInfo>
     *
     * @param entry 告警级别
     * @return APIAlarmStatInfo
     */
    private static APIAlarmStatInfo convert2ApiAlarmStatInfo(Map.Entry<String, String> entry)
    {
        APIAlarmStatInfo apiAlarmStatInfo = new APIAlarmStatInfo();
        // Keys "1" to "4" map to Critical, Major, Minor and Warning. Any other key leaves the
        // level unset, but the count is still recorded.
        if (StringUtils.equals(entry.getKey(), "1"))
        {
            apiAlarmStatInfo.setLevel(APIAlarmLevel.Critical);
        }
        else if (StringUtils.equals(entry.getKey(), "2"))
        {
            apiAlarmStatInfo.setLevel(APIAlarmLevel.Major);
        }
        else if (StringUtils.equals(entry.getKey(), "3"))
        {
            apiAlarmStatInfo.setLevel(APIAlarmLevel.Minor);
        }
        else if (StringUtils.equals(entry.getKey(), "4"))
        {
            apiAlarmStatInfo.setLevel(APIAlarmLevel.Warning);
        }
        // A missing or non-numeric count such as "abc" becomes 0 instead of throwing.
        apiAlarmStatInfo.setNum(NumberUtils.toInt((entry.getValue()), 0));
        return apiAlarmStatInfo;
    }

    /**
     * 
     * <APIServiceAlarmStatInfos转换>
     *
     * @param component
     *            组件
     * @param alarmsWithLevel
     *            告警及告警数据
     * @return APIServiceAlarmStatInfos
     */
    public static APIServiceAlarmStatInfos convert2APIServiceAlarmStatInfos(Component component,
            Map<String, String> alarmsWithLevel)
    {
        // Name, component name and display name come from the component, and the alarm entries are
        // converted the same way as in convert2APIAlarmStatInfos.
        APIServiceAlarmStatInfos infos = new APIServiceAlarmStatInfos();
        infos.setName(component.getName());
        infos.setComponentName(component.getComponentName());
        infos.setDisplayName(component.getDisplayName());
        for (Map.Entry<String, String> entry : alarmsWithLevel.entrySet())
        {
            infos.getAlarmStats().add(convert2ApiAlarmStatInfo(entry));
        }

        return infos;
    }
}
