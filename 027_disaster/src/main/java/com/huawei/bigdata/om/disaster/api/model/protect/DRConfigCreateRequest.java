/*
 * Request to create a disaster-recovery configuration, naming the remote cluster, the manager user
 * and password used for trust between both sides, the master and DR status, the protection switch
 * and the services to protect. JAXB maps every field to XML under drConfigCreateRequest.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "drConfigCreateRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class DRConfigCreateRequest {
    private String drConfigId;//  配置唯一标识
    private String drConfigName; // 配置名字
    private int remoteClusterId;// 远端集群id
    private String remoteClusterName;// 远端集群名称
    private String remoteManagerIp;// 复制双方在系统管理面信任关系的互信manager IP
    private String remoteManagerUser; // 复制双方在系统管理面信任关系的互信manager用户名
    private String remoteManagerPwd; // 复制双方在系统管理面信任关系的互信manager密码
    private String localManagerUser; // 当前集群与remoteManager的IP互信的用户
    private MasterDRStatus masterDRStatus; // 主备状态
    private ProtectEnable protectEnable; // 保护使能
    List<DRServiceCreateRequest> drServiceList=new ArrayList<>(); // 保护的服务列表

    // 密码不输出
    @Override
    public String toString() {
        // Takes the place of the Lombok toString and lists each field except remoteManagerPwd;
        // drServiceList is printed through its elements' own toString.
        return "DRConfigCreateRequest{" +
                "drConfigId='" + drConfigId + '\'' +
                ", drConfigName='" + drConfigName + '\'' +
                ", remoteClusterId=" + remoteClusterId +
                ", remoteClusterName='" + remoteClusterName + '\'' +
                ", remoteManagerIp='" + remoteManagerIp + '\'' +
                ", remoteManagerUser='" + remoteManagerUser + '\'' +
                ", localManagerUser='" + localManagerUser + '\'' +
                ", masterDRStatus=" + masterDRStatus +
                ", protectEnable=" + protectEnable +
                ", drServiceList=" + drServiceList +
                '}';
    }
}
