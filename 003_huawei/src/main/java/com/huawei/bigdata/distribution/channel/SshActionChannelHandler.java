/*
 * Runs an action's commands on a remote node over SSH and returns the last command's response.
 * Each call to execute first connects and authenticates, retrying in a loop. Between attempts it
 * waits for the host to pass a network check, and it gives up after about five minutes. Once
 * connected, executeCmds runs the commands that match the operating user through executeCommand,
 * which delegates to processFail for fallbacks, and then always disconnects and closes the client.
 * Token values in nodeParam belong to the handler instance and are used in every command's script,
 * so one handler's calls share them.
 */
package com.huawei.bigdata.distribution.channel;

import com.huawei.bigdata.common.server.SpringContextHolder;
import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.distribution.channel.util.AllPassHostKeyVerifier;
import com.huawei.bigdata.distribution.channel.util.AutoHostKeyVerifier;
import com.huawei.bigdata.distribution.channel.util.NetworkChecker;
import com.huawei.bigdata.distribution.channel.util.SshActionUtil;
import com.huawei.bigdata.distribution.channel.util.TokenReplacer;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.model.progress.NodeProgressManage;
import com.huawei.bigdata.distribution.reader.ActionResponse;
import com.huawei.bigdata.distribution.reader.CommandExecuteUserType;
import com.huawei.bigdata.distribution.reader.CommandResponse;
import com.huawei.bigdata.distribution.reader.PropertyReader;
import com.huawei.bigdata.distribution.reader.model.Action;
import com.huawei.bigdata.distribution.reader.model.Command;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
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
import net.schmizz.sshj.transport.verification.HostKeyVerifier;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One handler keeps one nodeParam map, so parameters put by earlier calls stay visible to later
 * executions on the same instance.
 */
public class SshActionChannelHandler implements ActionChannelHandler<Node> {

    private static final Logger LOG =  LoggerFactory.getLogger(SshActionChannelHandler.class);
    /**
     * In minutes: it is passed to Session.Command.join with TimeUnit.MINUTES, not in milliseconds.
     */
    private static final int COMMAND_RESPONSE_TIMEOUT = 15; // 15 Mins
    private static final int SSH_CONNECT_TIMEOUT = 60 * 1000; // 1 mins

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, used as the client's socket timeout by the execute overloads
     * that take no explicit timeout.
     */
    private static final int SSH_SO_TIMEOUT = 30 * 60 * 1000; // 30 mins
    public static final int SSH_RETRY_INTERVAL = 5 * 1000; // 5 secs
    /**
     * Looked up directly under the user's home directory, not under .ssh.
     */
    private static final String SSH_PASSPHRASE_FILE = "passphrase.file";
    /**
     * Tokens substituted into every executable script by TokenReplacer; keyed by QName so that
     * both putNodeParam overloads write to the same map.
     */
    private Map<QName,String> nodeParam  = new HashMap<>();

    private final PropertyReader propertyReader;
    /**
     * Read once at construction; it bounds, in milliseconds, how long waitForNetworkOK polls
     * before a NetWorkAbnormalException is thrown.
     */
    private int checkNetworkTimeout;
    private static final String OM_NODEAGENT_NODEID = "OM_NODEAGENT_NODEID";

    /**
     * The PropertyReader comes from the Spring context, so this constructor only works after that
     * context holds a "propertyReader" bean.
     */
    public SshActionChannelHandler(){
        this.propertyReader = (PropertyReader) SpringContextHolder.getBean("propertyReader");
        this.checkNetworkTimeout = propertyReader.getNetworkCheckTimeout();
    }
    @Override
    public void putNodeParam(String key,String value){
        nodeParam.put(new QName(key),value);
    }

    /**
     * Builds a placeholder response that describes the connection step, so that a connect or auth
     * failure has a response to record its error on before any real command has run.
     */
    private static CommandResponse initSshCommand(String hostAddress, String username){
        Command c = new Command();
        c.setExecutableScript("Connecting via SSH to "+ hostAddress+
                " using username "+username);
        return CommandResponse.init(c);
    }
    /**
     * Placeholder used only when disconnect itself throws, replacing whatever response was being
     * carried.
     */
    private static CommandResponse closeSshCommand(String hostAddress, String username){
        Command c = new Command();
        c.setExecutableScript("Disconnecting SSH from "+ hostAddress+" was" +
                " using username "+username);
        return CommandResponse.init(c);
    }

