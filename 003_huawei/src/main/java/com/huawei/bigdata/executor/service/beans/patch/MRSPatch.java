/*
 * Describes one patch file: its name, storage path, bucket name, local download path, applicable
 * version, PatchState and PatchType. Lombok generates getters, setters, a builder and a
 * package-private all-arguments constructor, so code outside this package builds instances with
 * MRSPatch.builder().
 */
package com.huawei.bigdata.executor.service.beans.patch;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class MRSPatch {

    /**
     * 文件名称
     */
    private String patchName;

    /**
     * MRS webplatform存放路径
     */
    private String patchPath;

    /**
     * OBS桶名
     */
    private String obsBucketName;

    /**
     * 状态
     */
    private PatchState patchState;

    /**
     * 节点本地存放路径(obs下载)
     */
    private String localPath;

    /**
     * 适用版本
     */
    private String applicableVersion;

    /**
     * patch 类型
     */
    private PatchAction.PatchType patchType;
}
