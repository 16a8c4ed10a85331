package cn.net.lanbeza.common.utils.excel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.util.SAXHelper;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler.SheetContentsHandler;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Streams one sheet of an xlsx file row by row without loading the workbook, for large files.
 * Subclasses receive each row through {@link #getRows}.
 */
public abstract class ExcelReader {

    /**
     * Called once for every row stored in the sheet (rows absent from the file are skipped).
     * sheetIndex is the 0-based sheet index, curRow the 0-based row index, rowList the cell texts as
     * displayed, in column order from column A, with "" for empty cells. An exception thrown here
     * stops the reading and leaves process with it.
     */
    public abstract void getRows(int sheetIndex, int curRow, List<String> rowList);

    /**
     * Reads sheet number sheetId (1-based, in workbook order) of the xlsx file fileName.
     */
    public void process(String fileName, int sheetId) throws Exception {
        // Opened read-only. revert in the finally block closes the package without writing
        // anything back.
        OPCPackage pkg = OPCPackage.open(fileName, PackageAccess.READ);
        try {
            XSSFReader reader = new XSSFReader(pkg);
            ReadOnlySharedStringsTable strings = new ReadOnlySharedStringsTable(pkg);
            Iterator<InputStream> sheets = reader.getSheetsData();
            // Sheets come in workbook order and are numbered from 1. Each stream is closed,
            // including the matching one.
            for (int index = 1; sheets.hasNext(); index++) {
                try (InputStream in = sheets.next()) {
                    if (index == sheetId) {
                        XMLReader parser = SAXHelper.newXMLReader();
                        parser.setContentHandler(new XSSFSheetXMLHandler(reader.getStylesTable(), strings,
                                new RowHandler(sheetId - 1), new DataFormatter(), false));
                        parser.parse(new InputSource(in));
                        // Returning inside the try still runs the finally block, so the package is
                        // released.
                        return;
                    }
                }
            }
            // Reached when sheetId is below 1 or above the sheet count.
            throw new IllegalArgumentException("Sheet " + sheetId + " not found in " + fileName);
        } finally {
            pkg.revert();
        }
    }

    /**
     * Collects the cells of a row and hands the row to getRows when it ends.
     */
    private class RowHandler implements SheetContentsHandler {
        private final int sheetIndex;
        private List<String> cells;

        RowHandler(int sheetIndex) {
            this.sheetIndex = sheetIndex;
        }

        @Override
        public void startRow(int rowNum) {
            // A new list per row, so getRows may keep rowList after it returns.
            cells = new ArrayList<String>();
        }

        @Override
        public void endRow(int rowNum) {
            getRows(sheetIndex, rowNum, cells);
        }

        @Override
        public void cell(String cellReference, String formattedValue, XSSFComment comment) {
            // Without a reference, the cell is taken to follow the previous one.
            int column = cellReference == null ? cells.size() : new CellReference(cellReference).getCol();
            // Skipped empty cells are filled with "" so that the index equals the column: values
            // in A and C give ["a", "", "c"]. Empty cells after the last value are not added.
            while (cells.size() < column) {
                cells.add("");
            }
            String value = formattedValue == null ? "" : formattedValue;
            // Overwrites when a reference repeats or arrives out of order.
            if (column < cells.size()) {
                cells.set(column, value);
            } else {
                cells.add(value);
            }
        }

        @Override
        public void headerFooter(String text, boolean isHeader, String tagName) {
            // headers and footers are not data
        }
    }
}
