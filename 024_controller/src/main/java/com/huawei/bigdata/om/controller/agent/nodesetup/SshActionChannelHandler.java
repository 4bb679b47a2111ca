/*
 * Runs a list of setup commands on a remote node over SSH with the sshj library and reports the
 * outcome as one CommandResponse. The main execute overload connects with retries, using password
 * auth when a password parameter is given and otherwise public-key auth from the local user's
 * id_rsa. It then runs each command whose user type and IP model match the connection and the
 * cluster, and stops at the first failure. Each command gets its own session: background threads
 * drain its output, its exit status is checked against the command's success rule, and on failure
 * its ifFail rule may ignore the failure or run a fallback. doNodeAuth is a separate key-only
 * check that runs an action's first command with the OMS IP appended and returns 0 or -1.
 */
package com.huawei.bigdata.om.controller.agent.nodesetup;

import com.huawei.bigdata.om.common.utils.CloneUtil;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Action;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.ActionChannel;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandExecuteIpModel;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandExecuteUserType;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.util.AutoHostKeyVerifier;
import com.huawei.bigdata.om.controller.agent.util.TokenReplacer;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.nodeprogress.NodeProgressManage;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.OMSUtil;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.IOUtils;
import net.schmizz.sshj.connection.ConnectionException;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.transport.TransportException;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.io.FileHandler;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the token map used for script substitution as instance state, so every call on one
 * instance reads and adds to the same entries.
 */
class SshActionChannelHandler implements ActionChannelHandler<Node> {
    private static final Logger LOG = LoggerFactory.getLogger(SshActionChannelHandler.class);

    /**
     * Key into the caller's params map that names the known-hosts file passed to
     * AutoHostKeyVerifier.
     */
    private static final QName SSH_KNOWNHOSTFILE =
            new QName(ActionChannel.ActionChannelParameters.SSH_KNOWNHOSTFILE.name());

    /**
     * Used as minutes by Session.Command.join, so a command is waited on for up to 15 minutes by
     * default.
     */
    private static final int COMMAND_RESPONSE_TIMEOUT = 15;

    /**
     * Milliseconds allowed to open the TCP connection (60 s).
     */
    private static final int SSH_CONNECT_TIMEOUT = 60 * 1000;

    /**
     * Socket read timeout in milliseconds (30 minutes), used by the overloads that take no
     * explicit timeOut.
     */
    private static final int SSH_SO_TIMEOUT = 30 * 60 * 1000;

    public static final int NODE_AUTH_SSH_TIMEOUT = 120 * 1000;

    /**
     * Tokens substituted into every executable script; filled by putNodeParam and by execute,
     * which adds the node id on each call.
     */
    private Map<QName, String> nodeParam = new HashMap<>();

    /**
     * Name of a file in the user's home directory whose first line holds the encrypted passphrase
     * for the private key.
     */
    private static final String SSH_PASSPHRASE_FILE = "passphrase.file";

    /**
     * Upper bound in milliseconds (10 minutes) for waitForNetworkOK before a connection retry loop
     * gives up.
     */
    private static final int CHECK_NETWORK_TIMEOUT = 10 * 60 * 1000;

    private static final int SSH_ACTION_EXECUTE_TIMEOUT = 300 * 1000;

    // networkChecker
    private static final double SSH_PING_PACKAGE_INTERVAL = 0.5;

    /**
     * Number of ping packets sent per network check, at the interval above.
     */
    private static final int SSH_PING_PACKAGE_NUM = 10;

    /**
     * Pause in milliseconds (10 s) between two failed network checks.
     */
    private static final int CHECK_NETWORK_INTERVAL = 10 * 1000;
    /**
     * Token name under which execute stores the node id so scripts can reference it.
     */
    private static final String OM_NODEAGENT_NODEID = "OM_NODEAGENT_NODEID";

    @Override
    public void putNodeParam(String key, String value) {
        // Wraps the plain key in a QName with no namespace, so it matches entries added through
        // the QName overload with the same local name.
        nodeParam.put(new QName(key), value);
    }

