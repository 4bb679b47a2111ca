-- Schema of the alarm service FMS (042_service) for PostgreSQL, which stands in for the product's
-- openGauss database. Run once before the first start:
--   psql -h 127.0.0.1 -U manager -d manager -f 042_service/src/main/resources/fms/fms_schema.sql
-- Times (dt*) are epoch seconds kept as text, as the code reads and writes them.

CREATE TABLE IF NOT EXISTS tbl_fm_alarm_log (
    iproductid integer,
    svsequenceno varchar(64),
    iserialno integer,
    iglobalsn integer,
    isyncno integer,
    svalarmid varchar(64),
    svalarmname varchar(256),
    ialarmcategory integer,
    ialarmlevel integer,
    ilastalarmlevel integer,
    dtlastalarmtime varchar(32),
    icleartype integer,
    dtoccurtime varchar(32),
    dtcleartime varchar(32),
    dtupdatetime varchar(32),
    dtconfirmtime varchar(32),
    dtarrivedtime varchar(32),
    svclearalarmusername varchar(256),
    iconfirmstate integer,
    svconfirmusername varchar(256),
    svdn varchar(1024),
    svlocationinfo varchar(2048),
    svadditionalinfo varchar(4096),
    svalarmcause varchar(1024),
    imotype integer,
    sveventtype varchar(256),
    idisplay integer,
    inbi integer,
    iisautoclear integer,
    irepeattimes integer,
    irootcausealarmindicator integer,
    svrootcauseseqno varchar(64),
    svrootcauseserialno varchar(64),
    ibackupstate integer,
    ipid integer,
    svparambuffer varchar(4096),
    iparambufferlen integer,
    ispecialalarmstatus integer,
    svshortcomment varchar(1024),
    dtcommenttime varchar(32),
    svcommentoperator varchar(256),
    iaffectopflag integer,
    svfmaip varchar(64),
    ifmaport integer,
    svmoc varchar(256),
    iparse integer,
    iwsconfirm integer,
    iupdateflag integer,
    svreserved1 varchar(256)
);

CREATE TABLE IF NOT EXISTS tbl_fm_alarm_active (
    iproductid integer,
    svsequenceno varchar(64),
    iserialno integer,
    iglobalsn integer,
    isyncno integer,
    svalarmid varchar(64),
    svalarmname varchar(256),
    ialarmcategory integer,
    ialarmlevel integer,
    ilastalarmlevel integer,
    dtlastalarmtime varchar(32),
    icleartype integer,
    dtoccurtime varchar(32),
    dtcleartime varchar(32),
    dtupdatetime varchar(32),
    dtconfirmtime varchar(32),
    dtarrivedtime varchar(32),
    svclearalarmusername varchar(256),
    iconfirmstate integer,
    svconfirmusername varchar(256),
    svdn varchar(1024),
    svlocationinfo varchar(2048),
    svadditionalinfo varchar(4096),
    svalarmcause varchar(1024),
    imotype integer,
    sveventtype varchar(256),
    idisplay integer,
    inbi integer,
    iisautoclear integer,
    irepeattimes integer,
    irootcausealarmindicator integer,
    svrootcauseseqno varchar(64),
    svrootcauseserialno varchar(64),
    ibackupstate integer,
    ipid integer,
    svparambuffer varchar(4096),
    iparambufferlen integer,
    ispecialalarmstatus integer,
    svshortcomment varchar(1024),
    dtcommenttime varchar(32),
    svcommentoperator varchar(256),
    iaffectopflag integer,
    svfmaip varchar(64),
    ifmaport integer,
    svmoc varchar(256),
    iparse integer,
    iwsconfirm integer,
    iupdateflag integer,
    svreserved1 varchar(256)
);

