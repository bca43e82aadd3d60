/*
 * Holds the on/off switches that decide which DDL statements the builders produce and how they are
 * written. The builders keep a reference to one instance and read it when they build. Each flag
 * has a plain getter and setter, and its default comes from its field initialiser. A fresh
 * instance asks for comments, indexes, inline NOT NULL, check constraints and key constraints, but
 * not for creating a database, schema or tables. The copy constructor delegates to copyFrom, which
 * overwrites every flag with the value held by another instance. The object stays mutable, so a
 * later setter call changes what a builder sees on its next call.
 */
package co.uk.torviro.testdataextractor.DDL;

public class CreateTableOptions {

    /**
     * When this is false and the target supports NOVALIDATE,
     * ConstraintBuilderBaseDDL.buildEnableConstraints adds a NOVALIDATE clause to each ENABLE
     * CONSTRAINT it writes; setting it true leaves that clause out.
     */
    private boolean validateEnabledContrainsts = false;

    private boolean createTableConstraints = true;

    private boolean addColumnNamesToValues = false;

    private boolean createSchemaIfNotExists = false;

    /**
     * When true, ConstraintBuilderBaseDDL names the table through TableNameUtil in its ALTER TABLE
     * statements, giving schema.table unless the schema is a dummy or "NoSchema"; when false, only
     * the bare table name is used.
     */
    private boolean addSchemaNameToObjects = false;

    private boolean useCreateIfNotExists = false;

    private boolean createDatabase = false;

    private boolean createSchema = false;

    private boolean createTables = false;

    /**
     * DDLBuilder.createListTableDDL checks this together with the target's comment support, and
     * only when both are true does it append the table and column comment statements after the
     * CREATE TABLE statement.
     */
    private boolean createComments = true;

    private boolean createIndexes = true;

    private boolean createNotNullConstraintsInline = true;

    /**
     * Include table check constraints.<br>
     * (i.e. ALLOWED_VALUE = 'yes'<br>
     * or: <br>
     * CHECK (NUMBER_OF_CLIENTS < 100)
     */
    private boolean createTableCheckConstraints = true;

    /**
     * Include Table Key contraints,<br>
     * (i.e.: PRIMARY key, UNIQUE key, REFERENCES<br>
     * in the table DDL creation.
     */
    private boolean createTableKeyConstraints = true;

    private boolean createContraintsAfterTable = false;

    /**
     * Specifies whether the table DDL should disable the table constraints.
     */
    private boolean buildConstraintsDisabled = false;
    /**
     * ConstraintBuilderBaseDDL.buildEnableConstraints returns an empty string unless this is true,
     * so with the default of false no enable-constraint statements are produced.
     */
    public boolean isBuildConstraintsDisabled() {
        return buildConstraintsDisabled;
    }
    public void setBuildConstraintsDisabled(boolean buildConstraintsDisabled) {
        this.buildConstraintsDisabled = buildConstraintsDisabled;
    }

    /**
     * Specifies whether the contraints are enabled after the data is loaded.
     */
    private boolean enableConstraintsAfterData = false;

    /**
     * Default Constructor.
     */
    public CreateTableOptions() {

    }

    /**
     * Constructor.
     *
     * @param fromTableOptions
     */
    public CreateTableOptions(CreateTableOptions fromTableOptions) {
        // copyFrom is final, so calling it from this constructor cannot reach a subclass override
        // before that subclass has set its fields; a null argument throws NullPointerException on
        // the first getter call.
        copyFrom(fromTableOptions);
    }

    public boolean isValidateEnabledContrainsts() {
        return validateEnabledContrainsts;
    }

    public void setValidateEnabledContrainsts(boolean validateEnabledContrainsts) {
        this.validateEnabledContrainsts = validateEnabledContrainsts;
    }

    public boolean isCreateTableConstraints() {
        return createTableConstraints;
    }

    public void setCreateTableConstraints(boolean createTableConstraints) {
        this.createTableConstraints = createTableConstraints;
    }

    public boolean isCreateDatabase() {
        return createDatabase;
    }

    public void setCreateDatabase(boolean createDatabase) {
        this.createDatabase = createDatabase;
    }

    public boolean isCreateTables() {
        return createTables;
    }

    public void setCreateTables(boolean createTables) {
        this.createTables = createTables;
    }

    public boolean isAddColumnNamesToValues() {
        return addColumnNamesToValues;
    }

