/*
 * Carries the options for an operation on a service: an onlySelf flag, a customisation flag, and
 * the lists of services it depends on and of services that depend on it.
 */
package com.huawei.bigdata.executor.fibean;

import java.util.ArrayList;

/**
 * 服务（MRS）操作请求
 */
public class ServiceOperationRequest {

    /**
     * 是否包含依赖服务
     */
    private boolean onlySelf;

    /**
     * 是否跳转MRS定制操作界面
     */
    private boolean isCustomize = false;

    /**
     * 依赖于
     */
    private ArrayList<String> dependsOnServiceList;

    /**
     * 被依赖
     */
    private ArrayList<String> dependsByServiceList;

    public boolean isOnlySelf() {
        return onlySelf;
    }

    public void setOnlySelf(boolean onlySelf) {
        this.onlySelf = onlySelf;
    }

    public boolean isCustomize() {
        return isCustomize;
    }

    /**
     * Bean naming pairs this setter with isCustomize(), so bean-based mappers see a property named
     * customize.
     */
    public void setCustomize(boolean customize) {
        isCustomize = customize;
    }

    public ArrayList<String> getDependsOnServiceList() {
        return dependsOnServiceList;
    }

    /**
     * The field is typed as ArrayList rather than List, so callers must pass that concrete class;
     * null is stored as given.
     */
    public void setDependsOnServiceList(ArrayList<String> dependsOnServiceList) {
        this.dependsOnServiceList = dependsOnServiceList;
    }

    public ArrayList<String> getDependsByServiceList() {
        return dependsByServiceList;
    }

    public void setDependsByServiceList(ArrayList<String> dependsByServiceList) {
        this.dependsByServiceList = dependsByServiceList;
    }
}
