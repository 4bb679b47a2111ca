/*
 * Holds the license settings as a Spring component whose string fields are injected from property
 * keys, and turns some of them into maps or lists on demand. The map helpers parse a value only
 * when it is non-blank and contains both the SEMICOLON and COLON sign values, handing the parsing
 * itself to Constant.MAPSPLITTER_SEMICOLON_COLON; otherwise they return an empty map.
 * getAllBbomOfMppdb and getMrsItems split values on the COMMA sign value. No value is cached:
 * every derived map or list is rebuilt from the current field on each call, so a setter affects
 * all later calls.
 */
package com.huawei.bigdata.om.controller.license;

import com.google.common.collect.Maps;
import com.huawei.bigdata.om.controller.data.config.check.SignEnum;
import com.huawei.bigdata.om.controller.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * license配置读取类
 */
@Component
public class LicConfig {
    /**
     * Each field takes the raw string under the property key named in its annotation; no default
     * is given after any key, and no value is parsed or checked at injection time.
     */
    @Value("${Standard_license}")
    private String standardLicense;

    @Value("${productKey}")
    private String productKey;

    @Value("${product_name}")
    private String productName;

    @Value("${product_version}")
    private String productVersion;

    @Value("${resource_item_name}")
    private String resourceItemName;

    /**
     * Input to getAdvancedItemMaps; expected to hold level-to-item pairs in the SEMICOLON/COLON
     * format.
     */
    @Value("${resource_advanced_item_name}")
    private String resourceAdvancedItemName;

    @Value("${AdvancedVer_License}")
    private String advancedVerLicense;

    @Value("${ServiceVer_License}")
    private String serviceVerLicense;

    /**
     * Parsed by getItemMaps under the "HD" key; the FARMER, MINER and MPPDB values below are
     * parsed the same way under their own keys.
     */
    @Value("${HD_license_services}")
    private String hdLicenseServices;

    @Value("${FARMER_license_services}")
    private String farmerLicenseServices;

    @Value("${MINER_license_services}")
    private String minerLicenseServices;

    @Value("${MPPDB_license_services}")
    private String mppdbLicenseServices;

    /**
     * Input to getMppdbAdvancedFeatureMaps, parsed in the SEMICOLON/COLON pair format.
     */
    @Value("${MPPDB_AdvancedVer_License}")
    private String mppdbAdvancedVerLicense;

    /**
     * Has no getter or setter; it is read only by getItemMaps, under the "GAUSSDB300" key.
     */
    @Value("${GAUSSDB300_license_services}")
    private String gaussDB300LicenseServices;

    @Value("${MPPDB_Advanced_Feature_License}")
    private String mppdbAdvancedFeatureLicense;

    /**
     * Kept as a string, as are the two MPPDB node limits below; any caller needing a number must
     * parse it and handle a non-numeric value itself.
     */
    @Value("${MAX_NUMBER_OF_STANDARD_VER_NODES}")
    private String maxNumberOfStandardVerNodes;

    @Value("${MAX_NUMBER_OF_MPPDB_STANDARD_VER_NODES}")
    private String maxNumberOfMppdbStandardVerNodes;

    @Value("${MAX_NUMBER_OF_MPPDB_ADVANCED_VER_NODES}")
    private String maxNumberOfMppdbAdvancedVerNodes;

    /**
     * Input to getGiftBBOMsMap, parsed in the SEMICOLON/COLON pair format.
     */
    @Value("${GiftQuantity_License}")
    private String giftQuantityLicense;

    @Value("${Tagram.metric_service_name}")
    private String tagramMetricServiceName;

    @Value("${Exclusive_Machine}")
    private String exclusiveMachine;

    @Value("${Standard_License_6}")
    private String standardLicense6;

    /**
     * A COMMA-separated list of item names, turned into a list by getMrsItems.
     */
    @Value("${mrs_item_name}")
    private String mrsItemName;

    /**
     * Input to getMRSAdvancedItemMaps, parsed in the same pair format as resourceAdvancedItemName.
     */
    @Value("${resource_mrs_advanced_item_name}")
    private String resourceMRSAdvancedItemName;

    /**
     * Parsed by getItemMaps under the "MRS" key.
     */
    @Value("${MRS_license_services}")
    private String mrsLicenseServices;

    @Value("${MRS_Warehouse_DataLake_License}")
    private String mrsWHDLLicense;

    @Value("${HetuEngine_lts_item_name}")
    private String hetuEngineLtsItemName;