    @Override
    public void putNodeParam(QName qname, String value){
        nodeParam.put(qname,value);
    }

    @Override
    public CommandResponse execute(Action action, Node node, ActionResponse resp, int timeOut){
        return execute(action, node, resp, timeOut, COMMAND_RESPONSE_TIMEOUT);
    }
    /**
     * sessionTimeout, in minutes, limits each command's run, while timeOut is the client socket
     * timeout in milliseconds.
     */
    public CommandResponse execute(Action action, Node node, ActionResponse resp,
                                   int timeOut, int sessionTimeout){
        resp.setNode(node);

        final HostKeyVerifier verifier = getHostKeyVerifier(SshActionUtil.getHostKeyVerifierFile(action));

        String sshPassword = SshActionUtil.getSshPassword(action);

        // Sets the node id token before any script is rendered, overwriting the value left by a
        // previous execution on this handler.
        putNodeParam(new QName(OM_NODEAGENT_NODEID),""+node.getId());
        CommandResponse lastCommandResponse = initSshCommand(node.getIpAddress(),
                SshActionUtil.getSshUsername(action));

        SSHClient ssh;
        // The five-minute retry budget is measured from here, across all connection attempts.
        long startWaitTime = System.currentTimeMillis();
        do{
            // A fresh client is built for each attempt, because each failure path closes the
            // previous one.
            ssh = buildOriginalSsh(timeOut);
            try {
                this.initSsh(node.getIpAddress(), verifier, SshActionUtil.getSshUsername(action),
                        sshPassword,SshActionUtil.getSshKeyPair(action), ssh);
                break;
            } catch (UserAuthException e) {
                closeSSH(ssh);
                LOG.error("UserAuthException is {}.", e.toString());
                // With a password set, the first auth failure clears it and loops, so the next
                // attempt uses public key auth through genKeyProvider.
                if (!StringUtils.isBlank(sshPassword)) {
                    sshPassword = null;
                } else {
                    lastCommandResponse = recordException(lastCommandResponse, e);
                    lastCommandResponse.setStdErr(e.getMessage()
                            +" : Maybe username or password is invalid.");
                    lastCommandResponse = disconnectSSH(node.getIpAddress(),
                            SshActionUtil.getSshUsername(action), lastCommandResponse, ssh);

                    // Only a failure whose stack trace contains "Timeout expired" falls through to
                    // waitAndTimeout for another attempt; any other key auth failure returns at
                    // once.
                    if (!isTimeoutExpiredException(e)){
                        return lastCommandResponse;
                    }
                }
            } catch (TransportException e) {
                LOG.error("TransportException is {}.", e.toString());
                lastCommandResponse = recordException(lastCommandResponse, e);
                lastCommandResponse = disconnectSSH(node.getIpAddress(), SshActionUtil.
                        getSshUsername(action), lastCommandResponse, ssh);
                closeSSH(ssh);
            } catch (IOException e) {
                LOG.error("IOException is {}.", e.toString());
                lastCommandResponse = recordException(lastCommandResponse, e);

                // Exit code 2 marks a plain I/O connect failure; it survives on the response if
                // the budget later runs out, unless waitAndTimeout overwrites it with -3.
                lastCommandResponse.setExitCode(2);
                lastCommandResponse = disconnectSSH(node.getIpAddress(), SshActionUtil.
                        getSshUsername(action), lastCommandResponse, ssh);
                closeSSH(ssh);
            } catch (Exception e) {
                LOG.error("Exception is {}.", e.toString());
                lastCommandResponse = recordException(lastCommandResponse, e);
                lastCommandResponse = disconnectSSH(node.getIpAddress(), SshActionUtil.
                        getSshUsername(action), lastCommandResponse, ssh);
                closeSSH(ssh);
                return lastCommandResponse;
            }
            // Reached after each failed attempt that did not return. It may throw
            // NetWorkAbnormalException out of execute if the host never becomes reachable.
            if(waitAndTimeout(node, lastCommandResponse, ssh,startWaitTime)){
                return lastCommandResponse;
            }
        }while (true);

        return executeCmds(node, resp, sessionTimeout, action.getCommands(),
                SshActionUtil.getSshUsername(action),
                SshActionUtil.getOpExecuteUser(SshActionUtil.getSshUsername(action)),
                lastCommandResponse, ssh);
    }

