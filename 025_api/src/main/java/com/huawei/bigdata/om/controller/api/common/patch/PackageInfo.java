/*
 * Describes one installation or patch package for JAXB XML binding, each field mapped to an
 * element of the same name and the patch list wrapped in a patchInfos element. Lombok supplies the
 * no-arg constructor, getters, setters, equals and hashCode; toString is written by hand, so
 * Lombok does not generate one.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Field access means JAXB reads and writes the fields directly, not through the Lombok accessors.
 */
@XmlRootElement(name = "packageInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
@NoArgsConstructor
public class PackageInfo {
    /**
     * 安装包名
     **/
    @XmlElement(name = "packName")
    private String packName;

    /**
     * 获取安装包展现名 用于国际化配置，如：补丁安装包为“补丁1”，控制台中将显示“露营补丁1”；版本安装包为“露营”，显示“露营”
     **/
    @XmlElement(name = "packDisplayName")
    private String packDisplayName;

    /**
     * 补丁前序版本名name 如C60SPC100 (补丁)即C60SPC000
     **/
    @XmlElement(name = "prePackName")
    private String prePackName;

    /**
     * 安装包状态
     **/
    @XmlElement(name = "status")
    private PackageStatus status;

    /**
     * 补丁包路径
     **/
    @XmlElement(name = "packageName")
    private String packageName;

    /**
     * 补丁包校验码
     */
    @XmlElement(name = "checkCode")
    private String checkCode;

    /**
     * 包安装时间
     */
    @XmlElement(name = "installedTime")
    private long installedTime;

    /**
     * 是否不允许卸载
     */
    @XmlElement(name = "uninstallFbid")
    private boolean uninstallFbid;

    /**
     * 补丁信息
     **/
    @XmlElementWrapper(name = "patchInfos")
    @XmlElement(name = "patchInfo")
    private List<PatchInfo> patchInfos;

    /**
     * 构造函数
     * 
     * @param packName
     *            安装包名
     * @param packDisplayName
     *            安装包展现名
     * @param packageName
     *            安装包路径
     * @param checkCode
     *            安装包校验码
     */
    public PackageInfo(String packName, String packDisplayName, String packageName,
            String checkCode) {
        // Only these four fields are set; status and patchInfos stay null, installedTime 0 and
        // uninstallFbid false until set elsewhere.
        this.packName = packName;
        this.packDisplayName = packDisplayName;
        this.packageName = packageName;
        this.checkCode = checkCode;
    }

    /**
     * Lists every field, with the patch list rendered through each element's own toString.
     */
    @Override
    public String toString() {
        return "PackageInfo [packName=" + packName + ", packDisplayName=" + packDisplayName + ", prePackName="
                + prePackName + ", status=" + status + ", packageName=" + packageName + ", checkCode=" + checkCode
                + ", installedTime=" + installedTime + ", uninstallFbid=" + uninstallFbid + ", patchInfos=" + patchInfos
                + "]";
    }
}