    @Value("${MRS_Cbp_lts_item_name}")
    private String mrsCBPLtsItemName;

    @Value("${MRS_AZ_item_name}")
    private String mrsAZItemName;

    @Value("${DWS_item_name}")
    private String dwsLicenseItemName;

    @Value("${HCS_DWS_item_name}")
    private String hcsDwsLicenseItemName;

    @Value("${DWS_license_services}")
    private String dwsLicenseServices;

    /**
     * Read by getItemMaps under the "HCSBDR" key, not under a key named after DWS.
     */
    @Value("${HCS_DWS_license_services}")
    private String hcsDwsLicenseServices;

    @Value("${GAUSSDB_A_license_services}")
    private String gaussdbALicenseServices;

    @Value("${GAUSSDB_A_AdvancedVer_License}")
    private String gaussdbAAdvancedVerLicense;

    @Value("${GAUSSDB_A_Advanced_Feature_License}")
    private String gaussdbAAdvancedFeatureLicense;

    @Value("${GAUSSDB_ALL_AdvancedVer_License}")
    private String gaussdbAllAdvancedVerLicense;

    @Value("${GAUSSDB_ALL_Advanced_Feature_License}")
    private String gaussdbAllAdvancedFeatureLicense;

    /**
     * A COMMA-separated item list; getAllBbomOfMppdb maps each entry to "MPPDB".
     */
    @Value("${GAUSSDB_ALL_resource_license_items}")
    private String gaussdbAllLicenseItems;

    @Value("${MRS_NEW_Warehouse_DataLake_License}")
    private String mrsNWHDLLicense;

    public String getMrsItemName() {
        return mrsItemName;
    }

    /**
     * Setters overwrite the injected value on this bean, and every derived map or list built
     * afterwards reflects the new value.
     */
    public void setMrsItemName(String mrsItemName) {
        this.mrsItemName = mrsItemName;
    }

    public String getGiftQuantityLicense() {
        return giftQuantityLicense;
    }

    public void setGiftQuantityLicense(String giftQuantityLicense) {
        this.giftQuantityLicense = giftQuantityLicense;
    }

    public String getHdLicenseServices() {
        return hdLicenseServices;
    }

    public void setHdLicenseServices(String hdLicenseServices) {
        this.hdLicenseServices = hdLicenseServices;
    }

    public String getFarmerLicenseServices() {
        return farmerLicenseServices;
    }

    public void setFarmerLicenseServices(String farmerLicenseServices) {
        this.farmerLicenseServices = farmerLicenseServices;
    }

    public String getMinerLicenseServices() {
        return minerLicenseServices;
    }

    public void setMinerLicenseServices(String minerLicenseServices) {
        this.minerLicenseServices = minerLicenseServices;
    }

    public String getMppdbLicenseServices() {
        return mppdbLicenseServices;
    }

    public void setMppdbLicenseServices(String mppdbLicenseServices) {
        this.mppdbLicenseServices = mppdbLicenseServices;
    }

    public String getMppdbAdvancedVerLicense() {
        return mppdbAdvancedVerLicense;
    }

    public void setMppdbAdvancedVerLicense(String mppdbAdvancedVerLicense) {
        this.mppdbAdvancedVerLicense = mppdbAdvancedVerLicense;
    }

    public String getMppdbAdvancedFeatureLicense() {
        return mppdbAdvancedFeatureLicense;
    }

    public void setMppdbAdvancedFeatureLicense(String mppdbAdvancedFeatureLicense) {
        this.mppdbAdvancedFeatureLicense = mppdbAdvancedFeatureLicense;
    }

    public String getAdvancedVerLicense() {
        return advancedVerLicense;
    }

    public void setAdvancedVerLicense(String advancedVerLicense) {
        this.advancedVerLicense = advancedVerLicense;
    }

    public String getStandardLicense() {
        return standardLicense;
    }

    public void setStandardLicense(String standardLicense) {
        this.standardLicense = standardLicense;
    }

    public String getResourceItemName() {
        return resourceItemName;
    }

    public void setResourceItemName(String resourceItemName) {
        this.resourceItemName = resourceItemName;
    }

    public String getResourceAdvancedItemName() {
        return resourceAdvancedItemName;
    }

