/*
 * Request body that wraps a single baseline creation bean describing a template to create, exposed
 * through one getter and one setter.
 */
package com.huawei.bigdata.om.web.model.proto.baseline;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.web.model.proto.Request;

public class BaselineTemplateConfig extends Request  {

    /**
     * Null until setCreateTemplate is called; toString then prints createTemplate=null.
     */
    private BaselineCreateBean createTemplate = null;

    public BaselineCreateBean getCreateTemplate() {
        return createTemplate;
    }

    public void setCreateTemplate(BaselineCreateBean createTemplate) {
        this.createTemplate = createTemplate;
    }

    @Override
    public String toString() {
        // Delegates to the bean's toString, so the log detail depends on that bean.
        return new StringBuilder("BaselineTemplateConfig [createTemplate=").append(createTemplate).append("]").toString();
    }
}
