/*
 * Load generator that builds synthetic monitor reports and sends them through the shared
 * PMReportThriftClient. main reads the endpoint, a timestamp, a host count and a row count, sets
 * the client's endpoint, and starts one thread per host. Each SendTask builds, in its constructor,
 * one report for every configured report definition with a non-empty assemble value; each report
 * holds a table whose columns follow the definition's attributes and whose rows carry generated
 * values. run serializes the reports to JSON strings and sends them as a single message named
 * after the task's host.
 */
package com.zennorex.extern.pms.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennorex.extern.pms.been.parse.MonitorReportAttribute;
import com.zennorex.extern.pms.been.parse.MonitorReportBasic;
import com.zennorex.pms.manager.MonitorConfigManager;
import com.zennorex.pms.report.table.DataColumn;
import com.zennorex.pms.report.table.DataRow;
import com.zennorex.pms.report.table.DataTable;
import com.zennorex.pms.report.table.DataType;
import com.zennorex.pms.report.table.MetaData;
import com.zennorex.pms.report.table.MonitorReportData;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import omm.pm.OMMReportDataMsg;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.log.AppLogger;

/**
 * 构造监控上报数据并发送
 * 参数 1:ip;2:port;3:时间;4:节点个数;5:数据个数;
 */
public class ReportDataSender
{
    private static final AppLogger LOG = AppLogger.getInstance(ReportDataSender.class);

    private static final ObjectMapper OBJ_SERIALIZE_TOOL = new ObjectMapper();

    private static SecureRandom random = new SecureRandom();

    /**
     * main 方法
     *
     * @param args args[0]:ip;args[1]:port;args[2]:时间;args[3]:节点个数;args[4]:数据个数;
     */
    public static void main(String[] args)
    {
        //argument in
        String ip = String.valueOf(args[0]);
        // Integer.valueOf and Long.valueOf throw NumberFormatException on non-numeric arguments,
        // ending main before any thread starts.
        int port = Integer.valueOf(args[1]);
        long time = Long.valueOf(args[2]);
        int hostSize = Integer.valueOf(args[3]);
        int dataSize = Integer.valueOf(args[4]);
        // The endpoint is set before any task starts, because every SendTask thread sends through
        // this same instance.
        PMReportThriftClient.getPmReportThriftInstance().init(port, ip);
        // Hosts are numbered 0 to hostSize-1, and that number becomes the host name; a hostSize of
        // 0 starts no threads.
        for (int host = 0; host < hostSize; host++)
        {
            // Each task builds its reports here in the main thread; only the sending runs in the
            // new thread.
            new Thread(new SendTask(time, dataSize, host)).start();
        }
    }

    static class SendTask implements Runnable
    {
        private List<MonitorReportData> monitorReportDataList = new ArrayList<MonitorReportData>();

        /**
         * Definitions with an empty or null assemble value are skipped; reports follow the map's
         * iteration order.
         */
        private SendTask(long time, int dataSize, int host)
        {
            List<MonitorReportData> monitorReportDatas = new ArrayList<MonitorReportData>();
            for (Map.Entry<String, MonitorReportBasic> entry : MonitorConfigManager.getInstance().getMonitorReportBasicMap().entrySet())
            {
                MonitorReportBasic monitorReportBasic = entry.getValue();
                if (StringUtils.isNotEmpty(monitorReportBasic.getAssemble()))
                {
                    monitorReportDatas.add(createMonitorReportData(dataSize, time, String.valueOf(host), monitorReportBasic));
                }
            }
            this.monitorReportDataList = monitorReportDatas;
        }

        @Override
        public void run()
        {
            // Takes the host name from the first report, so at least one definition must have a
            // non-empty assemble value or get(0) throws IndexOutOfBoundsException.
            PMReportThriftClient.getPmReportThriftInstance().sendData(convert2ReportMsg(monitorReportDataList.get(0).getHostName(), monitorReportDataList));
        }
    }

    /**
     * 构造数据
     *
     * @param dataSize            数据个数
     * @param time                时间
     * @param host                host
     * @param monitorReportBasic  monitorReportBasic
     * @return MonitorReportData  monitorReportData
     */

