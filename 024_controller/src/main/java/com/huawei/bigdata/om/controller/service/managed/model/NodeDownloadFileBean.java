/*
 * Tracks, for one node, how many packages it downloads in parallel, how many downloads failed, the
 * current client file, and per-file download state keyed by CPU type, then operating system, then
 * server file. The constructor builds an empty inner map for every CpuType and OsInfo pair, so the
 * get chains below find every level. initNodeOfOms and initNodeOfAgent zero the counters and mark
 * every known file as downloaded or not downloaded. clearNodeDownloadInfo zeroes the counters,
 * drops the client file and clears each file's retry count and server-failure record without
 * touching its state.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import com.huawei.bigdata.om.controller.model.agent.DownloadState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NodeDownloadFileBean {
    // 同一node节点当前正在并行下载的包数
    private int parallelDownloadNum = 0;

    // 统计同一node失败的数
    private int downloadFailedNum = 0;

    // 下载文件的具体信息，按CPU类型和操作系统类型区分
    // cpuType表示CPU类型
    // OsInfo表示操作系统，区分Redhat，SUSE，EULEROS
    // HashMap<String, DownloadFileInfo>  String表示服务端文件
    private Map<CpuType,HashMap<OsInfo,HashMap<String, DownloadFileInfo>>> downloadFileInfoMap = null;

    // 当前的客户端文件
    private String curClientFile = null;

    /**
     * Filling every CPU and OS slot up front lets getDownloadFileInfoMap and the init methods
     * chain get calls without null checks. The file maps start empty, so the init methods change
     * nothing until files are added.
     */
    public NodeDownloadFileBean() {
        downloadFileInfoMap = new HashMap<>();
        for(CpuType cpuType : CpuType.values()){
            HashMap<OsInfo,HashMap<String, DownloadFileInfo>> fileInsoMap = new HashMap<>();

            for(OsInfo osInfo : OsInfo.values()){
                HashMap<String, DownloadFileInfo> fileInfoMapOs = new HashMap<>();
                fileInsoMap.put(osInfo,fileInfoMapOs);
            }
            downloadFileInfoMap.put(cpuType,fileInsoMap);
        }
    }

    /**
     * 初始化某个node的下载状态，把该node对应的所有文件设置为已下载状态
     * <br/>
     */
    public void initNodeOfOms() {
        parallelDownloadNum = 0;
        downloadFailedNum = 0;
        for(CpuType cpuType : CpuType.values()){
            for(OsInfo osInfo : OsInfo.values()){
                // The map is reached through get chains over all enum values. A map installed with
                // setDownloadFileInfoMap that lacks a CPU type or OS makes this line throw
                // NullPointerException.
                Iterator<Map.Entry<String, DownloadFileInfo>> infoMapIt = downloadFileInfoMap.get(cpuType).get(osInfo).entrySet().iterator();
                while (infoMapIt.hasNext())
                {
                    Map.Entry<String, DownloadFileInfo> downloadFileInfoEntry = infoMapIt.next();
                    downloadFileInfoEntry.getValue().initDownloadFileInfo(DownloadState.DOWNLOADED);
                }
            }
        }
    }

    /**
     * 初始化某个agent的下载状态，把该agent对应的所有文件设置为未下载状态
     * <br/>
     */
    public void initNodeOfAgent() {
        parallelDownloadNum = 0;
        downloadFailedNum = 0;
        for(CpuType cpuType : CpuType.values()){
            for(OsInfo osInfo : OsInfo.values()){
                Iterator<Map.Entry<String,DownloadFileInfo>> infoMapIt = downloadFileInfoMap.get(cpuType).get(osInfo).entrySet().iterator();
                while (infoMapIt.hasNext())
                {
                    Map.Entry<String,DownloadFileInfo> downloadFileInfoEntry = infoMapIt.next();
                    // Same walk as initNodeOfOms, but every file is set to UNDOWNLOAD, so the node
                    // starts with nothing downloaded.
                    downloadFileInfoEntry.getValue().initDownloadFileInfo(DownloadState.UNDOWNLOAD);
                }
            }
        }
    }

    /**
     * 重置这个节点的下载计数及当前客户端文件，并把所有下载文件信息的重试次数清零、清除服务端失败记录。
     */
    public void clearNodeDownloadInfo(){
        parallelDownloadNum = 0;
        downloadFailedNum = 0;
        setCurClientFile(null);

        // Walks only the entries present rather than all enum values, and skips null file entries.
        // Unlike the init methods, it therefore copes with a replaced map that has gaps.
        for (Map.Entry<CpuType,HashMap<OsInfo,HashMap<String, DownloadFileInfo>>> cpuTypeHashMapEntry : downloadFileInfoMap.entrySet())
        {
            for (Map.Entry<OsInfo,HashMap<String, DownloadFileInfo>> osInfoHashMapEntry : cpuTypeHashMapEntry.getValue().entrySet())
            {
                for (Map.Entry<String, DownloadFileInfo> stringDownloadFileInfoEntry : osInfoHashMapEntry.getValue().entrySet())
                {
                    DownloadFileInfo downloadFileInfo = stringDownloadFileInfoEntry.getValue();
                    if (downloadFileInfo == null)
                    {
                        continue;
                    }
                    // Retries go back to zero and the server-failure record is dropped, but each
                    // file's download state stays as it was.
                    downloadFileInfo.setDownloadRetryTimes(0);
                    downloadFileInfo.clearServerFailedBefore();
                }
            }
        }
    }

    /**
     * 增加一个正在并行下载的包数
     */
    public void increaseParallelDownloadNum() {
        // No upper bound is checked here.
        parallelDownloadNum++;
    }

    /**
     * 减少一个正在并行下载的包数，不小于0
     */
    public void decreaseParallelDownloadNum() {
        // The guard keeps the count at zero or above. An extra decrease, for example after a reset
        // to 0, does nothing.
        if (parallelDownloadNum > 0) {
            parallelDownloadNum--;
        }
    }

    /**
     * 增加同一个节点失败的数目
     */
    public void increaseDownloadFailedNum() {
        downloadFailedNum++;
    }

    public void setDownloadFailedNum(int downloadFailedNum) {
        this.downloadFailedNum = downloadFailedNum;
    }

    public int getDownloadFailedNum() {
        return downloadFailedNum;
    }

    /**
     * Sets the count directly, with no check that it is zero or more.
     */
    public void setParallelDownloadNum(int parallelDownloadNum) {
        this.parallelDownloadNum = parallelDownloadNum;
    }

    /**
     * Replaces the whole nested map. The init methods and getDownloadFileInfoMap rely on the new
     * map having an entry for every CpuType and OsInfo.
     */
    public void setDownloadFileInfoMap(Map<CpuType, HashMap<OsInfo, HashMap<String, DownloadFileInfo>>> downloadFileInfoMap) {
        this.downloadFileInfoMap = downloadFileInfoMap;
    }

    /**
     * Returns the live inner map, not a copy, so changes a caller makes to it change this node's
     * file set for that CPU and OS pair.
     */
    public Map<String, DownloadFileInfo> getDownloadFileInfoMap(CpuType cpuType,OsInfo osInfo) {
        return downloadFileInfoMap.get(cpuType).get(osInfo);
    }

    public String getCurClientFile() {
        return curClientFile;
    }

    public void setCurClientFile(String curClientFile) {
        this.curClientFile = curClientFile;
    }

    public int getParallelDownloadNum() {
        return parallelDownloadNum;
    }

    /**
     * The label reads DownloadNode and includes the whole nested map, so the output grows with the
     * number of files.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DownloadNode [parallelDownloadNum=");
        builder.append(parallelDownloadNum);
        builder.append(", downloadFailedNum=");
        builder.append(downloadFailedNum);
        builder.append(", downloadFileInfoMap=");
        builder.append(downloadFileInfoMap);
        builder.append(", curClientFile=");
        builder.append(curClientFile);
        builder.append("]");
        return builder.toString();
    }
}
