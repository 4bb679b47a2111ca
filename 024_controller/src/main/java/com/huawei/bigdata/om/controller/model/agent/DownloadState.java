package com.huawei.bigdata.om.controller.model.agent;

/**
 * Download status. UNNEEDED means no download is required, unlike UNDOWNLOAD.
 */
public enum DownloadState {
    DOWNLOADED, // 已下载
    DOWNLOADFAILED, // 下载失败
    UNDOWNLOAD, // 未下载
    DOWNLOADING, // 下载中
    UNNEEDED // 不需要下载
}