    private static MonitorReportData createMonitorReportData(int dataSize, long time, String host, MonitorReportBasic monitorReportBasic)
    {
        // Copies the definition's name onto the report along with the shared time and host number.
        MonitorReportData monitorReportData = new MonitorReportData();
        monitorReportData.setName(monitorReportBasic.getName());
        monitorReportData.setTime(time);
        monitorReportData.setHostName(host);
        monitorReportData.setDataTable(createDataTable(dataSize, monitorReportBasic));
        return monitorReportData;
    }

    /**
     * 构造数据表
     *
     * @param dataSize            数据个数
     * @param monitorReportBasic  monitorReportBasic
     * @return DataTable  dataTable
     */

    private static DataTable createDataTable(int dataSize, MonitorReportBasic monitorReportBasic)
    {
        DataTable dataTable = new DataTable();
        dataTable.setMetaData(createMetaData(monitorReportBasic));
        // Builds dataSize rows, numbered 0 to dataSize-1; a dataSize of 0 leaves the table with
        // columns but no rows.
        for (int dataNum = 0; dataNum < dataSize; dataNum++)
        {
            dataTable.addRow(createDataRow(dataNum,
                    monitorReportBasic.getAttributes().getMonitorReportAttributes()));
        }
        return dataTable;
    }

    /**
     * 构造源数据
     *
     * @param monitorReportBasic  monitorReportBasic
     * @return MetaData  metaData
     */
    private static MetaData createMetaData(MonitorReportBasic monitorReportBasic)
    {
        MetaData metaData = new MetaData();
        List<MonitorReportAttribute> attributes = monitorReportBasic.getAttributes()
            .getMonitorReportAttributes();
        // Column indexes follow the attribute list order, which createDataRow also uses, so each
        // row value lines up with its column.
        for (int i = 0; i < attributes.size(); i++)
        {
            MonitorReportAttribute attribute = attributes.get(i);
            metaData.addColumn(createDataColumn(i,
                    attribute.getName(),
                    DataType.getMonitorQueryType(attribute.getDataType())));
        }
        return metaData;
    }

    /**
     * 构造不同属性的数据列
     *
     * @param index    index
     * @param name     name
     * @param dataType dataType
     * @return DataColumn dataColumn
     */
    private static DataColumn createDataColumn(int index, String name, DataType dataType)
    {
        DataColumn dataColumn = new DataColumn();
        dataColumn.setIndex(index);
        dataColumn.setName(name);
        dataColumn.setDataType(dataType);
        // Unit and description are set to empty strings rather than left null.
        dataColumn.setUnit("");
        dataColumn.setDescription("");
        return dataColumn;
    }

    /**
     * 构造行数据
     *
     * @param dataNum    数据编号
     * @param attributes 属性
     * @return DataRow dataRow
     */
    private static DataRow createDataRow(int dataNum, List<MonitorReportAttribute> attributes)
    {
        DataRow dataRow = new DataRow();
        Object[] objects = new Object[attributes.size()];
        for (int i = 0; i < attributes.size(); i++)
        {
            MonitorReportAttribute attribute = attributes.get(i);
            // Key attributes get a value distinct per row, such as cpu_2 for attribute cpu in row
            // 2; other attributes get a random integer from 0 to 99.
            if (attribute.isKeyObject())
            {
                objects[i] = String.format("%s_%s", attribute.getName(), String.valueOf(dataNum));
            }
            else
            {
                objects[i] = random.nextInt(100);
            }
        }
        dataRow.setData(objects);
        return dataRow;
    }

    /**
     * 数据格式转换
     *
     * @param node node
     * @param dataList 数据列
     * @return OMMReportDataMsg ommReportDataMsg
     */
    private static OMMReportDataMsg convert2ReportMsg(String node, List<MonitorReportData> dataList)
    {
        OMMReportDataMsg reportMsg = new OMMReportDataMsg();
        reportMsg.setAgentHostName(node);
        List<String> reportData = new ArrayList<>();
        for (MonitorReportData data : dataList)
        {
            try
            {
                // Jackson writes each report as one JSON string, and the message carries the list
                // of these strings.
                String serialData = OBJ_SERIALIZE_TOOL.writeValueAsString(data);
                reportData.add(serialData);
            }
            catch (IOException e)
            {
                // If any report fails to serialize, the whole message is dropped and null is
                // returned.
                LOG.error("Error when send maintenance config", e);
                return null;
            }
        }

        LOG.info("report data is {}", reportData.toString());
        reportMsg.setReportDataList(reportData);
        return reportMsg;
    }
}
