/*
 * One chart bucket: a half-open range [lowLimit, upperLimit), a match count and the matching
 * hosts. Set the limits first, since generateName and checkValueBetweenRange both read them.
 */
package com.huawei.bigdata.om.web.model.cluster;

import java.util.ArrayList;
import java.util.List;

public class MonitorDataForBarPie {

    /**
     * Starts empty so addHosts can append at once. Duplicates are kept, and getHosts returns this
     * same list.
     */
    private List<String> hosts = new ArrayList<String>();

    private String name;
    private int value;
    private int lowLimit;
    private int upperLimit;
    private Health status;

    public MonitorDataForBarPie() {
        super();
    }

    public void addHosts ( String hostName ) {
        this.hosts.add( hostName );
    }

    public void addValue () {
        this.value++;
    }

    public List<String> getHosts() {
        return this.hosts;
    }

    /**
     * lowLimit 0, upperLimit 20 and unit "%" give "0-20%".
     */
    public void generateName (String unit) {
        this.name = lowLimit+"-"+upperLimit+unit;
    }

    public int getLowLimit() {
        return lowLimit;
    }

    public void setLowLimit(int lowLimit) {
        this.lowLimit = lowLimit;
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(int upperLimit) {
        this.upperLimit = upperLimit;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Health getStatus() {
        return status;
    }

    public void setStatus(Health status) {
        this.status = status;
    }

    /**
     * Tests the parameter, which shadows the value field. With limits 0 and 20, 19.5 gives true
     * and 20 gives false.
     */
    public boolean checkValueBetweenRange(double value) {
        if (value >= lowLimit && value < upperLimit) {
            return true;
        }
        return false;
    }

}
