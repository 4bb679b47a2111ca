/*
 * Decides which stack a pack belongs to and derives a pack's display name from its name.
 * getStackNameByPackName starts from DEFAULT_STACK and looks further only when the loader's stack
 * map has a TO_BE_UPGRADE_STACK entry. A pack listed under that entry selects that stack.
 * Otherwise, a pack that is not a base version is reclassified by correctStackNameForPack, using
 * the display name stored in PackManager. getPackDisplayName works on the name string alone.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.model.stack.pack.Pack;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.persistence.entities.PackEntity;

import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Pack definitions
 * Resolves stack names and display names of packs using {@link StackPackInfoLoader}
 */
public class PackDefinitions {
    private static final Logger LOG = LoggerFactory.getLogger(PackDefinitions.class);

    /**
     * The greedy leading .* with a lazy group captures the text between the last two underscores.
     * For example, "a_b_c_d" yields "c", and a name with fewer than two underscores does not
     * match.
     */
    private static final Pattern PACK_DISPLAY_NAME_PATTERN = Pattern.compile(".*_(.*?)_.*");

    /**
     * The field is injected, while packInfoLoader comes through the constructor.
     * correctStackNameForPack needs both.
     */
    @Inject
    private PackManager packManager;

    private StackPackInfoLoader packInfoLoader;

    /**
     * Ctor
     */
    public PackDefinitions(@Qualifier("stackPackInfoLoader") StackPackInfoLoader packInfoLoader) {
        this.packInfoLoader = packInfoLoader;
    }

    /**
     * 通过组件包找到对应的stackName，返回默认包：DEFAULT_STACK或者升级包：TO_BE_UPGRADE_STACK
     *
     * @param packName 组件包名称
     * @return stack名称
     */
    public String getStackNameByPackName(String packName) {
        LOG.debug("getStackNameByPackName {}, enter", packName);

        String expectedStackName = "DEFAULT_STACK";
        // A null or empty name skips every lookup and yields DEFAULT_STACK.
        if (StringUtils.isNotEmpty(packName)) {
            Map<String, Set<Pack>> stackPackInfo = packInfoLoader.getStackPackInfo();
            // When the map is null or has no TO_BE_UPGRADE_STACK key, the default is returned
            // unchanged.
            if (stackPackInfo != null && stackPackInfo.containsKey("TO_BE_UPGRADE_STACK")) {
                // 以进入到补丁或升级流程，优先从后续待安装列表寻找
                Set<Pack> packs = stackPackInfo.get("TO_BE_UPGRADE_STACK");
                for (Pack pack : packs) {
                    // Names must match exactly, and the first match ends the search.
                    if (StringUtils.equals(pack.getPackName(), packName)) {
                        expectedStackName = "TO_BE_UPGRADE_STACK";
                        break;
                    }

                }
                // 未找到，并且当前版本不属于基线版本，则需要对入参packName进行校正
                if (StringUtils.equals(expectedStackName, "DEFAULT_STACK")
                    && !ClusterVersion.isBaseVersion(packName)) {
                    // 修正stackName
                    expectedStackName = correctStackNameForPack(packName, stackPackInfo);
                }
            }
        }
        LOG.debug("expectedStackName {}", expectedStackName);
        return expectedStackName;
    }

    /**
     * Returns DEFAULT_STACK only when the first installed pack with the same display name has a
     * name that sorts at or after packName. Every other case returns TO_BE_UPGRADE_STACK,
     * including a missing entity, an empty display name or no installed packs.
     */
    private String correctStackNameForPack(String packName, Map<String, Set<Pack>> stackPackInfo) {
        String actualStackName;
        // packName对应的packDisplayName
        PackEntity packEntity = packManager.getPackEntityByName(packName);
        String displayName = packEntity == null ? "" : packEntity.getPackDisplayName();

        // 是否匹配到
        boolean defaultMatched = false;

        // 产品名不为空时
        if (StringUtils.isNotEmpty(displayName)) {
            // 在已安装组件列表中寻找
            Set<Pack> packs = stackPackInfo.get("DEFAULT_STACK");
            if (CollectionUtils.isNotEmpty(packs)) {
                for (Pack pack : packs) {
                    if (!StringUtils.equals(displayName, pack.getDisplayName())) {
                        continue;
                    }

                    // String.compareTo orders by character, so for example "pack_a" against an
                    // installed "pack_b" compares negative and counts as matched.
                    if (packName.compareTo(pack.getPackName()) <= 0) {
                        defaultMatched = true;
                    }
                    // The loop stops at the first pack with an equal display name whether or not
                    // it matched, so later packs sharing that name are never compared.
                    break;
                }
            }
        }

        if (defaultMatched) {
            actualStackName = "DEFAULT_STACK";
        } else {
            actualStackName = "TO_BE_UPGRADE_STACK";
        }


        return actualStackName;
    }

    /**
     * 根据packName获取提取对应的displayName
     *
     * @param packName 组件包名称
     * @return packDisplayName
     */
    public String getPackDisplayName(String packName) {
        String packDisplayName = "";
        // Pattern.matcher throws NullPointerException for a null packName.
        Matcher displayNameMatcher = PACK_DISPLAY_NAME_PATTERN.matcher(packName);
        // matches() needs the whole name to fit the pattern. Otherwise the empty string is
        // returned.
        if (displayNameMatcher.matches()) {
            packDisplayName = displayNameMatcher.group(1);
        }
        LOG.debug("Get packDisplayName:{} for pack:{}", packDisplayName, packName);
        return packDisplayName;
    }

}
