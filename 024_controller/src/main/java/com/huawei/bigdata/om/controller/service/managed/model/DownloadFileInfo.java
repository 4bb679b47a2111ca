/*
 * Tracks the download of one software file to a node: the repository source path, the local path,
 * the current state, the server it is fetched from, the retry count and the servers that already
 * failed for it. init or initDownloadFileInfo resets the progress. Retries are counted, and failed
 * servers are recorded so isServerFailedBefore can check a candidate server. The role instances
 * that need the file are attached without duplicates.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import com.huawei.bigdata.om.controller.model.agent.DownloadState;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 软件文件下载中间对象
 *
 */
public class DownloadFileInfo {
    /**
     * 当前文件下载状态
     */
    private DownloadState downloadState = DownloadState.UNDOWNLOAD;
    /**
     * 当前文件下载重试次数
     */
    private int downloadRetryTimes = 0;
    /**
     * 当前使用的下载软件的服务器
     */
    private ManagedNode serverManagedNode = null;

    /**
     * 当前下载文件的名称
     */
    private String fileName = null;

    /**
     * 当前下载文件在软件仓库的源相对路径
     */
    private String srcPath = null;

    /**
     * 当前下载文件的本地路径
     */
    private String localPath = null;

    /**
     * 下载该文件到该服务器上之前已经失败过的下载服务器列表
     */
    private Set<ManagedNode> lastFailedServerNodeSet = new HashSet<ManagedNode>();

    /**
     * 当前文件对应的节点信息
     */
    private ManagedNode node = null;

    /**
     * 当前文件对应的角色实例列表
     */
    private List<ManagedRoleInstance> roleInstances = null;

    // 初始化下载状态
    public void initDownloadFileInfo(DownloadState downloadState) {
        // Resets only the download progress; fileName, srcPath, localPath, node and roleInstances
        // keep their values, so the same object can start over from a new state.
        this.downloadState = downloadState;
        this.serverManagedNode = null;
        this.downloadRetryTimes = 0;
        // A fresh empty set forgets every earlier failure, so isServerFailedBefore returns false
        // for all servers until new ones are added.
        this.lastFailedServerNodeSet = new HashSet<ManagedNode>();
    }

    // 初始化信息
    public void init() {
        // Uses UNDOWNLOAD, matching the field defaults, so the progress looks as if newly created.
        initDownloadFileInfo(DownloadState.UNDOWNLOAD);
    }

    public void increaseDownloadRetryTimes() {
        // Counts up from 0 after a reset with no cap; any limit is checked outside through
        // getDownloadRetryTimes.
        this.downloadRetryTimes++;
    }

    public void setDownloadRetryTimes(int downloadRetryTimes) {
        this.downloadRetryTimes = downloadRetryTimes;
    }

    public int getDownloadRetryTimes() {
        return this.downloadRetryTimes;
    }

    public ManagedNode getServerManagedNode() {
        return this.serverManagedNode;
    }

    public void setServerManagedNode(ManagedNode serverManagedNode) {
        this.serverManagedNode = serverManagedNode;
    }

    public String getLocalPathPath() {
        return this.localPath;
    }

    public void setLocalPathPath(String dstPath) {
        this.localPath = dstPath;
    }

    public DownloadState getDownloadState() {
        return this.downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSrcPath() {
        return this.srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void addToLastFailedServerNode(ManagedNode failedServer) {
        // Adding the same server twice is harmless in a set; membership relies on ManagedNode's
        // equals and hashCode.
        this.lastFailedServerNodeSet.add(failedServer);
    }

    /**
     * 当前服务器下载这个文件之前是否失败过
     */
    public boolean isServerFailedBefore(ManagedNode failedServer) {
        return this.lastFailedServerNodeSet.contains(failedServer);
    }

    /**
     * Empties the set in place and leaves state, server and retry count untouched.
     */
    public void clearServerFailedBefore() {
        this.lastFailedServerNodeSet.clear();
    }

    public ManagedNode getNode() {
        return node;
    }

    public void setNode(ManagedNode node) {
        this.node = node;
    }

    public List<ManagedRoleInstance> getRoleInstances() {
        return roleInstances;
    }

    public void setRoleInstance(ManagedRoleInstance roleInstance) {
        // The list stays null until the first role instance is added, so getRoleInstances returns
        // null for a file with no roles.
        if (this.roleInstances == null) {
            this.roleInstances = new ArrayList<ManagedRoleInstance>();
        }

        // Duplicates are skipped by equals: adding A twice leaves [A], adding A then B gives [A,
        // B].
        if (!this.roleInstances.contains(roleInstance)) {
            this.roleInstances.add(roleInstance);
        }
    }

}
