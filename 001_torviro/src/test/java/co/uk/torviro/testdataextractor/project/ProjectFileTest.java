/*
 * Checks EncryptedPassword on its own, then saves a fully configured project to an XML file in the
 * temporary directory. The project is closed, loaded into a new instance and compared setting by
 * setting. Saved keys, static tables and the starting table are expected back on the model only
 * after CoreJobsTest.scan runs again. The last test checks that a primary schema picked by the
 * user is the one scanned after the project is reopened.
 */
package co.uk.torviro.testdataextractor.project;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.databaseAnalysis.AnalysisOptions;
import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Saving, loading and closing a project, and the rules it rests on: the stored password decrypts to
 * what was typed, and everything the project holds survives the file.
 */
class ProjectFileTest {

    @TempDir
    Path dir;

    @Test
    void passwordsRoundTripAndAreNotStoredPlain() throws Exception {
        // null maps back to null and the empty string to the empty string.
        assertNull(EncryptedPassword.decrypt(EncryptedPassword.encrypt(null)));
        assertEquals("", EncryptedPassword.decrypt(EncryptedPassword.encrypt("")));
        // The text has non-ASCII characters and a euro sign, so the round trip covers characters
        // beyond ASCII.
        String plain = "pä$$ wörd \u20ac";
        String first = EncryptedPassword.encrypt(plain);
        String second = EncryptedPassword.encrypt(plain);
        assertNotEquals(plain, first);
        assertNotEquals(first, second, "each encryption uses a new IV");
        assertEquals(plain, EncryptedPassword.decrypt(first));
        assertEquals(plain, EncryptedPassword.decrypt(second));
        // altered text is refused rather than decrypted to something else
        char[] c = first.toCharArray();
        // Swaps the middle character for 'A', or for 'B' if it already is 'A', so the text always
        // changes; decrypting it is expected to throw.
        c[c.length / 2] = c[c.length / 2] == 'A' ? 'B' : 'A';
        assertThrows(Exception.class, () -> EncryptedPassword.decrypt(new String(c)));
    }

