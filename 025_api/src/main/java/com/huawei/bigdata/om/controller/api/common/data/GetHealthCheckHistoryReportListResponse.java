/*
 * A JAXB page of health-check history reports. total and totalPages are counts set by the caller,
 * reportsList holds the entries, and all three are written by field access.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetHealthCheckHistoryReportListResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetHealthCheckHistoryReportListResponse {
    private int total = 0;
    private int totalPages = 0;
    /**
     * This field is package-private but still serialized, because field access covers every
     * non-static, non-transient field.
     */
    List<HealthCheckHistoryReportFile> reportsList = new ArrayList<HealthCheckHistoryReportFile>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<HealthCheckHistoryReportFile> getReportsList() {
        return reportsList;
    }

    public void setReportsList(List<HealthCheckHistoryReportFile> reportsList) {
        this.reportsList = reportsList;
    }

    @Override
    public String toString() {
        // Calls reportsList.toString directly, so the list must not be null when this method runs.
        return new StringBuilder("HealthCheckHistoryReportFile [total=").append(total)
                .append(", totalPages=")
                .append(totalPages)
                .append(", reportsList=")
                .append(reportsList.toString())
                .append("]")
                .toString();
    }

}
