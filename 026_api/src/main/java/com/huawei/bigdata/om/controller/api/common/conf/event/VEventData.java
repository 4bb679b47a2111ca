/*
 * A JSON-mapped event with a list of VEventContent entries. Both static methods go through
 * JsonUtil with VEventData as the target type.
 */
package com.huawei.bigdata.om.controller.api.common.conf.event;

import com.huawei.bigdata.om.common.utils.JsonUtil;

import java.util.List;

public class VEventData {
    private String event;

    private List<VEventContent> eventContent;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public List<VEventContent> getEventContent() {
        return eventContent;
    }

    public void setEventContent(List<VEventContent> eventContent) {
        this.eventContent = eventContent;
    }

    public static VEventData toObject(String vEvent) {
        return JsonUtil.json2Object(vEvent, VEventData.class);
    }

    /**
     * Parses the input into VEventData and serializes it back, so the output carries only what
     * these classes map.
     */
    public static String toJson(String vEvent) {
        return JsonUtil.object2Json(toObject(vEvent));
    }
}
