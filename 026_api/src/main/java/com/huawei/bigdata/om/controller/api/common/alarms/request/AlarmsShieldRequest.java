/*
 * Carries a batch alarm-shield request: the alarm IDs plus optional service name and source, which
 * both default to "". Lombok generates the accessors, and JAXB binds the instance fields by field
 * access. checkAlarmId must pass before the list is used.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.request;

import com.huawei.bigdata.om.common.utils.StringHelper;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 批量屏蔽请求参数
 */
@XmlRootElement(name = "alarmsShieldRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class AlarmsShieldRequest implements Serializable {
    private static final long serialVersionUID = -6065659550511922294L;

    /**
     * 一次请求允许的最大告警数量
     */
    private static final int NUM_THOUSAND = 1000;

    private static final Logger LOGGER = LoggerFactory.getLogger(AlarmsShieldRequest.class);

    /**
     * 需要屏蔽的告警id列表
     */
    private List<String> alarmsList;
    /**
     * 服务名称
     */
    private String serviceName = "";
    /**
     * 服务实例id
     */
    private String source = "";

    /**
     * Logs and returns false at the first failure found: a null or empty list, more than 1000 IDs,
     * or any ID that is empty or not all digits.
     */
    public boolean checkAlarmId()
    {
        List<String> alarmIdList = this.getAlarmsList();
        if (CollectionUtils.isEmpty(alarmIdList))
        {
            LOGGER.error("The alarmIdList is empty.");
            return false;
        }

        // Exactly 1000 IDs are accepted and 1001 are rejected.
        if (alarmIdList.size() > NUM_THOUSAND)
        {
            LOGGER.error("The number of alarms {} exceeds {}.", alarmIdList.size(), NUM_THOUSAND);
            return false;
        }
        for (String alarmId : alarmIdList)
        {
            // The isEmpty test is needed because commons-lang StringUtils.isNumeric returns true
            // for "". Signs and decimals fail, so "-1" and "12.5" are rejected.
            if (StringUtils.isEmpty(alarmId) || !StringUtils.isNumeric(alarmId))
            {
                LOGGER.error("The alarm id {} is not validity.", StringHelper.replaceBlank(alarmId));
                return false;
            }
        }
        return true;
    }
}