    public void setAddColumnNamesToValues(boolean addColumnNamesToValues) {
        this.addColumnNamesToValues = addColumnNamesToValues;
    }

    public boolean isAddSchemaNameToObjects() {
        return addSchemaNameToObjects;
    }

    public void setAddSchemaNameToObjects(boolean addSchemaNameToObjects) {
        this.addSchemaNameToObjects = addSchemaNameToObjects;
    }

    /**
     * Copy any values from another create table option to this instance.
     *
     * @param other
     */
    public final void copyFrom(CreateTableOptions other) {
        // All seventeen fields are assigned here, so a copy matches the source on every flag; a
        // new field needs its own line here, or copies keep their own value for it.
        createDatabase = other.isCreateDatabase();
        createSchema = other.isCreateSchema();
        createTables = other.isCreateTables();
        createComments = other.isCreateComments();
        createIndexes = other.isCreateIndexes();
        createNotNullConstraintsInline = other.isCreateNotNullConstraintsInline();
        createTableCheckConstraints = other.isCreateTableCheckConstraints();
        createTableKeyConstraints = other.isCreateTableKeyConstraints();
        buildConstraintsDisabled =  other.isBuildConstraintsDisabled();
        enableConstraintsAfterData = other.isEnableConstraintsAfterData();
        createContraintsAfterTable = other.isCreateContraintsAfterTable();
        createTableConstraints = other.isCreateTableConstraints();
        validateEnabledContrainsts = other.isValidateEnabledContrainsts();
        addColumnNamesToValues = other.isAddColumnNamesToValues();
        addSchemaNameToObjects = other.isAddSchemaNameToObjects();
        createSchemaIfNotExists = other.isCreateSchemaIfNotExists();
        useCreateIfNotExists = other.isUseCreateIfNotExists();

    }

    public boolean isCreateSchemaIfNotExists() {
        return createSchemaIfNotExists;
    }

    public void setCreateSchemaIfNotExists(boolean createSchemaIfNotExists) {
        this.createSchemaIfNotExists = createSchemaIfNotExists;
    }

    public boolean isCreateSchema() {
        return createSchema;
    }

    public void setCreateSchema(boolean createSchema) {
        this.createSchema = createSchema;
    }

    public boolean isCreateComments() {
        return createComments;
    }

    public void setCreateComments(boolean createComments) {
        this.createComments = createComments;
    }

    public boolean isCreateIndexes() {
        return createIndexes;
    }

    public void setCreateIndexes(boolean createIndexes) {
        this.createIndexes = createIndexes;
    }

    public boolean isUseCreateIfNotExists() {
        return useCreateIfNotExists;
    }

    public void setUseCreateIfNotExists(boolean useCreateIfNotExists) {
        this.useCreateIfNotExists = useCreateIfNotExists;
    }

    public boolean isCreateTableCheckConstraints() {
        return createTableCheckConstraints;
    }

    public void setCreateTableCheckConstraints(boolean createTableCheckConstraints) {
        this.createTableCheckConstraints = createTableCheckConstraints;
    }

    /**
     * DDLBuilder.buildAllTableConstraintDDL and buildAllFkConstraintAlterTableDDL add the
     * foreign-key ALTER TABLE statements only when this is true; the primary-key statement in the
     * former is added whether or not it is set.
     */
    public boolean isCreateTableKeyConstraints() {
        return createTableKeyConstraints;
    }

    public void setCreateTableKeyConstraints(boolean createTableKeyConstraints) {
        this.createTableKeyConstraints = createTableKeyConstraints;
    }

    public boolean isCreateContraintsAfterTable() {
        return createContraintsAfterTable;
    }

    public void setCreateContraintsAfterTable(boolean createContraintsAfterTable) {
        this.createContraintsAfterTable = createContraintsAfterTable;
    }

    public boolean isEnableConstraintsAfterData() {
        return enableConstraintsAfterData;
    }

    public void setEnableConstraintsAfterData(boolean enableConstraintsAfterData) {
        this.enableConstraintsAfterData = enableConstraintsAfterData;
    }

    public boolean isCreateNotNullConstraintsInline() {
        return createNotNullConstraintsInline;
    }

    public void setCreateNotNullConstraintsInline(boolean createNotNullConstraintsInline) {
        this.createNotNullConstraintsInline = createNotNullConstraintsInline;
    }


}
