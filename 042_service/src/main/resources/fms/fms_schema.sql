-- Schema of the alarm service FMS (042_service) for PostgreSQL, which stands in for the product's
-- openGauss database. Run once before the first start:
--   psql -h 127.0.0.1 -U manager -d manager -f 042_service/src/main/resources/fms/fms_schema.sql
-- Times (dt*) are epoch seconds kept as text (the domain fm_time), as the code reads and writes them.

DO $$ BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_type WHERE typname = 'fm_time') THEN
        CREATE DOMAIN fm_time AS varchar(32);
    END IF;
END $$;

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
    dtlastalarmtime fm_time,
    icleartype integer,
    dtoccurtime fm_time,
    dtcleartime fm_time,
    dtupdatetime fm_time,
    dtconfirmtime fm_time,
    dtarrivedtime fm_time,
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
    dtcommenttime fm_time,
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
    dtlastalarmtime fm_time,
    icleartype integer,
    dtoccurtime fm_time,
    dtcleartime fm_time,
    dtupdatetime fm_time,
    dtconfirmtime fm_time,
    dtarrivedtime fm_time,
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
    dtcommenttime fm_time,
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
    dtlastalarmtime fm_time,
    icleartype integer,
    dtoccurtime fm_time,
    dtcleartime fm_time,
    dtupdatetime fm_time,
    dtconfirmtime fm_time,
    dtarrivedtime fm_time,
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
    dtcommenttime fm_time,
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
    dtlastalarmtime fm_time,
    icleartype integer,
    dtoccurtime fm_time,
    dtcleartime fm_time,
    dtupdatetime fm_time,
    dtconfirmtime fm_time,
    dtarrivedtime fm_time,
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
    dtcommenttime fm_time,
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

-- A time compared with "<=" counts as a point in time, whether it is epoch seconds (as stored) or
-- a GMT 'yyyy-MM-dd HH:mm:ss' text (AutoClearAlarmTask's "dtcleartime <= ?" of yesterday).
CREATE OR REPLACE FUNCTION fm_time_seconds(text) RETURNS numeric
    AS $$ SELECT CASE WHEN $1 ~ '^[0-9]+(\.[0-9]*)?$' THEN $1::numeric
        ELSE extract(epoch FROM $1::timestamp AT TIME ZONE 'UTC') END $$ LANGUAGE sql STABLE;
CREATE OR REPLACE FUNCTION fm_time_le(fm_time, fm_time) RETURNS boolean
    AS 'SELECT fm_time_seconds($1) <= fm_time_seconds($2)' LANGUAGE sql STABLE;
DO $$ BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_operator WHERE oprname = '<='
            AND oprleft = 'fm_time'::regtype AND oprright = 'fm_time'::regtype) THEN
        CREATE OPERATOR <= (LEFTARG = fm_time, RIGHTARG = fm_time, FUNCTION = fm_time_le);
    END IF;
END $$;

-- tbl_fm_alarm_active holds the alarms (category 0, and 4 for an update) of tbl_fm_alarm_log, the
-- latest record of each serial number, kept by the database as the log is written.
CREATE OR REPLACE FUNCTION fm_alarm_active_keep() RETURNS trigger AS $$
BEGIN
    IF TG_OP = 'INSERT' THEN
        IF NEW.ialarmcategory IN (0, 4) THEN
            DELETE FROM tbl_fm_alarm_active WHERE iserialno = NEW.iserialno;
            INSERT INTO tbl_fm_alarm_active SELECT NEW.*;
        END IF;
        RETURN NULL;
    END IF;
    DELETE FROM tbl_fm_alarm_active WHERE isyncno = OLD.isyncno;
    IF FOUND AND TG_OP = 'UPDATE' THEN
        INSERT INTO tbl_fm_alarm_active SELECT NEW.*;
    END IF;
    RETURN NULL;
END $$ LANGUAGE plpgsql;
CREATE OR REPLACE TRIGGER fm_alarm_active_keep AFTER INSERT OR UPDATE OR DELETE ON tbl_fm_alarm_log
    FOR EACH ROW EXECUTE FUNCTION fm_alarm_active_keep();
