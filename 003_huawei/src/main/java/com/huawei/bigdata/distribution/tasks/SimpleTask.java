package com.huawei.bigdata.distribution.tasks;

import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.reader.ActionResponse;
import com.huawei.bigdata.distribution.reader.ConfigurationReaderRepository;
import com.huawei.bigdata.distribution.reader.model.Action;
import com.huawei.bigdata.distribution.reader.model.Command;
import com.huawei.bigdata.distribution.reader.model.Constants;
import com.huawei.bigdata.distribution.reader.model.Task;
import com.huawei.bigdata.distribution.util.MethodLevelInstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Configures nodes by running one configured Task. Each node gets its own SimpleTaskFragment, and
 * all of them share this task and its params.
 */
public class SimpleTask extends ConfigureNodeTask {

    private static final Logger LOG = LoggerFactory.getLogger(SimpleTask.class);

    @Autowired
    ApplicationContext cxt;

    @Autowired
    protected MethodLevelInstanceFactory factory;

    /**
     * Set by the first constructor, or loaded in init() when built from a configuration path and
     * id.
     */
    protected Task task = null;
    private String confPath = null;
    private String taskId = null;
    protected Map<String, String> params = null;

    /**
     * constructor
     *
     * @param task the task to be executed
     */
    public SimpleTask(Task task) {
        this.task = task;
    }

    /**
     * constructor
     *
     * @param confPath path of the task configuration
     * @param taskId id of the task in the configuration
     */
    public SimpleTask(String confPath, String taskId) {
        this.confPath = confPath;
        this.taskId = taskId;
    }

    /**
     * read task config
     */
    @PostConstruct
    public void init() {
        // A task passed in directly wins, and no configuration is read.
        if (task != null) return;

        // If the lookup fails or finds no task, the error is logged and initialisation fails.
        try {
            task = ConfigurationReaderRepository.getConfigurationReader(confPath, cxt).getTask(taskId);
        } catch (Exception e) {
            LOG.error("Task({}) not found in {}", taskId, confPath);
            LOG.error("", e);
            throw new IllegalStateException(String.format("Task(%s) not found in %s", taskId, confPath), e);
        }
        if (task == null) {
            LOG.error("Task({}) not found in {}", taskId, confPath);
            throw new IllegalStateException(String.format("Task(%s) not found in %s", taskId, confPath));
        }
    }

    /**
     * Used for overriding node parameters while issuing Task
     *
     * @param params
     */
    public void setParams(Map<String, String> params) {
        // Stored by reference and handed to every fragment created after this call. Null means no
        // node parameters are overridden.
        this.params = params;
    }

    /**
     * Creates the fragment that runs the task on the given node
     */
    @Override
    Callable<ActionResponse> getExecutable(Node node) {
        // The array order must match the SimpleTaskFragment constructor: node, task, params.
        return factory.produce(SimpleTaskFragment.class,
                new Object[]{node, task, params});
    }

    @Override
    public String getStepDescription() {
        return "Simple task";
    }

    /**
     * The certificate is treated as a password.
     */
    public void setUsernameAndPassword(String username, String password) {
        setUsernameAndPassword(username, password, true);
    }

    /**
     * set username and password or key pair to component
     *
     * @param username
     * @param certificate password or key pair
     * @param isPasswordEnable whether certificate is a password
     */
    public void setUsernameAndPassword(String username, String certificate, boolean isPasswordEnable) {
        // This changes the channel params of the shared task, so it applies to every node run
        // afterwards.
        ArrayList<Action> actions = task.getActions();
        for (Action action : actions) {
            action.getActionChannel().getParams().put(Constants.SSH_USER, username);
            if (isPasswordEnable) {
                action.getActionChannel().getParams().put(Constants.SSH_PASSWORD, certificate);
            } else {
                action.getActionChannel().getParams().put(Constants.SSH_KEYPAIR, certificate);
            }
        }
    }

    /**
     * set commands to be executed on each node
     *
     * @param scripts
     */
    public void setCommands(List<List<String>> scripts) {
        // Null actions are rejected here. An empty list still passes if scripts is also empty.
        if (null == task.getActions()) {
            String errMsg = String.format("Actions in task[%s] is empty", task.getName());
            LOG.error(errMsg);
            throw new IllegalArgumentException(errMsg);
        }

        ArrayList<Action> actions = task.getActions();
        // Expects one script list per action, in action order. For example, 3 actions need 3 inner
        // lists.
        if (actions.size() != scripts.size()) {
            String errorMsg = String.format("Action counts[%s] in given commands not "
                    + "equals to task action counts[%s]", scripts.size(), actions.size());
            LOG.error(errorMsg);
            throw new IllegalArgumentException(errorMsg);
        }

        for (int i = 0; i < actions.size(); i++) {

            ArrayList<Command> commands = actions.get(i).getCommands();
            List<String> commandsScripts = scripts.get(i);

            // Inner list j must hold exactly one script per command of action j.
            if (commands.size() != commandsScripts.size()) {
                String errorMsg = String.format("command counts[%s] in given commands not "
                        + "equals to task action command counts[%s] for action[%s]", commandsScripts.size(),
                        commands.size(), actions.get(i).getName());
                LOG.error(errorMsg);
                throw new IllegalArgumentException(errorMsg);
            }
        }

        for (int i = 0; i < actions.size(); i++) {
            ArrayList<Command> commands = actions.get(i).getCommands();
            List<String> commandsScripts = scripts.get(i);

            // All counts were checked above, so no action is rewritten unless every action matches.
            for (int j = 0; j < commands.size(); j++) {
                commands.get(j).setScript(commandsScripts.get(j));
                commands.get(j).setExecutableScript(commandsScripts.get(j));
            }
        }
    }
}