    public void setResourceAdvancedItemName(String resourceAdvancedItemName) {
        this.resourceAdvancedItemName = resourceAdvancedItemName;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getMaxNumberOfStandardVerNodes() {
        return maxNumberOfStandardVerNodes;
    }

    public void setMaxNumberOfStandardVerNodes(String maxNumberOfStandardVerNodes) {
        this.maxNumberOfStandardVerNodes = maxNumberOfStandardVerNodes;
    }

    public String getMaxNumberOfMppdbStandardVerNodes() {
        return maxNumberOfMppdbStandardVerNodes;
    }

    public void setMaxNumberOfMppdbStandardVerNodes(String maxNumberOfMppdbStandardVerNodes) {
        this.maxNumberOfMppdbStandardVerNodes = maxNumberOfMppdbStandardVerNodes;
    }

    public String getMaxNumberOfMppdbAdvancedVerNodes() {
        return maxNumberOfMppdbAdvancedVerNodes;
    }

    public void setMaxNumberOfMppdbAdvancedVerNodes(String maxNumberOfMppdbAdvancedVerNodes) {
        this.maxNumberOfMppdbAdvancedVerNodes = maxNumberOfMppdbAdvancedVerNodes;
    }

    public String getExclusiveMachine() {
        return exclusiveMachine;
    }

    public void setExclusiveMachine(String exclusiveMachine) {
        this.exclusiveMachine = exclusiveMachine;
    }

    public String getStandardLicense6() {
        return standardLicense6;
    }

    public void setStandardLicense6(String standardLicense6) {
        this.standardLicense6 = standardLicense6;
    }

    public String getResourceMRSAdvancedItemName() {
        return resourceMRSAdvancedItemName;
    }

    public void setResourceMRSAdvancedItemName(String resourceMRSAdvancedItemName) {
        this.resourceMRSAdvancedItemName = resourceMRSAdvancedItemName;
    }

    public String getMrsLicenseServices() {
        return mrsLicenseServices;
    }

    public void setMrsLicenseServices(String mrsLicenseServices) {
        this.mrsLicenseServices = mrsLicenseServices;
    }

    public String getMrsWHDLLicense() {
        return mrsWHDLLicense;
    }

    public void setMrsWHDLLicense(String mrsWHDLLicense) {
        this.mrsWHDLLicense = mrsWHDLLicense;
    }

    public String getMrsNWHDLLicense() {
        return mrsNWHDLLicense;
    }

    public void setMrsNWHDLLicense(String mrsNWHDLLicense) {
        this.mrsNWHDLLicense = mrsNWHDLLicense;
    }

    public String getHetuEngineLtsItemName() {
        return hetuEngineLtsItemName;
    }

    public void setHetuEngineLtsItemName(String hetuEngineLtsItemName) {
        this.hetuEngineLtsItemName = hetuEngineLtsItemName;
    }

    public String getMrsCBPLtsItemName() {
        return mrsCBPLtsItemName;
    }

    public void setMrsCBPLtsItemName(String mrsCBPLtsItemName) {
        this.mrsCBPLtsItemName = mrsCBPLtsItemName;
    }

    public String getMrsAZItemName() {
        return mrsAZItemName;
    }

    public void setMrsAZItemName(String mrsAZItemName) {
        this.mrsAZItemName = mrsAZItemName;
    }

    public String getDwsLicenseItemName() {
        return dwsLicenseItemName;
    }

    public void setDwsLicenseItemName(String dwsLicenseItemName) {
        this.dwsLicenseItemName = dwsLicenseItemName;
    }

    public String getHcsDwsLicenseItemName() {
        return hcsDwsLicenseItemName;
    }

    public void setHcsDwsLicenseItemName(String hcsDwsLicenseItemName) {
        this.hcsDwsLicenseItemName = hcsDwsLicenseItemName;
    }

    public String getDwsLicenseServices() {
        return dwsLicenseServices;
    }

    public void setDwsLicenseServices(String dwsLicenseServices) {
        this.dwsLicenseServices = dwsLicenseServices;
    }

    public String getHcsDwsLicenseServices() {
        return hcsDwsLicenseServices;
    }

    public void setHcsDwsLicenseServices(String hcsDwsLicenseServices) {
        this.hcsDwsLicenseServices = hcsDwsLicenseServices;
    }

    public String getGaussdbALicenseServices() {
        return gaussdbALicenseServices;
    }

    public void setGaussdbALicenseServices(String gaussdbALicenseServices) {
        this.gaussdbALicenseServices = gaussdbALicenseServices;
    }

    public String getGaussdbAAdvancedVerLicense() {
        return gaussdbAAdvancedVerLicense;
    }

    public void setGaussdbAAdvancedVerLicense(String gaussdbAAdvancedVerLicense) {
        this.gaussdbAAdvancedVerLicense = gaussdbAAdvancedVerLicense;
    }

    public String getGaussdbAAdvancedFeatureLicense() {
        return gaussdbAAdvancedFeatureLicense;
    }

    public void setGaussdbAAdvancedFeatureLicense(String gaussdbAAdvancedFeatureLicense) {
        this.gaussdbAAdvancedFeatureLicense = gaussdbAAdvancedFeatureLicense;
    }

    public String getGaussdbAllAdvancedVerLicense() {
        return gaussdbAllAdvancedVerLicense;
    }

    public void setGaussdbAllAdvancedVerLicense(String gaussdbAllAdvancedVerLicense) {
        this.gaussdbAllAdvancedVerLicense = gaussdbAllAdvancedVerLicense;
    }

    public String getGaussdbAllAdvancedFeatureLicense() {
        return gaussdbAllAdvancedFeatureLicense;
    }

    public void setGaussdbAllAdvancedFeatureLicense(String gaussdbAllAdvancedFeatureLicense) {
        this.gaussdbAllAdvancedFeatureLicense = gaussdbAllAdvancedFeatureLicense;
    }

    public String getGaussdbAllLicenseItems() {
        return gaussdbAllLicenseItems;
    }

    public void setGaussdbAllLicenseItems(String gaussdbAllLicenseItems) {
        this.gaussdbAllLicenseItems = gaussdbAllLicenseItems;
    }

    /**
     * 高级特性的物料
     * 
     * @return 等级对应物料映射
     */
    public Map<String, String> getAdvancedItemMaps() {
        // Derives the map anew from the field on every call.
        String advancedItemStr = getResourceAdvancedItemName();
        return getHandleConfigs(advancedItemStr);
    }

    /**
     * MRS 高级特性的物料
     * 
     * @return 等级对应物料映射
     */
    public Map<String, String> getMRSAdvancedItemMaps() {
        String mrsAdvancedItemStr = getResourceMRSAdvancedItemName();
        return getHandleConfigs(mrsAdvancedItemStr);
    }

    /**
     * 获取配置等级与配置物料对应关系接口
     * 
     * @param configStr configStr
     * @return 等级对应物料映射
     */
    private Map<String, String> getHandleConfigs(String configStr) {
        // Fallback result: a new, empty HashMap, so a missing or malformed value never yields null
        // from this branch.
        Map<String, String> advancedItemMaps = Maps.newHashMap();
        // Both separators must occur somewhere in the string. A value holding a single pair, with
        // a COLON but no SEMICOLON, therefore yields an empty map rather than one entry.
        if (!StringUtils.isBlank(configStr) && configStr.contains(SignEnum.SEMICOLON.getValue())
                && configStr.contains(SignEnum.COLON.getValue())) {
            // The pair parsing itself, including how stray separators are handled, is left to the
            // shared splitter in Constant.
            return Constant.MAPSPLITTER_SEMICOLON_COLON.split(configStr);
        }
        return advancedItemMaps;
    }

    /**
     * MPPDB高级特性的降级模块
     * 
     * @return 特性映射
     */
    public Map<String, String> getMppdbAdvancedFeatureMaps() {
        // Applies the same blank and separator checks as getHandleConfigs, written out inline.
        String advancedFeatureStr = getMppdbAdvancedFeatureLicense();
        Map<String, String> advancedFeatureMaps = Maps.newHashMap();
        if (!StringUtils.isBlank(advancedFeatureStr) && advancedFeatureStr.contains(SignEnum.SEMICOLON.getValue())
                && advancedFeatureStr.contains(SignEnum.COLON.getValue())) {
            return Constant.MAPSPLITTER_SEMICOLON_COLON.split(advancedFeatureStr);
        }
        return advancedFeatureMaps;
    }

    /**
     * get feature-service map
     *
     * @return feature-service map per product
     */
    public Map<String, Map<String, String>> getItemMaps() {
        // Builds a new outer map on every call with seven fixed product keys. A product whose
        // property is blank or lacks a separator still has its key, mapped to an empty map.
        Map<String, Map<String, String>> maps = new HashMap<>();
        maps.put("HD", getFeatureServiceMap(hdLicenseServices));
        maps.put("FARMER", getFeatureServiceMap(farmerLicenseServices));
        maps.put("MINER", getFeatureServiceMap(minerLicenseServices));
        maps.put("MPPDB", getFeatureServiceMap(mppdbLicenseServices));
        maps.put("GAUSSDB300", getFeatureServiceMap(gaussDB300LicenseServices));
        maps.put("MRS", getFeatureServiceMap(mrsLicenseServices));
        // The "HCSBDR" entry is built from hcsDwsLicenseServices.
        maps.put("HCSBDR", getFeatureServiceMap(hcsDwsLicenseServices));
        return maps;
    }

    /**
     * 获取配置特性名称与配置服务名列表
     * 
     * @param licenseServices 配置名称
     * @return Map
     */
    public Map<String, String> getFeatureServiceMap(String licenseServices) {
        // Same rule as getHandleConfigs, but public so callers can parse any configured service
        // string, not only the products listed in getItemMaps.
        Map<String, String> advancedItemMaps = Maps.newHashMap();
        if (!StringUtils.isBlank(licenseServices) && licenseServices.contains(SignEnum.SEMICOLON.getValue())
                && licenseServices.contains(SignEnum.COLON.getValue())) {
            return Constant.MAPSPLITTER_SEMICOLON_COLON.split(licenseServices);
        }
        return advancedItemMaps;
    }

    /**
     * 获取配置物料与BBOMs对应关系接口
     * 
     * @param bbomsStr 配置物料
     * @return 对应BBOMs映射
     */
    private Map<String, String> getBBOMsMap(String bbomsStr) {
        // Private, and in this class called only from getGiftBBOMsMap; same parsing rule as the
        // other map helpers.
        Map<String, String> bbomsMap = Maps.newHashMap();
        if (!StringUtils.isBlank(bbomsStr) && bbomsStr.contains(SignEnum.SEMICOLON.getValue())
                && bbomsStr.contains(SignEnum.COLON.getValue())) {
            return Constant.MAPSPLITTER_SEMICOLON_COLON.split(bbomsStr);
        }
        return bbomsMap;
    }

    /**
     * 赠送的BBOM值
     * 
     * @return 赠送的BBOM物料值
     */
    public Map<String, String> getGiftBBOMsMap() {
        // Rebuilt from giftQuantityLicense on every call.
        return getBBOMsMap(giftQuantityLicense);
    }

    /**
     * 服务版license信息
     * 
     * @return 服务
     */
    public String getServiceVerLicense() {
        return serviceVerLicense;
    }

    public void setServiceVerLicense(String serviceVerLicense) {
        this.serviceVerLicense = serviceVerLicense;
    }

    public String getTagramMetricServiceName() {
        return tagramMetricServiceName;
    }

    public void setTagramMetricServiceName(String tagramMetricServiceName) {
        this.tagramMetricServiceName = tagramMetricServiceName;
    }

    /**
     * 将配置内的物料组合和License服务名进行打平，使之能用Map形式承载
     * 
     * @return Map<BBOM物料, License服务名> ---- Map<BBOMs, licenseServices>
     */
    public Map<String, String> getAllBbomOfMppdb() {
        // Fresh map per call; blank configuration gives an empty map.
        Map<String, String> allBbomMap = new HashMap<>();
        if (StringUtils.isNotBlank(getGaussdbAllLicenseItems())) {
            // String.split treats the sign value as a regular expression and does not trim tokens.
            // An empty token between two adjacent separators becomes an empty-string key, and
            // surrounding spaces stay part of the key. With entries A and B the result is
            // {A=MPPDB, B=MPPDB}, and a repeated entry collapses into one key.
            for (String licenseItem : getGaussdbAllLicenseItems().split(SignEnum.COMMA.getValue())) {
                allBbomMap.put(licenseItem, "MPPDB");
            }
        }
        return allBbomMap;
    }

    /**
     * 根据配置项读取MRS相关的物料
     *
     * @return List，物料名称
     */
    public List<String> getMrsItems() {
        if (StringUtils.isNotBlank(getMrsItemName())) {
            // StringUtils.split treats the separator as a set of characters and drops empty
            // tokens, unlike String.split in getAllBbomOfMppdb. Copying into an ArrayList gives
            // the caller a list it can grow or shrink.
            return new ArrayList<>(Arrays.asList(StringUtils.split(getMrsItemName(), SignEnum.COMMA.getValue())));
        }
        // A new mutable empty list rather than null, so callers can iterate or add without a null
        // check.
        return new ArrayList<>();
    }
}
