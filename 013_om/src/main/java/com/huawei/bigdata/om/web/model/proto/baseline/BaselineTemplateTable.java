/*
 * Response payload that pairs a list of baseline templates with a shielded-alarm record, each set
 * and read independently through its own accessors.
 */
package com.huawei.bigdata.om.web.model.proto.baseline;

import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;

import java.util.List;

public class BaselineTemplateTable {
    private List<BaselineTemplateBean> templateList = null;
    /**
     * Has no initializer, so it is null until setAlarmInfo runs.
     */
    private ShieldAlarmInfo alarmInfo;

    public ShieldAlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(ShieldAlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public List<BaselineTemplateBean> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(List<BaselineTemplateBean> beanList) {
        this.templateList = beanList;
    }

    @Override
    public String toString() {
        // Prints only templateList under the BaselineTemplateData label; alarmInfo is left out of
        // the text, so an unset list shows as templateList=null.
        return new StringBuilder("BaselineTemplateData [templateList=").append(templateList).append("]")
                .toString();
    }
}
