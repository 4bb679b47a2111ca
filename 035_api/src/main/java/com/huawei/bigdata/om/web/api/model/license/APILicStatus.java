/*
 * Lists license authorization states with ids 0 to 2 and finds the constant for an id by checking
 * each in turn.
 */
package com.huawei.bigdata.om.web.api.model.license;

/**
 * 授权状态
 */
public enum APILicStatus {
    /**
     * 未授权
     */
    NOLIC(0),

    /**
     * 正常授权
     */
    ACTIVE(1),

    /**
     * 临时授权
     */
    TEMP(2);

    private int id;

    private APILicStatus(int id) {
        this.id = id;
    }

    /**
     * 根据id值返回license文件的授权状态，未匹配时返回NOLIC
     * @param id 授权状态
     * @return 授权状态
     */
    public static APILicStatus getAPILicStatus(int id) {
        for (APILicStatus licStatus : values()) {
            if (licStatus.id == id) {
                return licStatus;
            }
        }
        // An id outside 0 to 2, such as -1, yields NOLIC, so the result is never null.
        return APILicStatus.NOLIC;
    }

}
