package com.huawei.bigdata.om.extern.monitor.bean;

/**
 * 性能数据查询的参数实体
 * 
 */
public class MonitorRequestParams {

    /**
     * Desc:开始时间
     */
    private long startTime;

    /**
     * Desc:结束时间
     */
    private long endTime;

    /**
     * Mirrors startTime and endTime as {start, end}. Every setter keeps both forms equal.
     */
    private long[] time = new long[2];

    /**
     * Desc:节点名称
     */
    private String hostName;

    /**
     * 服务名
     */
    private String serviceName;

    /**
     * KPI的大类
     */
    private MonitorRequestType monitorRequestType;

    /**
     * path of file to save data
     */
    private String path;

    /**
     * file name to save data
     */
    private String fileName;

    /**
     *默认的构造函数
     */
    public MonitorRequestParams() {

    }

    /**
     * 带有参数的构造函数
     *
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @param hostName
     *            节点名
     */
    public MonitorRequestParams(long startTime, long endTime, String hostName) {
        super();
        // Assigns the field and the array element in one step so the two stay equal from
        // construction.
        time[0] = this.startTime = startTime;
        time[1] = this.endTime = endTime;
        this.hostName = hostName;
    }

    /**
     * 带有参数的构造函数
     *
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @param hostName
     *            节点名
     * @param serviceName
     *            服务名
     */
    public MonitorRequestParams(long startTime, long endTime, String hostName,
                                String serviceName) {
        super();
        time[0] = this.startTime = startTime;
        time[1] = this.endTime = endTime;
        this.hostName = hostName;
        this.serviceName = serviceName;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime
     *            the startTime to set
     */
    public void setStartTime(long startTime) {
        time[0] = this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @param endTime
     *            the endTime to set
     */
    public void setEndTime(long endTime) {
        // Both the field and time[1] are updated, so getTime and getEndTime agree.
        this.endTime = endTime;
        time[1] = endTime;
    }

    /**
     * @return the time
     */
    public long[] getTime() {
        // Returns the internal array itself. Writing to it changes what getTime returns, but
        // startTime and endTime keep their old values.
        return time;
    }

    /**
     * @param time
     *            the time to set
     */
    public void setTime(long[] time) {
        this.time = time;
        this.startTime = time[0];
        this.endTime = time[1];
    }

    /**
     * @return the hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * @param hostName
     *            the hostName to set
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * @return the serviceName
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * @param serviceName
     *            the serviceName to set
     */
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * @return the monitorRequestType
     */
    public MonitorRequestType getMonitorRequestType() {
        return monitorRequestType;
    }

    /**
     * @param monitorRequestType
     *            the monitorRequestType to set
     */
    public void setMonitorRequestType(MonitorRequestType monitorRequestType) {
        this.monitorRequestType = monitorRequestType;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path
     *            the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName
     *            the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // The time array is left out because it only repeats startTime and endTime.
        return "MonitorRequestParams [startTime=" + startTime + ", endTime="
                + endTime + ", hostName=" + hostName + ", serviceName="
                + serviceName + ", monitorRequestType=" + monitorRequestType
                + ", path=" + path + ", fileName=" + fileName + "]";
    }

}
