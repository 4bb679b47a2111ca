/*
 * Holds a list of events alongside a total count that is set on its own. Nothing ties totalCount
 * to the list's size, so the two can differ. Equality, hashing and the string form cover both
 * fields, list first.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件列表.
 */
public class APIEvents {
    @ApiModelProperty("事件列表")
    private List<APIEvent> events = new ArrayList<>();

    /**
     * A primitive int, so it is 0 when never set and can never be null.
     */
    @ApiModelProperty("总事件数")
    private int totalCount;

    public List<APIEvent> getEvents() {
        return events;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setEvents(List<APIEvent> events) {
        this.events = events;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof APIEvents)) {
            return false;
        }
        APIEvents other = (APIEvents) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$events = this.getEvents();
        Object other$events = other.getEvents();
        // Lists compare element by element in order, using each element's own equals, so the same
        // events in another order are not equal.
        if (this$events == null ? other$events != null : !this$events.equals(other$events)) {
            return false;
        }
        if (this.getTotalCount() != other.getTotalCount()) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof APIEvents;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $events = this.getEvents();
        result = result * PRIME + ($events == null ? 43 : $events.hashCode());
        // Hash example: an empty list and totalCount 5 give (59 + 1) * 59 + 5 = 3545.
        result = result * PRIME + this.getTotalCount();
        return result;
    }

    @Override
    public String toString() {
        return "APIEvents(events=" + this.getEvents() + ", totalCount=" + this.getTotalCount() + ")";
    }
}
