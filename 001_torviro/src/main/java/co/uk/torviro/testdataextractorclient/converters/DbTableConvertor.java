/*
 * Flattens database model objects, such as columns, keys, indexes, tables and physical attributes,
 * into the client's display DTOs. Each method walks its input list in order and emits one DTO per
 * element. The exception is the primary-key method, which returns a list of zero or one.
 * Multi-column keys and indexes are joined into a single text field.
 */
package co.uk.torviro.testdataextractorclient.converters;

import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbColumnReference;
import co.uk.torviro.testdataextractor.databaseModels.DbForeignKey;
import co.uk.torviro.testdataextractor.databaseModels.DbIndex;
import co.uk.torviro.testdataextractor.databaseModels.DbMatchedColumns;
import co.uk.torviro.testdataextractor.databaseModels.DbPrimaryKey;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;
import co.uk.torviro.testdataextractor.databaseModels.DbTablePhysicalAttribute;
import co.uk.torviro.testdataextractorclient.controls.dto.NameValuePair;
import co.uk.torviro.testdataextractorclient.controls.dto.tableColumn;
import co.uk.torviro.testdataextractorclient.controls.dto.tableIndex;
import co.uk.torviro.testdataextractorclient.controls.dto.tableKey;

import java.util.ArrayList;
import java.util.List;

public class DbTableConvertor {

    
    /**
     * Each column becomes a DTO holding its name, the simple description of its data type, whether
     * it is nullable, and its description.
     */
    public static List<tableColumn> convertColumns(List<DbColumn> columnList){
        ArrayList<tableColumn> list = new ArrayList<>();
        for(DbColumn c : columnList) {
            tableColumn dto = new tableColumn(c.getColumnName(), c.getDataType().getSimpleDescription(), 
                      c.isIsNullable(),
                    c.getColumnDescription());
            list.add(dto);
        }

        return list;
    }
    
    /**
     * Each foreign key becomes a "Foreign Key" entry. Source and target column names are kept in
     * matching order.
     */
    public static List<tableKey> convertFkeys(List<DbForeignKey> fkList){
        ArrayList<tableKey> list = new ArrayList<>();
        for(DbForeignKey fk : fkList) {
            tableKey k = new tableKey(fk.getForeignKeyName(),
                    "Foreign Key");
            
            String sourceColumNameTextList = "";
            String targetColumNameTextList = "";
            // Both lists grow in the same pass and use ", " as the separator. Pairs (A→X) and
            // (B→Y) give source "A, B" and target "X, Y".
            for (DbMatchedColumns mc : fk.getFkColumnList()) {
                if (!sourceColumNameTextList.isEmpty()) sourceColumNameTextList += ", ";
                sourceColumNameTextList += mc.getLocalColumnName();
                
                
                if (!targetColumNameTextList.isEmpty()) targetColumNameTextList += ", ";
                targetColumNameTextList += mc.getForeignColumnName();
            }
            k.setkeySourceColumns(sourceColumNameTextList);
            k.setkeyTargetColumns(targetColumNameTextList);
            // The target table is written as "schema.table", for example "sales.orders".
            k.setKeyTargetTable(fk.getforeignKeyTableSchema() + "." + fk.getForeignKeyTableName());
            
            list.add(k);
        }

        return list;
    }
    
    
    /**
     * Index columns are joined with a bare ',' and no space, unlike key columns. Columns A and B
     * give "A,B". An index with no columns gets an empty string.
     */
    public static List<tableIndex> convertIndexes(List<DbIndex> indexList){
        ArrayList<tableIndex> list = new ArrayList<>();
        for(DbIndex i : indexList) {
            tableIndex ti = new tableIndex(i.getIndexName());
            StringBuilder indexNameList= new StringBuilder(64);
            for (DbColumnReference cr : i.getColumnList()) {
                if (indexNameList.length() > 0) {
                    indexNameList.append(',');
                }
                indexNameList.append(cr.getColumnName());
               
            }
            ti.setIndexColumns(indexNameList.toString());
            
            list.add(ti);
        }

        return list;
    }
    
     /**
      * Returns an empty list when there is no primary key, so callers can treat primary and
      * foreign keys alike as lists of tableKey. The target fields of the key are not set.
      */
     public static List<tableKey> convertPrimaryKey(DbPrimaryKey primaryKey){
        ArrayList<tableKey> list = new ArrayList<>();
        if (primaryKey != null) {
            tableKey k = new tableKey(primaryKey.getPrimaryKeyName(),
                    "Primary Key");

            String sourceColumNameTextList = "";
            for (DbColumn column : primaryKey.getPkColumns()) {
                if (!sourceColumNameTextList.isEmpty()) {
                    sourceColumNameTextList += ", ";
                }
                sourceColumNameTextList += column.getColumnName();
            }
            k.setkeySourceColumns(sourceColumNameTextList);

            list.add(k);
        }

        return list;
    }
    
    
    /**
     * Keeps only each table's name and drops every other detail, in input order.
     */
    public static ArrayList<String> convertToString (ArrayList<DbTable>dBTableList){
     ArrayList<String> tableStringList = new ArrayList<>();
        
        for(DbTable t : dBTableList){
            tableStringList.add(t.getTableName());
        }
        
        return tableStringList;

    }

    /**
     * Each physical attribute becomes a name/value pair, in input order.
     */
    public static List<NameValuePair> convertTableAttributes(List<DbTablePhysicalAttribute> attributeList){
        ArrayList<NameValuePair> list = new ArrayList<>();
        for(DbTablePhysicalAttribute i : attributeList) {
            NameValuePair ti = new NameValuePair(i.getAttributeName(),i.getAttributeValue());
            list.add(ti);
        }

        return list;
    }

}
