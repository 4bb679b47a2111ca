/*
 * Stubs the query handler with two applied templates for one metric. One is for the day type that
 * doesn't match today, the other is for every day, and getBaselineData must pick the everyday one.
 */
package com.huawei.bigdata.om.controller.pm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

import com.huawei.bigdata.om.controller.persistence.entities.BaselineTempletEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;

class BaselineManagerTest {
    @Test
    void templateOfTheOtherDayTypeLeavesTheEverydayTemplate() {
        // Today decides the other day type: on Saturday or Sunday the wrong template is workday,
        // on any other day weekend, so the test holds on every day of the week.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String otherDayType = (day == Calendar.SATURDAY || day == Calendar.SUNDAY) ? "workday" : "weekend";
        BaselineManager manager = new BaselineManager();
        // The handler field is assigned directly from the test, which is in the same package.
        manager.persistenceQueryHandler = mock(PersistenceQueryHandler.class);
        when(manager.persistenceQueryHandler.getBaselineTemplateData("cpu_rt", "HOST", "1"))
                .thenReturn(Arrays.asList(template("other", otherDayType), template("default", "everyday")));

        assertEquals("default", manager.getBaselineData("cpu_rt", "HOST", "1").getTemplateName());
    }

    private static BaselineTempletEntity template(String name, String applyDate) {
        BaselineTempletEntity entity = new BaselineTempletEntity();
        entity.setTempletName(name);
        entity.setApplyDate(applyDate);
        // Both templates are marked applied, so only the apply date tells them apart.
        entity.setApplied("true");
        return entity;
    }
}