    /**
     * Builds a placeholder response describing the connect step; it is returned as is when
     * connecting fails before any command runs.
     */
    private static CommandResponse initSshCommand(String hostAddress, String username) {
        Command command = new Command();
        command.setExecutableScript("Connecting via SSH to " + hostAddress + " using username " + username);

        return CommandResponse.init(command);
    }

    /**
     * Placeholder response that replaces the current one only when disconnecting throws.
     */
    private static CommandResponse closeSshCommand(String hostAddress, String username) {
        Command command = new Command();
        command.setExecutableScript("Disconnecting SSH from " + hostAddress + " was using username " + username);

        return CommandResponse.init(command);
    }

    @Override
    public void putNodeParam(QName qname, String value) {
        nodeParam.put(qname, value);
    }

    @Override
    public CommandResponse execute(List<Command> cmds, Map<QName, String> params, Node node,
            NodeSetupResponse resp, int timeOut, boolean waitNetWork) {
        // Uses the default 15-minute per-command wait.
        return execute(cmds, params, node, resp, timeOut, COMMAND_RESPONSE_TIMEOUT, waitNetWork);
    }

    @Override
    public CommandResponse execute(List<Command> cmds, Node node, NodeSetupResponse resp, int timeOut) {
        // Passes an empty params map, so no known-hosts file, user or password is given; with no
        // password this means public-key auth.
        return execute(cmds, new HashMap<QName, String>(), node, resp, timeOut, COMMAND_RESPONSE_TIMEOUT, true);
    }

    public CommandResponse execute(List<Command> cmds, Map<QName, String> params, Node node,
            NodeSetupResponse resp, int timeOut, int sessionTimeout) {
        // Always waits for the network between connect retries.
        return execute(cmds, params, node, resp, timeOut, sessionTimeout, true);
    }

