/*
 * Drives the real main window against an H2 file database created fresh in a temporary folder for
 * each test, and checks how jobs update the schema tree, the per-schema graph tabs, the source
 * selector and the status bar. Setup builds the tables, loads the window on the FX thread,
 * registers the database as a source and waits for the asynchronous scan to draw the PUBLIC graph.
 * Tests touch the window only through FxTestSupport.onFxThread and poll with waitFor for work done
 * off that thread. One test instead loads TedEx through separate class loaders and reads its build
 * version.
 */
package co.uk.torviro.testdataextractorclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.SSHConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.DataTargetOptions;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.client_services.ClientServices;
import co.uk.torviro.testdataextractorclient.controls.SchemaTreeViewController;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;
import co.uk.torviro.testdataextractorclient.converters.DatabaseDetailsConverter;
import co.uk.torviro.testdataextractorclient.dialogs.TableDetailsDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's tree and graph jobs on an H2 source: PUBLIC holds CUSTOMER &lt;- ORDERS and
 * NOTES, and REF.SUPPLIER has a key to PUBLIC.CUSTOMER.
 */
class MainWindowJobsTest {

    /**
     * A new folder per test, so each test gets an empty H2 file and none sees another's tables.
     */
    @TempDir
    Path dir;

    String url;
    Parent root;
    MainClientFXMLController mc;
    /**
     * Singleton shared by every test in the JVM, so its project carries over from one test to the
     * next unless closed.
     */
    ApplicationController ac = ApplicationController.getInstance();

