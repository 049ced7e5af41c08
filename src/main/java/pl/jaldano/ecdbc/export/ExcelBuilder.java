/*
 * Builds a single-sheet xlsx workbook row by row for TabularDataBuilder callers and writes it to
 * the given stream on close. A row must be opened before cells are appended, and each append fills
 * the next column of the current row. The header is simply the first row.
 */
package pl.jaldano.ecdbc.export;

import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

final class ExcelBuilder implements TabularDataBuilder, AutoCloseable {

    private final OutputStream out;
    private final SXSSFSheet sheet;
    private final CellStyle cellStyle;

    private int rowNo = 0;
    private SXSSFRow row;
    private int cellNo = 0;

    public ExcelBuilder(OutputStream os) {
        this.out = os;
        // A row window of 1 keeps only the current row in memory and flushes earlier rows to
        // temporary storage, so a row cannot be revisited once the next one is created.
        SXSSFWorkbook wb = new SXSSFWorkbook(1);
        sheet = wb.createSheet();

        // One style object is reused for every date cell rather than created per cell.
        cellStyle = wb.createCellStyle();
        cellStyle.setDataFormat( wb.getCreationHelper().createDataFormat()
                .getFormat( "yyyy-MM-dd" ) );
    }

    @Override
    public void close() throws IOException {
        SXSSFWorkbook wb = sheet.getWorkbook();
        try {
            // The workbook bytes reach out only here. dispose removes the temporary files, and out
            // is closed even if writing fails.
            wb.write(out);
        } finally {
            wb.dispose();
            out.close();
        }
    }

    @Override
    public void openHead() {
        openRow();
    }

    @Override
    public void closeHead() {
        // nothing to do
    }

    @Override
    public void openRow() {
        // Row indexes start at 0 and cellNo resets, so each row fills from column A.
        row = sheet.createRow(rowNo++);
        cellNo = 0;
    }

    @Override
    public void closeRow() {
        // nothing to do
    }

    @Override
    public void appendEmpty() {
        row.createCell(cellNo++);
    }

    @Override
    public void appendBoolean(boolean x) {
        SXSSFCell cell = row.createCell(cellNo++);
        cell.setCellValue(x);
    }

    @Override
    public void appendString(String x) {
        SXSSFCell cell = row.createCell(cellNo++);
        cell.setCellValue(x);
    }

    @Override
    public void appendMultilineString(String x) {
        SXSSFCell cell = row.createCell(cellNo++);
        cell.setCellValue(x);
    }

    @Override
    public void appendDate(LocalDate x) {
        // Converts to midnight in the system time zone. The cell stores a date serial number, and
        // the yyyy-MM-dd style shows the same calendar day as x.
        Date date = Date.from(x.atStartOfDay( ZoneId.systemDefault() ).toInstant());
        SXSSFCell cell = row.createCell(cellNo++);
        cell.setCellValue(date);
        cell.setCellStyle(cellStyle);
    }

    @Override
    public void appendInt(int x) {
        SXSSFCell cell = row.createCell(cellNo++);
        cell.setCellValue(x);
    }

    @Override
    public void appendDouble(double x) {
        SXSSFCell cell = row.createCell(cellNo++);
        cell.setCellValue(x);
    }

    @Override
    public void appendCollection(List<String> xs) {
        SXSSFCell cell = row.createCell(cellNo++);
        // Joins with "; ", so [a, b] gives "a; b" and an empty list gives an empty string cell.
        String v = xs.stream().collect( Collectors.joining("; ") );
        cell.setCellValue(v);
    }

}
