/*
 * Builds a CommandProcessor with its id generator, command manager and runtime config handler
 * swapped in through reflection, so each rule is checked without a database. The first test stubs
 * the stored commands and the largest stored id and calls init. It then checks the profiles, the
 * ids written back as failures and the next generated id. The second test stubs the operation
 * limit and checks that submission is refused. The processor is shut down after each test.
 */
package com.huawei.bigdata.om.controller.command.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.command.SimpleUniqueLongIdGenerator;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.persistence.convertors.RunTimeConfigHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The status rules of the command processor: commands a restart left unfinished become failures,
 * ids continue after the largest stored one, unknown ids are refused, and an operation limit
 * refuses new commands.
 */
class CommandProcessorStatusTest {
    /**
     * Collects the ids passed to updateStatusAndError, in call order, so the test can tell which
     * stored commands init marked as failed.
     */
    private final List<Long> failedInDb = new ArrayList<>();

    /**
     * Shared with the processor so the test can read the next id after init or after a refused
     * submission.
     */
    private final SimpleUniqueLongIdGenerator idGen = new SimpleUniqueLongIdGenerator();

    private CommandProcessor processor;

    @BeforeEach
    void setUp() throws ReflectiveOperationException {
        processor = new CommandProcessor();
        set(processor, "idGen", idGen);
    }

    @AfterEach
    void tearDown() {
        processor.shutdown();
    }

    @Test
    void restartFailsUnfinishedCommandsAndKeepsFinishedOnes() throws ReflectiveOperationException {
        CommandProfile running = profile(11, CommandStatus.IN_PROGRESS);
        CommandProfile noStatus = profile(12, null);
        CommandProfile done = profile(13, CommandStatus.SUCCESS);
        set(processor, "commandManager", new CommandManager() {
            @Override
            public long getMaxCommandID() {
                return 13;
            }

            @Override
            public List<CommandProfile> loadAllCommand() {
                return Arrays.asList(running, noStatus, done);
            }

            @Override
            public void updateStatusAndError(long commandID, CommandStatus status, String errorDescription) {
                failedInDb.add(commandID);
            }
        });

        // init reloads the stored profiles, fails those not finished and seeds the id generator
        // from getMaxCommandID, as the assertions below check.
        processor.init();

        assertEquals(CommandStatus.FAILURE, running.getStatus());
        assertEquals("RESID_OM_COMMANDERROR_0084", running.getErrorDescription());
        assertEquals(CommandStatus.FAILURE, noStatus.getStatus());
        assertEquals(CommandStatus.SUCCESS, done.getStatus());
        assertNull(done.getErrorDescription());
        // Only 11 and 12 are written back; the finished command 13 is left alone.
        assertEquals(Arrays.asList(11L, 12L), failedInDb);
        assertSame(done, processor.getStatus(13));
        assertSame(running, processor.getCommandProfile(11));
        assertThrows(IllegalArgumentException.class, () -> processor.getStatus(99));
        // With 13 as the largest stored id, the next id handed out is 14.
        assertEquals(14L, idGen.next());
    }

    @Test
    void operationLimitRefusesCommandsBeforeTheyGetAnId() throws ReflectiveOperationException {
        set(processor, "runTimeConfigHandler", new RunTimeConfigHandler() {
            @Override
            public String getOperationLimit() {
                return RunTimeConfigHandler.OPERATION_LIMIT_UPGRADE;
            }
        });
        Command command = mock(Command.class);

        // The upgrade limit makes processMultiAsync throw before it touches the command.
        assertThrows(ProcessorLimitException.class, () -> processor.processMultiAsync(command));
        verifyNoInteractions(command);
        // No id was consumed: the fresh generator still hands out 1.
        assertEquals(1L, idGen.next());
    }

    private static CommandProfile profile(long id, CommandStatus status) {
        CommandProfile profile = new CommandProfile();
        profile.setId(id);
        profile.setStatus(status);
        return profile;
    }

    /**
     * Writes a private field declared on CommandProcessor itself; getDeclaredField does not find
     * fields inherited from a superclass.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = CommandProcessor.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
