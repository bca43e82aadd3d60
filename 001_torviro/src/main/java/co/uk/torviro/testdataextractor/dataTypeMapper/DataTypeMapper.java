/*
 * Picks target column types by java.sql.Types code, for a target system fixed when the factory
 * makes the mapper. A null target falls back to OtherDB, which takes the default case of every
 * limit switch. Character and numeric types compare the source's size and decimal digits with
 * per-target maximums. A length that is zero, negative or too large becomes the target's long-text
 * type, and a precision out of range becomes an unbounded NUMERIC or NUMBER.
 */
package co.uk.torviro.testdataextractor.dataTypeMapper;

import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSupportedFeatures;
import co.uk.torviro.testdataextractor.DatabaseSystems.DatabaseSystemType;
import co.uk.torviro.testdataextractor.databaseModels.DbDataType;

import java.sql.Types;

/**
 * Translates a source column's data type (its java.sql.Types code, size and scale) into a column
 * type definition for the target database, e.g. VARCHAR(40) becomes VARCHAR2(40) for Oracle, and
 * BLOB becomes BYTEA for PostgreSQL. Types with no translation keep the source type name.
 */
public class DataTypeMapper {

    private final DatabaseSystemType targetType;

    private DataTypeMapper(DatabaseSystemType targetType) {
        this.targetType = targetType == null ? DatabaseSystemType.OtherDB : targetType;
    }

    public static DataTypeMapper DataTypeMapperFactory(DatabaseSystemType targetDatabaseType) {
        return new DataTypeMapper(targetDatabaseType);
    }

    public String getDataTypeDefinition(DbDataType dataType, DatabaseSupportedFeatures dsf) {
        int size = dataType.getColumnSize();
        int scale = dataType.getDecimalDigits();
        switch (dataType.getSqlType()) {
            case Types.CHAR:
            case Types.NCHAR:
                // CHAR(10) stays CHAR(10) for every target. CHAR(300) fits the default limit but
                // is over 254, so mySqlDB gets LONGTEXT and JavaDB gets CLOB.
                return size > 0 && size <= maxCharLength() ? "CHAR(" + size + ")" : longText();
            case Types.VARCHAR:
            case Types.NVARCHAR:
                // For VARCHAR(5000), oracleDB is over its 4000 limit and gets CLOB, while mySqlDB
                // and the default targets keep VARCHAR(5000). A size of 0 goes to long text for
                // every target.
                if (size > 0 && size <= maxVarcharLength()) {
                    return (targetType == DatabaseSystemType.oracleDB ? "VARCHAR2(" : "VARCHAR(") + size + ")";
                }
                return longText();
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return longText();
            case Types.BIT:
            case Types.BOOLEAN:
                // oracleDB gets NUMBER types with fixed digits in place of boolean and integer
                // types; the other targets get the standard names.
                return targetType == DatabaseSystemType.oracleDB ? "NUMBER(1)" : "BOOLEAN";
            case Types.TINYINT:
            case Types.SMALLINT:
                return targetType == DatabaseSystemType.oracleDB ? "NUMBER(5)" : "SMALLINT";
            case Types.INTEGER:
                return targetType == DatabaseSystemType.oracleDB ? "NUMBER(10)" : "INTEGER";
            case Types.BIGINT:
                return targetType == DatabaseSystemType.oracleDB ? "NUMBER(19)" : "BIGINT";
            case Types.DECIMAL:
            case Types.NUMERIC:
                // The source's column size is used as the precision and its decimal digits as the
                // scale.
                return buildNumeric(size, scale);
            case Types.REAL:
                return "REAL";
            case Types.FLOAT:
            case Types.DOUBLE:
                // Sqlite gets REAL for FLOAT and DOUBLE; every other target gets DOUBLE PRECISION.
                return targetType == DatabaseSystemType.Sqlite ? "REAL" : "DOUBLE PRECISION";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:
                return targetType == DatabaseSystemType.oracleDB ? "DATE" : "TIME";
            case Types.TIMESTAMP:
                // mySqlDB gets DATETIME for both timestamp kinds, so the time-zone part of
                // TIMESTAMP_WITH_TIMEZONE is not carried into the type.
                return targetType == DatabaseSystemType.mySqlDB ? "DATETIME" : "TIMESTAMP";
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return targetType == DatabaseSystemType.mySqlDB ? "DATETIME" : "TIMESTAMP WITH TIME ZONE";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return binary();
            default:
                // Any code not listed keeps the source's simple description as its type text.
                return dataType.getSimpleDescription();
        }
    }

    private String buildNumeric(int precision, int scale) {
        String name = targetType == DatabaseSystemType.oracleDB ? "NUMBER" : "NUMERIC";
        // An unbounded source number (size 0, or beyond what the target allows) stays unbounded.
        if (precision <= 0 || precision > maxNumericPrecision()) {
            return name;
        }
        // Scale is written only when it is positive. Precision 12 with scale 2 gives
        // NUMERIC(12,2), and with scale 0 it gives NUMERIC(12). A precision of 40 on oracleDB is
        // over 38, so it gives plain NUMBER.
        return scale > 0 ? name + "(" + precision + "," + scale + ")" : name + "(" + precision + ")";
    }

    private int maxNumericPrecision() {
        // Targets without a case of their own get 1000.
        switch (targetType) {
            case oracleDB:
                return 38;
            case mySqlDB:
                return 65;
            case JavaDB:
                return 31;
            default:
                return 1000;
        }
    }

    private int maxCharLength() {
        switch (targetType) {
            case oracleDB:
                return 2000;
            case mySqlDB:
            case JavaDB:
                return 254;
            default:
                return 10485760;
        }
    }

    private int maxVarcharLength() {
        switch (targetType) {
            case oracleDB:
                return 4000;
            case mySqlDB:
                return 16383;
            case JavaDB:
                return 32672;
            default:
                return 10485760;
        }
    }

    /**
     * The type used for character data too long for a sized column, and for LONGVARCHAR and CLOB
     * sources.
     */
    private String longText() {
        switch (targetType) {
            case PostgresSql:
            case Redshift:
            case Sqlite:
                return "TEXT";
            case mySqlDB:
                return "LONGTEXT";
            default:
                return "CLOB";
        }
    }

    /**
     * The single type used for all four binary source codes, whatever their size.
     */
    private String binary() {
        switch (targetType) {
            case PostgresSql:
            case Redshift:
                return "BYTEA";
            case mySqlDB:
                return "LONGBLOB";
            default:
                return "BLOB";
        }
    }
}
