/*
 * Collects host metrics on a background thread every 30 seconds and publishes them as one
 * NodeMetrics snapshot. start() sets the interval and registers the read/write-speed baselines,
 * then launches MetricCollectorThread, which calls collectMetrics until stop() sets the flag. Each
 * pass reads CPU cores, CPU usage, total memory and local-disk filesystems through Sigar, runs
 * diskCount.sh and parses its comma-separated name:value output. CPU usage and the two disk speeds
 * are deltas against values kept from the previous pass, so the first pass leaves them empty. A
 * pass whose script output parses to nothing keeps the previous snapshot.
 */
package com.huawei.bigdata.om.agent.pm.services;

import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.common.metrics.NodeMetrics;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.hyperic.sigar.Cpu;
import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.FileSystem;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents Node monitoring metrics collection service.
 */
public class NodeMetricsService
{
    private static final Logger LOG = LoggerFactory.getLogger(NodeMetricsService.class);
    
    /**
     * Sigar's idle and total CPU times are both divided by this before the usage ratio is taken.
     */
    private static final long UNIT_CONVERT = 10;
    
    private static final int PERCENT_MEASURE = 100;
    
    private static final long BYTE_TO_MB_RATIO = 1024 * 1024;
    
    private static final int DEFAULT_CPU_NUM = 1;
    
    /**
     * Fallback total memory in bytes when Sigar fails; getTotalMem reports it as "1" MB.
     */
    private static final long DEFAULT_MEMORY = 1024 * 1024; 
    
    /**
     * Idle CPU time from the previous pass, already divided by UNIT_CONVERT; 0 means no baseline
     * yet, so getCpuUsage only records one and returns "".
     */
    private long lastCpuIdleTime = 0;
    
    private long lastCpuTotalTime = 0;
    
    private volatile boolean isStopped;
    
    /**
     * Replaced whole at the end of each successful pass and never changed in place, so readers of
     * getNodeMetrics get one complete sample; it stays an empty NodeMetrics until a pass gets
     * script data.
     */
    private volatile NodeMetrics nodeMetrics = new NodeMetrics();
    
    private Sigar sigar = new Sigar();
    
    private static final String SHELL_NAME = EnvUtil.getNodeAgentHome() + "/bin/pluginScript/diskCount.sh";
    //采样时间
    private int metricsInterval = 30;
    
    /**
     * Sleep between passes in milliseconds; it is 0 until start() sets it.
     */
    private int metricsCollectionInterval;
    
    /**
     * Holds the last raw script value of each metric that is turned into a rate; only keys present
     * here are treated as counters, and an empty value marks a metric with no baseline yet.
     */
    private Map<String,String> lastValueMap = new HashMap<>();
    
    public NodeMetricsService(Sigar sigar)
    {
        this.sigar = sigar;
    }
    
    public NodeMetricsService()
    {
        
    }
    
    public NodeMetrics getNodeMetrics()
    {
        return this.nodeMetrics;
    }
    
    public void start()
    {
        //监控采集时间
        metricsCollectionInterval = 30000;
        // The speed keys must be registered before the thread's first pass, otherwise
        // getShellCollectData passes the raw read and write values through unchanged.
        initMetricMap();
        new MetricCollectorThread().start();
    }
    
    private void initMetricMap()
    {
        lastValueMap.put("hostWriteSpeed", "");
        lastValueMap.put("hostReadSpeed", "");
    }
    
    public void stop()
    {
        // The thread checks the volatile flag only at the top of its loop, so it ends after the
        // current pass and sleep, up to about 30 seconds later.
        isStopped = true;
    }
    
    private class MetricCollectorThread extends Thread
    {
        @Override
        public void run()
        {
            while (!isStopped)
            {
                try
                {
                    // Any Throwable from a pass is logged and the loop goes on; if collectMetrics
                    // throws, the sleep is skipped and the next pass starts at once.
                    collectMetrics();
                    sleep(metricsCollectionInterval);
                }
                catch (Throwable t)
                {
                    LOG.warn("Exception occured in the MetricCollector thread.", t);
                }
            }
        }
    }
    