    @Override
    public CommandResponse execute(List<Command> cmds, Map<QName, String> params, Node node,
            NodeSetupResponse resp, int timeOut, int sessionTimeout, boolean waitNetWork) {
        // Binds the response to the node before anything can fail, so error results still carry
        // the node.
        resp.setNode(node);

        String hostAddress = node.getName();

        // Read once and compared case-insensitively with each command's IP model below.
        String clusterIpModel = OMSUtil.getOMSStatus().getIpModel().toString();

        // Registers BouncyCastle as a JCE provider; adding it again on later calls is a no-op
        // because addProvider ignores an already installed provider.
        Security.addProvider(new BouncyCastleProvider());
        AutoHostKeyVerifier verifier;
        try {
            verifier = AutoHostKeyVerifier.getInstance(MapUtils.getString(params, SSH_KNOWNHOSTFILE));
        } catch (IOException e) {
            throw new IllegalArgumentException(
                    "Invalid known_host file configured " + params.get(SSH_KNOWNHOSTFILE));
        }

        // Both values may be null; a null or empty password selects public-key auth below.
        String sshUsername = MapUtils.getString(params, Constant.SSH_USER);

        String sshPassword = MapUtils.getString(params, Constant.SSH_PASSWORD);

        // Only a username equal to the ROOT_EXECUT name counts as root; every other name,
        // including null, runs as non-root, which decides which commands are run.
        String opExecuteUser;
        if (CommandExecuteUserType.ROOT_EXECUT.toString().equals(sshUsername)) {
            opExecuteUser = CommandExecuteUserType.ROOT_EXECUT.toString();
        } else {
            opExecuteUser = CommandExecuteUserType.NO_ROOT_EXECUT.toString();
        }

        // Overwrites the shared node-id token on every call, so it reflects the node of the latest
        // call on this instance.
        putNodeParam(new QName(OM_NODEAGENT_NODEID), "" + node.getId());

        CommandResponse lastCommandResponse = initSshCommand(hostAddress, sshUsername);

        // sleepTime is multiplied by the retry count before each attempt: 1000, then 2000, then
        // 6000 ms for attempts one to three.
        int retry = 0;
        int sleepTime = 1000;
        SSHClient ssh;
        // Retry connecting until authenticated or the retry/network limits are reached
        while (true) {
            // A fresh client is made per attempt because a failed client is closed before the next
            // attempt.
            ssh = new SSHClient();
            ssh.setConnectTimeout(SSH_CONNECT_TIMEOUT);
            ssh.setTimeout(timeOut);
            retry++;
            sleepTime *= retry;
            try {
                ssh.addHostKeyVerifier(verifier);
                LOG.debug("Connecting to {} ", hostAddress);
                ssh.connect(hostAddress);
                if (null == sshPassword || "".equals(sshPassword)) {
                    // Key auth logs in as the local OS user, not sshUsername.
                    ssh.authPublickey(System.getProperty("user.name"), genKeyProvider(ssh));
                } else {
                    ssh.authPassword(sshUsername, sshPassword);
                }
                // Leaves the loop with ssh connected and authenticated; every catch branch below
                // has already disconnected and closed it.
                break;
            } catch (UserAuthException e) {
                // An auth failure is retried only when its stack trace mentions an expired
                // timeout; any other auth failure returns at once.
                LOG.error("UserAuthException is {}.", e.toString());
                lastCommandResponse = recordException(lastCommandResponse, e);
                lastCommandResponse.setStdErr(e.getMessage() + " : Maybe username or password is invalid.");
                lastCommandResponse = disconnectSSH(hostAddress, sshUsername, lastCommandResponse, ssh);
                closeSSH(ssh);
                // The whole trace is searched so the timeout text is found in causes as well as in
                // the top message.
                String exceptionInfo = getStackTrace(e);
                if (exceptionInfo.contains("Timeout expired")) {
                    LOG.error("Check password timeout.");
                } else {
                    LOG.error("Username or password is invalid.");
                    return lastCommandResponse;
                }
            } catch (TransportException e2) {
                // UserAuthException and TransportException are subtypes of IOException in sshj, so
                // they must be caught before the IOException branch to get their own handling.
                LOG.error("TransportException is {}.", e2.toString());
                lastCommandResponse = recordException(lastCommandResponse, e2);
                lastCommandResponse = disconnectSSH(hostAddress, sshUsername, lastCommandResponse, ssh);
                closeSSH(ssh);
            } catch (IOException e1) {
                LOG.error("IOException is {}.", e1.toString());
                lastCommandResponse = recordException(lastCommandResponse, e1);
                // Exit code 2 marks an I/O failure such as an unreachable host, unlike other
                // failures that keep the placeholder's code.
                lastCommandResponse.setExitCode(2);
                lastCommandResponse = disconnectSSH(hostAddress, sshUsername, lastCommandResponse, ssh);
                closeSSH(ssh);
            } catch (Exception e) {
                // Any non-I/O error, such as a bad key or passphrase file, ends the attempt
                // without retry.
                LOG.error("Exception is {}.", e.toString());
                lastCommandResponse = recordException(lastCommandResponse, e);
                lastCommandResponse = disconnectSSH(hostAddress, sshUsername, lastCommandResponse, ssh);
                closeSSH(ssh);
                return lastCommandResponse;
            }

            // Without network waiting, at most four attempts are made: after the fourth failure
            // retry exceeds 3 and the last error response is returned without sleeping.
            if (!waitNetWork) {
                if (retry > 3) {
                    closeSSH(ssh);
                    return lastCommandResponse;
                } else {
                    LOG.warn("Sleep {} ms for connecting to {} .", sleepTime, hostAddress);
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        // Interruption is logged and the retry proceeds without restoring the
                        // interrupt flag.
                        LOG.error("", e);
                    }
                }
            } else {
                LOG.warn("Failed to connect {},then wait for network ok.", hostAddress);
                // With network waiting, retries go on without a count limit as long as each
                // network check succeeds within 10 minutes.
                if (!waitForNetworkOK(hostAddress, CHECK_NETWORK_TIMEOUT)) {
                    LOG.error("Network is abnormal for more then 10 minutes, node is {}.", hostAddress);
                    closeSSH(ssh);
                    return lastCommandResponse;
                }
                closeSSH(ssh);
            }
        }

