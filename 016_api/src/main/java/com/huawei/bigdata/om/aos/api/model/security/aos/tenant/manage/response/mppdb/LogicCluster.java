/*
 * JAXB-bound model of one logical cluster, extending the basic cluster info with a list of loop
 * entries, a loop count and three resource values kept as text. With field access, JAXB reads and
 * writes the private fields directly, so the oddly cased getters and setters serve Java callers
 * only and never change element names. The loop list is wrapped in a logic_cluster_loop element
 * with one logic_luster_loop_list child per entry. Every other field becomes an element named
 * after the field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopBasicInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

//Mod: the 'loop' details in Logic cluster
@XmlRootElement(name = "logic_cluster_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicCluster extends LogicClusterBasicInfo {
    /**
     * Starts as an empty list, so an object built without setLoopList marshals an empty wrapper
     * instead of omitting it. setLoopList stores the caller's reference, and a null passed there
     * is kept.
     */
    @XmlElementWrapper(name = "logic_cluster_loop")
    @XmlElement(name = "logic_luster_loop_list")
    private List<LoopBasicInfo> loopList = new ArrayList<LoopBasicInfo>();
    /**
     * Stored independently of loopList; nothing here ties it to the list size, so a caller that
     * changes the list must set this count too.
     */
    private int loopToalNum;
    /**
     * CPU, memory and disk values stay plain strings with no parsing or unit check in this class.
     */
    private String cpuCores;
    private String memory;
    private String diskSpace;

    /**
     * JAXB needs this no-argument constructor to create instances while unmarshalling.
     */
    public LogicCluster() {

    }

    public void setloopToalNum(int num) {
        this.loopToalNum = num;
    }

    public int getloopToalNum() {
        return this.loopToalNum;
    }

    public void setLoopList(List<LoopBasicInfo> loopList) {
        this.loopList = loopList;
    }

    public List<LoopBasicInfo> getLoopList() {
        return this.loopList;
    }

    public void setcpuCores(String cpuinfo) {
        this.cpuCores = cpuinfo;
    }

    public String getcpuCores() {
        return this.cpuCores;
    }

    public void setmemory(String memory) {
        this.memory = memory;
    }

    public String getmemory() {
        return this.memory;
    }

    public void setdiskSpace(String diskSpace) {
        this.diskSpace = diskSpace;
    }

    public String getdiskSpace() {
        return this.diskSpace;
    }

    @Override
    public String toString() {
        // Nests the parent's dump first, then appends running state and operation state again
        // through the parent getters, so those two values appear twice in the output.
        StringBuilder builder = new StringBuilder();
        builder.append("LogicCluster [");
        builder.append(super.toString());
        builder.append(",loopList=");
        builder.append(this.loopList);
        builder.append(",loopToalNum=");
        builder.append(this.loopToalNum);
        builder.append(",cpuCores=");
        builder.append(this.cpuCores);
        builder.append(",memory=");
        builder.append(this.memory);
        builder.append(",diskSpace=");
        builder.append(this.diskSpace);
        builder.append(",logicClusterRunningState=");
        builder.append(super.getLogicClusterRunningState());
        builder.append(",operationState=");
        builder.append(super.getOperationState());
        builder.append("]");
        return builder.toString();
    }
}
