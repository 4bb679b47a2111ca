package com.huawei.bigdata.om.controller.api.common.alarms.response;

import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class DefinitionsResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AlarmDefinitionBean> alarms;

    private int count;

    private Integer pagenum;

    private int pagecount;

    /**
     * Pages needed for total entries at limit entries a page; without a positive limit all entries
     * fit on one page.
     */
    public static int calculatePageCount(int total, Integer limit) {
        if (limit == null || limit <= 0) {
            return total > 0 ? 1 : 0;
        }
        return (total + limit - 1) / limit;
    }
}