        try {
            LOG.debug("Connected to {} ", hostAddress);
            for (Command cmd : cmds) {

                // A command runs only if its user type equals the connection's root or non-root
                // type, or is BOTH_EXECUT.
                String cmdExecuteUser = cmd.getUser().toString();
                if (opExecuteUser.equals(cmdExecuteUser)
                        || CommandExecuteUserType.BOTH_EXECUT.toString().equals(cmdExecuteUser)) {
                    // A second filter then matches the command's IP model to the cluster's, or
                    // accepts BOTH_EXECUT; skipped commands leave the previous response as the
                    // result.
                    String cmdIpModel = cmd.getIpModel().toString();
                    if (clusterIpModel.equalsIgnoreCase(cmdIpModel)
                            || CommandExecuteIpModel.BOTH_EXECUT.toString().equalsIgnoreCase(cmdIpModel)) {
                        // Each run starts from a fresh response, so the returned value describes
                        // only the last command run, or the connect placeholder if none ran.
                        lastCommandResponse = CommandResponse.init(cmd);
                        lastCommandResponse = executeCommand(ssh, cmd, nodeParam, lastCommandResponse, resp,
                                sessionTimeout);
                        NodeProgressManage.getInstance().notifyExcuteCommand(node);
                        LOG.info("Last ssh command. host:{}, command:{}.", hostAddress,
                                lastCommandResponse.getCommand().getScript());
                        // The first failed command stops the loop; success here already includes a
                        // failure turned into success by continueOnFail.
                        if (!(lastCommandResponse.isSuccess())) {
                            LOG.error("Exec ssh command fail. host:{}, error:{}.", hostAddress,
                                    lastCommandResponse.getStdErr());
                            break;
                        }
                    }
                }
            }
        } catch (TransportException e2) {
            lastCommandResponse = recordException(lastCommandResponse, e2);
        } catch (IOException e1) {
            lastCommandResponse = recordException(lastCommandResponse, e1);
            lastCommandResponse.setExitCode(2);
        } catch (Exception e) {
            lastCommandResponse = recordException(lastCommandResponse, e);
        } finally {
            // Runs on every exit path, including after success, so the connection is always
            // disconnected and closed before returning.
            lastCommandResponse = disconnectSSH(hostAddress, sshUsername, lastCommandResponse, ssh);
            closeSSH(ssh);
        }