    @BeforeEach
    void openWindowWithSource() throws Exception {
        // H2 keeps this database as a file under the temporary folder; h2Source points sources at
        // the same path.
        url = "jdbc:h2:file:" + dir.resolve("shop");
        sql("CREATE TABLE CUSTOMER (ID INT PRIMARY KEY)",
                "CREATE TABLE ORDERS (ORDER_ID INT PRIMARY KEY, CUST_REF INT REFERENCES CUSTOMER(ID))",
                "CREATE TABLE NOTES (ID INT)", "CREATE SCHEMA REF",
                "CREATE TABLE REF.SUPPLIER (ID INT PRIMARY KEY, CUST_ID INT REFERENCES PUBLIC.CUSTOMER(ID))");
        DatabaseConnectionDetails dcd = h2Source("shop", "");
        FxTestSupport.onFxThread(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mainClient.fxml"));
            root = loader.load();
            mc = loader.getController();
            Stage stage = new Stage();
            stage.setScene(new Scene(root, 1000, 700));
            mc.setStage(stage);
            root.applyCss();
            // Closes the project an earlier test may have left on the shared controller before
            // this test's source is added.
            ac.getExtractorProject().closeProject();
            ac.addNewDataBaseDetails(dcd);
            return null;
        });
        // The scan after adding the source runs off the FX thread; three tables means CUSTOMER,
        // ORDERS and NOTES were all read.
        waitFor(() -> graph("PUBLIC") != null && graph("PUBLIC").getTableCount() == 3);
    }

    /**
     * Builds source details pointing at a file in the temporary folder; tests pass the same file
     * with different database names to register several sources over one H2 file.
     */
    DatabaseConnectionDetails h2Source(String file, String databaseName) {
        DatabaseConnectionDetails dcd = new DatabaseConnectionDetails();
        dcd.setDatabaseSystemType(DatabaseSystemType.H2);
        dcd.setDatabaseDirectory(dir.resolve(file).toString());
        dcd.setDatabaseHost("localhost");
        dcd.setDatabaseName(databaseName);
        dcd.setUserName("sa");
        dcd.setPasswordEncypted("");
        dcd.setSshConnectionDetails(new SSHConnectionDetails());
        return dcd;
    }

    /**
     * Opens a new connection per call, runs the statements in order and closes it, so no session
     * stays open between calls.
     */
    void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    /**
     * Polls the condition on the FX thread up to 200 times, 50 ms apart, about 10 seconds in all;
     * the final assertTrue checks it once more so a timeout fails the test.
     */
    void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !FxTestSupport.onFxThread(condition); i++) {
            Thread.sleep(50);
        }
        assertTrue(FxTestSupport.onFxThread(condition));
    }

    /**
     * Returns the first graph tab titled with the schema name, whose content keeps its graph API
     * as user data, or null when no such tab is open.
     */
    SchemaGraphAPI graph(String schemaName) {
        for (Tab tab : ((TabPane) root.lookup("#DbGraphTabPane")).getTabs()) {
            if (tab.getText().equals(schemaName)) {
                return (SchemaGraphAPI) tab.getContent().getUserData();
            }
        }
        return null;
    }

    /**
     * Top-level tree items are schemas; returns null when no schema has the name.
     */
    TreeItem<Object> schemaItem(String schemaName) {
        for (TreeItem<Object> item : ((TreeView<Object>) root.lookup("#schemaTreeView")).getRoot().getChildren()) {
            if (((DbSchema) item.getValue()).getSchemaName().equals(schemaName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Finds a table label carrying the style class inside the schema's graph tab.
     */
    boolean labelHasStyle(String schemaName, String tableName, String styleClass) {
        // the graph's scroll pane shows its content only once it has a skin
        root.applyCss();
        for (Tab tab : ((TabPane) root.lookup("#DbGraphTabPane")).getTabs()) {
            if (tab.getText().equals(schemaName)) {
                for (Node n : tab.getContent().lookupAll("." + styleClass)) {
                    if (n instanceof Label && ((Label) n).getText().equals(tableName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Test
    void refreshTablesReadsTheSchemaAgain() throws Exception {
        // INVOICE is added after the setup scan, so tree and graph still show three PUBLIC tables
        // until the refresh.
        sql("CREATE TABLE INVOICE (ID INT)");
        FxTestSupport.onFxThread(() -> {
            // a key typed while the expanded schema has no tables goes on to the next schema
            TreeView<Object> tree = (TreeView<Object>) root.lookup("#schemaTreeView");
            schemaItem("PUBLIC").setExpanded(true);
            schemaItem("PUBLIC").getChildren().clear();
            tree.getSelectionModel().select(schemaItem("INFORMATION_SCHEMA"));
            tree.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, "r", "", KeyCode.UNDEFINED, false, false, false, false));
            assertEquals(schemaItem("REF"), tree.getSelectionModel().getSelectedItem());
            mc.refreshSchemaTables("PUBLIC", mc.getSelectedDatabaseInTree());
            return null;
        });
        // Four tables are CUSTOMER, ORDERS, NOTES and INVOICE, in both the tree and the PUBLIC
        // graph.
        waitFor(() -> schemaItem("PUBLIC").getChildren().size() == 4 && graph("PUBLIC").getTableCount() == 4);
    }

    @Test
    void analyseTableFromTheGraphAnalysesThatTableOnly() throws Exception {
        ExtractionProjectInstance project = ac.getExtractorProject();
        // Starting-table analysis is enabled before the job runs; the wait passes once the
        // project's starting table details name NOTES.
        project.getProjectAnalaysisOptions().getStartingTableAnalysisOptions().setDoStartingTableAnalysis(true);
        FxTestSupport.onFxThread(() -> {
            new GraphControlActionsService(mc, ac).analyseTable("PUBLIC", "NOTES");
            return null;
        });
        waitFor(() -> "NOTES".equals(project.getStartingTableDetails().getTableName()));
    }

    @Test
    void keyIntoAnotherSchemaShowsAnExternalNode() throws Exception {
        FxTestSupport.onFxThread(() -> {
            mc.setPrimarySchema("REF", mc.getSelectedDatabaseInTree());
            return null;
        });
        // REF holds only SUPPLIER, so the second table is the node for PUBLIC.CUSTOMER and the one
        // connector is SUPPLIER's key to it.
        waitFor(() -> graph("REF") != null && graph("REF").getTableCount() == 2 && graph("REF").getConnectorCount() == 1);
    }

    @Test
    void removedSourceLeavesTheSelectorAndGraph() throws Exception {
        FxTestSupport.onFxThread(() -> {
            // No waitFor follows: the selector and graph tabs must be empty within the same FX
            // call as the removal.
            ac.removeDatabaseDetails(DatabaseDetailsConverter.convertTo(mc.getSelectedDatabaseInTree()));
            assertTrue(((ComboBox<?>) root.lookup("#cmboDatabaseInstancePicker")).getItems().isEmpty());
            assertTrue(((TabPane) root.lookup("#DbGraphTabPane")).getTabs().isEmpty());
            return null;
        });
    }

    @Test
    void removingAnotherSourceKeepsTheChosenOneAndAScanWithNoneChosenStillDraws() throws Exception {
        ComboBox<?> selector = (ComboBox<?>) root.lookup("#cmboDatabaseInstancePicker");
        // Read on the FX thread before other sources are added, to check later that the selection
        // did not move.
        Object chosen = FxTestSupport.onFxThread(selector::getValue);
        // the added sources open the setup's file, which holds three PUBLIC tables
        for (String name : List.of("b", "c")) {
            FxTestSupport.onFxThread(() -> {
                ac.addNewDataBaseDetails(h2Source("shop", name));
                return null;
            });
            // The count grows by one per added source: two after b, three after c.
            waitFor(() -> publicGraphsOfThreeTables() == (name.equals("b") ? 2 : 3));
        }
        FxTestSupport.onFxThread(() -> {
            // A newly built details object with b's values is removed, leaving the first source
            // and c.
            ac.removeDatabaseDetails(h2Source("shop", "b"));
            assertEquals(2, selector.getItems().size());
            assertEquals(chosen.toString(), String.valueOf(selector.getValue()));
            assertTrue(schemaItem("PUBLIC") != null);
            // With no source chosen, adding d must still give a third PUBLIC graph, for the first
            // source, c and d.
            selector.getSelectionModel().clearSelection();
            ac.addNewDataBaseDetails(h2Source("shop", "d"));
            return null;
        });
        waitFor(() -> publicGraphsOfThreeTables() == 3);
    }

    /**
     * Counts PUBLIC tabs whose graph holds three tables, one per source opened on the shared file.
     */
    int publicGraphsOfThreeTables() {
        int count = 0;
        for (Tab tab : ((TabPane) root.lookup("#DbGraphTabPane")).getTabs()) {
            if (tab.getText().equals("PUBLIC") && ((SchemaGraphAPI) tab.getContent().getUserData()).getTableCount() == 3) {
                count++;
            }
        }
        return count;
    }

    @Test
    void movingTheStartingTableMovesItsTreeStyle() throws Exception {
        FxTestSupport.onFxThread(() -> {
            SchemaTreeViewController tree = mc.getDbInsSchemaTableBrowserCtrl();
            // A cell is created directly, outside any TreeView, so updateItem can be called by
            // hand.
            SchemaTreeViewController.CustomTreeCell cell = tree.new CustomTreeCell(tree.new MyContextMenu(), null);
            DbTable customer = ac.getExtractorProject().lookupTable(
                    ac.getExtractorProject().getSourceDatabaseInstances().get(0), "PUBLIC", "CUSTOMER");
            mc.setExtractionStartingTable(new SimpleSchemaTable("PUBLIC", "CUSTOMER"), mc.getSelectedDatabaseInTree());
            // Two updates with the same table before the move, so the later check also catches a
            // style class that a repeated update leaves behind.
            cell.updateItem(customer, false);
            cell.updateItem(customer, false);
            assertTrue(cell.getStyleClass().contains("stvStartingTable"));
            // Moving the starting table to ORDERS must drop the style from the CUSTOMER row on its
            // next update.
            mc.setExtractionStartingTable(new SimpleSchemaTable("PUBLIC", "ORDERS"), mc.getSelectedDatabaseInTree());
            cell.updateItem(customer, false);
            assertFalse(cell.getStyleClass().contains("stvStartingTable"));
            // the cell is reused for a schema row
            mc.setExtractionStartingTable(new SimpleSchemaTable("PUBLIC", "CUSTOMER"), mc.getSelectedDatabaseInTree());
            cell.updateItem(customer, false);
            cell.updateItem(schemaItem("REF").getValue(), false);
            assertFalse(cell.getStyleClass().contains("stvStartingTable"));
            return null;
        });
    }

    @Test
    void tablesAreMarkedInAnotherTabAfterTheirOwnTabWasClosed() throws Exception {
        FxTestSupport.onFxThread(() -> {
            mc.setExtractionStartingTable(new SimpleSchemaTable("PUBLIC", "CUSTOMER"), mc.getSelectedDatabaseInTree());
            mc.highlightTableInGraph(new SimpleSchemaTable("PUBLIC", "CUSTOMER"), mc.getSelectedDatabaseInTree());
            ((TabPane) root.lookup("#DbGraphTabPane")).getTabs().removeIf(tab -> tab.getText().equals("PUBLIC"));
            mc.setPrimarySchema("REF", mc.getSelectedDatabaseInTree());
            return null;
        });
        // Two tables: SUPPLIER and the node for PUBLIC.CUSTOMER.
        waitFor(() -> graph("REF") != null && graph("REF").getTableCount() == 2);
        FxTestSupport.onFxThread(() -> {
            mc.setExtractionStartingTable(new SimpleSchemaTable("REF", "SUPPLIER"), mc.getSelectedDatabaseInTree());
            mc.highlightTableInGraph(new SimpleSchemaTable("REF", "SUPPLIER"), mc.getSelectedDatabaseInTree());
            // Both marks must reach the REF tab even though the tab that held the earlier marks
            // was closed.
            assertTrue(labelHasStyle("REF", "SUPPLIER", "GraphTableNode-StartingTable"));
            assertTrue(labelHasStyle("REF", "SUPPLIER", "GraphTableNode-HighlightTable"));
            return null;
        });
    }

    @Test
    void failedBackgroundJobsShowOnTheStatusBar() throws Exception {
        sql("CREATE TABLE INVOICE (ID INT)");
        ExtractionProjectInstance project = ac.getExtractorProject();
        DatabaseInstance instance = project.getSourceDatabaseInstances().get(0);
        SimpleSchemaTable invoice = new SimpleSchemaTable("PUBLIC", "INVOICE");
        Label status = (Label) root.lookup("#statusBarAppStatus");
        // ClientServices is created on the FX thread and kept for the two direct job calls below.
        ClientServices services = FxTestSupport.onFxThread(() -> new ClientServices(mc, ac));
        FxTestSupport.onFxThread(() -> {
            mc.setExtractionStartingTable(new SimpleSchemaTable("PUBLIC", "CUSTOMER"), mc.getSelectedDatabaseInTree());
            // A SQL file target in the temporary folder and CUSTOMER as starting table give the
            // extraction job an output and a start to run against.
            DataTargetOptions target = new DataTargetOptions();
            target.setTargetType(DataTargetOptions.DataTargetType.file);
            target.setFileOutputFormatType(DataTargetOptions.FileFormatType.SQL);
            target.setFileTarget(dir.resolve("out.sql").toFile());
            target.setSqlFormatDatabaseType(DatabaseSystemType.H2);
            project.setDataTargetSystem(target);
            return null;
        });
        // another session takes the database for itself, so the project loses its connection
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
            // Held until the try block ends, so all three jobs below run while this session holds
            // the database.
            st.execute("SET EXCLUSIVE 2");
            FxTestSupport.onFxThread(() -> {
                ac.runDatabaseAnalysis();
                return null;
            });
            // Each job is waited on before the next starts; the three status texts differ, so each
            // wait sees only its own job's failure.
            waitFor(() -> "Database Analysis Failed".equals(status.getText()));
            FxTestSupport.onFxThread(() -> {
                services.PerformGetTableDetails(instance, project, invoice, new TableDetailsDialog(invoice));
                return null;
            });
            waitFor(() -> "Get Table Details Failed".equals(status.getText()));
            FxTestSupport.onFxThread(() -> {
                services.PerformDataExtraction(project);
                return null;
            });
            waitFor(() -> "Data Extraction Failed".equals(status.getText()));
        }
    }

    @Test
    void startFromAClassesFolderKeepsTheBuildDetailsUnknown() throws Exception {
        // TedEx comes from its classes folder through a URLClassLoader, JavaFX from a loader of its own
        List<URL> javafx = new ArrayList<>();
        // Collects the JavaFX jars from the test class path by file name, for a loader separate
        // from the one holding TedEx.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (new File(entry).getName().startsWith("javafx-")) {
                javafx.add(new File(entry).toURI().toURL());
            }
        }
        // The location TedEx was loaded from, which the test treats as a classes folder rather
        // than a jar.
        URL classes = TedEx.class.getProtectionDomain().getCodeSource().getLocation();
        // The chain is platform loader, then JavaFX, then the classes folder, so this copy of
        // TedEx is a distinct class with its own static state; the try block closes both loaders.
        try (URLClassLoader javafxLoader = new URLClassLoader(javafx.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
                URLClassLoader loader = new URLClassLoader(new URL[] {classes}, javafxLoader)) {
            Class<?> tedEx = loader.loadClass(TedEx.class.getName());
            Method readManifest = tedEx.getDeclaredMethod("getManifestAttributes");
            readManifest.setAccessible(true);
            // getManifestAttributes is private and is run on a new instance before the static
            // build version is read from the same copy of the class.
            readManifest.invoke(tedEx.getDeclaredConstructor().newInstance());
            assertEquals("Unknown", tedEx.getMethod("getBuildVersion").invoke(null));
        }
    }
}
