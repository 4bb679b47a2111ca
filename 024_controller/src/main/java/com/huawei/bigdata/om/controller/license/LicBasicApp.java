/*
 * Reads license key (LK) files for a cluster, turns them into LicKeyInfo objects, measures current
 * resource usage against the licensed limits, and verifies imported licenses. The constructor
 * loads the bpart description maps and the unit map from properties files. After injection, init
 * configures the license SDK in a fixed order and builds the static exclusive-machine coefficient
 * map. getLicenseKeyContent reads a file through the SDK, converts it feature by feature, fills
 * each resource item's current value with a per-feature vCPU, hcore or monitor count, and then
 * applies the double-ESN halving. verifyLicenseKey builds on that result and checks product name,
 * version and ESN against configuration and the stored license entity.
 */
package com.huawei.bigdata.om.controller.license;

import com.adaptivelm.license.callback.LicenseManagerCallbacks;
import com.adaptivelm.license.common.LicenseException;
import com.adaptivelm.license.item.LicItemStaticInfo;
import com.adaptivelm.license.lk.LicLKFileInfo;
import com.adaptivelm.license.lk.LicLicenseKeyInfo;
import com.adaptivelm.license.lk.LicLicenseKeyItemInfo;
import com.adaptivelm.license.lk.LicLkCustomerInfo;
import com.adaptivelm.license.lk.LicLkFeatureAttributes;
import com.adaptivelm.license.lk.LicLkFeatureInfo;
import com.adaptivelm.license.lk.LicLkGeneralInfo;
import com.adaptivelm.license.lk.LicLkNodeInfo;
import com.adaptivelm.license.manager.LicenseManagerConfig;
import com.adaptivelm.license.manager.LicenseManagerOperation;
import com.adaptivelm.license.manager.internal.LicManagerStaticConfig;
import com.adaptivelm.license.manager.internal.LicPrdBasicData;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.huawei.bigdata.om.controller.api.common.license.LicFeature;
import com.huawei.bigdata.om.controller.api.common.license.LicItem;
import com.huawei.bigdata.om.controller.api.common.license.LicKeyInfo;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.data.config.check.SignEnum;
import com.huawei.bigdata.om.controller.persistence.entities.LicenseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.UpgradeMarkEntity;
import com.huawei.bigdata.om.controller.service.managed.model.CpuType;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.HandleProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LicBasicApp {
    private static final Logger LOG = LoggerFactory.getLogger(LicBasicApp.class);

    private static final int DEFAULT_LICENSE_PORT = 20023;

    /**
     * Error code carried by every LicenseException this class creates itself.
     */
    private static final int ERROR_CODE = -1;

    /**
     * Multiplier of 2: applied to x86 physical CPU counts in getHcsDwsVcpu and to ARM
     * exclusive-machine coefficients in getVcpu.
     */
    private static final double TO_DOUBLE = 2.0;

    private static final int DEFAULT_CODE = 0;

    /**
     * Half weight used by getHcore, and the ratio by which supportLicenseDoubleEsn cuts item
     * limits.
     */
    private static final double TO_HALF = 0.5;

    /**
     * Quarter weight applied to ARM cores when hcore is counted without HD rules (the GAUSSDB300
     * path).
     */
    private static final double TO_QUARTER = 0.25;

    /**
     * System property pointed at the bigdata tmp directory in mgrInit, before the SDK is
     * initialised.
     */
    private static final String LICENSE_TMP_DIR_ENV_VARIABLE = "license.tmpdir";

    /**
     * Standard JNA property for its native-library extraction directory; it is set to the same tmp
     * directory as the license property.
     */
    private static final String JNA_TMP_DIR_ENV_VARIABLE = "jna.tmpdir";

    /**
     * Each value is expected to hold English text, Chinese text and an integer level, joined by
     * LICENSE_BPART_SPLIT and keyed by item name.
     */
    private static final String LICENSE_BPART_FILE = "licenseBPart.properties";

    /**
     * Maps a feature name to the unit string shown for that feature.
     */
    private static final String LICENSE_UNIT_FILE = "licenseUnit.properties";

    private static final String UNIT_VCPU = "vCPU";

    private static final String LICENSE_BPART_SPLIT = "#";

    /**
     * Number of fields a bpart value must split into; values with any other count are skipped.
     */
    private static final int LICENSE_BPART_INFO_LENGTH = 3;

    private static final String LOCAL_IP = "127.0.0.1";

    /**
     * Product version that, together with a matching product name and an HD feature, makes
     * verifyResultForActivateLK reject the file.
     */
    private static final String HCORE_VERSION = "6";

    /**
     * key: hardware type of boards
     * value: coefficient
     */
    private static Map<String, String> exclusiveMachineMap = new ConcurrentHashMap<>();

    /**
     * Item name to English authorization text; filled once in the constructor and read for every
     * converted LicItem.
     */
    private Map<String, String> bpartEnDescMap;

    /**
     * Item name to Chinese authorization text, filled alongside bpartEnDescMap.
     */
    private Map<String, String> bpartCnDescMap;

    /**
     * Item name to the integer level parsed from the third bpart field.
     */
    private Map<String, Integer> bpartLevelMap;

    /**
     * Feature name to unit; replaced with the properties file contents in the constructor and read
     * by getLicenseUnitValue.
     */
    private Map<String, String> licenseUnitMap;

    /**
     * SDK configuration singleton, assigned in init; every registration step in
     * initManagerLicenseApplication goes through it.
     */
    private LicenseManagerConfig mgrConfig;

    /**
     * SDK operation object used to list LK content, read the machine ESN and read NE status; it is
     * null until init runs.
     */
    private LicenseManagerOperation mgrOprn;

    @Autowired
    private LicConfig licConfig;

    @Autowired
    private LicContentManager licContentManager;

    @Autowired
    private ClusterUtil clusterUtil;

    @Autowired
    private LicAlarmManager licAlarmManager;

    @Autowired
    private LicFileManager licFileManager;

    @Autowired
    private LicenseDataManager licenseDataManager;

    /**
     * constructor
     */
    public LicBasicApp() {
        // Spring runs the constructor before the @Autowired fields are injected, so only
        // file-based data is loaded here; everything that needs licConfig or licenseDataManager
        // waits for init.
        bpartEnDescMap = new ConcurrentHashMap<>();
        bpartCnDescMap = new ConcurrentHashMap<>();
        bpartLevelMap = new ConcurrentHashMap<>();
        licenseUnitMap = new ConcurrentHashMap<>();
        initBpartInfoMap();
        // The empty map created above is replaced by whatever HandleProperties returns for the
        // unit file.
        licenseUnitMap = HandleProperties.readProperties(LICENSE_UNIT_FILE);
    }

    /**
     * Initialize manager configuration information
     */
    @PostConstruct
    public void init() {
        // Runs after injection, because the SDK setup and the exclusive-machine decryption both
        // read injected beans.
        mgrConfig = LicenseManagerConfig.getInstance();
        mgrOprn = new LicenseManagerOperation();
        // An SDK setup failure is only logged inside this call, so init still goes on to build the
        // exclusive-machine map.
        initManagerLicenseApplication();
        // Replaces the static map for every caller of getExclusiveMachineMap; it becomes empty
        // when the decrypted value fails the format check.
        exclusiveMachineMap = getDecryptValueOfExclusiveMachine();
    }

    /**
     * Business Control SDK initialization
     *
     * @throws LicenseException
     */
    @SuppressWarnings("bcr_init")
    private void mgrInit() throws LicenseException {
        // The manager mode and memory sizes are fixed values handed to the SDK's static
        // configuration.
        LicManagerStaticConfig mgrInitConfig = new LicManagerStaticConfig();
        mgrInitConfig.setManagerMode(1L);
        mgrInitConfig.setSafeMemSize(16384L);
        mgrInitConfig.setLKMemSize(1048576L);
        mgrInitConfig.setSecondSafeMemSize(16384L);
        String bigdataHome = EnvUtil.getBigdataHome();
        String licenseTmpDir = bigdataHome + File.separator + "tmp";
        File file = new File(licenseTmpDir);
        // The tmp properties are set only when the directory exists; otherwise the SDK and JNA
        // fall back to their own default locations.
        if (file.exists() && file.isDirectory()) {
            System.setProperty(LICENSE_TMP_DIR_ENV_VARIABLE, licenseTmpDir);
            System.setProperty(JNA_TMP_DIR_ENV_VARIABLE, licenseTmpDir);
        } else {
            LOG.warn("path {} does not exist and use default path.", licenseTmpDir);
        }
        // Must succeed before callbacks, items or product data are registered, which is why
        // initManagerLicenseApplication calls this first.
        mgrConfig.init(mgrInitConfig);
    }

    /**
     * Business control register BBOM control item NoOfCPUs
     *
     * @throws LicenseException
     */
    @SuppressWarnings("bcr_reg_static_info")
    private void registerBbomControlInfo() throws LicenseException {
        // Builds one static item per comma-separated configured resource name. Ids are 1-based
        // positions, so "A,B" yields A with id 1 and B with id 2. Each item gets range 0 to 9999
        // and default 1.
        ArrayList<LicItemStaticInfo> itemList = new ArrayList<>();
        String resourceItemName = licConfig.getResourceItemName();
        String[] items = resourceItemName.split(SignEnum.COMMA.getValue());
        for (int i = 0; i < items.length; i++) {
            LicItemStaticInfo itemInfo = new LicItemStaticInfo();
            itemInfo.setResUnitType(1L);
            itemInfo.setItemType(0L);
            itemInfo.setItemId(i + 1);
            itemInfo.setItemName(items[i]);
            itemInfo.setItemDesc(items[i]);
            itemInfo.setMaxVal(9999L);
            itemInfo.setDefaultVal(1L);
            itemInfo.setMinVal(0L);
            itemList.add(itemInfo);
        }
        mgrConfig.registerBbomControlInfo(itemList);
    }

    /**
     * set ProductBasicData
     *
     * @throws LicenseException
     */
    @SuppressWarnings("bcr_set_product_basic_data")
    public void setProductBasicData() throws LicenseException {
        // Hands the configured product name, version and key file to the SDK; it runs during init
        // after item registration.
        LicPrdBasicData prdBasicData = new LicPrdBasicData();
        prdBasicData.setPrdName(licConfig.getProductName());
        prdBasicData.setPrdVersion(licConfig.getProductVersion());
        prdBasicData.setPrdKeyFile(licConfig.getProductKey());
        mgrConfig.setProductBasicData(prdBasicData);
    }

    /**
     * Business control register callback
     *
     * @throws LicenseException
     */
    @SuppressWarnings("bcr_register_callback")
    private void mgrRegisterAppCallback() throws LicenseException {
        // One LicAppCallback instance serves all four callback slots: ESN, IO read, IO write and
        // node-state notification.
        LicenseManagerCallbacks appCallbacks = new LicenseManagerCallbacks();
        LicAppCallback appCallbackImpl = new LicAppCallback();
        appCallbacks.setGetMachineEsnCallback(appCallbackImpl);
        appCallbacks.setIOReadCallback(appCallbackImpl);
        appCallbacks.setIOWriteCallback(appCallbackImpl);
        appCallbacks.setNodeStateNotifyCallback(appCallbackImpl);
        mgrConfig.registerCallback(appCallbacks);
    }

    /**
     * Init license SDK application
     */
    public void initManagerLicenseApplication() {
        // Runs the SDK setup steps strictly in order: init, callbacks, BBOM items, product data,
        // enable. The first failing step is logged with its error code and the rest are skipped,
        // so the SDK stays disabled and "ready" is never logged.
        try {
            mgrInit();
        } catch (LicenseException e1) {
            LOG.error("mgrInit failed, the error code is {}, error message is {}.", e1.getErrorCode(),
                    e1.getMessage());
            return;
        }
        try {
            mgrRegisterAppCallback();
        } catch (LicenseException e2) {
            LOG.error("mgrRegisterAppCallback failed, the error code is {}, error message is {}.", e2.getErrorCode(),
                    e2.getMessage());
            return;
        }
        try {
            registerBbomControlInfo();
        } catch (LicenseException e) {
            LOG.error("mgrRegStaticInfo failed, the error code is {}, error message is {}.", e.getErrorCode(),
                    e.getMessage());
            return;
        }
        try {
            setProductBasicData();
        } catch (LicenseException e) {
            LOG.error("setProductBasicData failed, the error code is {}, error message is {}.", e.getErrorCode(),
                    e.getMessage());
            return;
        }
        try {
            mgrConfig.enable();
        } catch (LicenseException e) {
            LOG.error("enable failed, the error code is {}, error message is {}.", e.getErrorCode(), e.getMessage());
            return;
        }
        LOG.info("Manager is ready to serve license");
    }

    /**
     * Get license key information
     *
     * @return LK license lic key info
     */
    @SuppressWarnings("bcr_get_license_key_info")
    public LicLicenseKeyInfo getLicLicenseKeyInfo() {
        // The SDK fills licenseKeyInfo in place. On LicenseException the error is logged and the
        // still-empty object is returned. The item list it fills is discarded.
        LicLicenseKeyInfo licenseKeyInfo = new LicLicenseKeyInfo();
        List<LicLicenseKeyItemInfo> licKeyItemInfoList = new ArrayList<>();
        try {
            mgrOprn.getLicenseKeyInfo(licenseKeyInfo, licKeyItemInfoList);
        } catch (LicenseException e) {
            LOG.error("getLicLicenseKeyInfo occur exception:{}", e.getMessage());
        }
        return licenseKeyInfo;
    }

    public LicKeyInfo getLicenseInfo(int clusterId) throws LicenseException {
        // Resolves the license file currently in use for the cluster; file and SDK errors
        // propagate to the caller as LicenseException.
        String filePath = licFileManager.getUsedFilePathName(clusterId);
        return getLicenseKeyContent(filePath, clusterId);
    }

    public LicKeyInfo getLicenseInfoForUpgrade(int clusterId) {
        try {
            // Any exception, including a LicenseException, is logged and turned into null, so
            // callers must check for null.
            String filePath = licFileManager.getUsedFilePathNameForUpgrade(clusterId);
            return getLicenseKeyContent(filePath, clusterId);
        } catch (Exception e) {
            LOG.error("getLicenseInfoForUpgrade exception");
            return null;
        }
    }

    /**
     * current usage of a controlled item of the feature
     */
    private double getLicItemCurrentValue(String featureName, String itemName, int clusterId) {
        // Chooses how usage is measured from the feature name. MRS uses vCPU; HD uses
        // getHDUseAmount; HCSBDR and MPPDB use getMPPDBUseAmount for non-advanced items;
        // GAUSSDB300 uses hcore; FARMER and MINER use the platform CPU sum. Every other feature
        // reports 0. The node map is rebuilt on each call, so once per resource item.
        Map<String, String> advancedItemMaps = licConfig.getAdvancedItemMaps();

        // <featureName,<bbomName,list<node>>>
        Map<String, Map<String, Set<Node>>> featureNodesMap = licContentManager.getFeatureBbomNodesMap(null, false,
                clusterId);

        long currentValue = NumberUtils.LONG_ZERO;

        if (featureName.equals("MRS")) {
            currentValue = getVcpu(featureNodesMap.get(featureName).get(itemName));
            LOG.debug("returnValue:{}", currentValue);
            return currentValue;
        }

        // HD usage
        if (featureName.equals("HD")) {
            currentValue = getHDUseAmount(advancedItemMaps, featureNodesMap, itemName, clusterId);
            LOG.debug("returnValue:{}", currentValue);
            return currentValue;
        }

        // NE usage
        if (featureName.equals("HCSBDR") || featureName.equals("MPPDB")) {
            // items not in the advanced item config are counted, advanced items report zero
            if (!advancedItemMaps.containsKey(itemName)) {
                return getMPPDBUseAmount(itemName, featureNodesMap, clusterId);
            }
            return NumberUtils.LONG_ZERO;
        }

        //tcore
        if (featureName.equals("GAUSSDB300")) {
            return getGaussDB300TCore(featureNodesMap, itemName);
        }

        // Edge  FARMER or MINER  service usage value
        if (featureName.equals("FARMER") || featureName.equals("MINER")) {
            return licContentManager.getSumOfNodeCpu(licAlarmManager.getNodesOfPlatform(featureNodesMap, featureName));
        }

        LOG.info("{} feature is not controlled", featureName);
        return NumberUtils.LONG_ZERO;
    }

    /**
     * get itemInfoList by featureName,
     *
     * @param itemInfos from lic
     * @param feature   mrs or others
     * @return List<LicLicenseKeyItemInfo>
     */
    private List<LicLicenseKeyItemInfo> getItemInfosFromFeature(List<LicLicenseKeyItemInfo> itemInfos, String feature) {
        // Keeps the items whose feature name exactly equals the given one, in their original
        // order; it returns an empty list when none match.
        List<LicLicenseKeyItemInfo> itemInfosFromFeature = new ArrayList<>();
        for (LicLicenseKeyItemInfo itemInfo : itemInfos) {
            if (itemInfo.getFeatureName().equals(feature)) {
                itemInfosFromFeature.add(itemInfo);
            }
        }
        return itemInfosFromFeature;
    }

    /**
     * get license content
     *
     * @return license key info
     */
    @SuppressWarnings("bcr_list_license_key_content")
    public LicKeyInfo getLicenseKeyContent(String name, int clusterId) throws LicenseException {
        // Pipeline: read the file through the SDK, convert it (this also computes current usage
        // per item), then apply double-ESN handling. The halving must come after conversion
        // because it rewrites limits that were parsed from the file.
        LOG.debug("Start to get license content info.");

        LicLKFileInfo licLKFileInfo = getLicLKFileInfo(name);

        LicKeyInfo licKeyInfo = convertToLicKeyInfo(licLKFileInfo, clusterId);

        supportLicenseDoubleEsn(clusterId, licKeyInfo);

        // Serialised only for the debug log below; the returned object is unaffected.
        JsonElement rsp = new Gson().toJsonTree(licKeyInfo);
        LOG.debug("licKeyInfo response:{}", rsp);

        return licKeyInfo;
    }

    /**
     * A missing file becomes a LicenseException with ERROR_CODE. Exceptions raised by the SDK
     * while parsing propagate unchanged. The stream is closed on every path.
     */
    private LicLKFileInfo getLicLKFileInfo(String name) throws LicenseException {
        FileInputStream in = null;
        LicLKFileInfo licLKFileInfo = null;
        try {
            // get licLKFileInfo
            in = new FileInputStream(name);
            licLKFileInfo = mgrOprn.listLicenseKeyContent(in);
            JsonElement rsp = new Gson().toJsonTree(licLKFileInfo);
            LOG.info("licLKFileInfo response {}", rsp);
        } catch (FileNotFoundException e1) {
            throw new LicenseException("License file not Found.", ERROR_CODE);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return licLKFileInfo;
    }

    private LicKeyInfo convertToLicKeyInfo(LicLKFileInfo licLKFileInfo, int clusterId) throws LicenseException {
        // get GeneralInfo,customer,nodeinfo,featureInfo
        if (licLKFileInfo == null || licLKFileInfo.getLicKeyInfo() == null) {
            LOG.error("licLKFileInfo is null or licKeyInfo is null");
            return new LicKeyInfo();
        }
        LicLkGeneralInfo lKGeneralInfo = licLKFileInfo.getLicKeyInfo().getGeneralInfo();
        LicLkCustomerInfo customerInfo = licLKFileInfo.getLicKeyInfo().getCustomerInfo();
        LicLkNodeInfo nodeInfo = licLKFileInfo.getLicKeyInfo().getNodeInfo();
        LicKeyInfo licKeyInfo = new LicKeyInfo();
        // Header fields are copied only when the general, customer and node sections are all
        // present; otherwise they stay unset while features are still converted.
        if (null != lKGeneralInfo && null != customerInfo && null != nodeInfo) {
            licKeyInfo.setFileCountry(customerInfo.getFileCountry());
            licKeyInfo.setFileCreateTime(lKGeneralInfo.getFileCreateTime());
            licKeyInfo.setSnsDeadline(lKGeneralInfo.getSwUpgradeDueDate());
            licKeyInfo.setFileCreator(lKGeneralInfo.getFileCreator());
            licKeyInfo.setFileCustom(customerInfo.getFileCustom());
            licKeyInfo.setFileOffice(customerInfo.getFileOffice());
            licKeyInfo.setFileSN(lKGeneralInfo.getFileSN());
            licKeyInfo.setSwsn(nodeInfo.getFileSwID());
        }

        List<LicLkFeatureInfo> licLKFeatureInfoList = licLKFileInfo.getLkFeatInfo();
        // This iterator is shared with convertToLicFeatureList. The loop consumes entries up to
        // and including the first "Service" feature, so only features after it are converted. With
        // no "Service" feature the iterator is exhausted and the feature list is empty.
        Iterator<LicLkFeatureInfo> iteratorFeature = licLKFeatureInfoList.iterator();
        while (iteratorFeature.hasNext()) {
            LicLkFeatureInfo featureInfo = iteratorFeature.next();
            LicLkFeatureAttributes licLKFeatureAttributes = featureInfo.getFeatInfo();
            if ("Service".equals(licLKFeatureAttributes.getFeatName())) {
                String esn = licLKFeatureAttributes.getEsn();
                // Quotes are stripped; the ESN may still hold a comma-separated pair, which
                // supportLicenseDoubleEsn handles later.
                esn = esn.replaceAll("\"", "");
                licKeyInfo.setEsn(esn);
                licKeyInfo.setProductName(licLKFeatureAttributes.getPrdName());
                licKeyInfo.setProductVersion(licLKFeatureAttributes.getPrdVer());
                break;
            }
        }

        licKeyInfo.setLicFeatureList(convertToLicFeatureList(iteratorFeature, clusterId));

        return licKeyInfo;
    }

    private List<LicFeature> convertToLicFeatureList(Iterator<LicLkFeatureInfo> iteratorFeature, int clusterId)
            throws LicenseException {
        List<LicFeature> licFeatureList = Lists.newArrayList();
        while (iteratorFeature.hasNext()) {
            LicFeature licFeature;
            LicLkFeatureInfo featureInfo = iteratorFeature.next();
            LicLkFeatureAttributes licLKFeatureAttributes = featureInfo.getFeatInfo();
            // Any later "Service" entries are skipped too, so they never appear as features.
            if ("Service".equals(licLKFeatureAttributes.getFeatName())) {
                continue;
            }
            licFeature = new LicFeature();
            licFeature.setFeatureName(licLKFeatureAttributes.getFeatName());
            // Initial unit from licenseUnit.properties, or "" when unknown; getHandledUnit may
            // override it to vCPU below.
            licFeature.setUnit(getLicenseUnitValue(licFeature.getFeatureName()));
            String attribute = licLKFeatureAttributes.getAttrib();
            // After quote removal the attribute is comma-separated, type then deadline then trial
            // days. For example, COMM,PERMANENT,0 gives type 0, deadline PERMANENT and 0 trial
            // days. A first field other than COMM or DEMO leaves the type unset, and a non-numeric
            // third field throws NumberFormatException out of the conversion.
            if (null != attribute) {
                attribute = attribute.replaceAll("\"", "");
                String[] attriArray = attribute.split(SignEnum.COMMA.getValue());

                if (attriArray.length >= 1) {
                    if ("COMM".equals(attriArray[0])) {
                        licFeature.setFeatureType(DEFAULT_CODE);
                    }
                    if ("DEMO".equals(attriArray[0])) {
                        licFeature.setFeatureType(1);
                    }
                }
                if (attriArray.length >= 2) {
                    licFeature.setSwDeadline(attriArray[1].trim());
                }
                if (attriArray.length >= 3) {
                    licFeature.setTrialDays(Long.parseLong(attriArray[2].trim()));
                }
            }
            // parse "Resource" string of feature
            List<LicItem> resLicItemList = convertToLicItemList(featureInfo.getResource(), 0, licFeature, clusterId);
            // parse "Function" string of feature
            resLicItemList.addAll(convertToLicItemList(featureInfo.getFunction(), 1, licFeature, clusterId));

            licFeature.setLicItemList(resLicItemList);

            // Runs after the items are attached, because the unit depends on whether any item is a
            // DWS item.
            licFeature.setUnit(getHandledUnit(licFeature.getLicItemList(), licFeature.getUnit()));

            licFeatureList.add(licFeature);
        }
        return licFeatureList;
    }

    /**
     * Returns vCPU as soon as any item name is in either DWS item list; otherwise it returns the
     * given unit unchanged.
     */
    private String getHandledUnit(List<LicItem> resLicItemList, String unit) {
        for (LicItem licItem : resLicItemList) {
            if (licConfig.getDwsLicenseItemName().contains(licItem.getName()) || licConfig.getHcsDwsLicenseItemName()
                    .contains(licItem.getName())) {
                // dws items are measured in vCPU
                return UNIT_VCPU;
            }
        }
        return unit;
    }

    /**
     * Parses a list like ITEM1=10,ITEM2=5 (quotes removed) by splitting on SignEnum.COMMA and then
     * SignEnum.EQUAL_SIGN. That example gives ITEM1 with limit 10 and ITEM2 with limit 5. Each
     * entry needs a numeric value after the separator, or parsing throws.
     */
    private List<LicItem> convertToLicItemList(String licItemsStr, int type, LicFeature licFeature, int clusterId) {
        List<LicItem> licItemList = Lists.newArrayList();
        if (StringUtils.isBlank(licItemsStr)) {
            return licItemList;
        }
        String[] licItemsArr = licItemsStr.replaceAll("\"", "").split(SignEnum.COMMA.getValue());

        // A non-blank string made only of separators splits to an empty array, which gives an
        // empty list here.
        if (licItemsArr == null || licItemsArr.length == 0) {
            return licItemList;
        }

        for (int i = 0; i < licItemsArr.length; i++) {
            String fun = licItemsArr[i];
            String[] licItemValueArr = fun.split(SignEnum.EQUAL_SIGN.getValue());
            if (licItemValueArr.length > 0) {
                LicItem licItem = new LicItem();
                licItem.setName(licItemValueArr[0].trim());
                licItem.setType(type);
                licItem.setLimitValue(Long.parseLong(licItemValueArr[1].trim()));

                // Only type 0 (resource) items get a usage value from getLicItemCurrentValue;
                // every such call queries the cluster's node map again.
                licItem.setCurrentValue(type == DEFAULT_CODE ? getLicItemCurrentValue(licFeature.getFeatureName(), licItemValueArr[0].trim(), clusterId) : 0.0);
                // Both descriptions are null for items missing from the bpart file.
                licItem.setAuthorizationEN(bpartEnDescMap.get(licItem.getName()));
                licItem.setAuthorizationCN(bpartCnDescMap.get(licItem.getName()));
                // set MRS bom giftQuantity
                if (licConfig.getGiftBBOMsMap().containsValue(licItem.getName()) && licFeature.getFeatureType() == 0
                        && "PERMANENT".equals(licFeature.getSwDeadline())) {
                    // A gift quantity applies only to items among the gift BBOM map values, on a
                    // commercial (type 0) feature with a PERMANENT deadline. The value is read
                    // from the cluster's upgrade mark, stored encrypted, and skipped when absent
                    // or blank.
                    UpgradeMarkEntity upgradeMarkEntity = licenseDataManager.getUpgradeMarkEntityByClusterId(
                            String.valueOf(clusterId));
                    if (upgradeMarkEntity != null && StringUtils.isNotBlank(upgradeMarkEntity.getGiftQuantity())) {
                        String giftAmount = licenseDataManager.decryptValue(upgradeMarkEntity.getGiftQuantity());
                        // mrsItems not contains advanced item
                        if (licConfig.getMrsItems().contains(
                                licItem.getName()) && !licConfig.getMRSAdvancedItemMaps().containsKey(
                                licItem.getName())) {
                            // MRS items that are not MRS advanced items get twice the stored gift,
                            // so a decrypted 8 becomes 16; a non-integer value throws
                            // NumberFormatException.
                            giftAmount = String.valueOf(Integer.parseInt(giftAmount) * 2);
                        }
                        licItem.setGiftQuantity(giftAmount);
                    }
                }
                licItemList.add(licItem);
            }
        }
        return licItemList;
    }

    /**
     * get machine ESN
     *
     * @return lic esn
     */
    @SuppressWarnings("bcr_getESN")
    public String getEsn() throws LicenseException {
        // Delegates straight to the SDK, which obtains the ESN through the registered
        // GetMachineEsn callback.
        return mgrOprn.getMachineESN();
    }

    /**
     * verify license
     *
     * @param name lic path
     */
    @SuppressWarnings("bcr_verify")
    public void verifyLicenseKey(String name, int clusterId) throws LicenseException {
        // Any LicenseException from reading or parsing is replaced with a resource-key message.
        // The hard-info mark is set only after every check in verifyResultForActivateLK has
        // passed.
        LicKeyInfo licKeyInfo;
        try {
            licKeyInfo = getLicenseKeyContent(name, clusterId);
        } catch (LicenseException e) {
            LOG.error("verifyLicenseKey,license exception." + e);
            throw new LicenseException("RESID_OM_LICENSE_CONTROLLER_0006", ERROR_CODE);
        }
        verifyResultForActivateLK(licKeyInfo, clusterId);
        // verify the lic info hard
        licContentManager.updateHardInfoMark(clusterId, true);
    }

    public void verifyResultForActivateLK(LicKeyInfo licKeyInfo, int clusterId) throws LicenseException {
        // verify the lic info
        for (LicFeature licFeature : licKeyInfo.getLicFeatureList()) {
            // A file whose product name matches configuration, whose version equals HCORE_VERSION
            // and which carries an HD feature is always rejected.
            if (StringUtils.equals(licConfig.getProductName(), licKeyInfo.getProductName()) && StringUtils.equals(
                    HCORE_VERSION, licKeyInfo.getProductVersion()) && StringUtils.equals(licFeature.getFeatureName(),
                    "HD")) {
                LOG.error("current system import per-HCore license is inValid :{},{}", licKeyInfo.getProductName(),
                        licKeyInfo.getProductVersion());
                throw new LicenseException(
                        "Failed to import the license file because the license file does not match the product version.",
                        ERROR_CODE);
            } else {
                // Non-HD, non-MRS features need both name and version to match configuration; HD
                // and MRS features need only the name. With no features, only the ESN check below
                // runs.
                if (!StringUtils.equals(licFeature.getFeatureName(), "HD") && !StringUtils.equals(
                        licFeature.getFeatureName(), "MRS")) {
                    // Check versions and names
                    if (!licConfig.getProductVersion().equals(licKeyInfo.getProductVersion()) || !licConfig.getProductName()
                            .equals(licKeyInfo.getProductName())) {
                        LOG.error("version or name is not matched,productVersion:{},productName:{}",
                                licKeyInfo.getProductVersion(), licKeyInfo.getProductName());
                        throw new LicenseException(
                                "Failed to import the license file because the license file does not match the product version.",
                                ERROR_CODE);
                    }
                } else {
                    // Check names
                    if (!licConfig.getProductName().equals(licKeyInfo.getProductName())) {
                        LOG.error("name is not matched,productName:{}", licKeyInfo.getProductName());
                        throw new LicenseException(
                                "Failed to import the license file because the license file does not match the product version.",
                                ERROR_CODE);
                    }
                }
            }
        }

        // Check ESN empty or not
        LicenseEntity licenseEntity = licenseDataManager.getLicenseEntityByClusterId(String.valueOf(clusterId));
        // The ESN must be non-blank and equal the stored one. After double-ESN handling, a
        // matching pair has already been reduced to the cluster ESN. A pair without a match still
        // holds the comma-joined string, so it fails here.
        if (StringUtils.isBlank(licKeyInfo.getEsn()) || !licKeyInfo.getEsn().equals(licenseEntity.getEsn())) {
            LOG.error("esn is not matched,esn:{},queryResult:{}", licKeyInfo.getEsn(), licenseEntity.getEsn());
            throw new LicenseException(
                    "Failed to import the license file because the ESN number in the license file is inconsistent. Please check the ESN number.",
                    ERROR_CODE);
        }
    }

    /**
     * get NE license status
     *
     * @return license status
     */
    @SuppressWarnings("bcr_get_NE_license_status")
    public int getNELicenseStatus() throws LicenseException {
        // The SDK status is cast from long to int.
        int status = 0;
        status = (int) mgrOprn.getNELicenseStatus();
        return status;

    }

    /**
     * load bpart descriptions and levels from the bpart properties file
     */
    private void initBpartInfoMap() {
        // A value such as English#Chinese#2 fills all three maps for its key. A wrong field count
        // skips the entry. A non-numeric level throws after the two descriptions for that key are
        // stored, and the catch then ends the loop for the remaining entries.
        Map<String, String> licenseBPartMap = HandleProperties.readProperties(LICENSE_BPART_FILE);
        if (licenseBPartMap == null) {
            return;
        }
        try {
            for (Map.Entry<String, String> entry : licenseBPartMap.entrySet()) {
                String[] bpartInfo = entry.getValue().split(LICENSE_BPART_SPLIT);
                if (bpartInfo.length == LICENSE_BPART_INFO_LENGTH) {
                    bpartEnDescMap.put(entry.getKey(), bpartInfo[0]);
                    bpartCnDescMap.put(entry.getKey(), bpartInfo[1]);
                    bpartLevelMap.put(entry.getKey(), Integer.valueOf(bpartInfo[2]));
                }
            }
        } catch (Exception e) {
            LOG.error("Parse License bpart info error, error is {}.", e);
        }
    }

    /**
     * Returns the live map itself, so callers see and share the same instance.
     */
    public Map<String, String> getBpartEnDescMap() {
        return bpartEnDescMap;
    }

    public Map<String, String> getBpartCnDescMap() {
        return bpartCnDescMap;
    }

    /**
     * Both a null feature name and an unknown one give "", which leaves the feature unit empty
     * unless getHandledUnit sets it.
     */
    private String getLicenseUnitValue(String featureName) {
        if (featureName == null) {
            LOG.info("FeatureName is null.");
            return "";
        }

        String licenseUnit = licenseUnitMap.get(featureName);
        if (licenseUnit == null) {
            LOG.info("This featureName is not exist.");
            licenseUnit = "";
        }
        return licenseUnit;
    }

    public long getHDUseAmount(Map<String, String> advancedItemMaps,
            Map<String, Map<String, Set<Node>>> featureNodesMap, String itemName, int clusterId) {
        // An empty node map or an empty item name gives 0.
        if (MapUtils.isEmpty(featureNodesMap) || StringUtils.isEmpty(itemName)) {
            LOG.error("getAdvancedVerUseAmount params invalid:{}", featureNodesMap, itemName);
            return 0L;
        }

        long used;

        // advanced items; the two modelarts items are counted by monitor
        if (advancedItemMaps.containsKey(itemName)) {
            // Advanced items: the two named items are read from monitor data, and all other
            // advanced items use hcore with HD weights.
            LOG.info("itemName:{}", itemName);
            if (itemName.equals("LFH00FMIND01") || itemName.equals("LFH00FMIND02")) {
                used = (long) licContentManager.getModelArtsUsedByMonitor(itemName, clusterId);
                return used;
            }
            used = getHcore(featureNodesMap.get("HD").get(itemName), true);
            LOG.info("AdvancedVerUseAmount:{}", used);
            return used;
        }

        // mrs items are counted by vCPU, others by hcore
        if (licConfig.getMrsItems().contains(itemName)) {
            // Non-advanced MRS items count vCPU; every other HD item counts hcore with HD weights.
            used = getVcpu(featureNodesMap.get("HD").get(itemName));
        } else {
            used = getHcore(featureNodesMap.get("HD").get(itemName), true);
        }

        LOG.info("AdvancedVerUseAmount:{}", used);
        return used;
    }

    public double getMPPDBUseAmount(String itemName, Map<String, Map<String, Set<Node>>> featureNodesMap, int clusterId) {
        // is dws extract , check dws value
        double used;
        // DWS items count vCPU on the nodes of the MPPDB feature. The node item is the part of
        // mppdbLicenseServices before the first colon, so X:Y uses X; it defaults to LFH00MPPDB01
        // when the setting is empty. All other items take the monitor value for MPPDB.
        if (licConfig.getDwsLicenseItemName().contains(itemName) || licConfig.getHcsDwsLicenseItemName()
                .contains(itemName)) {
            String mppdbLicenseItemName = "LFH00MPPDB01";
            if (!StringUtils.isEmpty(licConfig.getMppdbLicenseServices())) {
                mppdbLicenseItemName = licConfig.getMppdbLicenseServices().split(SignEnum.COLON.getValue())[0];
            }
            used = getHcsDwsVcpu(featureNodesMap.get("MPPDB").get(mppdbLicenseItemName));
        } else {
            // usage reported by monitor
            used = licContentManager.getFeatureUsedByMonitorValue("MPPDB", clusterId, "");
        }
        return used;
    }

    /**
     * vcpu use
     */
    public long getVcpu(Set<Node> nodes) {
        // Sums per-node CPU counts, skipping nodes with a blank count or architecture. Non-ARM
        // nodes, and ARM nodes without a non-blank coefficient, add the raw count. ARM nodes with
        // a coefficient add count × coefficient × 2, so 64 CPUs at 0.75 add 96. The sum is
        // truncated to long only at the end; a null or empty set gives 0.
        if (CollectionUtils.isNotEmpty(nodes)) {
            double totalVcpu = 0.0;
            for (Node node : nodes) {
                String noOfCPUs = node.getNoOfCPUs();
                String cpuArchitecture = node.getCpuArchitecture();
                String hardwareTypeOfBoards = node.getHardwareTypeOfBoards();
                if (StringUtils.isBlank(noOfCPUs) || StringUtils.isBlank(cpuArchitecture)) {
                    LOG.warn("nodeName:{}, noOfCpus {} or cpuArchitecture {} is null.", node.getName(), noOfCPUs,
                            cpuArchitecture);
                    continue;
                }

                // Looked up before the checks below; this is null for board types that are not in
                // the map.
                String coefficients = getExclusiveMachineMap().get(hardwareTypeOfBoards);
                if (!StringUtils.equals(cpuArchitecture, CpuType.ARM_64.getDirField())
                        || !getExclusiveMachineMap().containsKey(hardwareTypeOfBoards)
                        || StringUtils.isBlank(coefficients)) {
                    totalVcpu = totalVcpu + Double.parseDouble(noOfCPUs);
                } else {
                    totalVcpu = totalVcpu + (Double.parseDouble(noOfCPUs) * (Double.parseDouble(coefficients) * TO_DOUBLE));
                }
            }
            return (long) totalVcpu;
        } else {
            return NumberUtils.LONG_ZERO;
        }
    }

    /**
     * x86 nodes count twice their physical CPUs and other architectures count them once, so x86
     * with 16 adds 32 and ARM with 16 adds 16. Nodes with a blank count are skipped, and an empty
     * or null set gives 0.
     */
    public long getHcsDwsVcpu(Set<Node> nodes) {
        if (CollectionUtils.isNotEmpty(nodes)) {
            long totalVcpu = NumberUtils.LONG_ZERO;
            for (Node node : nodes) {
                boolean isX86 = CpuType.X86_64.getDirField().equals(node.getCpuArchitecture());
                String physicalNoOfCPUs = node.getPhysicalNoOfCPUs();
                if (org.apache.commons.lang.StringUtils.isNotBlank(physicalNoOfCPUs)) {
                    totalVcpu += isX86 ? (TO_DOUBLE * Long.parseLong(physicalNoOfCPUs)) : Long.parseLong(physicalNoOfCPUs);
                } else {
                    LOG.warn("nodeNAme:{}, noOfCPUs is null:{}", node.getName(), physicalNoOfCPUs);
                }
            }
            return totalVcpu;
        }
        return NumberUtils.LONG_ZERO;
    }

    public long getGaussDB300TCore(Map<String, Map<String, Set<Node>>> featureNodesMap, String itemName) {
        // Returns 0 when the map, the GAUSSDB300 entry, the item name or the item's node set is
        // missing or empty; otherwise it returns hcore with non-HD weights.
        if (MapUtils.isEmpty(featureNodesMap) || MapUtils.isEmpty(
                featureNodesMap.get("GAUSSDB300")) || StringUtils.isEmpty(itemName) || CollectionUtils.isEmpty(
                featureNodesMap.get("GAUSSDB300").get(itemName))) {
            LOG.warn("getGaussDB300TCore params invalid , featureNodesMap:{}, bbom:{}", featureNodesMap, itemName);
            return NumberUtils.LONG_ZERO;
        }
        Set<Node> nodes = featureNodesMap.get("GAUSSDB300").get(itemName);
        return getHcore(nodes, false);

    }

    /**
     * x86: HD 1.0, others 0.5; arm: HD exclusive machine coefficient or 0.5, others 0.25
     */
    public long getHcore(Set<Node> nodes, boolean isHD) {
        // Worked weights: x86 with 8 cores adds 8 for HD or 4 otherwise. ARM with 8 cores adds 8 ×
        // coefficient for HD when the board is listed (6 at 0.75), 4 for HD when it is not listed,
        // and 2 otherwise. Other architectures add nothing. Only the final sum is truncated, so
        // two ARM non-HD 2-core nodes give 0.5 + 0.5 = 1.
        double sumOfNodeHcore = 0.0;
        if (CollectionUtils.isNotEmpty(nodes)) {
            for (Node node : nodes) {
                if (StringUtils.isEmpty(node.getPhysicalNoOfCPUs()) || StringUtils.isEmpty(node.getCpuArchitecture())) {
                    LOG.warn("getPhysicalNoOfCPUs or getCpuArchitecture is null:{}", node.toString());
                    continue;
                }
                String cpuArchitecture = node.getCpuArchitecture();
                // A non-integer physical CPU count throws NumberFormatException out of the whole
                // calculation.
                int tempCores = Integer.parseInt(node.getPhysicalNoOfCPUs());
                String hardwareTypeOfBoards = node.getHardwareTypeOfBoards();
                if (CpuType.X86_64.getDirField().equals(cpuArchitecture)) {
                    sumOfNodeHcore += isHD ? tempCores : tempCores * TO_HALF;
                } else if (CpuType.ARM_64.getDirField().equals(cpuArchitecture)) {
                    if (isHD) {
                        sumOfNodeHcore += getExclusiveMachineMap().keySet().contains(hardwareTypeOfBoards)
                                ? tempCores * Double.parseDouble(getExclusiveMachineMap().get(hardwareTypeOfBoards))
                                : tempCores * TO_HALF;
                    } else {
                        sumOfNodeHcore += tempCores * TO_QUARTER;
                    }
                }
                LOG.debug("ip:{},cpuTpe:{},NoOfCPUs:{}", node.getIpAddress(), node.getCpuArchitecture(),
                        node.getPhysicalNoOfCPUs());
            }
        }
        return (long) sumOfNodeHcore;
    }

    /**
     * Returns whatever map init last assigned; init replaces the whole map rather than editing it.
     */
    public static Map<String, String> getExclusiveMachineMap() {
        return exclusiveMachineMap;
    }

    private Map<String, String> getDecryptValueOfExclusiveMachine() {
        Map<String, String> decryptValueOfExclusiveMachine = new HashMap<>();
        // The configured value is stored encrypted. It is accepted only if the decrypted text
        // contains both a semicolon and a colon, then split into board type → coefficient by
        // Constant.MAPSPLITTER_SEMICOLON_COLON. A single entry such as A:1 has no semicolon, so it
        // yields the empty map.
        String decryptExclusiveMachine = licenseDataManager.decryptValue(licConfig.getExclusiveMachine());
        if (!StringUtils.isBlank(decryptExclusiveMachine) && decryptExclusiveMachine.contains(SignEnum.SEMICOLON.getValue()) &&
                decryptExclusiveMachine.contains(SignEnum.COLON.getValue())) {
            return Constant.MAPSPLITTER_SEMICOLON_COLON.split(decryptExclusiveMachine);
        } else {
            LOG.warn("to parse maps failed.");
            return decryptValueOfExclusiveMachine;
        }
    }

    /**
     * 支持双esn逻辑，单个license文件写入2个esn
     */
    private void supportLicenseDoubleEsn(int clusterId, LicKeyInfo licKeyInfo) {
        // With no stored entity for the cluster, nothing changes. For a license ESN of E1, E2 and
        // a cluster ESN of E2, the ESN becomes E2, the double flag is set and every item's limit
        // on every feature is halved.
        LicenseEntity licenseEntity = licenseDataManager.getLicenseEntityByClusterId(String.valueOf(clusterId));
        if (licenseEntity == null) {
            LOG.info("get licenseEntity by clusterId failed, cluster,the cluster has not been created.");
            return;
        }
        String clusterEsn = licenseEntity.getEsn().trim();
        String licenseEsn = null;
        if (licKeyInfo != null) {
            licenseEsn = licKeyInfo.getEsn();
        }

        // A single ESN without a comma is left untouched and limits stay as parsed.
        if (licenseEsn != null && licenseEsn.trim().contains(",")) {
            List<String> licenseEsnList = Arrays.stream(
                            licenseEsn.trim().split(","))
                    .map(String::trim)
                    .collect(Collectors.toList());

            if (!CollectionUtils.isEmpty(licenseEsnList) && licenseEsnList.contains(clusterEsn)) {
                licKeyInfo.setEsn(clusterEsn);
                licKeyInfo.setDoubleESN(true);
                List<LicFeature> licFeatures = licKeyInfo.getLicFeatureList();
                for (LicFeature licFeature : licFeatures) {
                    // 循环单个license文件中的LicFeature中的LicItem
                    List<LicItem> licItems = licFeature.getLicItemList();
                    for (LicItem licItem : licItems) {
                        // 将单个license文件中的每个item的配额进行50%的缩减
                        long newLimitValue = (long) ((double) licItem.getLimitValue() * TO_HALF);
                        licItem.setLimitValue(newLimitValue);
                    }
                }
                return;
            }
            // When the cluster ESN is not in the pair, the comma-joined ESN is kept, so ESN
            // verification later fails.
            LOG.info("licenseEsnList is empty or licenseEsnList not contains clusterEsn.");
        } else {
            LOG.info("licenseEsn is null or licenseEsn not contains comma.");
        }
    }
}