    @Test
    void saveLoadCloseKeepsEverything() throws Exception {
        String path = dir.resolve("h2db").toString();
        CoreJobsTest.runSql("jdbc:h2:file:" + path, "sa", "s3cret", CoreJobsTest.SCHEMA_SQL);
        ExtractionProjectInstance epi = new ExtractionProjectInstance();
        DatabaseInstance dbi = CoreJobsTest.addDatabase(epi, CoreJobsTest.details(DatabaseSystemType.H2, path, "sa", "s3cret"));
        // Sets the project name, description and creator, which the loaded project is checked for.
        epi.updateCoreDetails("Orders", "Order test data", "tester");
        AnalysisOptions ao = new AnalysisOptions();
        ao.getLogicalKeyOptions().setAnalyseLogicalFKs(true);
        ao.getStaticTableAnalysisOptions().setAnalyseStaticTables(true);
        ao.getObfuscationOptions().setPerformColumnMappingAnalysis(true);
        epi.setProjectAnalaysisOptions(ao);
        epi.performTableAnalysis(dbi, dbi.getPreferredSchema(), null);
        // Disables one physical key before saving; it is expected back as
        // PUBLIC.ORDERS.FK_ORD_STATUS.
        epi.addFKToDisabledList(dbi, epi.findForeignKey("FK_ORD_STATUS", dbi, dbi.getPreferredSchema()));

        StartingTableDetails std = new StartingTableDetails();
        std.setDatabaseInstanceName(dbi.getInstanceName());
        std.setSchema("PUBLIC");
        std.setTableName("CUSTOMER");
        std.getWhereClauseDetails().setColumnName("ID");
        std.getWhereClauseDetails().setComparisonFunction("=");
        // Column, comparison and value, read back after loading as "ID = 1".
        std.getWhereClauseDetails().setComparisonValue("1");
        epi.setStartingTableDetails(std);
        epi.addTableToIgnoreList(new SimpleTableName("PUBLIC", "NOTES"));
        epi.addTableToExtractFromList(new SimpleTableName("PUBLIC", "ORDERS"));
        DataTargetOptions dto = new DataTargetOptions();
        dto.setTargetType(DataTargetOptions.DataTargetType.file);
        dto.setFileOutputFormatType(DataTargetOptions.FileFormatType.Excel);
        dto.setFileTarget(dir.resolve("out.xlsx").toFile());
        dto.setSqlFormatDatabaseType(DatabaseSystemType.PostgresSql);
        dto.getTableDDLOptions().setCreateTables(true);
        epi.setDataTargetSystem(dto);
        List<TableColumnNameObfuscationSequence> sequences = epi.getProjectDetails().getProjectObfuscationOptions().getTableColumnSequences();
        // The count is taken before saving so the loaded list can be compared with it; the
        // analysis is expected to find at least FIRST_NAME and SURNAME.
        int sequenceCount = sequences.size();
        assertTrue(sequenceCount >= 2, "FIRST_NAME and SURNAME are recognised");

        File file = dir.resolve("project.xml").toFile();
        epi.saveProjectFile(file);
        // Saving clears the modified flag, and the file text must not contain the password as
        // typed.
        assertFalse(epi.isProjectModified());
        assertFalse(Files.readString(file.toPath()).contains("s3cret"), "the password is stored encrypted");
        epi.closeProject();
        assertNull(epi.getProjectSaveFileDetails());
        assertTrue(epi.getDatabaseNameList().isEmpty());

        // A new instance, so nothing can come from memory; every value checked below has to come
        // from the file.
        ExtractionProjectInstance loaded = new ExtractionProjectInstance();
        loaded.loadProjectFile(file);
        TestDataExtractorProject p = loaded.getProjectDetails();
        assertEquals("Orders", p.getProjectName());
        assertEquals("Order test data", p.getProjectDescription());
        assertEquals("tester", p.getCreatedBy());
        DatabaseConnectionDetails dcd = p.getDatabaseConnectionsList().get(0);
        assertEquals("s3cret", dcd.getDecryptedPassword());
        assertEquals(DatabaseSystemType.H2, dcd.getDatabaseSystemType());
        DatabaseInstance ldbi = loaded.getNamedDatabaseInstance(dbi.getInstanceName());
        assertEquals("PUBLIC", ldbi.getPreferredSchema().getSchemaName());

        assertTrue(p.getProjectAnalaysisOptions().isAnalyseLogicalFKs());
        assertTrue(p.getProjectAnalaysisOptions().isStaticTableAnalysis());
        assertTrue(p.getProjectAnalaysisOptions().getObfuscationOptions().isPerformColumnMappingAnalysis());
        // Only STATUS is expected to be static, written as schema.table.
        assertEquals(List.of("PUBLIC.STATUS"), p.getStaticTableList(dcd).stream().map(SimpleTableName::toString).toList());
        LogicalForeignKey lfk = p.getLogicalForeignKeys(dcd).get(0);
        assertEquals("NOTES", lfk.getFromTableName());
        assertEquals(List.of("CUSTOMER_ID"), lfk.getFromColumnNames());
        assertEquals(List.of("ID"), lfk.getToColumnNames());
        assertEquals(List.of("PUBLIC.ORDERS.FK_ORD_STATUS"), p.getDisabledForeignKeys(dcd));

        StartingTableDetails lstd = loaded.getStartingTableDetails();
        assertEquals("CUSTOMER", lstd.getTableName());
        assertEquals("ID = 1", lstd.getWhereClauseDetails().toString());
        assertEquals("NOTES", loaded.getProjectExtractorOptions().getTablesToIgnore().get(0).getTableName());
        assertEquals("ORDERS", loaded.getProjectExtractorOptions().getTablesToExtractFrom().get(0).getTableName());
        DataTargetOptions ldto = loaded.getDataTargetSystem();
        assertEquals(DataTargetOptions.FileFormatType.Excel, ldto.getFileOutputFormatType());
        assertEquals(DatabaseSystemType.PostgresSql, ldto.getSqlFormatDatabaseType());
        // Compares absolute paths, so a relative and an absolute form of the same file count as
        // equal.
        assertEquals(dto.getFileTarget().getAbsolutePath(), ldto.getFileTarget().getAbsolutePath());
        assertTrue(ldto.getTableDDLOptions().isCreateTables());

        List<TableColumnNameObfuscationSequence> lseq = p.getProjectObfuscationOptions().getTableColumnSequences();
        assertEquals(sequenceCount, lseq.size(), "obfuscation sequences survive loading");
        // Compares the first entries, so the saved order of the sequences has to be kept too.
        assertEquals(sequences.get(0).obfuscationSequenceName, lseq.get(0).obfuscationSequenceName);
        assertEquals(sequences.get(0).columnName, lseq.get(0).columnName);

        // after the tables are scanned again the saved settings are back on the model
        CoreJobsTest.scan(loaded, ldbi);
        assertTrue(loaded.lookupTable(ldbi, "PUBLIC", "STATUS").isIsStaticTable());
        assertTrue(loaded.lookupTable(ldbi, "PUBLIC", "NOTES").getForeignKeys().get(0).IsLogicalFK());
        assertTrue(loaded.findForeignKey("FK_ORD_STATUS", ldbi, ldbi.getPreferredSchema()).isDisabledForTraversal());
        // lstd was fetched before the rescan, so the rescan is expected to attach the table to
        // that same object.
        assertNotNull(lstd.getStartingTable());
        loaded.closeAllDatabaseConnections();
    }

    @Test
    void thePrimarySchemaChosenIsScannedAgainOnOpen() throws Exception {
        String path = dir.resolve("h2shop").toString();
        // A schema besides PUBLIC, with an empty password.
        CoreJobsTest.runSql("jdbc:h2:file:" + path, "sa", "", "CREATE SCHEMA SHOP", "CREATE TABLE SHOP.CUSTOMER (ID INT PRIMARY KEY)");
        ExtractionProjectInstance epi = new ExtractionProjectInstance();
        DatabaseInstance dbi = CoreJobsTest.addDatabase(epi, CoreJobsTest.details(DatabaseSystemType.H2, path, "sa", ""));
        // as Set Primary Schema in the tree does it
        dbi.setPreferredSchema(dbi.lookupSchemaFromName("SHOP"));
        StartingTableDetails std = new StartingTableDetails();
        std.setDatabaseInstanceName(dbi.getInstanceName());
        std.setSchema("SHOP");
        std.setTableName("CUSTOMER");
        epi.setStartingTableDetails(std);
        File file = dir.resolve("shop.xml").toFile();
        epi.saveProjectFile(file);
        epi.closeProject();

        // The same instance is reused after closeProject, so loading has to work on a closed
        // project.
        epi.loadProjectFile(file);
        DatabaseInstance ldbi = epi.getNamedDatabaseInstance(dbi.getInstanceName());
        // The rescan after loading has to pick SHOP, the schema chosen before saving, not the
        // default.
        assertEquals("SHOP", CoreJobsTest.scan(epi, ldbi).getSchemaName());
        assertNotNull(epi.getStartingTableDetails().getStartingTable());
        epi.closeAllDatabaseConnections();
    }
}
