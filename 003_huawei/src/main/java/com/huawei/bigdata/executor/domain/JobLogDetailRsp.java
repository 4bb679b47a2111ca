/*
 * Wraps one JobLogDetail together with the common Response fields.
 */
package com.huawei.bigdata.executor.domain;

import com.huawei.bigdata.executor.service.beans.Response;

public class JobLogDetailRsp extends Response
{
    private JobLogDetail detail;

    public JobLogDetail getDetail()
    {
        return detail;
    }

    public void setDetail(JobLogDetail detail)
    {
        this.detail = detail;
    }
}
