/*
 * Tests the client code beneath the windows. FxTestSupport.onFxThread receives each block that
 * builds JavaFX controls and hands back the block's return value. Form validation and the graph
 * model run with no database. The recent file list reads and writes the user's Preferences node,
 * and restores it afterwards. The converters run on plain objects. The dialog and selector tests
 * get their data from small H2 projects that h2Project builds and scans in a JUnit temporary
 * directory, and close the project's connections at the end.
 */
package co.uk.torviro.testdataextractorclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.SSHConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.databaseAnalysis.AnalysisOptions;
import co.uk.torviro.testdataextractor.databaseAnalysis.TableAnalysisOptions;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.controls.QuickTableQueryDisplay;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Cell;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.CellType;
import co.uk.torviro.testdataextractorclient.controls.SimpleGraphDisplay.Model;
import co.uk.torviro.testdataextractorclient.controls.TableColumnSelectorController;
import co.uk.torviro.testdataextractorclient.controls.dto.ColumnObfuscationDetailsListGetData;
import co.uk.torviro.testdataextractorclient.controls.dto.ObfuscationTableSequenceDetail;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDatabaseDetail;
import co.uk.torviro.testdataextractorclient.controls.dto.SchemaTableColumnDetail;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;
import co.uk.torviro.testdataextractorclient.converters.DatabaseDetailsConverter;
import co.uk.torviro.testdataextractorclient.converters.ObfuscationTableSequenceDetailConvertor;
import co.uk.torviro.testdataextractorclient.dialogs.AnalysisOptionsDialog;
import co.uk.torviro.testdataextractorclient.dialogs.ObfuscationDetailsDialog;
import co.uk.torviro.testdataextractorclient.dialogs.SourceTargetConfiguratorDialog;
import co.uk.torviro.testdataextractorclient.dialogs.TableDetailsDialog;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidation;
import co.uk.torviro.testdataextractorclient.services.FormValidation.FormValidator;
import co.uk.torviro.testdataextractorclient.services.RecentlyUsedFiles.RecentlyUsedFileService;

import java.awt.Robot;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client logic that sits below the windows: form validation, the recent file list, the graph
 * model and the converters between the display and the core.
 */
class ClientLogicTest {

    /** A dialog whose form validity the test switches. */
    static class CheckedDialog extends Dialog<ButtonType> implements FormValidator {
        /**
         * Starts false, so the first OK press in the test fails validation.
         */
        boolean valid;

        CheckedDialog() {
            getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
            // Hooks the dialog's validateForm into its OK button. The test expects that pressing
            // OK on an invalid form leaves the result null and the dialog open.
            FormValidation.buildFormValidation(this);
        }

        @Override
        public boolean validateForm() {
            return valid;
        }
    }

    @Test
    void formValidationMarksFieldsAndKeepsDialogOpenUntilValid() throws Exception {
        FxTestSupport.onFxThread(() -> {
            TextField field = new TextField();
            FormValidation.setControlInvalid(field);
            // Marking a field twice must leave the style class on it only once, so one valid call
            // removes it.
            FormValidation.setControlInvalid(field);
            assertEquals(1, field.getStyleClass().stream().filter(FormValidation.INVALID_STYLE_CLASS::equals).count());
            FormValidation.setControlValid(field);
            assertFalse(field.getStyleClass().contains(FormValidation.INVALID_STYLE_CLASS));

            CheckedDialog dialog = new CheckedDialog();
            Button ok = (Button) dialog.getDialogPane().lookupButton(ButtonType.OK);
            // The form is invalid, so the dialog is expected to give no result; after valid is set
            // the same press gives OK.
            ok.fire();
            assertNull(dialog.getResult());
            dialog.valid = true;
            ok.fire();
            assertSame(ButtonType.OK, dialog.getResult());
            return null;
        });
    }

