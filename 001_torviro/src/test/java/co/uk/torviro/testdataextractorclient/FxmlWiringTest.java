/*
 * Builds each client controller on the JavaFX thread, the main window through a direct FXMLLoader
 * call, and then checks by reflection that every @FXML field the controller class declares was
 * injected. A controller whose construction throws, or a field left null, fails the single test.
 */
package co.uk.torviro.testdataextractorclient;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.uk.torviro.testdataextractor.dataExtractor.ExtractorOptions;
import co.uk.torviro.testdataextractor.obfuscate.ObfuscationOptions;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractorclient.controls.AnalysisOptionsController;
import co.uk.torviro.testdataextractorclient.controls.ColumnObfuscationDetailsListController;
import co.uk.torviro.testdataextractorclient.controls.DataExtractionTableListsController;
import co.uk.torviro.testdataextractorclient.controls.DatabaseSelectorController;
import co.uk.torviro.testdataextractorclient.controls.ObfuscationOptionsController;
import co.uk.torviro.testdataextractorclient.controls.ProjectDatabaseDetailsListController;
import co.uk.torviro.testdataextractorclient.controls.ProjectDetailsController;
import co.uk.torviro.testdataextractorclient.controls.SchemaTreeViewController;
import co.uk.torviro.testdataextractorclient.controls.SimpleTableNameListController;
import co.uk.torviro.testdataextractorclient.controls.StartTableConfigController;
import co.uk.torviro.testdataextractorclient.controls.TableColumnSelectorController;
import co.uk.torviro.testdataextractorclient.controls.TableDetailsController;
import co.uk.torviro.testdataextractorclient.controls.TargetDDLOptionsController;
import co.uk.torviro.testdataextractorclient.controls.TargetDataSelectorController;
import co.uk.torviro.testdataextractorclient.controls.datamodelgraph.DataModelGraphController;
import co.uk.torviro.testdataextractorclient.controls.dto.ColumnObfuscationDetailsListGetData;
import co.uk.torviro.testdataextractorclient.controls.dto.SchemaTableColumnDetail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

import org.junit.jupiter.api.Test;

/**
 * Loads every FXML file through the controller that uses it. A handler the file names but the
 * controller lacks fails the load; an fx:id the controller expects but the file lacks leaves an
 * @FXML field null.
 */
class FxmlWiringTest {

    /**
     * Data source stub for the two controllers that take one: every level, from databases down to
     * columns, answers with a new empty list, so they can be built with no database behind them.
     */
    private static final ColumnObfuscationDetailsListGetData NO_DATA = new ColumnObfuscationDetailsListGetData() {
        @Override
        public ArrayList<String> getDatabaseList() {
            return new ArrayList<>();
        }

        @Override
        public ArrayList<String> getSchemaList(String databaseName) {
            return new ArrayList<>();
        }

        @Override
        public ArrayList<String> getTableList(String databaseName, String schemaName) {
            return new ArrayList<>();
        }

        @Override
        public ArrayList<String> getColumnList(String databaseName, String schemaName, String tableName) {
            return new ArrayList<>();
        }
    };

    @Test
    void everyFxmlFileLoadsWithAllFieldsAndHandlers() throws Exception {
        // Each builder returns the controller whose fields are checked; constructor arguments are
        // fresh, empty model objects or no-op callbacks, because only the wiring is under test.
        List<Callable<Object>> builders = new ArrayList<>();
        builders.add(() -> {
            // The main window's controller comes from the FXML file itself, so the loader is asked
            // for it and its type is checked.
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/mainClient.fxml"));
            Parent root = loader.load();
            assertNotNull(root);
            assertTrue(loader.getController() instanceof MainClientFXMLController);
            return loader.getController();
        });
        builders.add(() -> new SchemaTreeViewController(new ExtractionProjectInstance()));
        builders.add(() -> new DataModelGraphController(null, new ExtractionProjectInstance()));
        builders.add(DatabaseSelectorController::new);
        builders.add(TargetDataSelectorController::new);
        builders.add(TargetDDLOptionsController::new);
        builders.add(AnalysisOptionsController::new);
        builders.add(() -> new ObfuscationOptionsController(new ObfuscationOptions(), type -> { }));
        builders.add(() -> new ColumnObfuscationDetailsListController(new ArrayList<>(), NO_DATA));
        builders.add(ProjectDetailsController::new);
        builders.add(ProjectDatabaseDetailsListController::new);
        builders.add(SimpleTableNameListController::new);
        builders.add(StartTableConfigController::new);
        builders.add(() -> new DataExtractionTableListsController(new ExtractorOptions()));
        builders.add(TableDetailsController::new);
        builders.add(() -> new TableColumnSelectorController(new SchemaTableColumnDetail("", "", "", ""), NO_DATA));

        // Each builder runs on the FX thread because JavaFX controls expect to be created there;
        // an exception from a load is rethrown here and fails the test at the first broken
        // controller.
        for (Callable<Object> builder : builders) {
            Object controller = FxTestSupport.onFxThread(builder);
            // getDeclaredFields covers only the controller's own class, so @FXML fields inherited
            // from a superclass are not checked.
            for (Field field : controller.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(FXML.class)) {
                    // Opens private @FXML fields to reflection before reading them.
                    field.setAccessible(true);
                    assertNotNull(field.get(controller),
                            controller.getClass().getSimpleName() + "." + field.getName() + " has no fx:id in its FXML file");
                }
            }
        }
    }
}
