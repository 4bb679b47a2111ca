/*
 * Stores patch records through the inherited JdbcTemplate in three tables. MRS_PATCHES holds one
 * row per patch name with its location, state, version and type. HOSTS_PATCH_STATE holds the state
 * of each host, keyed by patch name and IP. PATCH_ACTIONS holds the steps and state of each
 * action, keyed by patch name and action type. Enum values are written as integer codes and turned
 * back into objects by the private row mappers. The sudo certificate goes through
 * EncryptUtils.wccgen before insert and through EncryptUtils.wccdec after every read of
 * PATCH_ACTIONS. Variable-length IN lists get their placeholder text from DBTools.prepareSQL, and
 * values are then bound by position.
 */
package com.huawei.bigdata.executor.dao;

import com.huawei.bigdata.common.encrypt.EncryptUtils;
import com.huawei.bigdata.common.errorcode.ErrorCodeWizard;
import com.huawei.bigdata.common.exception.PatchException;
import com.huawei.bigdata.common.util.DBTools;
import com.huawei.bigdata.executor.service.beans.patch.HostInfo;
import com.huawei.bigdata.executor.service.beans.patch.HostPatchState;
import com.huawei.bigdata.executor.service.beans.patch.MRSPatch;
import com.huawei.bigdata.executor.service.beans.patch.PatchAction;
import com.huawei.bigdata.executor.service.beans.patch.PatchProfile;
import com.huawei.bigdata.executor.service.beans.patch.PatchState;