    @Test
    void recentFilesAreMostRecentFirstWithoutRepeatsAndLimitedToTen() throws Exception {
        Preferences prefs = Preferences.userRoot().node("TedExRecentFiles");
        // The existing keys and values of the node are copied first. The finally block clears the
        // node and writes them back, so the user's real recent list survives the test.
        String[] keys = prefs.keys();
        List<String> saved = new ArrayList<>();
        for (String key : keys) {
            saved.add(prefs.get(key, ""));
        }
        try {
            List<File> opened = new ArrayList<>();
            Menu menu = new Menu("Open Recent");
            RecentlyUsedFileService service = new RecentlyUsedFileService(opened::add, menu);
            // Adds p0 to p11, newest first, then adds p5 again. The list keeps ten, p11 down to
            // p2. Re-adding p5 moves it to the front without a second copy: p5, p11, p10, p9, p8,
            // p7, p6, p4, p3, p2. That is why index 1 is p11 and index 9 is p2.
            for (int i = 0; i < 12; i++) {
                service.addFile(new File("/tmp/p" + i + ".tde"));
            }
            service.addFile(new File("/tmp/p5.tde"));
            List<String> names = menu.getItems().stream().map(MenuItem::getText).collect(Collectors.toList());
            assertEquals(10, names.size());
            assertEquals(new File("/tmp/p5.tde").getPath(), names.get(0));
            assertEquals(new File("/tmp/p11.tde").getPath(), names.get(1));
            assertEquals(new File("/tmp/p2.tde").getPath(), names.get(9));

            // Firing a menu item is expected to pass that item's file to the callback the service
            // was built with.
            menu.getItems().get(1).fire();
            assertEquals(new File("/tmp/p11.tde"), opened.get(0));

            service.saveRecentlyUsefFileList();
            Menu reloaded = new Menu();
            // A service built on a new menu reads the saved list back, and the test expects the
            // same names in the same order.
            new RecentlyUsedFileService(opened::add, reloaded);
            assertEquals(names, reloaded.getItems().stream().map(MenuItem::getText).collect(Collectors.toList()));
        } finally {
            prefs.clear();
            for (int i = 0; i < keys.length; i++) {
                prefs.put(keys[i], saved.get(i));
            }
            // flush writes the restored values to the backing store straight away.
            prefs.flush();
        }
    }

    @Test
    void graphModelKeepsCellsEdgesParentsAndLevels() throws Exception {
        FxTestSupport.onFxThread(() -> {
            Model model = new Model();
            for (String id : new String[] {"A", "B", "C", "D"}) {
                model.addCell(id, CellType.LABEL);
            }
            // Adding A again and adding a second fk_ab edge are expected to be ignored. That
            // leaves 4 cells and 2 edges, with fk_ab still joining A to B.
            model.addCell("A", CellType.LABEL);
            model.addEdge("fk_ab", "A", "B", false);
            model.addEdge("fk_bc", "B", "C", true);
            model.addEdge("fk_ab", "A", "C", false);
            assertEquals(4, model.getAddedCells().size());
            assertEquals(2, model.getAddedEdges().size());

            model.attachOrphansToGraphParent(model.getAddedCells());
            // The counts hold only after merge, and merge empties the added-cells list.
            model.merge();
            assertEquals(4, model.getTableCount());
            assertEquals(2, model.getConnectorCount());
            assertTrue(model.getAddedCells().isEmpty());

            Cell a = model.findCell("A");
            Cell b = model.findCell("B");
            Cell c = model.findCell("C");
            // Given edges A to B and B to C, B's only parent is A, A has one edge, and B connects
            // to A and C.
            assertEquals(List.of(a), b.getCellParents());
            assertEquals(1, model.countConnectedEdges(a));
            assertEquals(List.of(a, c), model.getAllConnectedCells(b));

            // With depth 2 from A: level 0 holds B, level 1 holds B's neighbours A and C, and
            // level 2 stays empty.
            ArrayList<?>[] levels = model.getAllConnectedCellsByLevel(a, 2);
            assertEquals(List.of(b), levels[0]);
            assertEquals(List.of(a, c), levels[1]);
            assertTrue(levels[2].isEmpty());

            a.updateStyle("GraphTableNode-StartingTable");
            a.updateStyle("GraphTableNode-StartingTable");
            // The style was added twice and removed once, and the test expects it gone, so
            // repeated adds must not stack.
            a.removeStyle("GraphTableNode-StartingTable");
            assertFalse(a.getView().getStyleClass().contains("GraphTableNode-StartingTable"));
            a.moveLocation(40, 30);
            assertEquals(40, a.getLayoutX(), 0.001);
            return null;
        });
    }

