/*
 * Builds an in-memory catalog of pack definitions from the pack records in the database, parsing
 * each pack's pack-definition.xml. loadPackDefinition takes all records from retrieveAll, parses
 * each through loadPack and load, and stores the packs under "DEFAULT_STACK". It also records
 * (pack name, component name) pairs and fills two maps between pack names and display names. It
 * then calls loadDetachedPackDefinition, which does the same parsing for records with status
 * "detached" and stores them under "DETACHED_PACK". The getters only read these plain HashMaps, so
 * the getters for those keys return null until loadPackDefinition has run.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.persistence.dao.PackDAO;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;

import java.io.File;
import java.io.FileInputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StackPackInfoLoader extends BaseDefLoader<Pack> {
    private static final Logger LOG = LoggerFactory.getLogger(StackPackInfoLoader.class);
    @Autowired
    private PackDAO packDao;

    /**
     * Maps a stack label to its set of packs. Each load replaces a label's whole set, and
     * getStackPackInfo hands out this live map.
     */
    private Map<String, Set<Pack>> stackPackInfo = new HashMap<>();

    /**
     * Maps a stack label to (pack name, component name) pairs, in record order. A component name
     * shared by two packs appears once per pack.
     */
    private Map<String, List<Map.Entry<String, String>>> stackComponentInfo = new HashMap<>();

    // mapping: pack name <---> display name
    private Map<String, String> packName2DisplayNameMap = new HashMap<>();
    /**
     * Maps a display name to every pack name that carries it, because several packs can share one
     * display name.
     */
    private Map<String, List<String>> packDisplayName2PackNameListMap = new HashMap<>();

    /**
     * @param compsPath components location
     */
    public void loadPackDefinition(String compsPath) {
        // 加载所有已激活 大数据组件包列表
        LOG.debug("StackPackInfoLoader loadPackDefinition enter {} ", compsPath);
        // The two name maps are cleared below but rebuilt only from these records, so detached
        // packs never appear in them.
        List<PackEntity> activatedEntities = packDao.retrieveAll();
        Set<Pack> activatedPacks = new HashSet<>();
        List<Map.Entry<String, String>> activatedComponents = new ArrayList<>();
        //Mapping between pack name and pack display name.

        packName2DisplayNameMap.clear();
        // Clearing first drops names left over from an earlier call. The stackPackInfo entries
        // need no clearing because put replaces them.
        packDisplayName2PackNameListMap.clear();

        for (PackEntity entity : activatedEntities) {
            LOG.debug("entity {}", entity.getPackName());
            // A pack that fails to load is logged and skipped, so one bad folder does not stop the
            // rest. Its components and name mapping are then never recorded.
            try {
                Pack packDef = loadPack(compsPath, entity.getPackName());
                activatedPacks.add(packDef);
                initPackNameMapping(packDef);
                for (com.huawei.bigdata.om.controller.model.stack.pack.Component comp : packDef.getComponents()) {
                    LOG.debug("component {} in pack {}, ", comp.getName(), entity.getPackName());
                    Map.Entry<String, String> installedComp =
                            new AbstractMap.SimpleEntry<>(entity.getPackName(), comp.getName());
                    activatedComponents.add(installedComp);
                }
            } catch (StackLoadException e) {
                LOG.warn("Failed to load the pack {} definition, {}, {}.",
                        entity.getPackName(), e.getErrorCode(), e.getDescription());
            }
        }

        // Only the "DEFAULT_STACK" and "DETACHED_PACK" keys are written by this class.
        stackPackInfo.put("DEFAULT_STACK", activatedPacks);
        stackComponentInfo.put("DEFAULT_STACK", activatedComponents);
        // Runs last, so a detached pack contributes to neither the component list nor the name
        // maps.
        loadDetachedPackDefinition(compsPath);
    }

    private void initPackNameMapping(Pack packDef) {
        // A pack with a missing pack name or display name stays in the pack set but gets no name
        // mapping.
        if (null == packDef || StringUtils.isEmpty(packDef.getDisplayName())
                || StringUtils.isEmpty(packDef.getPackName())) {
            LOG.warn("Invalid pack info: {}.", packDef);
            return;
        }

        // 数据放在packName2DisplayNameMap里
        packName2DisplayNameMap.put(packDef.getPackName(), packDef.getDisplayName());

        // For example, packs "A" and "B" that both show as "X" end up as {"X": ["A", "B"]}. A pack
        // name seen twice is appended twice.
        if (null == packDisplayName2PackNameListMap.get(packDef.getDisplayName())) {
            List<String> packs = new ArrayList<>();
            packs.add(packDef.getPackName());
            packDisplayName2PackNameListMap.put(packDef.getDisplayName(), packs);
        } else {
            packDisplayName2PackNameListMap.get(packDef.getDisplayName()).add(packDef.getPackName());
        }
    }

    private void loadDetachedPackDefinition(String compsPath) {
        Set<Pack> packs = new HashSet<>();
        List<PackEntity> packEntities = packDao.retrievePackByStatus("detached");
        for (PackEntity entity : packEntities) {
            try {
                Pack packDef = loadPack(compsPath, entity.getPackName());
                packs.add(packDef);
            } catch (StackLoadException e) {
                LOG.warn("Failed to load the pack {} definition, {}, {}.",
                        entity.getPackName(),
                        e.getErrorCode(),
                        e.getDescription());
            }
        }
        stackPackInfo.put("DETACHED_PACK", packs);
    }

    public Pack loadPack(String compsPath, String packName) throws StackLoadException {
        // The folder path is plain concatenation, for example "/opt/comps" and "HDFS" give
        // "/opt/comps/HDFS" on a "/" separator system.
        File packDefFolder = FileUtils.getFile(new String[]{compsPath + File.separator + packName});
        validateDefFolder(packDefFolder);
        return load(packDefFolder);
    }

    @Override
    public Pack load(File packDefFolder) throws StackLoadException {
        LOG.debug("StackPackInfoLoader load enter");
        validateDefFolder(packDefFolder);
        // A missing file fails with PACK_DEFINITION_FILE_NOT_EXIST. Any exception while parsing
        // against pack-definition.xsd is wrapped as PACK_DEFINITION_FILE_PARSE_ERROR.
        File packDefFile = FileUtils.getFile(packDefFolder, new String[]{"pack-definition.xml"});
        if (packDefFile == null || !packDefFile.isFile()) {
            LOG.error("packDefFile {} cannot be found", packDefFile != null ? packDefFile.getPath() : "");
            throw new StackLoadException(OMErrorCode.PACK_DEFINITION_FILE_NOT_EXIST);
        }
        Pack packDef;
        try {
            packDef = (Pack) XMLUtils.xmlToObject(new FileInputStream(packDefFile), Pack.class,
                    "pack-definition.xsd");
        } catch (Exception e) {
            LOG.error("pack {} is invalid! ,{}", packDefFile.getPath(), e.getMessage());
            throw new StackLoadException(OMErrorCode.PACK_DEFINITION_FILE_PARSE_ERROR, e);
        }
        LOG.debug("StackPackInfoLoader load exit");
        return packDef;
    }

    /**
     * Despite the parameter name, the path is treated as the pack folder, because load(File)
     * appends pack-definition.xml to it.
     */
    public Pack load(String packToPackDefFile) throws StackLoadException {
        return load(new File(packToPackDefFile));
    }

    public Set<Pack> getActivatedPacks() {
        return stackPackInfo.get("DEFAULT_STACK");
    }

    public Set<Pack> getDetachedPacks() {
        return stackPackInfo.get("DETACHED_PACK");
    }

    /**
     * This class never writes the "TO_BE_UPGRADE_STACK" key itself, so this returns null unless a
     * caller has added it through the map from getStackPackInfo.
     */
    public Set<Pack> getToBeUpgradePacks() {
        return stackPackInfo.get("TO_BE_UPGRADE_STACK");
    }

    public Map<String, Set<Pack>> getStackPackInfo() {
        return stackPackInfo;
    }

    public Map<String, List<Map.Entry<String, String>>> getStackComponentInfo() {
        return stackComponentInfo;
    }


    /**
     * Returns null for an unknown pack, or for a pack whose names were empty at load time.
     */
    public String getPackDisplayNameByPackName(String packName) {
        return packName2DisplayNameMap.get(packName);
    }

    public List<String> getPackNamesByDisplayName(String displayName) {
        return packDisplayName2PackNameListMap.get(displayName);
    }
}