import java.security.NoSuchAlgorithmException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class PatchOpDao extends OMMBaseDao implements IPatchOpDao {
    /**
     * Used only in addPatchAction, to record a failed certificate conversion before the exception
     * is thrown.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PatchOpDao.class);

    /**
     * The column order here sets the parameter indexes bound in addMRSPatch. State and type are
     * stored as integer codes, not as names.
     */
    private static final String ADD_MRS_PATCH_SQL = "INSERT INTO MRS_PATCHES " +
        "(PATCH_NAME, PATCH_PATH, OBS_BUCKET_NAME, PATCH_STATE, LOCAL_PATH, APPLICABLE_VERSION, PATCH_TYPE)" +
        " VALUES (?, ?, ?, ?, ?, ?, ?)";

    private static final String GET_MRS_PATCH_SQL = "SELECT PATCH_NAME, PATCH_PATH, OBS_BUCKET_NAME, " +
        "PATCH_STATE, LOCAL_PATH, APPLICABLE_VERSION, PATCH_TYPE " +
        "FROM MRS_PATCHES WHERE PATCH_NAME = ?";

    /**
     * addHostPatchStates binds these four columns in this order for every entry of its batch.
     */
    private static final String ADD_HOST_PATCH_STATE_SQL = "INSERT INTO HOSTS_PATCH_STATE " +
        "(PATCH_NAME, IP, HOSTNAME, HOST_PATCH_STATE) VALUES (?, ?, ?, ?)";

    private static final String GET_HOST_PATCH_STATE_SQL = "SELECT PATCH_NAME, IP, HOSTNAME, HOST_PATCH_STATE " +
        "FROM HOSTS_PATCH_STATE WHERE PATCH_NAME = ? AND IP = ?";

    /**
     * Rows are addressed by the pair PATCH_NAME and IP. HOSTNAME is rewritten together with the
     * state, so both end up as in the given HostPatchState.
     */
    private static final String UPDATE_HOSTS_PATCH_STATE = "UPDATE HOSTS_PATCH_STATE " +
        "SET HOSTNAME = ? , HOST_PATCH_STATE = ? " +
        "WHERE PATCH_NAME = ? AND IP = ?";

    private static final String ADD_PATCH_ACTION_SQL = "INSERT INTO PATCH_ACTIONS (PATCH_NAME, " +
        "COMPONENTS_RESTART_TYPE, ACTION_TYPE, CURRENT_STEP, STEPS, ACTION_STATE, SUDO_CERTIFICATE, " +
        "SUDO_CERTIFICATE_TYPE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Sets only the restart type, step fields and state. SUDO_CERTIFICATE and its type are written
     * only on insert, so updates keep the value addPatchAction stored.
     */
    private static final String UPDATE_PATCH_ACTION_SQL = "UPDATE PATCH_ACTIONS SET COMPONENTS_RESTART_TYPE=?, " +
        "CURRENT_STEP=?, STEPS=?, ACTION_STATE=?" +
        " WHERE PATCH_NAME=? AND ACTION_TYPE=?";

    private static final String UPDATE_MRS_PATCH_SQL = "UPDATE MRS_PATCHES SET PATCH_PATH=?, OBS_BUCKET_NAME=?, " +
        "PATCH_STATE=?, LOCAL_PATH=?, APPLICABLE_VERSION=?, PATCH_TYPE=? WHERE PATCH_NAME=?";

    private static final String UPDATE_MRS_PATCH_STATE_SQL = "UPDATE MRS_PATCHES SET PATCH_STATE=? " +
        "WHERE PATCH_NAME=?";

    private static final String QUERY_PATCH_ACTION_BY_NAME = "SELECT PATCH_NAME, COMPONENTS_RESTART_TYPE, " +
        "ACTION_TYPE, CURRENT_STEP, STEPS, ACTION_STATE, SUDO_CERTIFICATE, SUDO_CERTIFICATE_TYPE " +
        "FROM PATCH_ACTIONS WHERE PATCH_NAME = ?";

    private static final String QUERY_PATCH_ACTION_BY_NAME_AND_TYPE = "SELECT PATCH_NAME, COMPONENTS_RESTART_TYPE, " +
        "ACTION_TYPE, CURRENT_STEP, STEPS, ACTION_STATE, SUDO_CERTIFICATE, SUDO_CERTIFICATE_TYPE " +
        "FROM PATCH_ACTIONS WHERE PATCH_NAME = ? AND ACTION_TYPE = ?";

    /**
     * String.format fills the %s slot with a placeholder list sized to the state list. The mapper
     * reads columns by name, so the wildcard select works as long as the four mapped columns
     * exist.
     */
    private static final String QUERY_PATCH_HOSTS_WITH_STATES = "SELECT * FROM HOSTS_PATCH_STATE " +
        "WHERE PATCH_NAME = ? AND HOST_PATCH_STATE IN (%s)";

    private static final String LIST_PATCH_ACTION = "SELECT PATCH_NAME, COMPONENTS_RESTART_TYPE, ACTION_TYPE, " +
        "CURRENT_STEP, STEPS, ACTION_STATE, SUDO_CERTIFICATE, SUDO_CERTIFICATE_TYPE FROM PATCH_ACTIONS";

    private static final String QUERY_PATCH_HOSTS_WITH_STATE = "SELECT PATCH_NAME, IP, HOSTNAME, HOST_PATCH_STATE " +
        "FROM HOSTS_PATCH_STATE WHERE PATCH_NAME = ? AND HOST_PATCH_STATE = ?";

    /**
     * getSkipOrFailedHosts binds the three placeholders to SKIPPED, INSTALL_FAILED and
     * UNINSTALL_FAILED.
     */
    private static final String QUERY_SKIP_OR_FAILED_HOSTS = "SELECT PATCH_NAME, IP, HOSTNAME, HOST_PATCH_STATE " +
        "FROM HOSTS_PATCH_STATE WHERE PATCH_NAME = ? AND HOST_PATCH_STATE IN (?,?,?)";

    /**
     * Index 1 is the new state and index 2 the patch name. The IN list starts at index 3.
     */
    private static final String UPDATE_HOST_PATCH_STATE_FOR_IPS = "UPDATE HOSTS_PATCH_STATE " +
        "SET HOST_PATCH_STATE = ? WHERE PATCH_NAME = ? AND IP IN (%s)";

    private static final String UPDATE_HOST_PATCH_STATES = "UPDATE HOSTS_PATCH_STATE " +
        "SET HOST_PATCH_STATE = ? WHERE PATCH_NAME = ? AND HOST_PATCH_STATE = ?";

    /**
     * Removes every host row of the patch whose state differs from the bound one, so only hosts in
     * that state remain.
     */
    private static final String DELETE_HOST_WITHOUT_STATES ="DELETE FROM HOSTS_PATCH_STATE " +
        "WHERE PATCH_NAME = ? AND HOST_PATCH_STATE != ?";

    private static final String QUERY_PATCH_HOSTS = "SELECT * FROM HOSTS_PATCH_STATE WHERE PATCH_NAME = ?";

    private static final String DELETE_MRS_PATCH_WITH_NAME = "DELETE FROM MRS_PATCHES WHERE PATCH_NAME = ?";

    private static final String DELETE_HOST_PATCH_STATE_WITH_NAME = "DELETE FROM HOSTS_PATCH_STATE WHERE PATCH_NAME = ?";

    private static final String DELETE_PATCH_ACTION_WITH_NAME = "DELETE FROM PATCH_ACTIONS WHERE PATCH_NAME = ?";

    /**
     * Selects only the two columns that PatchProfileRowMapper reads.
     */
    private static final String LIST_PATCHES = "SELECT PATCH_NAME, PATCH_STATE FROM MRS_PATCHES";

    private static final String LIST_PATCHES_WITH_STATE = "SELECT PATCH_NAME, PATCH_PATH, OBS_BUCKET_NAME, PATCH_STATE," +
            " LOCAL_PATH, APPLICABLE_VERSION, PATCH_TYPE FROM MRS_PATCHES WHERE PATCH_STATE = ?";

    /**
     * Not limited to one patch name: rows for the listed IPs are removed under every patch.
     */
    private static final String DELETE_HOSTS_WITH_IPS = "DELETE FROM HOSTS_PATCH_STATE WHERE IP IN (%s)";

    @Override
    public void addMRSPatch(MRSPatch mrsPatch) {
        getJdbcTemplate().update(ADD_MRS_PATCH_SQL,
            (preparedStatement -> {
                preparedStatement.setString(1, mrsPatch.getPatchName());
                preparedStatement.setString(2, mrsPatch.getPatchPath());
                preparedStatement.setString(3, mrsPatch.getObsBucketName());
                // getPatchState() and getPatchType() are dereferenced for their codes, so both
                // must be non-null.
                preparedStatement.setInt(4, mrsPatch.getPatchState().getCode());
                preparedStatement.setString(5, mrsPatch.getLocalPath());
                preparedStatement.setString(6, mrsPatch.getApplicableVersion());
                preparedStatement.setInt(7, mrsPatch.getPatchType().getTypeCode());
            }));
    }

    @Override
    public List<MRSPatch> getMRSPatch(String patchName) {
        // Returns every row matching the name, so an unknown name gives an empty list.
        return getJdbcTemplate().query(
            GET_MRS_PATCH_SQL,
            preparedStatement -> preparedStatement.setString(1, patchName),
            new MRSPatchRowMapper());
    }

    @Override
    public List<MRSPatch> listPatchesWithState(PatchState patchState) {
        return getJdbcTemplate().query(
                LIST_PATCHES_WITH_STATE,
                preparedStatement -> preparedStatement.setInt(1, patchState.getCode()),
                new MRSPatchRowMapper());
    }

    @Override
    public List<PatchAction> getPatchAction(String patchName) throws PatchException {
        List<PatchAction> result = getJdbcTemplate().query(
            QUERY_PATCH_ACTION_BY_NAME,
            preparedStatement -> preparedStatement.setString(1, patchName),
            new PatchActionRowMapper());
        // Conversion runs after mapping and changes the returned objects in place, so the list
        // handed back holds the readable certificate.
        decryptSudoCertificate(result);
        return result;
    }

    /**
     * Changes each PatchAction in place. Blank or null certificates stay as stored; addPatchAction
     * stores an empty string when no certificate is given. A NoSuchAlgorithmException from
     * EncryptUtils.wccdec stops the loop and is rethrown as a PatchException with the
     * encryption/decryption error code. Entries earlier in the list may then be converted while
     * later ones are not.
     */
    private void decryptSudoCertificate(List<PatchAction> result) throws PatchException {
        for (PatchAction patchAction : result) {
            if (StringUtils.isNotBlank(patchAction.getSudoCertificate())) {
                try {
                    patchAction.setSudoCertificate(EncryptUtils.wccdec(patchAction.getSudoCertificate()));
                } catch (NoSuchAlgorithmException e) {
                    throw new PatchException("Failed to decrypt cert", ErrorCodeWizard.ClusterPatchCommon.FAILED_TO_ENCRYPTION_OR_DECRYPTION);
                }
            }
        }
    }

    @Override
    public List<PatchAction> getPatchAction(String patchName, PatchAction.PatchActionType actionType)
            throws PatchException {
        // Same as the lookup by name alone, but also filtered by the action's integer type code.
        List<PatchAction> result = getJdbcTemplate().query(
                QUERY_PATCH_ACTION_BY_NAME_AND_TYPE,
                preparedStatement -> {
                    preparedStatement.setString(1, patchName);
                    preparedStatement.setInt(2,actionType.getTypeCode());
                },
                new PatchActionRowMapper());
        decryptSudoCertificate(result);
        return result;
    }

    @Override
    public List<PatchAction> listPatchAction() throws PatchException {
        // Reads every action of every patch. Each certificate is converted before return, so a
        // failure on any single row fails the whole listing.
        List<PatchAction> result = getJdbcTemplate().query(LIST_PATCH_ACTION,
            new PatchActionRowMapper());
        decryptSudoCertificate(result);
        return result;
    }

    @Override
    public void updateMRSPatch(MRSPatch mrsPatch) {
        // Rewrites every column except the key. PATCH_NAME is bound last because it is in the
        // WHERE clause. A name with no row updates nothing and raises no error.
        getJdbcTemplate().update(UPDATE_MRS_PATCH_SQL,
            preparedStatement -> {
                preparedStatement.setString(1, mrsPatch.getPatchPath());
                preparedStatement.setString(2, mrsPatch.getObsBucketName());
                preparedStatement.setInt(3, mrsPatch.getPatchState().getCode());
                preparedStatement.setString(4, mrsPatch.getLocalPath());
                preparedStatement.setString(5, mrsPatch.getApplicableVersion());
                preparedStatement.setInt(6, mrsPatch.getPatchType().getTypeCode());
                preparedStatement.setString(7,mrsPatch.getPatchName());
            });
    }

    @Override
    public void updateMRSPatchState(String patchName, PatchState patchState) {
        // Changes only PATCH_STATE and leaves the path, bucket, version and type columns as they
        // are.
        getJdbcTemplate().update(UPDATE_MRS_PATCH_STATE_SQL,
                preparedStatement -> {
                    preparedStatement.setInt(1, patchState.getCode());
                    preparedStatement.setString(2,patchName);
                });
    }

    @Override
    public void deleteHostsWithIps(List<String> ips) {
        // The loop binds the i-th IP at index i + 1 and expects the formatted fragment to hold
        // exactly ips.size() placeholders. For a list of two IPs, they go to indexes 1 and 2.
        String sql = String.format(Locale.ENGLISH, DELETE_HOSTS_WITH_IPS, DBTools.prepareSQL(ips.size()));
        getJdbcTemplate().update(sql, preparedStatement -> {
            for (int i = 0; i < ips.size(); i++){
                preparedStatement.setString(i + 1, ips.get(i));
            }
        });
    }

    @Override
    public List<HostPatchState> getPatchHostsWithState(String patchName, PatchState patchState) {
        // Matches a single state code. For several states at once, use getPatchHostsWithStates.
        return getJdbcTemplate().query(
            QUERY_PATCH_HOSTS_WITH_STATE,
            preparedStatement -> {
                preparedStatement.setString(1, patchName);
                preparedStatement.setInt(2, patchState.getCode());
            },
            new HostPatchStateRowMapper());
    }

    @Override
    public List<HostPatchState> getPatchHostsWithStates(String patchName, List<Integer> patchStates) {
        // The patch name takes index 1, so states start at index 2. For patchStates [3, 5], the
        // name goes to 1, 3 to 2 and 5 to 3.
        String sql = String.format(Locale.ENGLISH, QUERY_PATCH_HOSTS_WITH_STATES,
                DBTools.prepareSQL(patchStates.size()));
        return getJdbcTemplate().query(sql, preparedStatement ->{
            preparedStatement.setString(1, patchName);
            for (int i = 0; i < patchStates.size(); i++) {
                preparedStatement.setInt(i + 2, patchStates.get(i));
            }
        }, new HostPatchStateRowMapper());
    }

    @Override
    public List<HostInfo> getSkipOrFailedHosts(String patchName) {
        // Maps rows to HostInfo, so only hostname and IP are returned and the state of each host
        // is dropped.
        return getJdbcTemplate().query(
                QUERY_SKIP_OR_FAILED_HOSTS,
                preparedStatement -> {
                    preparedStatement.setString(1, patchName);
                    preparedStatement.setInt(2, PatchState.SKIPPED.getCode());
                    preparedStatement.setInt(3,PatchState.INSTALL_FAILED.getCode());
                    preparedStatement.setInt(4, PatchState.UNINSTALL_FAILED.getCode());
                },
                new HostInfoRowMapper());
    }

    @Override
    public void updateHostPatchState(String patchName, List<String> ips, int patchState) {
        // For a list of two IPs, the state goes to index 1, the name to index 2, and the IPs to
        // indexes 3 and 4.
        String sql = String.format(Locale.ENGLISH, UPDATE_HOST_PATCH_STATE_FOR_IPS, DBTools.prepareSQL(ips.size()));
        getJdbcTemplate().update(sql, preparedStatement ->{
             preparedStatement.setInt(1,patchState);
             preparedStatement.setString(2,patchName);
             for (int i = 0; i < ips.size(); i++) {
                 preparedStatement.setString( i + 3, ips.get(i));
             }
        });
    }

    @Override
    public void updateHostPatchState(String patchName, PatchState fromState, PatchState toState) {
        // One statement moves every host of the patch from fromState to toState; hosts in any
        // other state are not touched. Binding follows the SQL, with the target state first.
        getJdbcTemplate().update(UPDATE_HOST_PATCH_STATES, preparedStatement ->{
            preparedStatement.setInt(1, toState.getCode());
            preparedStatement.setString(2, patchName);
            preparedStatement.setInt(3, fromState.getCode());
        });
    }

    @Override
    public void deleteHostsWithoutState(String patchName, PatchState patchState) {
        getJdbcTemplate().update(DELETE_HOST_WITHOUT_STATES, preparedStatement -> {
            preparedStatement.setString(1,patchName);
            preparedStatement.setInt(2, patchState.getCode());
        });
    }

    @Override
    public void deleteNotInstalledHost(String patchName) {
        // After this call, only hosts recorded as INSTALLED remain for this patch.
        deleteHostsWithoutState(patchName, PatchState.INSTALLED);
    }

    @Override
    public void deleteNotUninstalledHost(String patchName) {
        // After this call, only hosts in the AVAILABLE state remain for this patch.
        deleteHostsWithoutState(patchName, PatchState.AVAILABLE);
    }

    @Override
    public List<PatchProfile> listPatches() {
        return getJdbcTemplate().query(LIST_PATCHES, new PatchProfileRowMapper());
    }

    /**
     * Each delete-by-name method touches only its own table. Removing a patch from all three
     * tables takes this call, deleteHostPatchStateWithName and deletePatchActionWithName.
     */
    @Override
    public void deleteMRSPatchWithName(String patchName) {
        getJdbcTemplate().update(DELETE_MRS_PATCH_WITH_NAME, preparedStatement ->
                preparedStatement.setString(1, patchName));
    }

    @Override
    public void deleteHostPatchStateWithName(String patchName) {
        getJdbcTemplate().update(DELETE_HOST_PATCH_STATE_WITH_NAME, preparedStatement ->
                preparedStatement.setString(1, patchName));
    }

    @Override
    public void deletePatchActionWithName(String patchName) {
        getJdbcTemplate().update(DELETE_PATCH_ACTION_WITH_NAME, preparedStatement ->
                preparedStatement.setString(1, patchName));
    }

    @Override
    public void addHostPatchStates(List<HostPatchState> hostPatchStates) {
        // Sends one batch with as many entries as the list. setValues is called once for each
        // index i from 0 to size - 1. An empty list gives a batch of size zero.
        getJdbcTemplate().batchUpdate(ADD_HOST_PATCH_STATE_SQL,new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                ps.setString(1, hostPatchStates.get(i).getPatchName());
                ps.setString(2, hostPatchStates.get(i).getIp());
                ps.setString(3, hostPatchStates.get(i).getHostname());
                ps.setInt(4, hostPatchStates.get(i).getPatchState().getCode());
            }

            @Override
            public int getBatchSize() {
                return hostPatchStates.size();
            }
        });
    }

    /**
     * Used by upsertHostPatchState to test whether a patch and IP pair already has a row. An empty
     * list means it has none.
     */
    public List<HostPatchState> getHostPatchState(String patchName, String ip) {
        return getJdbcTemplate().query(
                GET_HOST_PATCH_STATE_SQL,
                preparedStatement -> {
                    preparedStatement.setString(1, patchName);
                    preparedStatement.setString(2, ip);
                },
                new HostPatchStateRowMapper());
    }

    /**
     * Matches on patch name and IP. If no row exists, nothing is written, which is why
     * upsertHostPatchState checks first.
     */
    public void updateHostPatchState(HostPatchState hostPatchState) {
        getJdbcTemplate().update(UPDATE_HOSTS_PATCH_STATE,
                preparedStatement -> {
                    preparedStatement.setString(1, hostPatchState.getHostname());
                    preparedStatement.setInt(2, hostPatchState.getPatchState().getCode());
                    preparedStatement.setString(3, hostPatchState.getPatchName());
                    preparedStatement.setString(4, hostPatchState.getIp());
                });
    }

    /**
     * Each entry costs one select and, if a row exists, one update that runs at once. Entries with
     * no row are collected and inserted together in one batch at the end. Updates therefore happen
     * before inserts, and each step is a separate statement.
     */
    @Override
    public void upsertHostPatchState(List<HostPatchState> hostsPatchState) {
        List<HostPatchState> toAddHosts = new ArrayList<>();
        hostsPatchState.forEach(t -> {
            List<HostPatchState> hostPatchStates = this.getHostPatchState(t.getPatchName(), t.getIp());
            // An empty or null result both count as no existing row.
            if (hostPatchStates == null || hostPatchStates.size() <= 0) {
                toAddHosts.add(t);
            } else {
                this.updateHostPatchState(t);
            }
        });
        // Runs even when every entry was updated; the batch is then empty.
        this.addHostPatchStates(toAddHosts);
    }

    @Override
    public List<HostPatchState> getPatchHosts(String patchName) {
        return getJdbcTemplate().query(
                QUERY_PATCH_HOSTS,
                preparedStatement -> preparedStatement.setString(1, patchName),
                new HostPatchStateRowMapper());
    }

    @Override
    public void addPatchAction(PatchAction patchAction) throws PatchException {
        // Starts as an empty string, so a blank certificate is stored as "" and not null. Only
        // non-blank values pass through EncryptUtils.wccgen.
        String encryptedCert = "";
        if (StringUtils.isNotBlank(patchAction.getSudoCertificate())) {
            try {
                encryptedCert = EncryptUtils.wccgen(patchAction.getSudoCertificate());
            } catch (NoSuchAlgorithmException e) {
                LOG.error("Failed to encrypt sudo cert: {}", e.getMessage());
                // Thrown before any SQL runs, so a failed conversion leaves PATCH_ACTIONS
                // unchanged.
                throw new PatchException("Failed to encrypt sudo cert", ErrorCodeWizard.ClusterPatchCommon.FAILED_TO_ENCRYPTION_OR_DECRYPTION);
            }
        }
        // encryptedCert is reassigned above, and the lambda below can only capture an effectively
        // final local.
        String finalEncryptedCert = encryptedCert;
        getJdbcTemplate().update(ADD_PATCH_ACTION_SQL,
            preparedStatement -> {
                preparedStatement.setString(1, patchAction.getPatchName());
                preparedStatement.setInt(2, patchAction.getComponentsRestartType().getTypeCode());
                preparedStatement.setInt(3, patchAction.getActionType().getTypeCode());
                preparedStatement.setString(4, patchAction.getCurrentStep());
                preparedStatement.setString(5, patchAction.getSteps());
                preparedStatement.setInt(6, patchAction.getActionState().getStateCode());
                preparedStatement.setString(7, finalEncryptedCert);
                // The certificate type is stored even when the certificate is blank, so
                // getSudoCertificateType() must be non-null.
                preparedStatement.setInt(8, patchAction.getSudoCertificateType().getTypeCode());
            });
    }

    @Override
    public void updatePatchAction(PatchAction patchAction) {
        // The key is PATCH_NAME together with ACTION_TYPE, bound last at indexes 5 and 6.
        getJdbcTemplate().update(UPDATE_PATCH_ACTION_SQL,
            preparedStatement -> {
                preparedStatement.setInt(1, patchAction.getComponentsRestartType().getTypeCode());
                preparedStatement.setString(2, patchAction.getCurrentStep());
                preparedStatement.setString(3, patchAction.getSteps());
                preparedStatement.setInt(4, patchAction.getActionState().getStateCode());
                preparedStatement.setString(5, patchAction.getPatchName());
                preparedStatement.setInt(6, patchAction.getActionType().getTypeCode());
            });
    }

    /**
     * Reads SUDO_CERTIFICATE as stored. Each method in this class that uses this mapper passes the
     * result to decryptSudoCertificate afterwards.
     */
    private static class PatchActionRowMapper implements RowMapper<PatchAction> {
        @Override
        public PatchAction mapRow(ResultSet resultSet, int i) throws SQLException {
            return PatchAction.builder()
                .patchName(resultSet.getString("PATCH_NAME"))
                .actionType(PatchAction.PatchActionType.getByTypeCode(resultSet.getInt("ACTION_TYPE")))
                .componentsRestartType(PatchAction.ComponentsRestartType.getByTypeCode(resultSet.getInt("COMPONENTS_RESTART_TYPE")))
                .currentStep(resultSet.getString("CURRENT_STEP"))
                .steps(resultSet.getString("STEPS"))
                .actionState(PatchAction.ActionStates.getByStateCode(resultSet.getInt("ACTION_STATE")))
                .sudoCertificate(resultSet.getString("SUDO_CERTIFICATE"))
                .sudoCertificateType(PatchAction.CertificateType.getByTypeCode(resultSet.getInt("SUDO_CERTIFICATE_TYPE")))
                .build();
        }
    }

    /**
     * Reverses addMRSPatch: PATCH_STATE and PATCH_TYPE codes go back through PatchState.getByCode
     * and PatchAction.PatchType.getByTypeCode.
     */
    private static class MRSPatchRowMapper implements RowMapper<MRSPatch> {
        @Override
        public MRSPatch mapRow(ResultSet resultSet, int i) throws SQLException {
            return MRSPatch.builder()
                .patchName(resultSet.getString("PATCH_NAME"))
                .patchPath(resultSet.getString("PATCH_PATH"))
                .obsBucketName(resultSet.getString("OBS_BUCKET_NAME"))
                .patchState(PatchState.getByCode(resultSet.getInt("PATCH_STATE")))
                .localPath(resultSet.getString("LOCAL_PATH"))
                .applicableVersion(resultSet.getString("APPLICABLE_VERSION"))
                .patchType(PatchAction.PatchType.getByTypeCode(resultSet.getInt("PATCH_TYPE")))
                .build();
        }
    }

    private static class HostPatchStateRowMapper implements RowMapper<HostPatchState> {
        @Override
        public HostPatchState mapRow(ResultSet resultSet, int i) throws SQLException {
            // HOST_PATCH_STATE goes to the builder as a raw int. The other mappers turn codes into
            // objects here instead.
            return new HostPatchState.Builder()
                    .patchName(resultSet.getString("PATCH_NAME"))
                    .hostname(resultSet.getString("HOSTNAME"))
                    .ip(resultSet.getString("IP"))
                    .patchState(resultSet.getInt("HOST_PATCH_STATE"))
                    .build();
        }
    }

    private static class HostInfoRowMapper implements RowMapper<HostInfo> {
        @Override
        public HostInfo mapRow(ResultSet resultSet, int i) throws SQLException {
            // The constructor takes hostname first, then IP.
            return new HostInfo(
                    resultSet.getString("HOSTNAME"),
                    resultSet.getString("IP")
            );
        }
    }

    private static class PatchProfileRowMapper implements RowMapper<PatchProfile> {
        @Override
        public PatchProfile mapRow(ResultSet resultSet, int i) throws SQLException {
            // Fills only the name and state, matching the two columns that LIST_PATCHES selects.
            return new PatchProfile(
                    resultSet.getString("PATCH_NAME"),
                    PatchState.getByCode(resultSet.getInt("PATCH_STATE"))
            );
        }
    }
}
