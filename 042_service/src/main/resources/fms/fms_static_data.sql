-- Smallest static data FMS loads at start (every static table must hold a row): the alarm that FMS
-- itself raises when dumping old records fails (alarmConfig.properties) and its parameters.
-- Run after fms_schema.sql:
--   psql -h 127.0.0.1 -U manager -d manager -f 042_service/src/main/resources/fms/fms_static_data.sql
INSERT INTO tbl_fm_alarm_definition (svalarmid, svmocname, svmoc, imotype, ialarmseverity, sveventtype, iautoclear,
        svalarmenname, svalarmchname, svextalarmid)
    VALUES ('12057', 'OMS', 'OMS', 0, 2, 'process', 1, 'Failed to dump alarm records', 'Failed to dump alarm records', '12057')
    ON CONFLICT (svalarmid) DO NOTHING;
INSERT INTO tbl_fm_event_definition (sveventid, svmocname, svmoc, imotype, ieventseverity, sveventtype, iautoclear,
        sveventenname, sveventchname, svexteventid)
    VALUES ('12058', 'OMS', 'OMS', 0, 4, 'process', 0, 'Alarm records dumped', 'Alarm records dumped', '12058')
    ON CONFLICT (sveventid) DO NOTHING;
INSERT INTO tbl_fm_alarm_locationinfo VALUES (1, '12057', 'HostName', 0, '', 'Host name', 'Host name')
    ON CONFLICT (id) DO NOTHING;
INSERT INTO tbl_fm_alarm_additionalinfo VALUES (1, '12057', 'Details', 0, '', 'Details', 'Details')
    ON CONFLICT (id) DO NOTHING;
INSERT INTO tbl_fm_res VALUES (1, 'alarmcause', '0', 'Dump failed', 'Dump failed')
    ON CONFLICT (id) DO NOTHING;
