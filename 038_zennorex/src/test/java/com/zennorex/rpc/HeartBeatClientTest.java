/*
 * Starts a PMS on two free ports, then runs HeartBeatClient.main in-process with command-line
 * arguments. Each call captures the console output and reads the last "Result:N" code printed. One
 * test probes the live RPC and Thrift ports and expects 0. The other test feeds bad arguments or
 * closed ports and checks the code reported for each.
 */
package com.zennorex.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zennorex.pms.service.impl.PmsServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * HeartBeatClient (reading conf/heartBeat_pluginconfig.xml of this module) against a PMS started
 * here: its RPC heartBeat and its Thrift OMMMonService.
 */
class HeartBeatClientTest
{
    /**
     * Captures only the digits after "Result:"; heartBeat keeps the last match it finds.
     */
    private static final Pattern RESULT = Pattern.compile("Result:(\\d+)");

    private static final PmsServer PMS = new PmsServer();

    private static int rpcPort;

    private static int thriftPort;

    /**
     * Binding port 0 makes the system pick an unused port, which is returned after the socket is
     * closed.
     */
    private static int freePort() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    @BeforeAll
    static void startPms() throws Exception
    {
        rpcPort = freePort();
        thriftPort = freePort();
        // Both ports go into system properties before PMS.start(), so they are already set when
        // the server starts.
        System.setProperty("monitor_port", String.valueOf(rpcPort));
        System.setProperty("pms_thrift_port", String.valueOf(thriftPort));
        PMS.start();
    }

    @AfterAll
    static void stopPms()
    {
        PMS.stop();
    }

    /** The last "Result:N" HeartBeatClient prints on stdout or stderr. */
    private static int heartBeat(String... args)
    {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        // stdout and stderr go into the same buffer, so a code printed on either stream is found.
        System.setOut(capture);
        System.setErr(capture);
        try
        {
            HeartBeatClient.main(args);
        }
        finally
        {
            // The streams are restored in finally, so an exception from main still leaves the
            // console working for later tests.
            System.setOut(out);
            System.setErr(err);
        }
        Matcher matcher = RESULT.matcher(buffer.toString(StandardCharsets.UTF_8));
        // Stays -1 when nothing matches; for output "Result:6 ... Result:0" the loop ends with 0.
        int result = -1;
        while (matcher.find())
        {
            result = Integer.parseInt(matcher.group(1));
        }
        return result;
    }

    @Test
    void probesPmsOverRpcAndThrift()
    {
        assertEquals(0, heartBeat("pms", "127.0.0.1", String.valueOf(rpcPort), "true", "127.0.0.1",
            String.valueOf(thriftPort)));
    }

    @Test
    void reportsBadParametersAndUnreachableServers() throws Exception
    {
        String rpc = String.valueOf(rpcPort);
        // The test expects 5 both with the sixth argument missing and with the module name SWMS.
        // It expects 12 both for RPC port 65536 and for Thrift port "port".
        assertEquals(5, heartBeat("PMS", "127.0.0.1", rpc, "false", "127.0.0.1"));
        assertEquals(5, heartBeat("SWMS", "127.0.0.1", rpc, "false", "127.0.0.1", "1"));
        assertEquals(9, heartBeat("PMS", "127.0.0.300", rpc, "false", "127.0.0.1", "1"));
        assertEquals(12, heartBeat("PMS", "127.0.0.1", "65536", "false", "127.0.0.1", "1"));
        assertEquals(12, heartBeat("PMS", "127.0.0.1", rpc, "true", "127.0.0.1", "port"));
        // No socket listens on this port any more, and the test expects 6 whether it is the RPC
        // port or the Thrift port.
        String closed = String.valueOf(freePort());
        assertEquals(6, heartBeat("PMS", "127.0.0.1", closed, "false", "127.0.0.1", "1"));
        assertEquals(6, heartBeat("PMS", "127.0.0.1", rpc, "true", "127.0.0.1", closed));
    }
}
