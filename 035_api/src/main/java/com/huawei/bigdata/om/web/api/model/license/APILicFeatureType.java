/*
 * Lists the two feature types, each with an integer id, and maps an id back to its constant.
 */
package com.huawei.bigdata.om.web.api.model.license;

/**
 * 特性类型
 */
public enum APILicFeatureType {
    COMM(0),

    DEMO(1);

    private int id;

    private APILicFeatureType(int id) {
        this.id = id;
    }

    /**
     * 根据特性的id值获取特性的类型
     * 在映射表枚举类型中查询得到相应的值，未匹配时返回DEMO
     * @param id 特性类型
     * @return 特性的类型
     */
    public static APILicFeatureType getAPILicFeatureType(int id) {
        for (APILicFeatureType apiLicFeatureType : values()) {
            if (apiLicFeatureType.id == id) {
                return apiLicFeatureType;
            }
        }
        // An id that matches no constant, such as 5, falls back to DEMO instead of null.
        return APILicFeatureType.DEMO;
    }

}
