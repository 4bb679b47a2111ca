/*
 * Plain holder for one baseline creation bean, without the Request base the other template
 * payloads use.
 */
package com.huawei.bigdata.om.web.model.proto.baseline;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;

public class BaselineTemplateData {

    /**
     * Remains null unless the setter is called.
     */
    private BaselineCreateBean templateData = null;

    public BaselineCreateBean getTemplateData() {
        return templateData;
    }

    public void setTemplateData(BaselineCreateBean templateData) {
        this.templateData = templateData;
    }

    @Override
    public String toString() {
        return new StringBuilder("BaselineTemplateData [templateData=").append(templateData).append("]").toString();
    }
}
