package co.uk.torviro.testdataextractorclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.SSHConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.databaseModels.DbSchema;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.controls.SchemaTreeViewController;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.SchemaGraphAPI;
import co.uk.torviro.testdataextractorclient.controls.dto.SimpleSchemaTable;
import co.uk.torviro.testdataextractorclient.converters.DatabaseDetailsConverter;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's tree and graph jobs on an H2 source: PUBLIC holds CUSTOMER &lt;- ORDERS and
 * NOTES, and REF.SUPPLIER has a key to PUBLIC.CUSTOMER.
 */
class MainWindowJobsTest {

    @TempDir
    Path dir;

    String url;
    Parent root;
    MainClientFXMLController mc;
    ApplicationController ac = ApplicationController.getInstance();

    @BeforeEach
    void openWindowWithSource() throws Exception {
        url = "jdbc:h2:file:" + dir.resolve("shop");
        sql("CREATE TABLE CUSTOMER (ID INT PRIMARY KEY)",
                "CREATE TABLE ORDERS (ORDER_ID INT PRIMARY KEY, CUST_REF INT REFERENCES CUSTOMER(ID))",
                "CREATE TABLE NOTES (ID INT)", "CREATE SCHEMA REF",
                "CREATE TABLE REF.SUPPLIER (ID INT PRIMARY KEY, CUST_ID INT REFERENCES PUBLIC.CUSTOMER(ID))");
        DatabaseConnectionDetails dcd = new DatabaseConnectionDetails();
        dcd.setDatabaseSystemType(DatabaseSystemType.H2);
        dcd.setDatabaseDirectory(dir.resolve("shop").toString());
        dcd.setDatabaseHost("localhost");
        dcd.setUserName("sa");
        dcd.setPasswordEncypted("");
        dcd.setSshConnectionDetails(new SSHConnectionDetails());
        FxTestSupport.onFxThread(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mainClient.fxml"));
            root = loader.load();
            mc = loader.getController();
            Stage stage = new Stage();
            stage.setScene(new Scene(root, 1000, 700));
            mc.setStage(stage);
            root.applyCss();
            ac.getExtractorProject().closeProject();
            ac.addNewDataBaseDetails(dcd);
            return null;
        });
        waitFor(() -> graph("PUBLIC") != null && graph("PUBLIC").getTableCount() == 3);
    }

    void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !FxTestSupport.onFxThread(condition); i++) {
            Thread.sleep(50);
        }
        assertTrue(FxTestSupport.onFxThread(condition));
    }

    SchemaGraphAPI graph(String schemaName) {
        for (Tab tab : ((TabPane) root.lookup("#DbGraphTabPane")).getTabs()) {
            if (tab.getText().equals(schemaName)) {
                return (SchemaGraphAPI) tab.getContent().getUserData();
            }
        }
        return null;
    }

    TreeItem<Object> schemaItem(String schemaName) {
        for (TreeItem<Object> item : ((TreeView<Object>) root.lookup("#schemaTreeView")).getRoot().getChildren()) {
            if (((DbSchema) item.getValue()).getSchemaName().equals(schemaName)) {
                return item;
            }
        }
        return null;
    }

    @Test
    void refreshTablesReadsTheSchemaAgain() throws Exception {
        sql("CREATE TABLE INVOICE (ID INT)");
        FxTestSupport.onFxThread(() -> {
            schemaItem("PUBLIC").getChildren().clear();
            mc.refreshSchemaTables("PUBLIC", mc.getSelectedDatabaseInTree());
            return null;
        });
        waitFor(() -> schemaItem("PUBLIC").getChildren().size() == 4 && graph("PUBLIC").getTableCount() == 4);
    }

    @Test
    void analyseTableFromTheGraphAnalysesThatTableOnly() throws Exception {
        ExtractionProjectInstance project = ac.getExtractorProject();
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
        waitFor(() -> graph("REF") != null && graph("REF").getTableCount() == 2 && graph("REF").getConnectorCount() == 1);
    }

    @Test
    void removedSourceLeavesTheSelectorAndGraph() throws Exception {
        FxTestSupport.onFxThread(() -> {
            ac.removeDatabaseDetails(DatabaseDetailsConverter.convertTo(mc.getSelectedDatabaseInTree()));
            assertTrue(((ComboBox<?>) root.lookup("#cmboDatabaseInstancePicker")).getItems().isEmpty());
            assertTrue(((TabPane) root.lookup("#DbGraphTabPane")).getTabs().isEmpty());
            return null;
        });
    }

    @Test
    void movingTheStartingTableMovesItsTreeStyle() throws Exception {
        FxTestSupport.onFxThread(() -> {
            SchemaTreeViewController tree = mc.getDbInsSchemaTableBrowserCtrl();
            SchemaTreeViewController.CustomTreeCell cell = tree.new CustomTreeCell(tree.new MyContextMenu(), null);
            DbTable customer = ac.getExtractorProject().lookupTable(
                    ac.getExtractorProject().getSourceDatabaseInstances().get(0), "PUBLIC", "CUSTOMER");
            mc.setExtractionStartingTable(new SimpleSchemaTable("PUBLIC", "CUSTOMER"), mc.getSelectedDatabaseInTree());
            cell.updateItem(customer, false);
            cell.updateItem(customer, false);
            assertTrue(cell.getStyleClass().contains("stvStartingTable"));
            mc.setExtractionStartingTable(new SimpleSchemaTable("PUBLIC", "ORDERS"), mc.getSelectedDatabaseInTree());
            cell.updateItem(customer, false);
            assertFalse(cell.getStyleClass().contains("stvStartingTable"));
            return null;
        });
    }
}
