/*
 * Lombok @Data generates the getter, setter, equals, hashCode and toString for progressinfoid.
 */
package com.huawei.bigdata.om.web.model.proto;

import lombok.Data;

/**
 * <p>
 * 用于获取安装界面步骤响应所需要的数据（主要是剩余时间）
 *
 */
@Data
public class ProgressInfoRequest extends Request
{
    private String progressinfoid;
}
