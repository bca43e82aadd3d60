/*
 * Entry point that turns command-line arguments into a project holding one set of database
 * connection details. main hands the arguments to buildTestProjFromArgs and logs any exception at
 * SEVERE level, so nothing is thrown out of main. When there are no arguments, buildTempProj
 * supplies a fixed localhost connection instead.
 */
package co.uk.torviro.testdataextractor;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.project.ExtractionProjectInstance;
import co.uk.torviro.testdataextractor.project.TestDataExtractorProject;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TestDataExtractor {

    /**
     * Main program entry point.
     * @param args
     */
    public static void main(String[] args) {
        try {
            buildTestProjFromArgs(args);
        } catch (Exception ex) {
            Logger.getLogger(TestDataExtractor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds the fallback project from literal values, without reading any configuration; it is
     * public, so other code can call it as well as buildTestProjFromArgs.
     */
    public static TestDataExtractorProject buildTempProj() throws Exception{
        TestDataExtractorProject tdeProj = new TestDataExtractorProject();
        DatabaseConnectionDetails dbConDets = new DatabaseConnectionDetails();
        dbConDets.setDatabaseType("Oracle");
        dbConDets.setDatabaseHost("localHost");
        dbConDets.setDatabasePort("1521");
        dbConDets.setUserName("system");
        dbConDets.setPassword("<PASSWORD>");
        tdeProj.addNewDatabaseDetails(dbConDets);
        return tdeProj;
    }
    private static ExtractionProjectInstance buildTestProjFromArgs(String[] args) throws Exception {
        ExtractionProjectInstance workingProject = new ExtractionProjectInstance();
        TestDataExtractorProject tdeProj = new TestDataExtractorProject();
        DatabaseConnectionDetails dbConDets = new DatabaseConnectionDetails();
        int count = args.length;
        int idx = 0;
        // The arguments are read by position in the order type, host, port, user, password,
        // schema. Each ++idx check stops at the end of the array. For example, with
        // {"X","db1","1521"} the count is 3: index 0 sets the type, 1 sets the host and 2 sets the
        // port, then 3 < 3 fails, so the later fields are never set. Any arguments after the sixth
        // are ignored.
        if(count > 0){

            dbConDets.setDatabaseType(args[idx]);
            if(++idx < count){
                dbConDets.setDatabaseHost(args[idx]);
            }
            if(++idx < count){
                dbConDets.setDatabasePort(args[idx]);
            }
            if(++idx < count){
                dbConDets.setUserName(args[idx]);
            }
            if(++idx < count){
                dbConDets.setPassword(args[idx]);
            }
            if(++idx < count){
                dbConDets.setDatabaseSchema(args[idx]);
            }
            tdeProj.addNewDatabaseDetails(dbConDets);

        } else {
            //no command line arguments so use the temporary project.
            tdeProj = buildTempProj();

        }
        // Both branches end here, so the wrapper always carries exactly one
        // TestDataExtractorProject, whether it came from the arguments or from buildTempProj.
        workingProject.setProjectDetails(tdeProj);
        return workingProject;
    }
}
