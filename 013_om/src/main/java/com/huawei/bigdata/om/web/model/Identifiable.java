package com.huawei.bigdata.om.web.model;

/**
 * Models exposing a long ID that can be both read and reassigned.
 */
public interface Identifiable
{
    /**
     * 获取实体的ID。
     *
     * @return 实体的ID。
     */
    long getId();

    /**
     * 设置实体的ID。
     *
     * @param id 实体的ID。
     */
    void setId(long id);

}
