/*
 * Exports the configurations of service Yarn in cluster 1 into a JUnit temporary directory. The
 * configurer registered for the format of the only config group throws IOException on create. The
 * test expects exportConfigs to surface that failure as UncheckedIOException.
 */
package com.huawei.bigdata.om.controller.service;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;

import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.common.conf.ConfigurerFactory;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.backup.BackupRecoveryFuncs;
import com.huawei.bigdata.om.controller.backup.TaskEngine;

class BackupRecoveryServiceTest {
    @Mock
    TaskEngine taskEngine;

    @Mock
    BackupRecoveryFuncs backupRecoveryFuncs;

    /**
     * Once openMocks runs, InjectMocks constructs the service and puts the two mocks into its
     * fields.
     */
    @InjectMocks
    BackupRecoveryService service;

    @TempDir
    Path dir;

    @Test
    void exportFailsWhenAConfigFileCannotBeWritten() throws Exception {
        // openMocks must run first, because until then the Mock and InjectMocks fields are null.
        MockitoAnnotations.openMocks(this);
        when(backupRecoveryFuncs.getServiceConfigurations(1, null))
                .thenReturn(Collections.singletonMap("Yarn", Collections.singletonList(new ConfigGroup().setFormat("unwritable"))));
        Configurer configurer = mock(Configurer.class);
        doThrow(new IOException("disk full")).when(configurer).create(any(), any());
        // Registers the throwing configurer under the same format name the config group carries,
        // so the export picks up this configurer.
        ConfigurerFactory.setConfigurer("unwritable", configurer);

        assertThrows(UncheckedIOException.class, () -> service.exportConfigs(1, dir.toString(), "Yarn"));
    }
}