CREATE TABLE IF NOT EXISTS tbl_fm_alarm_different_sources (
    iproductid integer,
    svsequenceno varchar(64),
    iserialno integer,
    iglobalsn integer,
    isyncno integer,
    svalarmid varchar(64),
    svalarmname varchar(256),
    ialarmcategory integer,
    ialarmlevel integer,
    ilastalarmlevel integer,
    dtlastalarmtime varchar(32),
    icleartype integer,
    dtoccurtime varchar(32),
    dtcleartime varchar(32),
    dtupdatetime varchar(32),
    dtconfirmtime varchar(32),
    dtarrivedtime varchar(32),
    svclearalarmusername varchar(256),
    iconfirmstate integer,
    svconfirmusername varchar(256),
    svdn varchar(1024),
    svlocationinfo varchar(2048),
    svadditionalinfo varchar(4096),
    svalarmcause varchar(1024),
    imotype integer,
    sveventtype varchar(256),
    idisplay integer,
    inbi integer,
    iisautoclear integer,
    irepeattimes integer,
    irootcausealarmindicator integer,
    svrootcauseseqno varchar(64),
    svrootcauseserialno varchar(64),
    ibackupstate integer,
    ipid integer,
    svparambuffer varchar(4096),
    iparambufferlen integer,
    ispecialalarmstatus integer,
    svshortcomment varchar(1024),
    dtcommenttime varchar(32),
    svcommentoperator varchar(256),
    iaffectopflag integer,
    svfmaip varchar(64),
    ifmaport integer,
    svmoc varchar(256),
    iparse integer,
    iwsconfirm integer,
    iupdateflag integer,
    svreserved1 varchar(256)
);

CREATE TABLE IF NOT EXISTS tbl_fm_event_log (
    iproductid integer,
    svsequenceno varchar(64),
    iserialno integer,
    iglobalsn integer,
    isyncno integer,
    svalarmid varchar(64),
    svalarmname varchar(256),
    ialarmcategory integer,
    ialarmlevel integer,
    ilastalarmlevel integer,
    dtlastalarmtime varchar(32),
    icleartype integer,
    dtoccurtime varchar(32),
    dtcleartime varchar(32),
    dtupdatetime varchar(32),
    dtconfirmtime varchar(32),
    dtarrivedtime varchar(32),
    svclearalarmusername varchar(256),
    iconfirmstate integer,
    svconfirmusername varchar(256),
    svdn varchar(1024),
    svlocationinfo varchar(2048),
    svadditionalinfo varchar(4096),
    svalarmcause varchar(1024),
    imotype integer,
    sveventtype varchar(256),
    idisplay integer,
    inbi integer,
    iisautoclear integer,
    irepeattimes integer,
    irootcausealarmindicator integer,
    svrootcauseseqno varchar(64),
    svrootcauseserialno varchar(64),
    ibackupstate integer,
    ipid integer,
    svparambuffer varchar(4096),
    iparambufferlen integer,
    ispecialalarmstatus integer,
    svshortcomment varchar(1024),
    dtcommenttime varchar(32),
    svcommentoperator varchar(256),
    iaffectopflag integer,
    svfmaip varchar(64),
    ifmaport integer,
    svmoc varchar(256),
    iparse integer,
    iwsconfirm integer,
    iupdateflag integer,
    svreserved1 varchar(256)
);

CREATE INDEX IF NOT EXISTS idx_fm_alarm_log_serialno ON tbl_fm_alarm_log (iserialno);
CREATE INDEX IF NOT EXISTS idx_fm_alarm_log_syncno ON tbl_fm_alarm_log (isyncno);
CREATE INDEX IF NOT EXISTS idx_fm_event_log_serialno ON tbl_fm_event_log (iserialno);

CREATE TABLE IF NOT EXISTS tbl_fm_alarm_definition (
    svalarmid varchar(64) PRIMARY KEY,
    svmocname varchar(256),
    svmoc varchar(256),
    imotype integer DEFAULT 0,
    ialarmseverity integer DEFAULT 2,
    sveventtype varchar(256),
    iautoclear integer DEFAULT 0,
    svalarmenname varchar(512),
    svalarmchname varchar(512),
    svextalarmid varchar(64)
);

