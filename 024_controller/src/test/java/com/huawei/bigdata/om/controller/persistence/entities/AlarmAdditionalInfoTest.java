/*
 * Unmarshals an AlarmAddition XML element with JAXB and checks its English and Chinese display
 * names. It then passes the same entity through a mocked DAO to AlarmAdditionalInfoResources and
 * checks the combined text it builds.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.huawei.bigdata.om.controller.persistence.AlarmAdditionalInfoResources;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmAdditionalInfoDao;

import java.io.StringReader;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class AlarmAdditionalInfoTest {
    @Test
    void readsChineseDisplayNameFromXml() throws Exception {
        // The Chinese name is non-ASCII; reading from a StringReader keeps its characters without
        // any byte decoding.
        String xml = "<AlarmAddition><alarmID>12001</alarmID><dispEnName>Disk</dispEnName>"
                + "<dispChName>磁盘</dispChName></AlarmAddition>";
        AlarmAdditionalInfo info = (AlarmAdditionalInfo) JAXBContext.newInstance(AlarmAdditionalInfo.class)
                .createUnmarshaller().unmarshal(new StringReader(xml));
        assertEquals("Disk", info.getSvdispenname());
        assertEquals("磁盘", info.getSvdispchname());
        // the stored row as the console reads it: English, then the Chinese name
        AlarmAdditionalInfoDao dao = mock(AlarmAdditionalInfoDao.class);
        when(dao.retrieveAll()).thenReturn(List.of(info));
        // Each language is a map of alarm id to name with a trailing :0, and the two maps are
        // joined by <LAN>.
        assertEquals("{12001=Disk:0}<LAN>{12001=磁盘:0}", new AlarmAdditionalInfoResources(dao).getAlarmAdditionalInfo());
    }
}
