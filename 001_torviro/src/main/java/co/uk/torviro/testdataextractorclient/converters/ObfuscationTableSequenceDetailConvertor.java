package co.uk.torviro.testdataextractorclient.converters;

import co.uk.torviro.testdataextractor.obfuscate.SequenceTypeConfiguration.TableColumnNameObfuscationSequence;
import co.uk.torviro.testdataextractor.obfuscate.SimpleSchemaTableColumnName;
import co.uk.torviro.testdataextractorclient.controls.dto.ObfuscationTableSequenceDetail;
import co.uk.torviro.testdataextractorclient.controls.dto.SchemaTableColumnDetail;

import java.util.ArrayList;

/**
 * Conversions between the format used by the client DTOs and the format in Obfuscation 
 * configuration.
 */
public class ObfuscationTableSequenceDetailConvertor {

    /**
     * The constructor is private so the class cannot be instantiated. It only has static methods.
     */
    private ObfuscationTableSequenceDetailConvertor() {
    }

    /**
     * Reads the flat name fields and ignores columnNameDetails. Sequence name, starting value and
     * enabled flag are copied as they are.
     */
    static public ArrayList<ObfuscationTableSequenceDetail> toArray(ArrayList<TableColumnNameObfuscationSequence> obfuscationSequenceList) {
        ArrayList<ObfuscationTableSequenceDetail> list = new ArrayList<>();
       
        for (TableColumnNameObfuscationSequence seq : obfuscationSequenceList) {
            list.add(new ObfuscationTableSequenceDetail(new SchemaTableColumnDetail(seq.databaseName, seq.schemaName, seq.tableName, seq.columnName),
                seq.obfuscationSequenceName, seq.sequenceStartingValue, seq.isEnabled));
        }
        return list;
    }
    
     /**
      * Builds a fresh configuration entry for each DTO, in list order.
      */
     static public ArrayList<TableColumnNameObfuscationSequence> fromArray(ArrayList<ObfuscationTableSequenceDetail> newSequenceDetails) {
         ArrayList<TableColumnNameObfuscationSequence> list = new ArrayList<>();
         
         for (ObfuscationTableSequenceDetail seqDet : newSequenceDetails) {
             TableColumnNameObfuscationSequence seq = new TableColumnNameObfuscationSequence();
             seq.obfuscationSequenceName = seqDet.getSequenceType();
             seq.sequenceStartingValue = seqDet.getSequenceStartValue();
             SimpleSchemaTableColumnName ssTC = new SimpleSchemaTableColumnName(seqDet.getTableColumn().databaseName, seqDet.getTableColumn().schemaName, seqDet.getTableColumn().tableName, seqDet.getTableColumn().columnName);
             seq.columnNameDetails = ssTC;
             // The flat fields are read back out of ssTC, not from the DTO. This keeps them in
             // step with the nested object stored just above.
             seq.databaseName = ssTC.databaseInstanceName;
             seq.schemaName = ssTC.schemaName;
             seq.tableName = ssTC.tableName;
             seq.columnName = ssTC.columnName;
             seq.isEnabled = seqDet.getSequenceIsEnabled();
             list.add(seq);
    
        }
        return list;    
    }
}
