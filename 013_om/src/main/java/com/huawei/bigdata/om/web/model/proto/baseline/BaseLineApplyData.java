/*
 * Request body that carries one baseline data bean to apply, with a getter, a setter and a text
 * form for logging.
 */
package com.huawei.bigdata.om.web.model.proto.baseline;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.web.model.proto.Request;

public class BaseLineApplyData extends Request {

    /**
     * Starts null until the setter runs, so readers must handle an unset value.
     */
    private BaselineDataBean templateData = null;
    public BaselineDataBean getTemplateData() {
        return templateData;
    }
    public void setTemplateData(BaselineDataBean createTemplate) {
        this.templateData = createTemplate;
    }

    @Override
    public String toString() {
        // Prints as BaselineSaveData [templateData=...], using the bean's own toString for the
        // inner part.
        return new StringBuilder("BaselineSaveData [templateData=").append(templateData).append("]").toString();
    }
}
