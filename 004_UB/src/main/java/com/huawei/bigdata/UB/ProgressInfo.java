/*
 * Public-field snapshot of progress; the full constructor derives percentDesc from percent, while
 * the no-argument one leaves every field at its default.
 */
package com.huawei.bigdata.UB;

public class ProgressInfo {
    public int status;
    public String statusDesc;
    public int percent;
    public String percentDesc;
    public long cutedCount;
    public long realTotalCount;

    public ProgressInfo() {
    }

    public ProgressInfo(int status, int percent, long cutedCount, long realTotalCount, String statusDesc) {
        this.status = status;
        this.statusDesc = statusDesc;
        this.percentDesc = this.getEnAction(percent);
        this.percent = percent;
        this.cutedCount = cutedCount;
        this.realTotalCount = realTotalCount;
    }

    /**
     * The checks run from the lowest threshold to the highest and each match overwrites the last,
     * so the highest one passed wins: 50 ends on the over-30 text, 85 on the over-80 text, and 10
     * or below returns an empty string.
     */
    private String getEnAction(int percent) {
        String progressDesc = "";
        if (percent > 10) {
            progressDesc = "查询正在进行中,请耐心等待";
        }

        if (percent > 30) {
            progressDesc = "首页数据已生成";
        }

        if (percent > 80) {
            progressDesc = "文件已生成,下载功能可用";
        }

        if (percent >= 100) {
            progressDesc = "全部完成,所有功能可用";
        }

        return progressDesc;
    }
}
