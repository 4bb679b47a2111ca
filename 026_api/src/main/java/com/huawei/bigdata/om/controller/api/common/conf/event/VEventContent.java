/*
 * Pairs an event value with two comma-separated item strings, which valueOfOnItem and
 * valueOfOffItem split into arrays.
 */
package com.huawei.bigdata.om.controller.api.common.conf.event;

public class VEventContent {
    private static final String SPLIT = ",";

    private String eventValue;

    private String onItem;

    private String offItem;

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getOnItem() {
        return onItem;
    }

    public void setOnItem(String onItem) {
        this.onItem = onItem;
    }

    public String getOffItem() {
        return offItem;
    }

    public void setOffItem(String offItem) {
        this.offItem = offItem;
    }

    /**
     * Returns null when the item string is unset. Otherwise it splits on commas, so "a,b" gives
     * [a, b] and an empty string gives one empty element.
     */
    public String[] valueOfOnItem() {
        if (null == this.onItem) {
            return null;
        }
        return this.onItem.split(SPLIT);
    }

    public String[] valueOfOffItem() {
        if (null == this.offItem) {
            return null;
        }
        return this.offItem.split(SPLIT);
    }
}
