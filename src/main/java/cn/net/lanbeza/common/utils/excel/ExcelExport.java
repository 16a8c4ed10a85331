package cn.net.lanbeza.common.utils.excel;

import cn.net.lanbeza.common.utils.excel.annotation.ExcelField;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.util.ReflectionUtils;

/**
 * Streams an xlsx workbook with one sheet: row 0 holds the title (merged across all columns), row 1
 * the headers, data starts at row 2. Columns come either from {@link ExcelField} annotations on a
 * class (sorted by sort) or from a header list.
 */
public class ExcelExport {

    /** Column width cap, in characters. */
    private static final int MAX_WIDTH = 60;

    private SXSSFWorkbook wb;
    private Sheet sheet;
    private CellStyle dataStyle;
    private CellStyle dateStyle;

    /** Annotated columns when exporting by class; null when exporting by header list. */
    private List<ExcelColumn> columns;
    /** Widest text seen per column, in characters (CJK counted twice). */
    private int[] widths;
    /** Next row to write. */
    private int rownum;

    /**
     * Data export of the columns annotated with type 0 or 1.
     */
    public ExcelExport(String title, Class<?> cls) {
        this(title, cls, 1);
    }

    /**
     * Export by class. type 2 builds the import template (columns of annotation type 0 or 2); any
     * other value builds a data export (columns of annotation type 0 or 1).
     */
    public ExcelExport(String title, Class<?> cls, int type) {
        // Any type other than 2 is read as 1, so a data export never shows import-only columns.
        columns = ExcelColumn.of(cls, type == 2 ? 2 : 1);
        List<String> headers = new ArrayList<String>();
        for (ExcelColumn column : columns) {
            headers.add(column.field.title());
        }
        initialize(title, headers);
    }

    /**
     * Export by header list. A header may be "label**comment": only the label is written into the
     * cell, the comment becomes the cell's note.
     */
    public ExcelExport(String title, List<String> headers) {
        initialize(title, headers);
    }

    /**
     * Appends one row per element. By class the annotated values are read through getters (or the
     * attrName dotted path); by header list each element must be a List or an Object[] of cell
     * values in header order.
     */
    public ExcelExport setDataList(List<?> list) {
        if (list == null) {
            return this;
        }
        for (Object item : list) {
            Object[] values;
            // In class mode each row has exactly one value per column. In list mode a row may be
            // shorter or longer than the headers.
            if (columns != null) {
                values = new Object[columns.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = readPath(item, columns.get(i).path);
                }
            } else if (item instanceof List) {
                values = ((List<?>) item).toArray();
            } else if (item instanceof Object[]) {
                values = (Object[]) item;
            } else {
                throw new IllegalArgumentException("Row must be a List or Object[]: " + item);
            }
            // rownum is never reset, so setDataList may be called repeatedly to append batches
            // below earlier rows.
            Row row = sheet.createRow(rownum++);
            for (int i = 0; i < values.length; i++) {
                addCell(row, i, values[i]);
            }
        }
        return this;
    }

