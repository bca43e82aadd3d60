package co.uk.torviro.testdataextractor.dataExtractor;

import co.uk.torviro.testdataextractor.databaseModels.SimpleTableName;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Options for a data extraction, saved in the project file: the tables to restrict the extraction
 * to, the tables to leave out, and whether those lists, static tables and logical foreign keys are
 * applied.
 */
public class ExtractorOptions {

    private final ArrayList<SimpleTableName> tablesToExtractFrom = new ArrayList<>();
    private final ArrayList<SimpleTableName> tablesToIgnore = new ArrayList<>();
    private boolean onlyExtractFromIncludeTables = false;
    private boolean useExcludeTableList = false;
    private boolean ignoreLogicalForeignKeys = false;
    private boolean excludeStaticTables = false;
    private boolean followStartingColumn = false;

    @XmlElementWrapper(name = "TablesToExtractFrom")
    @XmlElement(name = "Table")
    public ArrayList<SimpleTableName> getTablesToExtractFrom() {
        return tablesToExtractFrom;
    }

    @XmlElementWrapper(name = "TablesToIgnore")
    @XmlElement(name = "Table")
    public ArrayList<SimpleTableName> getTablesToIgnore() {
        return tablesToIgnore;
    }

    /**
     * A table already in the list is not added twice.
     */
    public void addTableToIgnoreList(SimpleTableName table) {
        addIfAbsent(tablesToIgnore, table);
    }

    public void addTableToExtractFromList(SimpleTableName table) {
        addIfAbsent(tablesToExtractFrom, table);
    }

    public void clearTableToExtractFromList() {
        tablesToExtractFrom.clear();
    }

    public void clearTableToIgnoreList() {
        tablesToIgnore.clear();
    }

    public boolean isOnlyExtractFromIncludeTables() {
        return onlyExtractFromIncludeTables;
    }

    public void setOnlyExtractFromIncludeTables(boolean onlyExtractFromIncludeTables) {
        this.onlyExtractFromIncludeTables = onlyExtractFromIncludeTables;
    }

    public boolean isUseExcludeTableList() {
        return useExcludeTableList;
    }

    public void setUseExcludeTableList(boolean useExcludeTableList) {
        this.useExcludeTableList = useExcludeTableList;
    }

    public boolean isIgnoreLogicalForeignKeys() {
        return ignoreLogicalForeignKeys;
    }

    public void setIgnoreLogicalForeignKeys(boolean ignoreLogicalForeignKeys) {
        this.ignoreLogicalForeignKeys = ignoreLogicalForeignKeys;
    }

    public boolean isExcludeStaticTables() {
        return excludeStaticTables;
    }

    public void setExcludeStaticTables(boolean excludeStaticTables) {
        this.excludeStaticTables = excludeStaticTables;
    }

    public boolean isFollowStartingColumn() {
        return followStartingColumn;
    }

    public void setFollowStartingColumn(boolean followStartingColumn) {
        this.followStartingColumn = followStartingColumn;
    }

    /**
     * Copies the switches only. The include and exclude lists are kept: they are edited through
     * the add and clear calls, and the options dialog hands over a new object with empty lists.
     */
    public void copyFrom(ExtractorOptions other) {
        this.onlyExtractFromIncludeTables = other.isOnlyExtractFromIncludeTables();
        this.useExcludeTableList = other.isUseExcludeTableList();
        this.ignoreLogicalForeignKeys = other.isIgnoreLogicalForeignKeys();
        this.excludeStaticTables = other.isExcludeStaticTables();
        this.followStartingColumn = other.isFollowStartingColumn();
    }

    private static void addIfAbsent(ArrayList<SimpleTableName> list, SimpleTableName table) {
        for (SimpleTableName t : list) {
            if (t.isSameTable(table.getSchemaName(), table.getTableName())) {
                return;
            }
        }
        list.add(table);
    }
}