CREATE TABLE IF NOT EXISTS tbl_fm_event_definition (
    sveventid varchar(64) PRIMARY KEY,
    svmocname varchar(256),
    svmoc varchar(256),
    imotype integer DEFAULT 0,
    ieventseverity integer DEFAULT 4,
    sveventtype varchar(256),
    iautoclear integer DEFAULT 0,
    sveventenname varchar(512),
    sveventchname varchar(512),
    svexteventid varchar(64)
);

CREATE TABLE IF NOT EXISTS tbl_fm_alarm_locationinfo (
    id integer PRIMARY KEY,
    svalarmid varchar(64),
    svparamname varchar(256),
    iparamtype integer,
    svenumname varchar(256),
    svdispenname varchar(512),
    svdispchname varchar(512)
);

CREATE TABLE IF NOT EXISTS tbl_fm_alarm_additionalinfo (
    id integer PRIMARY KEY,
    svalarmid varchar(64),
    svparamname varchar(256),
    iparamtype integer,
    svenumname varchar(256),
    svdispenname varchar(512),
    svdispchname varchar(512)
);

CREATE TABLE IF NOT EXISTS tbl_fm_res (
    id integer PRIMARY KEY,
    svresname varchar(256),
    svvalue varchar(256),
    svdispenname varchar(512),
    svdispchname varchar(512)
);

CREATE TABLE IF NOT EXISTS tbl_fm_mask_rule (
    alamid varchar(64),
    servicename varchar(256),
    source varchar(256)
);

CREATE TABLE IF NOT EXISTS tbl_fm_mail_rule (
    needsend varchar(8),
    sender varchar(256),
    smtpserver varchar(256),
    smtpserverport varchar(16),
    needsmtp varchar(8),
    username varchar(256),
    userpassword varchar(1024),
    ssl varchar(8),
    receiver varchar(2048)
);

CREATE TABLE IF NOT EXISTS tbl_fm_msg_rule (
    needsend varchar(8),
    servicecentre varchar(256),
    receiver varchar(2048),
    sendcountry varchar(64)
);

CREATE TABLE IF NOT EXISTS tbl_fm_saving_condition (
    flag varchar(8),
    ip varchar(64),
    path varchar(1024),
    ftpusername varchar(256),
    password varchar(1024),
    reserved1 varchar(256)
);

CREATE TABLE IF NOT EXISTS tbl_fm_alarm_subscribe (
    id varchar(64) PRIMARY KEY,
    url varchar(1024)
);

CREATE TABLE IF NOT EXISTS tbl_fm_alloc_no (
    iserialno integer,
    isyncno integer
);
INSERT INTO tbl_fm_alloc_no (iserialno, isyncno) SELECT 0, 0 WHERE NOT EXISTS (SELECT 1 FROM tbl_fm_alloc_no);

CREATE TABLE IF NOT EXISTS tbl_fm_alarm_count_temp (
    svalarmid varchar(64),
    icount integer
);

CREATE TABLE IF NOT EXISTS tbl_fm_alarm_deposited_rule (
    svalarmid varchar(64),
    iflag integer
);

CREATE TABLE IF NOT EXISTS tab_alarm_maintenance_mode (
    cluster varchar(4096),
    service varchar(4096),
    node varchar(4096)
);
INSERT INTO tab_alarm_maintenance_mode (cluster, service, node)
    SELECT '', '', '' WHERE NOT EXISTS (SELECT 1 FROM tab_alarm_maintenance_mode);

-- openGauss converts text to numbers in arithmetic (the statistics divide dtoccurtime by 1);
-- this operator does the same on PostgreSQL.
CREATE OR REPLACE FUNCTION fm_text_div_int(text, integer) RETURNS numeric
    AS 'SELECT $1::numeric / $2' LANGUAGE sql IMMUTABLE;
DO $$ BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_operator WHERE oprname = '/'
            AND oprleft = 'text'::regtype AND oprright = 'integer'::regtype) THEN
        CREATE OPERATOR / (LEFTARG = text, RIGHTARG = integer, FUNCTION = fm_text_div_int);
    END IF;
END $$;