    /**
     * Writes the workbook to the response as an xlsx attachment; the file name is URL-encoded in
     * UTF-8.
     */
    public ExcelExport write(HttpServletResponse response, String fileName) throws IOException {
        for (int i = 0; i < widths.length; i++) {
            // Width is in 1/256 of a character. It is clamped to 8..60 characters plus 2 of
            // padding: width 3 gives 10*256 = 2560, width 100 gives 62*256 = 15872.
            sheet.setColumnWidth(i, (Math.min(Math.max(widths[i], 8), MAX_WIDTH) + 2) * 256);
        }
        // URLEncoder encodes a space as "+", which a header does not decode back. "a b.xlsx"
        // becomes "a%20b.xlsx". The filename* form carries the UTF-8 name for clients that read
        // it.
        String encoded = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader("Content-Disposition",
                "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
        // The workbook is not disposed here; dispose must be called afterwards to remove the
        // temporary files.
        wb.write(response.getOutputStream());
        response.getOutputStream().flush();
        return this;
    }

    /**
     * Deletes the temporary files of the streaming workbook.
     */
    public void dispose() {
        // dispose deletes the rows flushed to disk. close alone would leave those files behind.
        wb.dispose();
        try {
            wb.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }

    private void initialize(String title, List<String> headers) {
        // Only the last 500 rows stay in memory; older rows are flushed to a temporary file and
        // can no longer be read or changed.
        wb = new SXSSFWorkbook(500);
        sheet = wb.createSheet("Export");
        widths = new int[headers.size()];

        CellStyle titleStyle = wb.createCellStyle();
        titleStyle.setAlignment(HorizontalAlignment.CENTER);
        titleStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        Font titleFont = wb.createFont();
        titleFont.setFontHeightInPoints((short) 16);
        titleFont.setBold(true);
        titleStyle.setFont(titleFont);

        dataStyle = wb.createCellStyle();
        dataStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        dataStyle.setBorderTop(BorderStyle.THIN);
        dataStyle.setBorderBottom(BorderStyle.THIN);
        dataStyle.setBorderLeft(BorderStyle.THIN);
        dataStyle.setBorderRight(BorderStyle.THIN);

        dateStyle = wb.createCellStyle();
        // Cloned so date cells keep the data borders and only add the date format.
        dateStyle.cloneStyleFrom(dataStyle);
        dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss"));

        CellStyle headerStyle = wb.createCellStyle();
        headerStyle.cloneStyleFrom(dataStyle);
        headerStyle.setAlignment(HorizontalAlignment.CENTER);
        headerStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
        headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        Font headerFont = wb.createFont();
        headerFont.setBold(true);
        headerStyle.setFont(headerFont);

        Row titleRow = sheet.createRow(rownum++);
        titleRow.setHeightInPoints(30);
        Cell titleCell = titleRow.createCell(0);
        titleCell.setCellStyle(titleStyle);
        titleCell.setCellValue(StringUtils.defaultString(title));
        // A merged region must cover at least two cells, so a single-column sheet leaves the title
        // unmerged.
        if (headers.size() > 1) {
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, headers.size() - 1));
        }

        Row headerRow = sheet.createRow(rownum++);
        headerRow.setHeightInPoints(18);
        Drawing<?> drawing = null;
        for (int i = 0; i < headers.size(); i++) {
            String header = StringUtils.defaultString(headers.get(i));
            // "Name**Required" gives label "Name" and note "Required". Without "**" the note is ""
            // and no note is added.
            String label = StringUtils.substringBefore(header, "**");
            String note = StringUtils.substringAfter(header, "**");
            Cell cell = headerRow.createCell(i);
            cell.setCellStyle(headerStyle);
            cell.setCellValue(label);
            widths[i] = textWidth(label);
            if (StringUtils.isNotBlank(note)) {
                // One drawing serves all notes of the sheet, and it is created only when some
                // header has a note.
                if (drawing == null) {
                    drawing = sheet.createDrawingPatriarch();
                }
                // The note box spans columns i+1 to i+4 and rows 1 to 6, so it opens to the right
                // of and below its header.
                ClientAnchor anchor = drawing.createAnchor(0, 0, 0, 0, i + 1, 1, i + 4, 6);
                Comment comment = drawing.createCellComment(anchor);
                comment.setString(wb.getCreationHelper().createRichTextString(note));
                // the streaming cell does not move the note, which the anchor placed one column right
                comment.setAddress(1, i);
                cell.setCellComment(comment);
            }
        }
    }

    private void addCell(Row row, int column, Object value) {
        Cell cell = row.createCell(column);
        cell.setCellStyle(dataStyle);
        String text;
        if (value == null) {
            text = "";
        } else if (value instanceof Date) {
            cell.setCellStyle(dateStyle);
            cell.setCellValue((Date) value);
            // A date is measured by the length of its display pattern (19 characters), not by its
            // value.
            text = "yyyy-MM-dd HH:mm:ss";
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
            text = value.toString();
        } else if (value instanceof Number && !(value instanceof Long && Math.abs((Long) value) >= 1e15)
                && !(value instanceof BigDecimal && ((BigDecimal) value).precision() > 15)) {
            // Excel keeps 15 significant digits; longer numbers (ids) are written as text.
            cell.setCellValue(((Number) value).doubleValue());
            text = value.toString();
        } else {
            // 32767 is the most characters an Excel cell holds, so longer text is cut.
            text = StringUtils.left(value.toString(), 32767);
            cell.setCellValue(text);
        }
        // Values beyond the header count in list mode have no width slot and keep the default
        // width.
        if (column < widths.length) {
            widths[column] = Math.max(widths[column], textWidth(text));
        }
    }

    private static int textWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Characters above 0xFF count as two: "中文ab" measures 6.
            width += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return width;
    }

    /**
     * Follows a dotted path through getters (or fields); a null link or an unknown property gives null.
     */
    private static Object readPath(Object bean, String path) {
        Object value = bean;
        for (String name : StringUtils.split(path, '.')) {
            if (value == null) {
                return null;
            }
            try {
                String cap = StringUtils.capitalize(name);
                // A get getter wins over an is getter. Only public no-arg methods are considered.
                Method getter = findMethod(value.getClass(), "get" + cap);
                if (getter == null) {
                    getter = findMethod(value.getClass(), "is" + cap);
                }
                if (getter != null) {
                    value = getter.invoke(value);
                    continue;
                }
                // The fallback searches superclasses and private fields.
                Field field = ReflectionUtils.findField(value.getClass(), name);
                if (field == null) {
                    return null;
                }
                field.setAccessible(true);
                value = field.get(value);
            } catch (ReflectiveOperationException e) {
                // The message names the whole path and the root bean's class, not the link that
                // failed.
                throw new IllegalStateException("Cannot read \"" + path + "\" of " + bean.getClass().getName(), e);
            }
        }
        return value;
    }

    private static Method findMethod(Class<?> cls, String name) {
        try {
            return cls.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