    private void collectMetrics()
    {
        String noOfCPUs = getCpuCores(); 
        String cpuUsage = getCpuUsage();
        String totalMem = this.getTotalMem();
        FileSystemDetails[] fileSystemDetails = this.getfileSystemDetails(); 
        String shellCollectInfo = ShellUtil.getResult(SHELL_NAME);
        // Parsed values are Strings, or Doubles for the speed rates, hence the toString calls
        // below.
        Map shellCollectData = getShellCollectData(shellCollectInfo);
        if(MapUtils.isEmpty(shellCollectData))
        {
            LOG.warn("The diskCount is empty.");
            // Returning here leaves the previous snapshot in place, so an empty or failed script
            // run does not clear the published metrics.
            return;
        }
        NodeMetrics nodeMetrics = new NodeMetrics().setNoOfCPUs(noOfCPUs).setCpuUsage(cpuUsage).setTotalMemory(totalMem);
        // getfileSystemDetails returns null when listing fails; ArrayUtils.isNotEmpty treats null
        // as empty, so fsdetails is then left unset.
        if (ArrayUtils.isNotEmpty(fileSystemDetails))
        {
            nodeMetrics.setFsdetails(Arrays.asList(fileSystemDetails));
        }
        // Each script metric is copied only when present with non-empty text; a speed on its
        // baseline pass is absent from the map and so stays unset.
        if(shellCollectData.containsKey("hostMemFree") && StringUtils.isNotEmpty(shellCollectData.get("hostMemFree").toString()))
        {
            nodeMetrics.setFreeMemory(shellCollectData.get("hostMemFree").toString());
        }
        if(shellCollectData.containsKey("hostDiskFree") && StringUtils.isNotEmpty(shellCollectData.get("hostDiskFree").toString()))
        {
            nodeMetrics.setHostDiskFree(shellCollectData.get("hostDiskFree").toString());
        }
        if(shellCollectData.containsKey("hostDiskTotal") && StringUtils.isNotEmpty(shellCollectData.get("hostDiskTotal").toString()))
        {
            nodeMetrics.setHostDiskTotal(shellCollectData.get("hostDiskTotal").toString());
        }
        if(shellCollectData.containsKey("hostReadSpeed") && StringUtils.isNotEmpty(shellCollectData.get("hostReadSpeed").toString()))
        {
            nodeMetrics.setHostReadSpeed(shellCollectData.get("hostReadSpeed").toString());
        }
        if(shellCollectData.containsKey("hostWriteSpeed") && StringUtils.isNotEmpty(shellCollectData.get("hostWriteSpeed").toString()))
        {
            nodeMetrics.setHostWriteSpeed(shellCollectData.get("hostWriteSpeed").toString());
        }
        if(shellCollectData.containsKey("firewallStatus") && StringUtils.isNotEmpty(shellCollectData.get("firewallStatus").toString()))
        {
            nodeMetrics.setFireWallStatus(shellCollectData.get("firewallStatus").toString());
        }
        if(shellCollectData.containsKey("diskCount") && StringUtils.isNotEmpty(shellCollectData.get("diskCount").toString()))
        {
            nodeMetrics.setDiskCount(shellCollectData.get("diskCount").toString());
        }
        // A single volatile write publishes the fully built object.
        this.nodeMetrics = nodeMetrics;
        LOG.info("Collected metrics = {}.", nodeMetrics.toString());
        
    }

    /**
     * Parses script output such as "diskCount:4,hostMemFree:2048" into {diskCount="4",
     * hostMemFree="2048"}. Output containing no comma yields an empty map, so a lone pair like
     * "diskCount:4" is rejected.
     */
    Map getShellCollectData(String shellCollectInfo)
    {
        if(StringUtils.isEmpty(shellCollectInfo) || !shellCollectInfo.contains(","))
        {
            LOG.warn("The shellCollectInfo is empty.");
            return new HashMap<String,String>();
        }
        Map<String,Object> dataMap = new HashMap<>();
        String[] collectList = shellCollectInfo.split(",");
        for(String data : collectList)
        {
            if(StringUtils.isNotEmpty(data) && data.contains(":"))
            {
                // Limit -1 keeps an empty value, so "firewallStatus:" gives an empty string rather
                // than a one-element array; only the text between the first and second colon is
                // used.
                String[] datas = data.split(":", -1);
                String metricName = datas[0];
                String currentValue = datas[1];
                // Counter metrics become rates: the first value only sets the baseline, and later
                // ones store the result of getSubtractValueForDouble on the last and current
                // values divided by metricsInterval, so a result of 600 gives 20.0.
                if(lastValueMap.containsKey(metricName))
                {
                    String lastValue = lastValueMap.get(metricName);
                    if(StringUtils.isNotEmpty(lastValue))
                    {
                        double newValue = CommonUtil.getSubtractValueForDouble(lastValue, currentValue);
                        lastValueMap.put(metricName, currentValue);
                        dataMap.put(metricName, newValue/metricsInterval);
                    }
                    else
                    {
                        lastValueMap.put(metricName, currentValue);
                    }
                }
                else
                {
                    // Metrics without a baseline entry pass through as their raw string.
                    dataMap.put(metricName, currentValue);
                }
            }
        }
        return dataMap;
    }
    
    
    /**
     * Converts Sigar's total memory from bytes to whole MB by integer division, e.g. 8589934592
     * bytes gives "8192".
     */
    String getTotalMem()
    {
        long totalMemory = DEFAULT_MEMORY;
        try
        {
            totalMemory = this.sigar.getMem().getTotal();
        }
        catch(SigarException e)
        {
            LOG.error("sigar get mem error, use default");
        } // unit: byte
        
        return String.valueOf(totalMemory / BYTE_TO_MB_RATIO);
    }

