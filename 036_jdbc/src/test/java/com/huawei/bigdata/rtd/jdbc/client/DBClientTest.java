/*
 * Drives a single DBClient against DB_B without any group, in one ordered sequence. It builds a
 * table and an index, inserts rows with plain and prepared statements, and reads them back. It
 * then checks a failing query, creates, calls and drops functions and procedures, and reads the
 * table, column, key and index metadata and the generated DDL. Each step relies on the rows and
 * objects left by the earlier ones, and the client is destroyed in finally.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.DB_B;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.col;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.rtd.jdbc.exception.DBAbortException;

import java.sql.Types;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

import org.junit.jupiter.api.Test;

/**
 * One database client on its own: DDL, plain and prepared updates and queries, procedures
 * and the metadata calls.
 */
class DBClientTest {

    @Test
    void queriesUpdatesProceduresAndMetadata() throws Exception {
        // Makes sure both test databases exist and are set up before the client connects to DB_B.
        RtdDb.prepare();
        DBClient client = new DBClient(RtdDb.dbConfig(DB_B), RtdDb.poolConfig());
        // init must run before any other call on the client.
        client.init();
        try {
            // Dropping the table first lets a rerun start from an empty table, so the row counts
            // below hold.
            client.excuteNoquery("drop table if exists rtd_dbc");
            client.excuteNoquery("create table rtd_dbc (id integer primary key, name varchar(20), amount numeric(18,6),"
                    + " created timestamp)");
            client.excuteNoquery("create index rtd_dbc_name on rtd_dbc (name)");
            // The plain update returns the number of affected rows: one here.
            assertEquals(1, client.excuteNoquery("insert into rtd_dbc (id, name) values (1, 'plain')"));
            // Values are passed as Java objects with a declared SQL type per column. For example,
            // "2.25" goes to the numeric column and the timestamp is given as text.
            assertEquals(1, client.executeNoQuerySqlPrepare("insert into rtd_dbc values (?, ?, ?, ?)",
                    List.of(col("id", Types.INTEGER, 2), col("name", Types.VARCHAR, "prepared"),
                            col("amount", Types.NUMERIC, "2.25"), col("created", Types.TIMESTAMP, "2024-05-01 10:00:00"))));

            // Ordering by id makes row 1 ("plain") come before row 2 ("prepared").
            CachedRowSet rows = client.excuteQuery("select id, name from rtd_dbc order by id");
            assertTrue(rows.next());
            assertEquals("plain", rows.getString("name"));
            assertTrue(rows.next());
            assertEquals(2, rows.getInt("id"));
            rows = client.executeQuerySqlPrepare("select amount, created from rtd_dbc where name = ?",
                    List.of(col("name", Types.VARCHAR, "prepared")));
            assertTrue(rows.next());
            // The numeric(18,6) column keeps six decimal places, so 2.25 reads back as "2.250000".
            assertEquals("2.250000", rows.getBigDecimal(1).toPlainString());
            // Timestamp.toString always prints fractional seconds, so 10:00:00 reads back as
            // "10:00:00.0".
            assertEquals("2024-05-01 10:00:00.0", rows.getTimestamp(2).toString());
            // A query error comes back as DBAbortException. Its message starts with the host,
            // followed by the database's own error text.
            DBAbortException e = assertThrows(DBAbortException.class, () -> client.excuteQuery("select * from rtd_none"));
            assertTrue(e.getMessage().startsWith("127.0.0.1 excute query sql error,ERROR: relation \"rtd_none\""), e.getMessage());

            client.dropAndCreateProc("rtd_twice", "create or replace function rtd_twice(p_n integer, OUT o_n integer)"
                    + " language plpgsql as $$ begin o_n := p_n * 2; end $$");
            // A function that has just been created reports Boolean.FALSE for JIT compiling.
            assertEquals(Boolean.FALSE, client.isProcJITing("rtd_twice"));
            rows = client.executeQuerySqlPrepare("select o_n from rtd_twice(?)", List.of(col("p_n", Types.INTEGER, 4)));
            assertTrue(rows.next());
            assertEquals(8, rows.getInt(1));
            // After the drop, the pg_proc count for the name must be zero.
            client.excuteDropProcedure("rtd_twice");
            rows = client.executeQuerySqlPrepare("select count(*) from pg_proc where proname = ?",
                    List.of(col("proname", Types.VARCHAR, "rtd_twice")));
            assertTrue(rows.next());
            assertEquals(0, rows.getInt(1));

            // created twice: the second create works because the procedure is dropped first
            for (int i = 0; i < 2; i++) {
                client.dropAndCreateProc("rtd_note", "create procedure rtd_note(p_id integer) language sql as $$"
                        + " insert into rtd_dbc (id, name) values (p_id, 'by procedure') $$");
            }
            // Runs the call statement, which inserts row 9 through the procedure.
            client.excuteProcedure("call rtd_note(9)");
            rows = client.getProcedure("rtd_note");
            assertTrue(rows.next());
            assertEquals("rtd_note", rows.getString("PROCEDURE_NAME"));

            rows = client.getDBInfo("rtd_dbc");
            assertTrue(rows.next());
            assertEquals("rtd_dbc", rows.getString("TABLE_NAME"));
            // The flag is false here, and the result has one row per column: id, name, amount and
            // created make four.
            rows = client.getInfo("rtd_dbc", false);
            int columns = 0;
            while (rows.next()) {
                columns++;
            }
            assertEquals(4, columns);
            rows = client.getPrimaryKeys("rtd_dbc");
            assertTrue(rows.next());
            assertEquals("id", rows.getString("COLUMN_NAME"));
            // The two index rows are the primary key index on id and rtd_dbc_name.
            rows = client.getIndex("rtd_dbc");
            int indexes = 0;
            while (rows.next()) {
                indexes++;
            }
            assertEquals(2, indexes);

            String ddl = client.getDDL();
            String nl = System.lineSeparator();
            // The generated DDL upper-cases type names and drops lengths and precision. For
            // example, varchar(20) becomes CHARACTER VARYING and numeric(18,6) becomes NUMERIC.
            // Lines are joined with the platform line separator.
            assertTrue(ddl.contains("create table rtd_dbc (" + nl + "id INTEGER," + nl + "name CHARACTER VARYING," + nl
                    + "amount NUMERIC," + nl + "created TIMESTAMP WITHOUT TIME ZONE" + nl + ");"), ddl);
        } finally {
            // Runs even when an assertion fails, so the client's connections are released.
            client.destroy();
        }
    }
}
