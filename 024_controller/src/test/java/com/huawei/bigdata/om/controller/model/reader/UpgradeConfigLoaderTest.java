/*
 * A one-component migration strategy is written to a temporary folder and loaded back through
 * load(folder). The from values are then read off the first component and its first role.
 */
package com.huawei.bigdata.om.controller.model.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.bigdata.om.controller.model.upgrade.MigrateComponent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads an upgrades.xml and fills each missing from with its to.
 */
class UpgradeConfigLoaderTest {
    @Test
    void fillsTheMigrateFromWithoutAConfigureStrategy(@TempDir File folder) throws Exception {
        // Neither the component nor the role has a from attribute, and no configure strategy is
        // given.
        Files.write(new File(folder, "upgrades.xml").toPath(), ("<upgrades><migrateStackStrategy>"
            + "<migrateComponent to=\"HDFS\"><migrateRole to=\"NameNode\"/></migrateComponent>"
            + "</migrateStackStrategy></upgrades>").getBytes(StandardCharsets.UTF_8));

        MigrateComponent component = new UpgradeConfigLoader().load(folder).getMigrateStackStrategy()
            .getMigrateComponent().get(0);

        // HDFS and NameNode are copied from the to attributes.
        assertEquals("HDFS", component.getFrom());
        assertEquals("NameNode", component.getMigrateRole().get(0).getFrom());
    }
}