    /**
     * Blocks until the network check passes, then closes the client. It returns true when more
     * than 5 * 60 * 1000 = 300,000 ms have passed since the first attempt. For example, a failure
     * at 310 seconds sets exit code -3 and ends execute.
     */
    private boolean waitAndTimeout(Node node, CommandResponse lastCommandResponse,
                                   SSHClient ssh, long startWaitTime){
        waitNetwork(node.getIpAddress(),ssh);
        closeSSH(ssh);
        long currentTime = System.currentTimeMillis();
        if(currentTime-startWaitTime > 5*60*1000){
            lastCommandResponse.setExitCode(-3);
            return true;
        }
        return false;
    }

    /**
     * The connect timeout is fixed at 60,000 ms, while the socket timeout comes from the caller.
     */
    private SSHClient buildOriginalSsh(int timeOut){
        SSHClient ssh = new SSHClient();
        ssh.setConnectTimeout(SSH_CONNECT_TIMEOUT);
        ssh.setTimeout(timeOut);
        return ssh;
    }
    /**
     * Matches on the rendered stack trace text, so the message can be found in the exception
     * itself or in any cause.
     */
    private boolean isTimeoutExpiredException(UserAuthException e){
        if(getStackTrace(e).contains("Timeout expired")){
            LOG.error("Username or password is invalid.");
            return true;
        }
        return false;
    }
    /**
     * Throws instead of returning false, so a host that stays unreachable for checkNetworkTimeout
     * ms aborts the whole execute call.
     */
    private void waitNetwork(String hostAddress, SSHClient ssh){
        LOG.warn("Failed to connect {},then wait for network ok.", hostAddress);
        if (!this.waitForNetworkOK(hostAddress, checkNetworkTimeout)) {
            LOG.error("Network is abnormal for more than {} millisecond ", checkNetworkTimeout);
            closeSSH(ssh);
            throw new NetWorkAbnormalException(String.format(Locale.getDefault(),
                    " %s network is abnormal for more than %d millisecond",
                    hostAddress, checkNetworkTimeout));
        }
    }
    /**
     * If no command matches the user, the connection placeholder response is returned unchanged.
     * Otherwise the result is the response of the last command run, or of the command that failed
     * and stopped the loop.
     */
    private CommandResponse executeCmds(Node node, ActionResponse resp,
                                        int sessionTimeout, ArrayList<Command> cmds,
                                        String sshUsername, String opExecuteUser,
                                        CommandResponse lastCommandResponse, SSHClient ssh){
        try {
            LOG.debug("Connected to {} ", node.getIpAddress());
            for (Command c : cmds) {
                String cmdExecuteUser = c.getUser().toString();
                // Commands tagged for the other user type are skipped. Those tagged BOTH_EXECUT
                // run for any user.
                if (opExecuteUser.equals(cmdExecuteUser) ||
                        CommandExecuteUserType.BOTH_EXECUT.toString()
                                .equals(cmdExecuteUser)) {
                    lastCommandResponse = CommandResponse.init(c);
                    lastCommandResponse = executeCommand(ssh, c, nodeParam,
                            lastCommandResponse, resp, sessionTimeout);
                    NodeProgressManage.getInstance().notifyExcuteCommand(node);
                    LOG.info("Last ssh command. host:{}, command:{}.",
                            node.getIpAddress(), lastCommandResponse.getCommand().getScript());
                    // The loop stops at the first failure, which processFail leaves unsuccessful,
                    // and the failure's stderr is copied onto the node.
                    if (!lastCommandResponse.isSuccess()) {
                        LOG.warn("Exec ssh command fail. host:{}, error:{}.",
                                node.getIpAddress(), lastCommandResponse.getStdErr());
                        node.setMessage(lastCommandResponse.getStdErr());
                        break;
                    }
                }
            }

        } catch (NetWorkAbnormalException e){
            lastCommandResponse = recordException(lastCommandResponse, e);
            throw e;
        }catch (Exception e) {
            lastCommandResponse = recordException(lastCommandResponse, e);
        }finally {
            lastCommandResponse = disconnectSSH(node.getIpAddress(), sshUsername,
                    lastCommandResponse, ssh);
            closeSSH(ssh);
        }
        return lastCommandResponse;
    }
    /**
     * The verifier must be added before connect, because host key checking happens during the
     * connection handshake.
     */
    private void initSsh(String hostAddress, HostKeyVerifier verifier,
                         String sshUsername, String sshPassword,String keypair,
                         SSHClient ssh)
            throws IOException {

        ssh.addHostKeyVerifier(verifier);

        LOG.debug("Connecting to {} with user {}", hostAddress, sshUsername);
        ssh.connect(hostAddress);
        // A blank password selects public key auth: either the given key pair or the default key
        // in the user's home.
        if(StringUtils.isBlank(sshPassword)){
            ssh.authPublickey(sshUsername,genKeyProvider(ssh,keypair));
        }else {
            ssh.authPassword(sshUsername, sshPassword);
        }

    }