    /**
     * Reports the total core count of the first CpuInfo entry, falling back to 1 when the list is
     * empty or Sigar throws.
     */
    private String getCpuCores()
    {
        int cpuCores = DEFAULT_CPU_NUM;  // need default setting
        try
        {
            CpuInfo[] infos = this.sigar.getCpuInfoList(); 
            if (infos.length != 0)
            {
                cpuCores = infos[0].getTotalCores();
                LOG.debug("noOfCPUs = {}.", cpuCores);
                
            }
            else
            {
                LOG.error("sigar get cpulist length 0, must be error, use default");
            }
        }
        catch(SigarException e)
        {
            LOG.error("sigar get cpuinfo error, use default");
        }
        return String.valueOf(cpuCores);
    }

    /**
     * Usage is 100 × (1 − idle delta / total delta), rounded; e.g. idle grew by 700 and total by
     * 1000 gives (1 − 0.7) × 100 = "30". Returns "" on the first call, when a stored baseline is
     * 0, or on any exception, and the baselines move only on success.
     */
    String getCpuUsage()
    {
        try
        {
            Cpu hostCpu = sigar.getCpu();
            long idleCpuTime = hostCpu.getIdle() / UNIT_CONVERT;
            long totalCpuTime = hostCpu.getTotal() / UNIT_CONVERT;
            // Either baseline being 0 counts as no history, so both are taken from this sample and
            // no usage is reported.
            if (0 == lastCpuIdleTime || lastCpuTotalTime == 0)
            {
                lastCpuIdleTime = idleCpuTime;
                lastCpuTotalTime = totalCpuTime;
                LOG.warn("Get cpuUsage first period, wait next period.");
                return "";
            }
            double idleCpu = idleCpuTime - lastCpuIdleTime;
            double totalCpu = totalCpuTime - lastCpuTotalTime;
            int cpuUsageValue = (int)Math.rint((1 - idleCpu / totalCpu) * PERCENT_MEASURE);
            lastCpuIdleTime = idleCpuTime;
            lastCpuTotalTime = totalCpuTime;
            return String.valueOf(cpuUsageValue);
        }
        catch (Exception e)
        {
            LOG.error("Get cpu usage failed for exception.", e);
            return "";
        }
        
    }

    /**
     * Lists only filesystems that Sigar types as local disk, with device name, mount point, total
     * and available space from getFileSystemUsage; a filesystem whose usage lookup fails is
     * skipped, and a failure to list filesystems returns null.
     */
    private FileSystemDetails[] getfileSystemDetails()
    {
        try
        {
            ArrayList<FileSystemDetails> fileSysDetailList = new ArrayList<FileSystemDetails>();
            FileSystem[] fileSystems = this.sigar.getFileSystemList();
            for (FileSystem fileSystem : fileSystems)
            {
                switch (fileSystem.getType())
                {
                    case FileSystem.TYPE_LOCAL_DISK:
                        try
                        {
                            FileSystemUsage usage = this.sigar.getFileSystemUsage(fileSystem.getDirName());
                            FileSystemDetails fileSysDetail = new FileSystemDetails().setFilesystemName(
                                fileSystem.getDevName()).setTotalSpace(usage.getTotal()).setFreeSpace(
                                usage.getAvail()).setMountPoint(fileSystem.getDirName());
                            fileSysDetailList.add(fileSysDetail);
                        }
                        catch (SigarException e)
                        {
                            LOG.warn("Failed to get file system details {}.", e);
                        }
                        
                        break;
                    default:
                        LOG.debug("Get file system type is {}.", fileSystem.getType());
                        break;
                }
            }
            LOG.debug("Get fileSysDetailList are {}.", fileSysDetailList);
            return fileSysDetailList.toArray(new FileSystemDetails[fileSysDetailList.size()]);
        }
        catch (Exception e)
        {
            LOG.error("Failed to get file system details {}.", e);
            return null;
        }
    }
}
