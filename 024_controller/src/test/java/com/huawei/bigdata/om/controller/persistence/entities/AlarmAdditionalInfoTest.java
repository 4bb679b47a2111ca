package com.huawei.bigdata.om.controller.persistence.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class AlarmAdditionalInfoTest {
    @Test
    void readsChineseDisplayNameFromXml() throws Exception {
        String xml = "<AlarmAddition><alarmID>12001</alarmID><dispEnName>Disk</dispEnName>"
                + "<dispChName>磁盘</dispChName></AlarmAddition>";
        AlarmAdditionalInfo info = (AlarmAdditionalInfo) JAXBContext.newInstance(AlarmAdditionalInfo.class)
                .createUnmarshaller().unmarshal(new StringReader(xml));
        assertEquals("Disk", info.getSvdispenname());
        assertEquals("磁盘", info.getSvdispchname());
    }
}
