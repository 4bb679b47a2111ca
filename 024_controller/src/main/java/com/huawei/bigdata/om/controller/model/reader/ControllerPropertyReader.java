/*
 * Exposes controller settings from the application properties as a Spring singleton bean, with
 * Spring filling each @Value field from its placeholder key. The getters return the injected
 * values; ports, prefixes and node minimums stay as text, so callers parse them. A few setters
 * replace values in memory for the running process only. getFloatIpComponents is the only accessor
 * that reshapes its value: it splits a comma-separated field on each call.
 */
package com.huawei.bigdata.om.controller.model.reader;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 从配置文件中获取一些配置项
 */
@Component
public class ControllerPropertyReader {
  /**
   * Spring injects these fields after the constructor runs. String fields keep the property text
   * exactly as written, and nothing here trims or validates it.
   */
  @Value("${controller.download.sftp.url}")
  private String sftpURL;

  /**
   * Spring converts the property text to a primitive boolean at injection. The Boolean fields
   * below are converted the same way but are held as objects.
   */
  @Value("${om.rpc.encrypt.enable}")
  private boolean rpcEncryptEnable;

  @Value("${controller.hivedb.ip}")
  private String hiveDbIP;

  @Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
  private String controllerIP;

  @Value("${controller.conf.OM_MAINTAIN_IP}")
  private String maintainIP;

  @Value("${controller.conf.httpd.switch}")
  private Boolean httpdSwitch;

  @Value("${controller.conf.httpd.reverseproxy.port}")
  private String httpdReverseProxyPort;

  @Value("${controller.conf.httpd.reverseproxy.prefix}")
  private String httpdReverseProxyPrefix;

  @Value("${controller.conf.httpd.hueproxy.prefix}")
  private String httpdHueProxyPrefix;

  @Value("${controller.conf.httpd.forwardproxy.port}")
  private String httpdForwardProxyPort;

  @Value("${controller.conf.httpd.install.path}")
  private String httpdInstallPath;

  @Value("${controller.conf.SSO_SERVER_IP}")
  private String ssoServerIP;

  @Value("${controller.conf.SSO_SERVER_PORT}")
  private String ssoServerPort;

  @Value("${controller.conf.MASTER_LDAP_IP}")
  private String masterLdapIp;

  @Value("${controller.conf.MASTER_LDAP_PORT}")
  private String masterLdapPort;

  @Value("${controller.conf.LOCAL_CONTROLLER_IP}")
  private String localControllerIp;

  @Value("${controller.conf.PEER_CONTROLLER_IP}")
  private String peerControllerIp;

  /**
   * These four thresholds, two for node setup and two for host expansion, stay as strings. Each
   * caller must parse them and handle text that is not a number.
   */
  @Value("${controller.node.setup.percent.minimality}")
  private String nodeMinPercent;

  @Value("${controller.node.setup.number.minimality}")
  private String nodeMinNum;

  @Value("${controller.host.expand.node.number.minimality}")
  private String expandNodeMinNum;

  @Value("${controller.host.expand.node.percent.minimality}")
  private String expandNodeMinPercent;

    /**
     * Both values are plain paths taken from the properties. Nothing here checks that the scripts
     * exist or can be run.
     */
    @Value("${omm.dababase.password.modify.script}")
    private String ommScriptPath;

    @Value("${controller.dababase.password.modify.script}")
    private String pwdModifyScript;

    /**
     * 开关控制是否需要对节点进行心跳检查
     */
    @Value("${controller.node.heartbeat.check.enable}")
    private Boolean heartbeatTimeoutEnbled = true;

    /**
     * 记录log collection功能的开关状态
     */
    @Value("${controller.conf.log.collection.keepAlive}")
    private Boolean logCollectionAlive;

    /**
     * 判断是否是云部署
     */
    @Value("${controller.conf.nodesetup.param.CLOUD_DEPOLY}")
    private Boolean isCloudDepoly;

    /**
     * 判断是否是应用云模式
     */
    @Value("${controller.cloudmode}")
    private String cloudMode;

    /**
     * Holds the raw comma-separated list; getFloatIpComponents splits it each time it is called.
     */
    @Value("${controller.conf.FLOAT_IP_COMPONENTS}")
    private String floatIpComponents;

    @Value("${controller.az.featureSwitch.enableAZUI}")
    private String enableAzUI;

