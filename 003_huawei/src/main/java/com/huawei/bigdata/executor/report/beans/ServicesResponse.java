/*
 * Wraps a list of Component objects that starts empty; toString nests each component's own form,
 * so one named abc prints ServicesResponse[services=[Component[name=abc]]].
 */
package com.huawei.bigdata.executor.report.beans;

import java.util.ArrayList;
import java.util.List;

public class ServicesResponse {

    public ServicesResponse() {
    }

    private List<Component> services = new ArrayList<Component>();


    public List<Component> getServices() {
        return services;
    }

    public void setServices(List<Component> services) {
        this.services = services;
    }


    @Override
    public String toString() {
        return "ServicesResponse[services=" + services + "]";
    }
}
