/*
 * Reduces a list of schema model objects to their names, keeping the input order.
 */
package co.uk.torviro.testdataextractorclient.converters;

import co.uk.torviro.testdataextractor.databaseModels.DbSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter for Schema list
 */
public class dbSchemaListConverter {

    public static List<String> convertToStringList(List<DbSchema> schemaList){
        ArrayList<String> stringList = new ArrayList<>();
        for(DbSchema s : schemaList){
            stringList.add(s.getSchemaName());
        }
        return stringList;
    }


    
}
