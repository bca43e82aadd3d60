/*
 * Converts between the extractor's database connection objects and the client's
 * ProjectDatabaseDetail DTO, in both directions. The main fields are copied one by one and SSH
 * settings come from a nested SSHConnectionDetails object. When the DTO is built from connection
 * details, SSH fields are filled only when that object is present. The reverse conversion always
 * attaches an SSHConnectionDetails, so a round trip can leave non-null SSH details where there
 * were none. The list conversion runs each DatabaseInstance through the single-item convertTo.
 */
package co.uk.torviro.testdataextractorclient.converters;

import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.DatabaseConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.Connections.SSHConnectionDetails;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.project.DatabaseInstance;
import co.uk.torviro.testdataextractorclient.controls.dto.ProjectDatabaseDetail;

import java.util.ArrayList;

/**
 * Convertor for Database details.
 */
public class DatabaseDetailsConverter {

     /**
      * Builds a new DTO from connDetails under the given display name. connDetails must be
      * non-null, and so must its system type, because toString is called on it directly.
      */
     public static ProjectDatabaseDetail convertTo(String name, DatabaseConnectionDetails connDetails) {
        ProjectDatabaseDetail dbDetail = new ProjectDatabaseDetail(
            connDetails.getDatabaseSystemType().toString(),
            name,
            connDetails.getDatabaseHost(),
            connDetails.getDatabaseName(),
            connDetails.getUserName(),
            connDetails.getDatabaseDirectory());
     
         // Port, password and wallet location are not constructor arguments, so they are set
         // afterwards.
         dbDetail.setDatabasePort(connDetails.getDatabasePort());
         dbDetail.setPassword(connDetails.getPassword());
         dbDetail.setWalletDirectory(connDetails.getWalletLocation());
         
         // With no SSH details, the DTO's SSH fields are left at whatever the
         // ProjectDatabaseDetail constructor gives them.
         SSHConnectionDetails sshFromDets = connDetails.getSshConnectionDetails();
         if (sshFromDets != null) {
             dbDetail.setSshHostName(sshFromDets.getHostName());
             dbDetail.setSshUserName(sshFromDets.getUserName());
             dbDetail.setSshPassword(sshFromDets.getPassword());
             dbDetail.setSshPortNumber(sshFromDets.getPortNumber());
             dbDetail.setUseSSH(sshFromDets.isUseSSH());
        
         }
         
        return dbDetail;
    }
     
    /**
     * Overwrites an existing DTO in place rather than making a new one. The display name is not
     * touched. If either argument is null the call does nothing and reports nothing.
     */
    public static void update(ProjectDatabaseDetail projDbDets, DatabaseConnectionDetails fromConnDetails) {
        if (projDbDets != null && fromConnDetails != null){   
            
            projDbDets.setDatabaseType(fromConnDetails.getDatabaseSystemType().toString());
            projDbDets.setDatabaseName(fromConnDetails.getDatabaseName());
            projDbDets.setDatabaseHost(fromConnDetails.getDatabaseHost());
            projDbDets.setDatabasePort(fromConnDetails.getDatabasePort());
            projDbDets.setUserName(fromConnDetails.getUserName());
            projDbDets.setPassword(fromConnDetails.getPassword());
            projDbDets.setDatabaseDirectory(fromConnDetails.getDatabaseDirectory());
            projDbDets.setWalletDirectory(fromConnDetails.getWalletLocation());
            
             // When the source has no SSH details, the DTO keeps its earlier SSH values instead of
             // having them cleared.
             SSHConnectionDetails sshDets = fromConnDetails.getSshConnectionDetails();
             if (sshDets != null) {
                 projDbDets.setUseSSH(sshDets.isUseSSH());
                 projDbDets.setSshHostName(sshDets.getHostName());
                 projDbDets.setSshUserName(sshDets.getUserName());
                 projDbDets.setSshPassword(sshDets.getPassword());
                 projDbDets.setSshPortNumber(sshDets.getPortNumber());

             }
        }
    }
        
    /**
     * Builds connection details back from the DTO. The type label is turned into the enum by
     * DatabaseSystemType.valueOfLabel. The SSH object is created and attached whether or not SSH
     * is in use, and useSSH carries the DTO's flag.
     */
    public static DatabaseConnectionDetails convertTo (ProjectDatabaseDetail projDbDets){
        DatabaseConnectionDetails dbConnDets = new DatabaseConnectionDetails();
        dbConnDets.setDatabaseSystemType(DatabaseSystemType.valueOfLabel(projDbDets.getDatabaseType()));
        dbConnDets.setDatabaseName(projDbDets.getDatabaseName());
        dbConnDets.setDatabaseHost(projDbDets.getDatabaseHost());
        dbConnDets.setDatabasePort(projDbDets.getDatabasePort());
        dbConnDets.setUserName(projDbDets.getUserName());
        dbConnDets.setPassword(projDbDets.getPassword());
        dbConnDets.setDatabaseDirectory(projDbDets.getDatabaseDirectory());
        dbConnDets.setWalletLocation(projDbDets.getWalletDirectory());
        
        // The SSH object is attached before it is filled in. This works because the setters below
        // change the same instance that dbConnDets now refers to.
        SSHConnectionDetails sshDets = new SSHConnectionDetails();
        dbConnDets.setSshConnectionDetails(sshDets);
        sshDets.setUseSSH(projDbDets.isUseSSH());
        sshDets.setHostName(projDbDets.getSshHostName());
        sshDets.setUserName(projDbDets.getSshUserName());
        sshDets.setPassword(projDbDets.getSshPassword());
        sshDets.setPortNumber(projDbDets.getSshPortNumber());
                 
         return dbConnDets;
         
    }

    /**
     * Produces one DTO per instance, in list order. Each DTO is named after the instance and built
     * from its source connection details. An empty input gives an empty list.
     */
    public static ArrayList<ProjectDatabaseDetail> convertToList(ArrayList<DatabaseInstance> databaseInstanceList) {
        ArrayList<ProjectDatabaseDetail> dbDetailList = new ArrayList<>();
        
        for(DatabaseInstance t : databaseInstanceList){
            ProjectDatabaseDetail prjDbDetail = DatabaseDetailsConverter.convertTo(t.getInstanceName(), t.getSourceDbConnectionDets());
            dbDetailList.add(prjDbDetail);
        }
        
        return dbDetailList;
        
        
    }
}
