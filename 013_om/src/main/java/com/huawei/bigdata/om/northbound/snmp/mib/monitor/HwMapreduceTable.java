/*
 * Builds the MapReduce component's SNMP monitor table at OID ...299.1.1.11 as a subclass of
 * DefaultMonitorTable. The constructor passes the table OID, name, component name and the
 * following table's OID (...1.1.12) to the parent, then initColumnar builds six columns and
 * registers them. Columns must be listed in the order of their OID suffixes. Each column's fourth
 * argument is the OID of the column after it, and NEXT_OID closes the chain. To add a column,
 * insert it in order and relink the column before it.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;

import org.snmp4j.smi.OID;

/**
 * MapReduce表
 *
 */
public class HwMapreduceTable extends DefaultMonitorTable {
    // 组件名称
    private static final String COMPONENT_NAME = "Mapreduce";

    //当前表的父OID
    private static final OID THIS_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.11");
    // 下一个表的OID
    private static final OID NEXT_OID = new OID("1.3.6.1.4.1.2011.2.299.1.1.12");
    
    //列
    private static final  OID OID_1 = new OID("1.3.6.1.4.1.2011.2.299.1.1.11.1.1");
    /**
     * Columns 2 to 6 all sit under ...1.1.11.1 and differ only in their last arc.
     */
    private static final  OID OID_2 = new OID("1.3.6.1.4.1.2011.2.299.1.1.11.1.2");
    private static final  OID OID_3 = new OID("1.3.6.1.4.1.2011.2.299.1.1.11.1.3");
    private static final  OID OID_4 = new OID("1.3.6.1.4.1.2011.2.299.1.1.11.1.4");
    private static final  OID OID_5 = new OID("1.3.6.1.4.1.2011.2.299.1.1.11.1.5");
    private static final  OID OID_6 = new OID("1.3.6.1.4.1.2011.2.299.1.1.11.1.6");
    
    /**
     * 创建当前表对象
     */
    public HwMapreduceTable() {
        // 调用父类初始化所有参数
        super(THIS_OID, "hwMapreduceTable", COMPONENT_NAME, NEXT_OID);
        // 初始化列信息
        initColumnar();
    }
    
    /**
     * 初始化表中的列
     * 1、列添加到当前表OID中
     * 2、请按照OID扁平弹入的顺序配置所有列
     * 3、需要注意当前列是否为某个表中的第一列
     * 4、需要注意当前列是否为某个多图层表中的一新的列
     */
    private void initColumnar() {
        // 列顺序紧按照OID后缀排序：1 < 2 < 3
        // 第一个值是当前OID，第二个是列名称，第四个是下一个的OID
        MibColumnar[] columnar = new MibColumnar[] {
                new HwInstalled(OID_1, "hwMapreduceInstalled", 1, OID_2),
                new HwState(OID_2, "hwMapreduceState", 1, OID_3),
                new HwClusterId(OID_3, "ClusterId", 1, OID_4),
                new HwServiceId(OID_4, "ServiceId", 1, OID_5),
                new HwServiceName(OID_5, "ServiceName", 1, OID_6),
                new HwDisplayName(OID_6, "DisplayName", 1, NEXT_OID)
        };
        // 将列添加到表中
        registerColumns(columnar);
    }
}