        return lastCommandResponse;
    }

    /**
     * Loads ~/.ssh/id_rsa, decrypting a passphrase with CrypterUtil first when ~/passphrase.file
     * exists; a present but empty first line throws IllegalStateException.
     */
    private static KeyProvider genKeyProvider(SSHClient ssh) throws IOException {
        String privateKeyFile = System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "id_rsa";
        File passphraseFile = new File(System.getProperty("user.home") + "/" + SSH_PASSPHRASE_FILE);
        if (passphraseFile.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(passphraseFile));
                String passphraseLine = br.readLine();
                if (StringUtils.isEmpty(passphraseLine)) {
                    String errorMessage = "SSH 'passphrase.file' content is invalid.";
                    LOG.error(errorMessage);
                    throw new IllegalStateException(errorMessage);
                }
                // Surrounding whitespace is trimmed before decryption.
                String secPassphrase = StringUtils.trim(passphraseLine);
                return ssh.loadKeys(privateKeyFile, CrypterUtil.decrypt(secPassphrase).toCharArray());
            } finally {
                // Closes the reader whether decryption and key loading succeed or throw.
                IOUtils.closeQuietly(br);
            }
        }
        // Without a passphrase file the key is loaded as unencrypted.
        return ssh.loadKeys(privateKeyFile);
    }

    /**
     * Polls NetworkChecker every 10 s until it reports the host reachable (true) or the timeout or
     * an interrupt ends the wait (false).
     */
    private boolean waitForNetworkOK(String hostAddress, long timeout) {

        LOG.info("Wait for connect to {} ok.", hostAddress);
        long startWaitTime = System.currentTimeMillis();
        long currentTime = startWaitTime;
        int checkCount = 1;
        // The elapsed time is checked only between rounds, so one slow ping round can push the
        // total past the timeout.
        while (currentTime - startWaitTime < timeout) {
            // Thread.interrupted clears the flag; returning false stops the caller's retry loop.
            if (Thread.interrupted()) {
                return false;
            }

            LOG.info("Check network for {},the checkNumber is {}.", hostAddress, checkCount);

            if (NetworkChecker.isNetworkOK(hostAddress, SSH_PING_PACKAGE_NUM, SSH_PING_PACKAGE_INTERVAL)) {
                LOG.info("Check network is OK.");
                return true;
            } else {
                LOG.warn("NetWork is abnormal after {} times retry.", checkCount);
            }

            try {
                Thread.sleep(CHECK_NETWORK_INTERVAL);
            } catch (InterruptedException e) {
                LOG.warn("Waiting for network ok is interrupted", e);
                // Restores the interrupt flag so the caller's thread still sees the interrupt.
                Thread.currentThread().interrupt();
                return false;
            }

            currentTime = System.currentTimeMillis();
            checkCount++;
        }

        return false;
    }

    /**
     * Renders the full stack trace, causes included, as text so it can be searched for a message.
     */
    private static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);

        try {
            throwable.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    /**
     * Swallows and logs close errors so cleanup never replaces the result being returned.
     */
    private void closeSSH(SSHClient ssh) {
        try {
            if (ssh != null) {
                ssh.close();
            }

        } catch (IOException e) {
            LOG.error("SSH close error.", e);
        }
    }

    @Override
    public CommandResponse execute(List<Command> cmds, Map<QName, String> params, Node node,
            NodeSetupResponse resp) {
        // Uses the 30-minute socket timeout and waits for the network between retries.
        return execute(cmds, params, node, resp, SSH_SO_TIMEOUT, true);
    }

    public CommandResponse execute(int sessionTimeout, List<Command> cmds, Map<QName, String> params, Node node,
            NodeSetupResponse resp) {
        // Like the overload above but with a caller-chosen per-command wait in minutes.
        return execute(cmds, params, node, resp, SSH_SO_TIMEOUT, sessionTimeout);
    }

    /**
     * Disconnects only a connected client; if disconnecting throws, the given response is replaced
     * by a fresh disconnect response holding that error, so the caller sees the disconnect
     * failure.
     */
    private CommandResponse disconnectSSH(String hostAddress, String sshUsername,
            CommandResponse lastCommandResponse, SSHClient ssh) {
        try {
            if (ssh != null && ssh.isConnected()) {
                ssh.disconnect();
            } else {
                LOG.info("SSH Connection to {} Not initialized due to error so no need to disconnect.",
                        hostAddress);
            }
        } catch (IOException e1) {
            lastCommandResponse = closeSshCommand(hostAddress, sshUsername);
            lastCommandResponse = recordException(lastCommandResponse, e1);
        }
        return lastCommandResponse;
    }

    /**
     * Marks the response failed and incomplete, stores the exception message as stderr and leaves
     * the exit code untouched, returning the same object for chaining.
     */
    private static CommandResponse recordException(CommandResponse commandResponse, Throwable throwable) {
        commandResponse.setCompleted(false);
        commandResponse.setSuccess(false);
        commandResponse.setStdErr(throwable.getMessage());
        LOG.error("SSH Command Exectuion failed, Error details:", throwable);
        return commandResponse;
    }

    /**
     * Runs one command in a new session and fills resp with its exit code, output and success
     * flag; on failure the ifFail rule may replace resp with a fallback's response.
     */
    private CommandResponse executeCommand(SSHClient ssh, Command c, Map<QName, String> nodeParam,
            CommandResponse resp, NodeSetupResponse nodeResp, int timeout)
            throws ConnectionException, TransportException {
        if (c.getExecutableScript() == null) {
            LOG.error("{}: Empty ExecutableScript for  ", ssh.getRemoteHostname(), c);
            throw new IllegalArgumentException("executableScript is empty, can't execute command " + c);
        }

        // Tokens are taken from the shared instance map passed in, not from the execute params.
        String executableScript = TokenReplacer.replaceTokens(c.getExecutableScript(), nodeParam);
        // Starts a new SSH Session
        Session session = ssh.startSession();

        try {
            Session.Command cmd = session.exec(executableScript);
            // Stdout and stderr are drained on separate threads while the command runs, so neither
            // pipe can fill up and stall the remote command.
            Future<ByteArrayOutputStream> stdOut = readAsync(cmd.getInputStream());
            Future<ByteArrayOutputStream> stdErr = readAsync(cmd.getErrorStream());

            // timeout is in minutes; when it expires, join throws, which the outer execute turns
            // into an error response.
            cmd.join(timeout, TimeUnit.MINUTES);

            resp.setExitCode(cmd.getExitStatus());
            resp.setCompleted(true);
            // For property capture, stdout is parsed as Java properties into the node's output
            // properties and resp.stdOut stays unset; only stderr is kept as text.
            if (c.getCapture() == Command.CommandCaptureType.CAPTURE_AS_JAVA_PROPERTY) {
                FileHandler fileHandler = new FileHandler(nodeResp.getPhysicalNodeInfo().getOutputProperties());
                fileHandler.load(new ByteArrayInputStream(readResult(stdOut).toByteArray()));
                resp.setStdErr(readResult(stdErr).toString("UTF-8"));
            } else {
                resp.setStdOut(readResult(stdOut).toString("UTF-8"));
                resp.setStdErr(readResult(stdErr).toString("UTF-8"));
            }

            // Success is judged only after all output has been read.
            resp.setSuccess(isSuccess(ssh, c, cmd));

            if (!resp.isSuccess()) {
                // The fallback's response is returned in place of this one.
                resp = processFail(ssh, c, nodeParam, resp, nodeResp);
            }
        } catch (ConfigurationException e) {
            recordException(resp, e);
            return resp;
        } catch (IOException e) {
            recordException(resp, e);
            return resp;
        } finally {
            // Closes the session on every path, whether the command succeeded, failed or threw.
            session.close();
        }

        return resp;
    }

    /**
     * Starts a daemon thread that reads the stream to its end and returns a future for the bytes;
     * daemon status keeps a stuck reader from holding up JVM exit.
     */
    private static Future<ByteArrayOutputStream> readAsync(final InputStream in) {
        FutureTask<ByteArrayOutputStream> task = new FutureTask<>(() -> IOUtils.readFully(in));
        Thread t = new Thread(task, "ssh-output-reader");
        t.setDaemon(true);
        t.start();
        return task;
    }

    /**
     * Blocks until the reader thread finishes, turning interrupts and reader failures into
     * IOException so callers handle one exception type.
     */
    private static ByteArrayOutputStream readResult(Future<ByteArrayOutputStream> f) throws IOException {
        try {
            return f.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (ExecutionException e) {
            // Unwraps the reader's own failure so the message recorded is the underlying I/O
            // error.
            throw new IOException(e.getCause());
        }
    }

    private CommandResponse executeCommand(SSHClient ssh, Command c, Map<QName, String> nodeParam,
            CommandResponse resp, NodeSetupResponse nodeResp) throws ConnectionException, TransportException {
        // Fallback commands use the default 15-minute wait, not the caller's session timeout.
        return executeCommand(ssh, c, nodeParam, resp, nodeResp, COMMAND_RESPONSE_TIMEOUT);
    }

    /**
     * Determines if execution was successful
     */
    private static boolean isSuccess(SSHClient ssh, Command c, Session.Command cmd) {
        // Without a success rule, only exit status 0 counts as success.
        if (c.getSuccess() == null) {
            return cmd.getExitStatus() == 0;
        } else {
            // With a rule, the exit status must be equal by equals to the rule's exitCodeRegEx
            // value; no pattern matching is done here.
            return cmd.getExitStatus().equals(c.getSuccess().exitCodeRegEx);
        }
    }

    private CommandResponse processFail(SSHClient ssh, Command c, Map<QName, String> nodeParam,
            CommandResponse resp, NodeSetupResponse nodeResp)
            throws ConnectionException, TransportException, ConfigurationException {
        // Without an ifFail rule, the failure is logged and resp stays unsuccessful.
        if (c.getIfFail() == null) {
            LOG.warn("{}: Failed Command execution, Error Message: {}, Error Code {}", ssh.getRemoteHostname(),
                    resp.getStdErr(), resp.getExitCode());
        } else if (c.getIfFail().continueOnFail) {
            // continueOnFail keeps the exit code and stderr but reports success, so the caller's
            // loop goes on.
            resp.setSuccess(true);
            LOG.debug("{}: Continuing even on Failure {}, Error Message: {}, Error Code {}",
                    ssh.getRemoteHostname(), resp.getStdErr(), resp.getExitCode());

        } else if (c.getIfFail().fallback == null) {
            resp.setSuccess(false);
            LOG.warn(
                    "{}: Failed Command execution (No Fallback defined, marking as failed), Error Message: {}, Error Code {}",
                    ssh.getRemoteHostname(), resp.getStdErr(), resp.getExitCode());

        } else {
            LOG.debug("{}: Executing Fallback defined", ssh.getRemoteHostname());
            // The fresh response is initialised from the failed command, and executeCommand then
            // runs the fallback into it, so a fallback's own ifFail rule is applied in turn.
            CommandResponse lastCommandResponse = CommandResponse.init(c);
            return executeCommand(ssh, c.getIfFail().fallback, nodeParam, lastCommandResponse, nodeResp);
        }
        return resp;
    }

    /**
     * Checks key-based access to a node by running the action's first command with omsIp appended;
     * returns 0 on success and -1 on any failure.
     */
    public int doNodeAuth(Action action, Node node, String omsIp) {

        int ret = 0;
        String hostAddress = node.getName();
        SSHClient ssh = new SSHClient();

        ssh.setConnectTimeout(SSH_CONNECT_TIMEOUT);
        ssh.setTimeout(NODE_AUTH_SSH_TIMEOUT);
        AutoHostKeyVerifier verifier = null;
        ActionChannel ac = action.getActionChannel();
        try {
            // The known-hosts path comes from the action channel's params rather than an execute
            // params map.
            verifier = AutoHostKeyVerifier.getInstance(ac.getParams().get(SSH_KNOWNHOSTFILE));
        } catch (IOException e) {
            LOG.error("Invalid known_host file configured {}.", ac.getParams().get(SSH_KNOWNHOSTFILE));
            return -1;
        } finally {
            closeSSH(ssh);
        }

        try {
            ssh.addHostKeyVerifier(verifier);
            LOG.debug("do node auth check: connecting to {} ", hostAddress);
            ssh.connect(hostAddress);
            // Only public-key auth as the local OS user is tried, once, with no retry or network
            // wait.
            ssh.authPublickey(System.getProperty("user.name"), genKeyProvider(ssh));
        } catch (UserAuthException e) {
            LOG.error("UserAuthException is {}.", e.toString());
            ret = -1;
        } catch (TransportException e2) {
            LOG.error("TransportException is {}.", e2.toString());
            ret = -1;
        } catch (IOException e1) {
            LOG.error("IOException is {}.", e1.toString());
            ret = -1;
        } catch (Exception e) {
            LOG.error("Exception is {}.", e.toString());
            ret = -1;
        }

        if (ret == -1) {
            closeSSH(ssh);
            return ret;
        }

        // An action with no commands counts as a failed check.
        ArrayList<Command> cmds = action.getCommands();
        if (CollectionUtils.isEmpty(cmds)) {
            closeSSH(ssh);
            return -1;
        }

        NodeSetupResponse resp = new NodeSetupResponse();
        resp.setNode(node);

        try {
            LOG.info("Connected to {} ", hostAddress);
            // The command is cloned so appending the IP does not change the action's shared
            // command.
            Command cmd = CloneUtil.clone(cmds.get(0));
            LOG.info("clone cmd is {}.", cmd);
            String originalCmd = cmd.getExecutableScript().trim();
            cmd.setExecutableScript(originalCmd + " " + omsIp);

            CommandResponse response = CommandResponse.init(cmd);
            // Runs with the default 15-minute wait; a continueOnFail rule on the command makes a
            // failure count as success here.
            response = executeCommand(ssh, cmd, nodeParam, response, resp);
            NodeProgressManage.getInstance().notifyExcuteCommand(node);
            LOG.info("Last ssh command. host:{}, command:{}.", node.getIpAddress(),
                    response.getCommand().getScript());
            if (!(response.isSuccess())) {
                LOG.error("Exec ssh command fail. host:{}, error:{}.", node.getIpAddress(),
                        response.getStdErr());
                ret = -1;
            }

        } catch (Exception e) {
            LOG.error("SSH Command Exectuion failed, Error details:", e);
            ret = -1;
        } finally {
            closeSSH(ssh);
        }

        // Zero only when connection, authentication and the command all succeeded.
        return ret;
    }
}
