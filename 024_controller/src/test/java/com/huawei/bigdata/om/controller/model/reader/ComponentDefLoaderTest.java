/*
 * Loads component definitions with ComponentDefLoader from per-component folders under the stack
 * test resource, each holding a components.xml. The loaded components are fed into
 * StackDefinitions to check ordering by dependency and the restart-dependency walk.
 * StackDefinitions is filled by putting a Stack under DEFAULT_STACK straight into its
 * compDefinitions map. The last test uses a temporary folder to raise the three load errors one
 * after another.
 */
package com.huawei.bigdata.om.controller.model.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.stack.component.Component;
import com.huawei.bigdata.om.controller.model.stack.component.RestartDepend;
import com.huawei.bigdata.om.controller.model.stack.component.RestartDepends;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.component.Stack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads the components.xml of a two-component stack (test resources/stack): the folder, version
 * and start dependencies are filled in, the pack's components are ordered by dependency, and
 * missing folders, missing files and invalid files are told apart.
 */
class ComponentDefLoaderTest {
    /**
     * JUnit 5 creates a new instance of the test class for each test, so each test gets its own
     * loader.
     */
    private final ComponentDefLoader loader = new ComponentDefLoader();

    @Test
    void readsTheComponentsOfTheStack() throws Exception {
        // Resolves the stack resource folder from the test classpath.
        File stack = new File(getClass().getResource("/stack").toURI());

        Component zooKeeper = loader.load(new File(stack, "ZooKeeper")).getComponent().get(0);
        Component kafka = loader.load(new File(stack, "Kafka")).getComponent().get(0);

        assertEquals("ZooKeeper", zooKeeper.getName());
        assertEquals("3.6.3", zooKeeper.getVersion());
        // A component with no start dependency reports an empty string, not null.
        assertEquals("", zooKeeper.getStartDependsOn());
        // The folder is stored as a canonical path, so the expected value is made canonical too.
        assertEquals(new File(stack, "ZooKeeper").getCanonicalPath(), zooKeeper.getDirpath());
        Role peer = zooKeeper.getRoles().getRole().get(0);
        // Values read from the resource file: the first role's minimum instance count and the
        // script name of its first start mode.
        assertEquals(50, peer.getInstanceMinimality());
        assertEquals("start.sh", peer.getMode().get(0).getStart().getScript().getName());

        assertEquals("ZooKeeper", kafka.getStartDependsOn());
        // Kafka's file sets no version, which reads back as an empty string.
        assertEquals("", kafka.getVersion());
        assertEquals(100, kafka.getRoles().getRole().get(0).getInstanceMinimality());
    }

    @Test
    void ordersTheComponentsOfAPackByTheirDependencies() throws Exception {
        File stackDir = new File(getClass().getResource("/stack").toURI());
        Stack stack = new Stack();
        stack.setName("DEFAULT_STACK");
        // Kafka is added before ZooKeeper, so the expected order can only come from the
        // dependency, not from insertion order.
        stack.getComponent().addAll(Arrays.asList(
                loader.load(new File(stackDir, "Kafka")).getComponent().get(0),
                loader.load(new File(stackDir, "ZooKeeper")).getComponent().get(0)));
        StackDefinitions definitions = new StackDefinitions();
        definitions.compDefinitions.put("DEFAULT_STACK", stack);

        // The Base pack yields ZooKeeper before Kafka; a pack with no components yields an empty
        // list.
        assertEquals(Arrays.asList("ZooKeeper", "Kafka"),
                definitions.getAllOrderedComponentNamesFromPackSet(Collections.singleton("Base")));
        assertEquals(Collections.emptyList(),
                definitions.getAllOrderedComponentNamesFromPackSet(Collections.singleton("Other")));
    }

    @Test
    void restartDependenciesOnEachOtherEndTheWalk() {
        Stack stack = new Stack();
        stack.setName("DEFAULT_STACK");
        // A depends on B and B on A, a cycle.
        stack.getComponent().addAll(Arrays.asList(restartDependent("A", "B"), restartDependent("B", "A")));
        StackDefinitions definitions = new StackDefinitions();
        definitions.compDefinitions.put("DEFAULT_STACK", stack);

        // The walk from A lists B then A and stops there instead of looping on the cycle.
        assertEquals(Arrays.asList("B", "A"), definitions.getRestartDependentRelation("DEFAULT_STACK", "A"));
    }

    /**
     * Builds a component with one restart dependency; the name is written to the field from the
     * initializer block of an anonymous subclass.
     */
    private static Component restartDependent(String componentName, String dependsOn) {
        Component component = new Component() {
            {
                this.name = componentName;
            }
        };
        RestartDepend depend = new RestartDepend();
        depend.setName(dependsOn);
        component.setRestartDepends(new RestartDepends());
        component.getRestartDepends().getRestartDepend().add(depend);
        return component;
    }

    @Test
    void tellsMissingFolderMissingFileAndInvalidFileApart(@TempDir File folder) throws Exception {
        // A folder that doesn't exist gives the folder error; an existing folder without
        // components.xml gives the file error.
        assertEquals(OMErrorCode.COMPONENT_FOLDER_NOT_EXIST.getErrorCode(),
                assertThrows(StackLoadException.class, () -> loader.load(new File(folder, "Missing"))).getErrorCode());
        assertEquals(OMErrorCode.COMPONENT_FILE_NOT_EXIST.getErrorCode(),
                assertThrows(StackLoadException.class, () -> loader.load(folder)).getErrorCode());

        // This minimal XML holds only a named component, which the loader rejects with the parse
        // error.
        Files.write(new File(folder, "components.xml").toPath(),
                "<components><component name=\"X\"/></components>".getBytes(StandardCharsets.UTF_8));
        assertEquals(OMErrorCode.COMPONENT_FILE_PARSE_ERROR.getErrorCode(),
                assertThrows(StackLoadException.class, () -> loader.load(folder)).getErrorCode());
    }
}
