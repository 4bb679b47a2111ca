/*
 * Generates keytabs for a batch of account entities in parallel and reports failures per service.
 * generateKeytab first writes a temporary Kerberos configuration and LDAP password file pair. It
 * then submits one KeytabGenerateTask per entity to a fixed thread pool through a completion
 * service, takes one finished result per entity, and maps each future back to its entity to learn
 * the service. A null result counts as a failed export, and the optional callback set beforehand
 * receives each failing service name once. The temporary files are removed and the pool is shut
 * down whatever the outcome.
 */
package com.huawei.bigdata.om.controller.acs.keytab;

import com.huawei.bigdata.om.controller.acs.MessageUtil;
import com.huawei.bigdata.om.controller.acs.exception.KeytabOperException;
import com.huawei.bigdata.om.controller.acs.keytab.config.KeytabConfigUtil;
import com.huawei.bigdata.om.controller.acs.keytab.model.KeytabAccountEntity;
import com.huawei.bigdata.om.controller.acs.keytab.task.KeytabGenerateTask;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.progress.Step;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeytabGenerateCredentialsHandler {

    private static final Logger LOG = LoggerFactory.getLogger(KeytabGenerateCredentialsHandler.class);

    /**
     * Core and maximum pool size, so up to 300 generation tasks run at once; further tasks wait in
     * the queue of 30000, and submissions beyond that are rejected and turned into a
     * KeytabOperException.
     */
    private static final int MAX_THREAD_NUM = 300;

    private static final String BIGDATA_TMP = EnvUtil.getBigdataTmp();

    /**
     * Receives the name of a service whose keytab export failed; it may stay null, in which case
     * failures are only recorded on the step.
     */
    private Consumer<String> exportKeytabFailedCallback;

    /**
     * Generates keytabs for the given accounts in parallel.
     *
     * @param step                    progress step to report failures to
     * @param keytabAccountEntityList accounts to generate keytabs for
     * @throws KeytabOperException if the generation fails
     */
    public void generateKeytab(Step step, List<KeytabAccountEntity> keytabAccountEntityList) throws KeytabOperException {

        // A null or empty list returns before any pool or temporary file is created, so there is
        // nothing to clean up.
        if (CollectionUtils.isEmpty(keytabAccountEntityList)) {
            LOG.info("Entity list is empty, no need to generate keytab.");
            return;
        }

        ExecutorService svc = null;

        // Suffixing the calling thread id keeps apart the temporary paths of calls running on
        // different threads; both paths are handed to every task and deleted in the finally block.
        String ldapPasswdFileTemp =
                BIGDATA_TMP + File.separator + "ldap_password_file_extra_simple_for_add" + Thread.currentThread().getId();
        String krb5ConfigTemp =
                BIGDATA_TMP + File.separator + "krb5.conf.extra.simple_for_add" + Thread.currentThread().getId();

        try {
            svc = new ThreadPoolExecutor(MAX_THREAD_NUM, MAX_THREAD_NUM, // core and max thread pool size
                    0, TimeUnit.MILLISECONDS, // keep alive
                    new LinkedBlockingQueue<Runnable>(30000));
            ExecutorCompletionService<KeytabAccountEntity> executor = new ExecutorCompletionService<>(svc);
            // The configuration files must exist before any task is submitted, since each task
            // reads krb5ConfigTemp. This exception, like every other one inside the outer try, is
            // caught below and replaced by the generic processing message.
            if (!KeytabConfigUtil.createKerberosFileConfig(krb5ConfigTemp, ldapPasswdFileTemp)) {
                LOG.error("Create kerbero file config failed.");
                throw new KeytabOperException(MessageUtil.logFormat("Create security configuration failed."));
            }
            // Completion order differs from submission order, so each future is kept with its
            // entity to recover which service a finished task belonged to.
            Map<Future<KeytabAccountEntity>, KeytabAccountEntity> taskEntities = new HashMap<>();
            for (KeytabAccountEntity keytabAccountEntity : keytabAccountEntityList) {
                try {
                    taskEntities.put(executor.submit(new Callable<KeytabAccountEntity>() {
                        @Override
                        public KeytabAccountEntity call() throws Exception {
                            KeytabGenerateTask keytabGenerateTask = new KeytabGenerateTask();
                            return keytabGenerateTask.generateKeytab(keytabAccountEntity, krb5ConfigTemp);
                        }
                    }), keytabAccountEntity);
                } catch (Exception e) {
                    throw new KeytabOperException(MessageUtil.logFormat(KeytabOperException.KEYTAB_ERROR_MSG_PREFIX
                            + "Submitting the task of generating keytab failed."));
                }
            }

            KeytabAccountEntity result = null;
            Set<String> exportKeytabFailedService = new HashSet<>();
            // Iterates once per entity only to take exactly as many completions as tasks were
            // submitted; the loop variable itself is not used.
            for (KeytabAccountEntity keytabAccountEntity : keytabAccountEntityList) {
                try {
                    // for polling responses from threads
                    Future<KeytabAccountEntity> response = null;
                    // poll returns null when nothing has finished within 60 seconds, and the loop
                    // keeps waiting, so the wait has no overall limit.
                    while (response == null) {
                        LOG.debug("No responses found yet, polling for next 60 seconds");
                        response = executor.poll(60, TimeUnit.SECONDS);
                    }
                    // get rethrows a task's failure as an ExecutionException, which aborts
                    // collection through the catch below.
                    result = response.get();

                    String doneServie = taskEntities.get(response).getManagedRoleInstance().getAssociatedService().getName();
                    // A null result is a failed export. The set makes a service with several
                    // failing entities reach the step and callback only once; for example, three
                    // failures in one service give one message.
                    if (result == null) {
                        if (!exportKeytabFailedService.contains(doneServie)) {
                            step.updateStepProgressInfo("Export keytab for Service [" + doneServie + "] failed.");
                            if (exportKeytabFailedCallback != null) {
                                exportKeytabFailedCallback.accept(doneServie);
                            }
                            exportKeytabFailedService.add(doneServie);
                        }
                    }
                } catch (Exception e) {
                    throw new KeytabOperException(MessageUtil.logFormat(
                            "Processing the task of exporting keytab failed."));
                } finally {
                    LOG.info("Completed async-processing task.");
                }
            }
        } catch (Exception e) {
            throw new KeytabOperException(
                    MessageUtil.logFormat("Processing the task of exporting keytab failed."));
        } finally {
            // shutdown stops new submissions without interrupting running tasks; the temporary
            // configuration files are deleted on every exit path.
            LOG.debug("Shutting down Parallel ExecutorService.");
            if (svc != null) {
                svc.shutdown();
            }
            KeytabConfigUtil.cleanAuthConfigFile(krb5ConfigTemp, ldapPasswdFileTemp);
            LOG.info("Completed.");
        }

    }

    public void setExportKeytabFailedCallback(Consumer<String> exportKeytabFailedCallback) {
        this.exportKeytabFailedCallback = exportKeytabFailedCallback;
    }
}