    @Test
    void convertersCarryDatabaseAndObfuscationDetailsBothWays() {
        DatabaseConnectionDetails dcd = new DatabaseConnectionDetails();
        dcd.setDatabaseSystemType(DatabaseSystemType.H2);
        dcd.setDatabaseName("shop");
        dcd.setDatabaseHost("localhost");
        dcd.setDatabasePort("9092");
        dcd.setUserName("sa");
        dcd.setDatabaseDirectory("/tmp/shop");
        SSHConnectionDetails ssh = new SSHConnectionDetails();
        ssh.setHostName("gate");
        ssh.setPortNumber(22);
        ssh.setUseSSH(true);
        dcd.setSshConnectionDetails(ssh);

        // The row carries the given name and the type's display name; converting it back must
        // restore the details, SSH settings included.
        ProjectDatabaseDetail row = DatabaseDetailsConverter.convertTo("src1", dcd);
        assertEquals("src1", row.getDatabaseDetailName());
        assertEquals("H2", row.getDatabaseType());
        DatabaseConnectionDetails back = DatabaseDetailsConverter.convertTo(row);
        assertEquals(DatabaseSystemType.H2, back.getDatabaseSystemType());
        assertEquals("shop", back.getDatabaseName());
        assertEquals("9092", back.getDatabasePort());
        assertEquals("/tmp/shop", back.getDatabaseDirectory());
        assertEquals("gate", back.getSshConnectionDetails().getHostName());
        assertTrue(back.getSshConnectionDetails().isUseSSH());

        dcd.setDatabaseName("shop2");
        // update refreshes the existing row in place from changed details.
        DatabaseDetailsConverter.update(row, dcd);
        assertEquals("shop2", row.getDatabaseName());

        ArrayList<ObfuscationTableSequenceDetail> rows = new ArrayList<>();
        rows.add(new ObfuscationTableSequenceDetail(new SchemaTableColumnDetail("src1", "PUBLIC", "CUSTOMER", "NAME"),
                "FirstName", "1", true));
        // Converts the rows to the core's sequences and back; the start value stays text and the
        // enabled flag survives.
        ArrayList<TableColumnNameObfuscationSequence> seqs = ObfuscationTableSequenceDetailConvertor.fromArray(rows);
        assertEquals("CUSTOMER", seqs.get(0).tableName);
        assertEquals("src1", seqs.get(0).columnNameDetails.databaseInstanceName);
        ObfuscationTableSequenceDetail again = ObfuscationTableSequenceDetailConvertor.toArray(seqs).get(0);
        assertEquals("NAME", again.getTableColumn().columnName);
        assertEquals("FirstName", again.getSequenceType());
        assertEquals("1", again.getSequenceStartValue());
        assertTrue(again.getSequenceIsEnabled());
    }