    @Value("${mrs_version}")
    private String mrsVersion;

    /**
     * 判断是否开启了额外的配置方式的校验
     */
    @Value("${controller.configuration.need.validate}")
    private Boolean configurationNeedValidate;

    @Value("${controller.loadBalance.floatIpMode}")
    private String floatIpMode;

    @Value("${controller.loadBalance.loadBalanceAdaptPath}")
    private String loadBalanceAdaptPath;

    public String getSftpURL() {
      return sftpURL;
    }

  public boolean isRpcEncryptEnable(){
    return rpcEncryptEnable;
  }

  public String getHiveDbIP() {
    return hiveDbIP;
  }

  public String getControllerIP() {
    return controllerIP;
  }

  public String getMaintainIP() {
    return maintainIP;
  }

  public Boolean getHttpdSwitch() {
    return httpdSwitch;
  }

  public String getHttpdReverseProxyPort() {
    return httpdReverseProxyPort;
  }

  public String getHttpdReverseProxyPrefix() {
    return httpdReverseProxyPrefix;
  }

  public String getHttpdHueProxyPrefix() {
    return httpdHueProxyPrefix;
  }

  public String getHttpdForwardProxyPort() {
    return httpdForwardProxyPort;
  }

  public String getHttpdInstallPath() { return httpdInstallPath; }

  public String getssoServerIP() { return ssoServerIP; }

  /**
   * These setters, like setMasterLdapPort, change only the in-memory field and never write the
   * file. Because the bean is a default singleton, every holder of this reader sees the new value
   * until a restart injects the file value again.
   */
  public void setssoServerIP(String ssoip) { ssoServerIP = ssoip; }

  public String getssoServerPort() { return ssoServerPort; }

  public void setssoServerPort(String ssoport) { ssoServerPort = ssoport; }

  public String getmasterLdapIp() { return masterLdapIp; }

  public String getmasterLdapPort() { return masterLdapPort; }

  public void setMasterLdapPort(String masterLPort) { masterLdapPort = masterLPort; }

  public String getlocalControllerIp() { return localControllerIp; }

  public String getpeerControllerIp() { return peerControllerIp; }

  public String getNodeMinPercent() {
    return nodeMinPercent;
  }

  public String getNodeMinNum() {
    return nodeMinNum;
  }

  public String getExpandNodeMinNum() {
    return expandNodeMinNum;
  }

  public String getExpandNodeMinPercent() {
    return expandNodeMinPercent;
  }

  public String getOmmScriptPath(){
        return ommScriptPath;
    }

   public String getPwdModifyScript(){
        return pwdModifyScript;
    }

  /**
   * The field initializer true only lasts until Spring injects the property value over it, so
   * after startup this returns the configured value.
   */
  public Boolean getHeartbeatTimeoutEnbled() {
    return heartbeatTimeoutEnbled;
  }

  public Boolean getLogCollectionAlive() {
    return logCollectionAlive;
  }

  /**
   * Same in-memory override as the SSO setters; the next start restores the configured value.
   */
  public void setLogCollectionAlive(Boolean logCollectionAlive) {
    this.logCollectionAlive = logCollectionAlive;
  }

  public Boolean getIsCloudDepoly() {
    return isCloudDepoly;
  }

  public void setIsCloudDepoly(Boolean isCloudDepoly) {
    this.isCloudDepoly = isCloudDepoly;
  }

  public String getCloudMode() {
    return cloudMode;
  }

  public String getEnableAzUI() {
    return enableAzUI;
  }

  public String getMrsVersion() {
    return mrsVersion;
  }

  public boolean isConfigurationNeedValidate() {
    return configurationNeedValidate;
  }

  /**
   * Returns null, not an empty array, when the property is null or empty. Example: "a,b" gives
   * ["a","b"], while "a, b" gives ["a"," b"] because parts are not trimmed. Split also drops
   * trailing empty parts, so "a,," gives ["a"].
   */
  public String[] getFloatIpComponents() {
    String[] components = null;
    if (StringUtils.isNotEmpty(floatIpComponents)) { components = floatIpComponents.split(","); }
    return components;
  }

  public String getFloatIpMode() {
    return floatIpMode;
  }

  public String getLoadBalanceAdaptPath() {
    return loadBalanceAdaptPath;
  }
}
