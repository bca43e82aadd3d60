/*
 * Runs the add, scan and query jobs against a PostgreSQL server. Its host, port, database and
 * credentials come from TEDEX_PG_* environment variables, with defaults when they are unset. The
 * first test builds schema tedex_core_a from CoreJobsTest.SCHEMA_SQL, then goes through the jobs
 * twice, once per system type, on a new project each time. The second test points the source at an
 * SSH port with nothing listening and expects every schema read to fail.
 */
package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionStyle;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.SSHConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Adding, scanning and querying a database on the PostgreSQL server the build starts (source
 * .ci/postgres), directly and through the Redshift driver name, which the stubs hand on to
 * PostgreSQL.
 */
class PostgresJobsTest {

    /**
     * An empty value counts as unset, so a variable that is exported but blank still gives the
     * default.
     */
    static String env(String name, String dflt) {
        String v = System.getenv(name);
        return v == null || v.isEmpty() ? dflt : v;
    }

    /**
     * Starts from CoreJobsTest.details, then switches to a network connection with host, port and
     * database name. Each call builds new details, so each loop pass and test gets its own.
     */
    static DatabaseConnectionDetails pg(DatabaseSystemType type) {
        DatabaseConnectionDetails dcd = CoreJobsTest.details(type, "", env("TEDEX_PG_USER", "tedex"), env("TEDEX_PG_PASSWORD", "tedex"));
        dcd.setConnectionStyle(DatabaseConnectionStyle.Network);
        dcd.setDatabaseHost(env("TEDEX_PG_HOST", "127.0.0.1"));
        dcd.setDatabasePort(env("TEDEX_PG_PORT", "55432"));
        dcd.setDatabaseName(env("TEDEX_PG_DATABASE", "tedex"));
        return dcd;
    }

    @Test
    void addScanAndQueryOnPostgresAndThroughTheRedshiftName() throws Exception {
        DatabaseConnectionDetails dets = pg(DatabaseSystemType.PostgresSql);
        String url = "jdbc:postgresql://" + dets.getDatabaseHost() + ":" + dets.getDatabasePort() + "/" + dets.getDatabaseName();
        // Dropping with CASCADE first lets a rerun start clean. SET search_path makes the
        // unqualified names in SCHEMA_SQL land in tedex_core_a. That works only because runSql
        // runs every statement on one connection.
        List<String> sql = new ArrayList<>(List.of("DROP SCHEMA IF EXISTS tedex_core_a CASCADE", "CREATE SCHEMA tedex_core_a",
                "SET search_path TO tedex_core_a"));
        sql.addAll(Arrays.asList(CoreJobsTest.SCHEMA_SQL));
        // DriverManager needs the plain-text password, so the decrypted one is passed.
        CoreJobsTest.runSql(url, dets.getUserName(), dets.getDecryptedPassword(), sql.toArray(new String[0]));

        for (DatabaseSystemType type : new DatabaseSystemType[]{DatabaseSystemType.PostgresSql, DatabaseSystemType.Redshift}) {
            ExtractionProjectInstance epi = new ExtractionProjectInstance();
            try {
                // Redshift has no default schema of its own, and the form names none: the
                // connection's current schema is preferred
                DatabaseInstance dbi = CoreJobsTest.addDatabase(epi, pg(type));
                DbSchema schema = epi.lookupSchema("tedex_core_a", dbi);
                // Before the scan the preferred schema is public. It is then switched to the test
                // schema, because scan works only on the preferred schema.
                assertEquals("public", dbi.getPreferredSchema().getSchemaName());
                dbi.setPreferredSchema(schema);
                assertSame(schema, dbi.getPreferredSchema());
                CoreJobsTest.scan(epi, dbi);

                // PostgreSQL folds unquoted names to lower case, so the tables created as ORDERS
                // and CUSTOMER are looked up as orders and customer.
                DbTable orders = epi.lookupTable(dbi, "tedex_core_a", "orders");
                assertEquals("order_id,cust_ref,status_code", orders.getColumnClause());
                assertEquals(2, orders.getForeignKeys().size(), type.toString());
                DbForeignKey fk = epi.findForeignKey("fk_ord_cust", dbi, schema);
                assertSame(epi.lookupTable(dbi, "tedex_core_a", "customer"), fk.getForeignKeyTable());
                assertEquals("cust_ref", fk.getFkColumnList().get(0).getLocalColumnName());
                assertNull(epi.lookupTable(dbi, "tedex_core_a", "notes").getPrimaryKey());

                DbTable customer = epi.getTableDetails("tedex_core_a", "customer", dbi);
                // Here the type description is PostgreSQL's varchar(30), where H2 reported
                // CHARACTER VARYING(30) for the same column.
                assertEquals("varchar(30)", customer.getColumn("surname").getDataType().getSimpleDescription());
                assertEquals(2, epi.doQuickTableQuery(customer, dbi).size());
            } finally {
                epi.closeAllDatabaseConnections();
            }
        }
    }

    @Test
    void aSourceBehindSshIsNeverReachedWithoutItsTunnel() throws Exception {
        DatabaseConnectionDetails dets = pg(DatabaseSystemType.PostgresSql);
        SSHConnectionDetails ssh = dets.getSshConnectionDetails();
        ssh.setUseSSH(true);
        ssh.setHostName("127.0.0.1");
        // no SSH server listens here, so the tunnel cannot be opened
        ssh.setPortNumber(1);
        ssh.setUserName("tedex");
        ssh.setPassword("tedex");
        ExtractionProjectInstance epi = new ExtractionProjectInstance();
        // Only registers the details; no connection is tried until schemas are asked for.
        DatabaseInstance dbi = epi.addNewDatabaseDetails(dets);
        // asked again, and again after the connections are closed: each time through the tunnel
        assertThrows(RuntimeException.class, () -> epi.getDbSchemas(dbi));
        assertThrows(RuntimeException.class, () -> epi.getDbSchemas(dbi));
        epi.closeAllDatabaseConnections();
        assertThrows(RuntimeException.class, () -> epi.getDbSchemas(dbi));
        // The last close releases whatever the failed attempts left open.
        epi.closeAllDatabaseConnections();
    }
}