    /**
     * Polls about once per second until the check passes or timeout ms elapse. For example, a
     * timeout of 10,000 gives roughly ten checks, fewer if each check takes time itself.
     */
    private boolean waitForNetworkOK(String hostAddress, long timeout) {
        LOG.info("Wait for connect to {} ok.", hostAddress);
        long startWaitTime = System.currentTimeMillis();
        long currentTime = startWaitTime;
        int checkCount = 1;
        while ((currentTime - startWaitTime) < timeout) {
            LOG.info("Check network for {},the checkNumber is {}.", hostAddress, checkCount);
            if (NetworkChecker.isNetworkOK(hostAddress, 5, 0.2)) {
                LOG.info("Check network is OK.");
                return true;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and waiting stops as a failure, which waitNetwork
                // turns into NetWorkAbnormalException.
                LOG.warn("Waiting for network ok is interrupted", e);
                Thread.currentThread().interrupt();
                return false;
            }
            currentTime = System.currentTimeMillis();
            checkCount++;
        }
        return false;
    }
    /**
     * A keypair value "pub::priv" gives public key "pub" and private key "priv". "::priv" gives a
     * null public key, and a value without "::" is used whole as the private key. A blank value
     * falls back to the default key file.
     */
    public static KeyProvider genKeyProvider(SSHClient sshClient,String keypair)
            throws IOException {
        if(StringUtils.isNotBlank(keypair)){
            String publicKey = null;
            String privateKey = keypair;
            if(keypair.contains("::")){
                String[] keypairArr = keypair.split("::");
                publicKey = StringUtils.isEmpty(keypairArr[0]) ? null : keypairArr[0];
                privateKey = keypairArr[1];
            }
            return sshClient.loadKeys(privateKey, publicKey, null);
        }

        return genKeyProvider(sshClient);
    }
    /**
     * Loads ~/.ssh/id_rsa. If ~/passphrase.file exists, its first line is trimmed, decrypted with
     * CrypterUtil and used as the key passphrase.
     */
    private static KeyProvider genKeyProvider(SSHClient ssh) throws IOException {
        String privateKeyFile = System.getProperty("user.home")+ File.separator+".ssh"+File.separator+"id_rsa";
        File passphraseFile =
                new File(System.getProperty("user.home")+"/"+SSH_PASSPHRASE_FILE);
        if(passphraseFile.exists()) {
            try(BufferedReader br = new BufferedReader(new FileReader(passphraseFile))) {
                String s = br.readLine();
                // An empty file makes readLine return null, which is also rejected here, so an
                // existing but empty passphrase file fails instead of loading the key without a
                // passphrase.
                if(StringUtils.isEmpty(s)){

                    String errorMessage = "SSH 'passphrase.file' content is invalid.";
                    LOG.error(errorMessage);
                    throw new IllegalStateException(errorMessage);
                }
                String secPassphrase = StringUtils.trim(s);
                return ssh.loadKeys(privateKeyFile, CrypterUtil.decrypt(secPassphrase).toCharArray());
            }
        }
        return ssh.loadKeys(privateKeyFile);
    }

