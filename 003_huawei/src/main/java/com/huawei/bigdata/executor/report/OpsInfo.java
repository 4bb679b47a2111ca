/*
 * Carries whether a tenant certificate update is needed, together with the time of that report.
 * Jackson writes both under the names in the annotations.
 */
package com.huawei.bigdata.executor.report;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 运营信息， 用来上报是否需要更新租户证书
 */
public class OpsInfo
{
	// 是否下发租户资源， 通知更新证书
	@JsonProperty("updateMrsResourceTenantCertificate")
    private boolean updateMrsResourceTenantCertificate;

    // 更新证书 的上报时间
    @JsonProperty("ReportTime")
    private long reportTime;

    /**
     * 是否需要更新租户证书
     */
    public boolean isUpdateMrsResourceTenantCertificate()
    {
        return updateMrsResourceTenantCertificate;
    }

    /**
     * 设置是否需要更新租户证书
     */
    public void setUpdateMrsResourceTenantCertificate(boolean updateMrsResourceTenantCertificate)
    {
        this.updateMrsResourceTenantCertificate = updateMrsResourceTenantCertificate;
    }

    /**
     * ReportPool.setOpsInfo compares this time and replaces the held OpsInfo only with one whose
     * time is strictly larger. At equal times the one already held is kept.
     */
    public long getReportTime()
    {
        return reportTime;
    }

    public void setReportTime(long reportTime)
    {
        this.reportTime = reportTime;
    }

    @Override
    public String toString()
    {
        // With a flag of true and a time of 5, this gives
        // OpsInfo{updateMrsResourceTenantCertificate=true, reportTime=5}.
        StringBuilder builder = new StringBuilder();
        builder.append("OpsInfo");
        builder.append("{updateMrsResourceTenantCertificate=").append(updateMrsResourceTenantCertificate);
        builder.append(", reportTime=").append(reportTime);
        builder.append('}');
        return builder.toString();
    }
}
