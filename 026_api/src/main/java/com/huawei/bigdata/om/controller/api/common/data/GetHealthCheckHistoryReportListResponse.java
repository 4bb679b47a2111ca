/*
 * Holds one page of health check history report files with the total count and total page count,
 * as a JAXB bean bound by field; the constructor starts the list empty and both counts at 0.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Response Implement
 */
@XmlRootElement(name = "GetHealthCheckHistoryReportListResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetHealthCheckHistoryReportListResponse {

    /**
     * Package-private, unlike the counts, yet still bound by JAXB because access is by field.
     */
    List<HealthCheckHistoryReportFile> reportsList;
    private int total = 0;
    private int totalPages = 0;

    public GetHealthCheckHistoryReportListResponse() {
        reportsList = new ArrayList<HealthCheckHistoryReportFile>();
    }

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

    /**
     * The output begins with the label HealthCheckHistoryReportFile, then total, totalPages and
     * the list's own toString.
     */
    @Override
    public String toString() {

        StringBuilder sbRet = new StringBuilder("HealthCheckHistoryReportFile [");
        sbRet.append("total=").append(total).append(", ");
        sbRet.append("totalPages=").append(totalPages).append(", ");
        sbRet.append("reportsList=").append(reportsList.toString()).append("]");
        return sbRet.toString();
    }
}
