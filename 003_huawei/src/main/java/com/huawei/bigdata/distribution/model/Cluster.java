package com.huawei.bigdata.distribution.model;

import com.huawei.bigdata.om.web.api.model.pack.APIPack;

import java.util.List;

/**
 * 表示集群基本信息
 *
 */
public class Cluster {

    /**
     * 集群ID
     */
    private int id;

    /**
     * 集群名称
     */
    private String name;

    /**
     * 集群状态
     */
    private String description;

    /**
     * 创建时间
     */
    private String creationTime;

    /**
     * 认证模式，安全、普通
     */
    private String authenticationMode;

    /**
     * 是否为第一个集群
     */
    private boolean firstCluster;

    /**
     * 主机数量
     */
    private int hostsNum;

    /**
     * 异常主机数量
     */
    private int badHostsNum;

    /**
     * 服务数量
     */
    private int serviceNum;

    /**
     * 异常服务数量
     */
    private int badServiceNum;

    /**
     * 是否有UA节点
     */
    private boolean hasYarn;

    /**
     * 集群版本
     */
    private List<APIPack> packs;

    /**
     * 集群产品名称
     */
    private String product;

    /**
     * 获取认证模式，安全、普通
     * 
     * @return authenticationMode
     *         认证模式，安全、普通
     */
    public String getAuthenticationMode() {
        return authenticationMode;
    }

    /**
     * 设置认证模式，安全、普通
     * 
     * @param authenticationMode
     *            认证模式，安全、普通
     */
    public void setAuthenticationMode(String authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    /**
     * 获取异常主机数量
     * 
     * @return badHostsNum
     *         异常主机数量
     */
    public int getBadHostsNum() {
        return badHostsNum;
    }

    /**
     * 设置异常主机数量
     * 
     * @param badHostsNum
     *            异常主机数量
     */
    public void setBadHostsNum(int badHostsNum) {
        this.badHostsNum = badHostsNum;
    }

    /**
     * 获取异常服务数量
     * 
     * @return badServiceNum
     *         异常服务数量
     */
    public int getBadServiceNum() {
        return badServiceNum;
    }

    /**
     * 设置异常服务数量
     * 
     * @param badServiceNum
     *            异常服务数量
     */
    public void setBadServiceNum(int badServiceNum) {
        this.badServiceNum = badServiceNum;
    }

    /**
     * 获取集群创建时间
     * 
     * @return creationTime
     *         集群创建时间
     */
    public String getCreationTime() {
        return creationTime;
    }

    /**
     * 设置集群创建时间
     * 
     * @param creationTime
     *            集群创建时间
     */
    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * 获取集群描述信息
     * 
     * @return description
     *         集群描述信息
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置集群描述信息
     * 
     * @param description
     *            集群描述信息
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取是否为第一个集群信息
     * 
     * @return firstCluster
     *         是否为第一个集群信息
     */
    public boolean isFirstCluster() {
        return firstCluster;
    }

    /**
     * 设置是否为第一个集群信息
     * 
     * @param firstCluster
     *            是否为第一个集群信息
     */
    public void setFirstCluster(boolean firstCluster) {
        this.firstCluster = firstCluster;
    }

    /**
     * 获取是否有UA节点
     * 
     * @return hasYarn
     *         是否有UA节点
     */
    public boolean isHasYarn() {
        return hasYarn;
    }

    /**
     * 设置是否有UA节点
     * 
     * @param hasYarn
     *            是否有UA节点
     */
    public void setHasYarn(boolean hasYarn) {
        this.hasYarn = hasYarn;
    }

    /**
     * 获取集群的主机数量
     * 
     * @return
     *         集群的主机数量
     */
    public int getHostsNum() {
        return hostsNum;
    }

    /**
     * 设置集群的主机数量
     * 
     * @param hostsNum
     *            集群的主机数量
     */
    public void setHostsNum(int hostsNum) {
        this.hostsNum = hostsNum;
    }

    /**
     * 获取集群名称
     * 
     * @return
     *         集群名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置集群名称
     * 
     * @param name
     *            集群名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取集群版本
     * 
     * @return
     *         集群版本
     */
    public List<APIPack> getPacks() {
        return packs;
    }

    /**
     * 设置集群版本
     * 
     * @param packs
     *            集群版本
     */
    public void setPacks(List<APIPack> packs) {
        this.packs = packs;
    }

    /**
     * 获取所属产品
     * 
     * @return
     *         所属产品
     */
    public String getProduct() {
        return product;
    }

    /**
     * 设置所属产品
     * 
     * @param product
     *            所属产品
     */
    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * 获取服务数量
     * 
     * @return
     *         服务数量
     */
    public int getServiceNum() {
        return serviceNum;
    }

    /**
     * 设置服务数量
     * 
     * @param serviceNum
     *            服务数量
     */
    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }

    /**
     * 获取集群ID
     * 
     * @return
     *         集群ID
     */
    public int getId() {
        return id;
    }

    /**
     * 设置集群ID
     * 
     * @param id
     *            集群ID
     */
    public void setId(int id) {
        this.id = id;
    }

}
