package com.huawei.bigdata.om.web.model.proto.alarm;

import com.huawei.bigdata.om.web.data.ExportAlarms;
import com.huawei.bigdata.om.web.model.proto.Request;

public class ExportAlarmsRequest extends Request{
    /**
     * Package-private, so classes in this package can read or set it without the accessors. Null
     * until set.
     */
    ExportAlarms request;

    /**
     * getter method.
     *
     * @return the request
     */
    public ExportAlarms getRequest() {
        return request;
    }

    /**
     * setter method.
     *
     * @param request the request to set
     */
    public void setRequest(ExportAlarms request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return "ExportAlarmsRequest [request=" + request + "]";
    }
}
