package com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat;

import lombok.Data;

/**
 * A LakeFormation setting: its file and name, and its values when LakeFormation is linked and unlinked.
 */
@Data
public class Config {
    private String configFile;

    private String configName;

    private String linkValue;

    private String unLinkValue;
}