    /**
     * Renders the full trace, causes included, into one string; the PrintWriter is closed by
     * try-with-resources after the string is taken.
     */
    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        try(final PrintWriter pw = new PrintWriter(sw)) {
            throwable.printStackTrace(pw);
            return sw.toString();
        }
    }

    /**
     * Accepts null and only logs close errors, so it can be called repeatedly on failure paths
     * that have already closed the client.
     */
    public static void closeSSH(SSHClient ssh){
        try {
            if(ssh != null)
                ssh.close();
        } catch (IOException e) {
            LOG.error("SSH close error.", e);
        }
    }

    @Override
    public CommandResponse execute(Action action, Node node, ActionResponse resp) {
        return execute(action, node, resp, SSH_SO_TIMEOUT);
    }

    public CommandResponse execute(int sessionTimeout, Action action, Node node,
                                   ActionResponse resp){
        return execute(action, node, resp, SSH_SO_TIMEOUT, sessionTimeout);
    }

    /**
     * Disconnects only a connected client. If disconnect throws, the carried response is replaced
     * by a new failed disconnect record, so the earlier command's result is no longer returned.
     */
    public static CommandResponse disconnectSSH(String hostAddress,
                                                String sshUsername,
                                                CommandResponse lastCommandResponse,
                                                SSHClient ssh) {
        try {
           if(ssh != null && ssh.isConnected()){
                ssh.disconnect();
            }else{
                LOG.info("SSH Connection to {} Not initialized due to " +
                        "error so no need to disconnect.", hostAddress);
            }
        } catch (IOException e1) {
            lastCommandResponse = closeSshCommand(hostAddress,sshUsername);
            lastCommandResponse = recordException(lastCommandResponse, e1);
        }
        return lastCommandResponse;
    }

    /**
     * Mutates and returns the same response. stderr becomes the exception message, which may be
     * null, so any earlier stderr is lost.
     */
    protected static CommandResponse recordException(CommandResponse r,
                                                     Throwable e) {
        r.setCompleted(false);
        r.setSuccess(false);
        r.setStdErr(e.getMessage());
        LOG.error("SSH Command Exectuion failed, Error details:", e);
        return r;
    }

    /**
     * A null script is rejected before a session is opened. The script is rendered with nodeParam
     * tokens, run in its own session, and judged by isSuccess; processFail handles a failure.
     */
    protected CommandResponse executeCommand(SSHClient ssh,
                                             Command c, Map<QName,String> nodeParam,
                                             CommandResponse resp,
                                             ActionResponse nodeResp,
                                             int sessionTimeout)    {
        if (c.getExecutableScript() == null) {
            LOG.error("{}: Empty ExecutableScript for {} ",
                    ssh.getRemoteHostname() ,c);
            throw new IllegalArgumentException("executableScript is empty, can't execute command " + c);
        }
        String executableScript = TokenReplacer.replaceTokens(c.getExecutableScript(), nodeParam);

        Session session = null;

        try {

            session = ssh.startSession();

            final Session.Command cmd = session.exec(executableScript);
            // Both streams are drained on their own threads while join waits, so a command that
            // writes a lot to one stream does not stall on an unread buffer.
            final Future<String> stdOut = readAsync(cmd.getInputStream());
            final Future<String> stdErr = readAsync(cmd.getErrorStream());
            // Waits at most sessionTimeout minutes; the exit status is read right after, and it
            // may still be unset if the command has not finished.
            cmd.join(sessionTimeout, TimeUnit.MINUTES);
            resp.setExitCode(cmd.getExitStatus());
            resp.setCompleted(true);
            // For property capture only stderr is stored, and the stdout reader thread still runs
            // to drain the stream.
            if (c.getCapture() == Command.CommandCaptureType.CAPTURE_AS_JAVA_PROPERTY) {
                resp.setStdErr(readResult(stdErr));
            } else {
                resp.setStdOut(readResult(stdOut));
                resp.setStdErr(readResult(stdErr));
            }
            resp.setSuccess(isSuccess(ssh, c, cmd));
            if (!resp.isSuccess()) {
                resp = processFail(ssh, c, nodeParam, resp, nodeResp);
            }

        } catch (IOException e) {
            recordException(resp, e);
            LOG.error("Check network again：");
            Boolean isNetworkOK = NetworkChecker.isNetworkOK(nodeResp.getNode()
                    .getIpAddress(), 5, 0.2);
            if (!isNetworkOK) {
                throw new NetWorkAbnormalException(String.format(Locale.getDefault(),
                        " %s network is abnormal.", nodeResp.getNode().getIpAddress()));
            }
        } finally {
            // Session close errors mark the response failed even if the command itself succeeded.
            try {
                if (session != null) {
                    session.close();
                }
            } catch (Exception e) {
                resp = recordException(resp, e);
                LOG.error("Check network again：");
                NetworkChecker.isNetworkOK(nodeResp.getNode().getIpAddress(), 5, 0.2);
            }
        }
        return resp;
    }

    /**
     * Each call starts one daemon thread, so a reader blocked on a stream never keeps the JVM
     * alive.
     */
    private static Future<String> readAsync(final InputStream in) {
        FutureTask<String> task = new FutureTask<>(() -> IOUtils.readFully(in).toString("UTF-8"));
        Thread t = new Thread(task, "ssh-output-reader");
        t.setDaemon(true);
        t.start();
        return task;
    }

    /**
     * Blocks until the reader finishes. The reader's failure cause is unwrapped into an
     * IOException, and an interrupt is restored before rethrowing.
     */
    private static String readResult(Future<String> f) throws IOException {
        try {
            return f.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (ExecutionException e) {
            throw new IOException(e.getCause());
        }
    }

    /**
     * Fallback commands run through this overload with the fixed 15-minute limit, whatever
     * sessionTimeout the first command used.
     */
    private CommandResponse executeCommand(SSHClient ssh, Command c,
                                           Map<QName,String> nodeParam,
                                           CommandResponse resp,
                                           ActionResponse nodeResp)
            throws ConnectionException, TransportException {

        return executeCommand(ssh, c, nodeParam, resp, nodeResp,
                COMMAND_RESPONSE_TIMEOUT);
    }

    /**
     * With no success rule, only exit status 0 counts as success. Otherwise the exit status is
     * compared by equals with the rule's exitCodeRegEx value.
     */
    private static boolean isSuccess(SSHClient ssh, Command c, Session.Command cmd) {
        if (c.getSuccess() == null) {
            return (cmd.getExitStatus().intValue() == 0);
        } else {
            return (cmd.getExitStatus().equals(c.getSuccess().exitCodeRegEx));
        }
    }

    /**
     * Three outcomes: no ifFail rule keeps the failure; continueOnFail turns it into success;
     * otherwise a defined fallback runs and its response replaces this one, or the failure stands.
     */
    private CommandResponse processFail(SSHClient ssh, Command c, Map<QName,String> nodeParam,
                                        CommandResponse resp, ActionResponse nodeResp)
            throws ConnectionException, TransportException {
        if (c.getIfFail() == null) {
            LOG.warn("{}: Failed Command execution, Error Message: {}, Error Code {}",
                    ssh.getRemoteHostname(), resp.getStdErr(), resp.getExitCode());
            return resp;
        } else {
            if (c.getIfFail().continueOnFail) {
                resp.setSuccess(true);
                LOG.debug("{}: Continuing even on Failure {}, Error Message: {}, Error Code {}",
                        ssh.getRemoteHostname(), resp.getStdErr(), resp.getExitCode());
                return resp;
            } else {
                if (c.getIfFail().fallback == null) {
                    resp.setSuccess(false);
                    LOG.warn("{}: Failed Command execution (No Fallback defined, marking as failed), Error Message: {}, Error Code {}",
                            ssh.getRemoteHostname(), resp.getStdErr(), resp.getExitCode());
                    return resp;
                } else {
                    // The fallback gets a response initialised from the original command and may
                    // recurse through its own ifFail rule.
                    LOG.debug("{}: Executing Fallback defined", ssh.getRemoteHostname());
                    CommandResponse lastCommandResponse = CommandResponse.init(c);
                    return executeCommand(ssh, c.getIfFail().fallback, nodeParam, lastCommandResponse, nodeResp);
                }
            }
        }
    }

    /**
     * With no known-hosts file, or with the verifier switch off, every host key is accepted. An
     * unreadable file with the switch on throws IllegalArgumentException before any connection
     * attempt.
     */
    private HostKeyVerifier getHostKeyVerifier(String fileName) {
        if (StringUtils.isEmpty(fileName)) { // if empty then allow any host
            HostKeyVerifier verifier = new AllPassHostKeyVerifier();
            return verifier;
        } else {
            HostKeyVerifier verifier;
            if(propertyReader.getKnownHostVerifierSwitch()) {
                try {
                    verifier = AutoHostKeyVerifier.getInstance(fileName);
                } catch (IOException e) {
                    throw new IllegalArgumentException("Invalid known_host file configured " + fileName);
                }
             }else {
               verifier = new AllPassHostKeyVerifier();
            }
            return verifier;
        }
    }

}
