/*
 * Builds an .xlsx workbook in memory with Apache POI and writes it to the file only in close, so
 * nothing reaches disk until close runs. open creates the workbook and the two date styles, and
 * every other call needs them. Each table maps to one sheet. The sheet is created, with a header
 * row of column names, on the table's first DDL, leading-info or row call. Rows are appended below
 * the sheet's last row, and each cell is typed by the Java class of its value.
 */
package co.uk.torviro.testdataextractor.dataTarget;

import co.uk.torviro.testdataextractor.DDL.CreateTableOptions;
import co.uk.torviro.testdataextractor.dataExtractor.cache.TableRowDetails;
import co.uk.torviro.testdataextractor.databaseModels.DbColumn;
import co.uk.torviro.testdataextractor.databaseModels.DbTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes an Excel workbook (.xlsx): one sheet per table, named after the table, with the column
 * names in the first row and one row per extracted row below. Numbers, booleans and dates keep
 * their cell types; NULL leaves the cell empty. SQL comments and DDL have no place in a workbook
 * and are not written.
 */
public class ExcelFileDataExtractTarget extends DataExtractTarget {

    private final File file;
    private XSSFWorkbook workbook;
    /**
     * Both styles are made once in open and reused by every date cell, so no new style is created
     * per cell.
     */
    private CellStyle dateStyle;
    private CellStyle dateTimeStyle;
    /**
     * Keyed by table, so repeated leading-info and row calls for the same table keep writing to
     * one sheet.
     */
    private final Map<DbTable, Sheet> tableSheets = new HashMap<>();

    public ExcelFileDataExtractTarget(File file, CreateTableOptions createOptions) {
        super(createOptions);
        this.file = file;
    }

    @Override
    public void open() {
        workbook = new XSSFWorkbook();
        dateStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
        dateTimeStyle = workbook.createCellStyle();
        dateTimeStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
    }

    @Override
    public void close() throws IOException {
        if (workbook != null) {
            // Try-with-resources closes the stream before the workbook itself is closed. Nulling
            // the workbook afterwards means a second close writes nothing.
            try (OutputStream os = new FileOutputStream(file)) {
                workbook.write(os);
            }
            workbook.close();
            workbook = null;
        }
    }

    @Override
    public void outputComment(String comment) {
    }

    @Override
    public void outputDDLSql(String ddlSql) {
    }

    @Override
    public void outputTableDDL(DbTable table) {
        // Creating the sheet here gives each table whose DDL is sent a sheet with its header row,
        // even when no rows follow.
        getTableSheet(table);
    }

    @Override
    public void writeTableLeadingInfo(DbTable table) {
        getTableSheet(table);
    }

    @Override
    public void writeRowDataToFile(DbTable table, TableRowDetails rowDetails) {
        Sheet sheet = getTableSheet(table);
        // getLastRowNum is 0 once the header exists, so the first data row goes to row 1, the next
        // to row 2, and so on.
        Row row = sheet.createRow(sheet.getLastRowNum() + 1);
        int cellNo = 0;
        for (DbColumn col : table.getColumns()) {
            // Cells follow getColumns order, the same order as the header cells.
            setCellValue(row.createCell(cellNo++), rowDetails.getObfuscatedColumnValue(col.getColumnName()));
        }
    }

    /**
     * The sheet of a table, created with its column name row on first use. Sheet names are cut to
     * Excel's 31 characters and made unique with a number when two tables share a name.
     */
    private Sheet getTableSheet(DbTable table) {
        Sheet sheet = tableSheets.get(table);
        if (sheet == null) {
            // WorkbookUtil first turns the table name into a valid sheet name, cut to the length
            // limit.
            String baseName = WorkbookUtil.createSafeSheetName(table.getTableName());
            String name = baseName;
            // The loop tries suffixes until the name is free. For example, a second table named
            // orders gets the sheet orders_2 and a third gets orders_3. A 31-character name keeps
            // only its first 29 characters before "_2", so the result stays within the limit.
            for (int i = 2; workbook.getSheet(name) != null; i++) {
                String suffix = "_" + i;
                name = baseName.substring(0, Math.min(baseName.length(), Workbook.MAX_SENSITIVE_SHEET_NAME_LEN - suffix.length())) + suffix;
            }
            sheet = workbook.createSheet(name);
            Row header = sheet.createRow(0);
            int cellNo = 0;
            for (DbColumn col : table.getColumns()) {
                header.createCell(cellNo++).setCellValue(col.getColumnName());
            }
            tableSheets.put(table, sheet);
        }
        return sheet;
    }

    private void setCellValue(Cell cell, Object value) {
        if (value == null) {
            // A null value leaves the cell blank instead of writing any text.
            cell.setBlank();
        } else if (value instanceof Number) {
            // Every Number is stored as a double, Excel's one numeric cell type. For example, a
            // BigDecimal 12.50 becomes the number 12.5.
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof java.sql.Date) {
            // SQL dates and timestamps are turned into java.time values. The style shows them as
            // yyyy-mm-dd; without it, Excel shows the underlying serial number.
            cell.setCellValue(((java.sql.Date) value).toLocalDate());
            cell.setCellStyle(dateStyle);
        } else if (value instanceof java.sql.Timestamp) {
            cell.setCellValue(((java.sql.Timestamp) value).toLocalDateTime());
            cell.setCellStyle(dateTimeStyle);
        } else if (value instanceof LocalDate) {
            cell.setCellValue((LocalDate) value);
            cell.setCellStyle(dateStyle);
        } else if (value instanceof LocalDateTime) {
            cell.setCellValue((LocalDateTime) value);
            cell.setCellStyle(dateTimeStyle);
        } else if (value instanceof byte[]) {
            // Binary values become upper-case hex text, two digits per byte. For example, bytes
            // 0x0A and 0xFF give "0AFF".
            StringBuilder sb = new StringBuilder();
            for (byte b : (byte[]) value) {
                sb.append(String.format("%02X", b));
            }
            cell.setCellValue(sb.toString());
        } else {
            // Any other value, strings included, is written as its toString text.
            cell.setCellValue(value.toString());
        }
    }
}
