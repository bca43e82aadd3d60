package co.uk.torviro.testdataextractor.obfuscate;

public interface ObfuscationService {

    public void initialise(ObfuscationOptions options) ;

    public void resetForDataExtraction() ;

	public Object lookUpMappedDataValue(SimpleSchemaTableColumnName column, Object obj);

	public boolean isColumnMapped(SimpleSchemaTableColumnName column);

}