    /** An H2 source with the given tables, added and scanned as the window does it. */
    static ExtractionProjectInstance h2Project(Path dir, String... sql) throws Exception {
        String path = dir.resolve("h2").toString();
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + path, "sa", "")) {
            for (String s : sql) {
                // Closing the connection also closes each Statement created here.
                c.createStatement().execute(s);
            }
        }
        DatabaseConnectionDetails dcd = new DatabaseConnectionDetails();
        dcd.setDatabaseSystemType(DatabaseSystemType.H2);
        dcd.setDatabaseDirectory(path);
        dcd.setUserName("sa");
        dcd.setSshConnectionDetails(new SSHConnectionDetails());
        ExtractionProjectInstance epi = new ExtractionProjectInstance();
        DatabaseInstance dbi = epi.addNewDatabaseDetails(dcd);
        epi.addSchemas(epi.getDbSchemas(dbi), dbi);
        epi.addTables(epi.performTableScan(dbi.getPreferredSchema(), dbi), dbi);
        return epi;
    }

    @Test
    void obfuscationRowKeepsItsTableColumnWhenEditedAgain(@TempDir Path dir) throws Exception {
        ExtractionProjectInstance epi = h2Project(dir, "CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, FIRST_NAME VARCHAR(30))");
        // The column is named by instance, schema, table and column, joined by dots, the same form
        // the sequence fields are compared in below.
        String column = epi.getDatabaseNameList().get(0) + ".PUBLIC.CUSTOMER.FIRST_NAME";
        ArrayList<ObfuscationTableSequenceDetail> rows = new ArrayList<>();
        rows.add(new ObfuscationTableSequenceDetail(new SchemaTableColumnDetail(epi.getDatabaseNameList().get(0), "PUBLIC",
                "CUSTOMER", "FIRST_NAME"), "FirstName", "1", true));
        ObfuscationOptions options = new ObfuscationOptions();
        options.setTableColumnSequences(ObfuscationTableSequenceDetailConvertor.fromArray(rows));
        FxTestSupport.onFxThread(() -> {
            ObfuscationDetailsDialog dialog = new ObfuscationDetailsDialog(options, epi);
            dialog.show();
            TableView<ObfuscationTableSequenceDetail> table = (TableView<ObfuscationTableSequenceDetail>) dialog.getDialogPane().lookup("#tblObfuscationList");
            for (int i = 0; i < 2; i++) {
                // CSS and layout are applied before each edit so the table has cells to edit. The
                // first cell is edited and committed with Enter twice, and the row must still name
                // the same column.
                dialog.getDialogPane().applyCss();
                dialog.getDialogPane().layout();
                table.edit(0, table.getColumns().get(0));
                Event.fireEvent(table, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
            }
            TableColumnNameObfuscationSequence seq = dialog.getUpdatedOptions().getTableColumnSequences().get(0);
            assertEquals(column, seq.databaseName + "." + seq.schemaName + "." + seq.tableName + "." + seq.columnName);
            dialog.close();
            return null;
        });
        epi.closeAllDatabaseConnections();
    }

    @Test
    void analysisKeepsTheTableNamePatternsAndAnalysesOnlyTheTablesTheyLeave(@TempDir Path dir) throws Exception {
        ExtractionProjectInstance epi = h2Project(dir, "CREATE TABLE ORDERS (ID INT PRIMARY KEY)",
                "CREATE TABLE ORDER_LINE (ID INT PRIMARY KEY)", "CREATE TABLE CUSTOMER (ID INT PRIMARY KEY)");
        DatabaseInstance dbi = epi.getNamedDatabaseInstance(epi.getDatabaseNameList().get(0));
        AnalysisOptions typed = FxTestSupport.onFxThread(() -> {
            AnalysisOptionsDialog dialog = new AnalysisOptionsDialog(epi.getProjectAnalaysisOptions());
            dialog.getDialogPane().applyCss();
            ((TextField) dialog.getDialogPane().lookup("#txtStayWithTableName")).setText("ORDER.*");
            ((TextField) dialog.getDialogPane().lookup("#txtStopAtTableName")).setText(".*LINE");
            ((CheckBox) dialog.getDialogPane().lookup("#chkTAGetPhysicalAttribues")).setSelected(true);
            ((CheckBox) dialog.getDialogPane().lookup("#chkStayInSchema")).setSelected(false);
            return dialog.getAnalysisOptions();
        });
        // The options read from the dialog are put on the project before the analysis runs.
        epi.setProjectAnalaysisOptions(typed);
        epi.performTableAnalysis(dbi, dbi.getPreferredSchema(), null);
        assertFalse(epi.lookupTable(dbi, "PUBLIC", "ORDERS").getPhysicalAttributes().isEmpty());
        assertTrue(epi.lookupTable(dbi, "PUBLIC", "ORDER_LINE").getPhysicalAttributes().isEmpty());
        assertTrue(epi.lookupTable(dbi, "PUBLIC", "CUSTOMER").getPhysicalAttributes().isEmpty());

        File file = dir.resolve("project.xml").toFile();
        epi.saveProjectFile(file);
        epi.closeProject();
        // Loading into the same closed instance; the dialog built from the loaded options must
        // show the pattern typed before saving.
        epi.loadProjectFile(file);
        assertEquals("ORDER.*", FxTestSupport.onFxThread(() -> {
            AnalysisOptionsDialog dialog = new AnalysisOptionsDialog(epi.getProjectAnalaysisOptions());
            dialog.getDialogPane().applyCss();
            return ((TextField) dialog.getDialogPane().lookup("#txtStayWithTableName")).getText();
        }));
        // the stay-in-schema box the user cleared shows cleared again, and Analyse keeps it so
        TableAnalysisOptions reopened = FxTestSupport.onFxThread(() -> {
            AnalysisOptionsDialog dialog = new AnalysisOptionsDialog(epi.getProjectAnalaysisOptions());
            dialog.getDialogPane().applyCss();
            // The box the user cleared has to open cleared, and reading the options back must keep
            // stayInSchema false.
            assertFalse(((CheckBox) dialog.getDialogPane().lookup("#chkStayInSchema")).isSelected());
            return dialog.getAnalysisOptions().getTableAnalysisOptions();
        });
        assertFalse(reopened.getStayInSchema());
        epi.closeAllDatabaseConnections();
    }

    @Test
    void tableViewsShowOnlyTheLastTableTheyWereGiven(@TempDir Path dir) throws Exception {
        ExtractionProjectInstance epi = h2Project(dir, "CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(30))",
                "CREATE TABLE ORDERS (OID INT PRIMARY KEY, CUSTOMER_ID INT REFERENCES CUSTOMER(ID), AMOUNT INT)",
                "CREATE INDEX ORDERS_AMOUNT ON ORDERS(AMOUNT)", "INSERT INTO CUSTOMER VALUES (1, 'Ann')",
                "INSERT INTO ORDERS VALUES (10, 1, 5)");
        DatabaseInstance dbi = epi.getNamedDatabaseInstance(epi.getDatabaseNameList().get(0));
        // only ORDERS gets physical attributes
        epi.getProjectAnalaysisOptions().getTableAnalysisOptions().setObtainTablePhysicalAttributes(true);
        // With this pattern only ORDERS is given physical attributes, so CUSTOMER has none.
        epi.getProjectAnalaysisOptions().getTableAnalysisOptions().setTableNamePattern("ORDERS");
        epi.performTableAnalysis(dbi, dbi.getPreferredSchema(), null);
        DbTable orders = epi.lookupTable(dbi, "PUBLIC", "ORDERS");
        DbTable customer = epi.lookupTable(dbi, "PUBLIC", "CUSTOMER");
        assertFalse(orders.getPhysicalAttributes().isEmpty());
        // The query rows are fetched outside the FX thread and handed to the controls afterwards.
        ObservableList<ObservableList> orderRows = epi.doQuickTableQuery(orders, dbi);
        ObservableList<ObservableList> customerRows = epi.doQuickTableQuery(customer, dbi);
        FxTestSupport.onFxThread(() -> {
            // the details dialog as "View table details" opens it, filled for one table and then another
            TableDetailsDialog dialog = new TableDetailsDialog(new SimpleSchemaTable("PUBLIC", "ORDERS"));
            dialog.updateDetails(orders);
            // The dialog is filled for ORDERS, then CUSTOMER. The third tab must show CUSTOMER's
            // index count, and the fourth tab must be empty and disabled, so nothing of ORDERS may
            // remain.
            dialog.updateDetails(customer);
            TabPane tabs = (TabPane) ((VBox) dialog.getDialogPane().getContent()).getChildren().get(0);
            assertEquals(customer.getIndexes().size(), ((TableView<?>) tabs.getTabs().get(2).getContent()).getItems().size());
            assertTrue(((TableView<?>) tabs.getTabs().get(3).getContent()).getItems().isEmpty());
            assertTrue(tabs.getTabs().get(3).isDisable());

            QuickTableQueryDisplay display = new QuickTableQueryDisplay();
            display.quickQueryUpdateDetails(orders, orderRows);
            // After the second call only CUSTOMER's columns may show, not ORDERS' OID, CUSTOMER_ID
            // and AMOUNT.
            display.quickQueryUpdateDetails(customer, customerRows);
            assertEquals(List.of("ID", "NAME"), display.getTableView().getColumns().stream()
                    .map(c -> ((TableColumn<?, ?>) c).getText()).collect(Collectors.toList()));
            return null;
        });
        epi.closeAllDatabaseConnections();
    }

    @Test
    void tableColumnSelectorListsOnlyTheChosenSchemasTablesAndTheChosenTablesColumns(@TempDir Path dir) throws Exception {
        ExtractionProjectInstance epi = h2Project(dir, "CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(30))",
                "CREATE TABLE ORDERS (OID INT PRIMARY KEY, AMOUNT INT)", "CREATE SCHEMA SALES",
                "CREATE TABLE SALES.INVOICE (INVOICE_NO INT PRIMARY KEY)");
        String db = epi.getDatabaseNameList().get(0);
        // the selector names no database; here it reads the one H2 source
        ColumnObfuscationDetailsListGetData data = new ColumnObfuscationDetailsListGetData() {
            @Override
            public ArrayList<String> getDatabaseList() {
                return epi.getDatabaseNameList();
            }

            @Override
            public ArrayList<String> getSchemaList(String databaseName) {
                return epi.getSchemaNameList(db);
            }

            @Override
            public ArrayList<String> getTableList(String databaseName, String schemaName) {
                return epi.getTableNameList(db, schemaName);
            }

            @Override
            public ArrayList<String> getColumnList(String databaseName, String schemaName, String tableName) {
                return epi.getTableColumnNameList(db, schemaName, tableName);
            }
        };
        FxTestSupport.onFxThread(() -> {
            TableColumnSelectorController selector = new TableColumnSelectorController(
                    new SchemaTableColumnDetail(db, "PUBLIC", "CUSTOMER", "NAME"), data);
            ComboBox<String> schemas = (ComboBox<String>) selector.lookup("#SchemaCombo");
            ComboBox<String> tables = (ComboBox<String>) selector.lookup("#TableCombo");
            ComboBox<String> columns = (ComboBox<String>) selector.lookup("#ColumnCombo");
            // Starting at PUBLIC.CUSTOMER.NAME, the lists show PUBLIC's tables and CUSTOMER's
            // columns. Choosing ORDERS refills the columns, and choosing SALES refills the tables
            // with INVOICE.
            assertEquals(List.of("CUSTOMER", "ORDERS"), tables.getItems());
            assertEquals(List.of("ID", "NAME"), columns.getItems());
            tables.getSelectionModel().select("ORDERS");
            assertEquals(List.of("OID", "AMOUNT"), columns.getItems());
            schemas.getSelectionModel().select("SALES");
            assertEquals(List.of("INVOICE"), tables.getItems());
            return null;
        });
        epi.closeAllDatabaseConnections();
    }

    @Test
    void browsingAgainForADatabaseFileOpensTheChooser(@TempDir Path dir) throws Exception {
        // An empty file is enough to stand as the SQLite database path.
        File dbFile = Files.createFile(dir.resolve("shop.db")).toFile();
        DatabaseConnectionDetails dcd = new DatabaseConnectionDetails();
        dcd.setDatabaseSystemType(DatabaseSystemType.Sqlite);
        dcd.setDatabaseDirectory(dbFile.getPath());
        dcd.setSshConnectionDetails(new SSHConnectionDetails());
        // the native chooser holds the FX thread until it closes; Escape, pressed from outside, closes it
        AtomicBoolean done = new AtomicBoolean();
        // Every 500 ms, until done is set, moves the mouse to 400,300 and presses Escape.
        // java.awt.Robot needs a desktop display, so the test cannot run headless. As a daemon
        // thread it cannot keep the JVM alive, and the finally block stops the loop.
        Thread closer = new Thread(() -> {
            try {
                Robot robot = new Robot();
                while (!done.get()) {
                    Thread.sleep(500);
                    robot.mouseMove(400, 300);
                    robot.keyPress(java.awt.event.KeyEvent.VK_ESCAPE);
                    robot.keyRelease(java.awt.event.KeyEvent.VK_ESCAPE);
                }
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        closer.setDaemon(true);
        closer.start();
        try {
            // Edit of a saved SQLite source, then Browse
            String chosen = FxTestSupport.onFxThread(() -> {
                SourceTargetConfiguratorDialog dialog = new SourceTargetConfiguratorDialog();
                dialog.setDetails(dcd);
                dialog.getDialogPane().applyCss();
                ((Button) dialog.getDialogPane().lookup("#btnBrowseDirectory")).fire();
                return ((TextField) dialog.getDialogPane().lookup("#txtDirectoryName")).getText();
            });
            // The chooser is cancelled, so the directory field must still hold the path setDetails
            // filled in.
            assertEquals(dbFile.getPath(), chosen);
        } finally {
            done.set(true);
        }
    }
}
