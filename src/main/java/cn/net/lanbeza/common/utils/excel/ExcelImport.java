package cn.net.lanbeza.common.utils.excel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Reads an uploaded xls/xlsx sheet. Row headerNum holds the headers and data starts on the next
 * row, so for the layout written by ExcelExport (title row 0, headers row 1) headerNum is 1.
 */
public class ExcelImport {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMdd"};

    private Sheet sheet;
    private int headerNum;
    /** One past the last row that has a non-blank cell. */
    private int lastDataRowNum;

    /**
     * Loads the whole workbook and selects sheet sheetIndex (0-based).
     */
    public ExcelImport(MultipartFile file, int headerNum, int sheetIndex) throws IOException, InvalidFormatException {
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("导入文档为空！");
        }
        Workbook wb;
        try (InputStream in = file.getInputStream()) {
            // WorkbookFactory detects xls or xlsx from the content and loads the whole workbook
            // into memory before the stream is closed.
            wb = WorkbookFactory.create(in);
        }
        // Checked here so that a bad index gives this message instead of the exception of
        // getSheetAt.
        if (sheetIndex < 0 || sheetIndex >= wb.getNumberOfSheets()) {
            throw new IllegalArgumentException("文档中没有工作表：" + sheetIndex);
        }
        this.sheet = wb.getSheetAt(sheetIndex);
        this.headerNum = headerNum;
        // The scan runs from the bottom up. If every row is blank, lastDataRowNum stays 0 and
        // getDataList returns an empty list.
        for (int i = sheet.getLastRowNum(); i >= 0; i--) {
            if (!isBlank(sheet.getRow(i))) {
                lastDataRowNum = i + 1;
                break;
            }
        }
    }

    /**
     * The row at index rownum, or null when the row does not exist.
     */
    public Row getRow(int rownum) {
        return sheet.getRow(rownum);
    }

    /**
     * Index of the first data row (headerNum + 1).
     */
    public int getDataRowNum() {
        // With headerNum 1, data starts at row 2.
        return headerNum + 1;
    }

    /**
     * Exclusive end of the data rows: index of the last row with a non-blank cell, plus one.
     * Trailing blank rows are not counted; blank rows in between are.
     */
    public int getLastDataRowNum() {
        return lastDataRowNum;
    }

    /**
     * Number of columns of the header row (last cell index + 1), 0 when there is no header row.
     */
    public int getLastCellNum() {
        Row header = sheet.getRow(headerNum);
        // getLastCellNum is -1 for a row without cells, hence the clamp to 0.
        return header == null ? 0 : Math.max(header.getLastCellNum(), 0);
    }

    /**
     * The cell value as String, Double, Date (date-formatted numbers) or Boolean; formulas give their
     * cached result. A missing row or cell, a blank or an error cell gives null.
     */
    public Object getCellValue(Row row, int column) {
        Cell cell = row == null ? null : row.getCell(column);
        if (cell == null) {
            return null;
        }
        CellType type = cell.getCellTypeEnum();
        if (type == CellType.FORMULA) {
            // Formulas are not evaluated; only the result stored in the file is read.
            type = cell.getCachedFormulaResultTypeEnum();
        }
        switch (type) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : (Object) cell.getNumericCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            default:
                return null;
        }
    }

    /**
     * Builds one object per non-blank data row. The columns annotated with type 0 or 2, sorted by
     * sort, map to the sheet columns 0, 1, 2... Each value is converted to the property type
     * (String, Integer, Long, Double, Date) and set through the setter (or field, or the attrName
     * path). Blank cells and properties that cannot be written are skipped; a value that cannot be
     * converted fails the whole import with its row and column. groups is not used.
     */
    public <E> List<E> getDataList(Class<E> cls, int... groups) throws ReflectiveOperationException {
        // Columns are matched by position, not by header text: the j-th sorted column reads sheet
        // column j. The sheet must therefore keep the template order.
        List<ExcelColumn> columns = ExcelColumn.of(cls, 2);

        List<E> list = new ArrayList<E>();
        for (int i = getDataRowNum(); i < getLastDataRowNum(); i++) {
            Row row = sheet.getRow(i);
            if (isBlank(row)) {
                continue;
            }
            // Needs an accessible no-arg constructor. It is not made accessible here.
            E bean = cls.getDeclaredConstructor().newInstance();
            for (int j = 0; j < columns.size(); j++) {
                Object value = getCellValue(row, j);
                // Skipped cells leave the property at whatever the constructor set.
                if (value == null || (value instanceof String && StringUtils.isBlank((String) value))) {
                    continue;
                }
                try {
                    // Only IllegalArgumentException is reported with row and title. The row is i +
                    // 1, as Excel numbers rows. Other reflective failures propagate unchanged.
                    writePath(bean, columns.get(j).path, value);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("第" + (i + 1) + "行“" + columns.get(j).field.title() + "”格式错误："
                            + value, e);
                }
            }
            list.add(bean);
        }
        return list;
    }

    private boolean isBlank(Row row) {
        if (row == null) {
            return true;
        }
        // getFirstCellNum is -1 for an empty row. A row holding only blank strings counts as
        // blank.
        for (int j = Math.max(row.getFirstCellNum(), 0); j < row.getLastCellNum(); j++) {
            Object value = getCellValue(row, j);
            if (value != null && !(value instanceof String && StringUtils.isBlank((String) value))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets value at a dotted path. Null intermediate objects are created with their no-arg
     * constructor; a path that cannot be resolved is ignored.
     */
    private static void writePath(Object bean, String path, Object value) throws ReflectiveOperationException {
        String[] names = StringUtils.split(path, '.');
        Object target = bean;
        // Every name but the last is walked here; the last is set after the loop.
        for (int i = 0; i < names.length - 1; i++) {
            String cap = StringUtils.capitalize(names[i]);
            Method getter = findMethod(target.getClass(), "get" + cap, 0);
            Field field = getter == null ? ReflectionUtils.findField(target.getClass(), names[i]) : null;
            if (getter == null && field == null) {
                return;
            }
            if (field != null) {
                field.setAccessible(true);
            }
            Object next = getter != null ? getter.invoke(target) : field.get(target);
            if (next == null) {
                Class<?> type = getter != null ? getter.getReturnType() : field.getType();
                // The intermediate type needs a no-arg constructor. An interface or abstract type
                // fails here.
                next = type.getDeclaredConstructor().newInstance();
                // The new object is stored in its parent before descending, otherwise the value
                // would be set on an orphan.
                if (!setProperty(target, names[i], next)) {
                    return;
                }
            }
            target = next;
        }
        setProperty(target, names[names.length - 1], value);
    }

    /**
     * Converts value to the property type and sets it; false when the property is not writable.
     */
    private static boolean setProperty(Object target, String name, Object value) throws ReflectiveOperationException {
        // With several one-argument setters of that name, the first returned by getMethods is
        // used.
        Method setter = findMethod(target.getClass(), "set" + StringUtils.capitalize(name), 1);
        if (setter != null) {
            setter.invoke(target, convert(value, setter.getParameterTypes()[0]));
            return true;
        }
        Field field = ReflectionUtils.findField(target.getClass(), name);
        if (field != null) {
            field.setAccessible(true);
            field.set(target, convert(value, field.getType()));
            return true;
        }
        return false;
    }

    private static Object convert(Object value, Class<?> type) {
        // A primitive type never passes isInstance. So a boolean property is not supported, while
        // Boolean takes a Boolean cell as it is.
        if (type.isInstance(value)) {
            return value;
        }
        try {
            if (type == String.class) {
                if (value instanceof Double) {
                    // BigDecimal.valueOf uses Double.toString, so 12.0 gives "12", 0.1 gives "0.1"
                    // and 1.5E10 gives "15000000000".
                    return BigDecimal.valueOf((Double) value).stripTrailingZeros().toPlainString();
                }
                if (value instanceof Date) {
                    // A time of exactly midnight gives only the date part.
                    return StringUtils.removeEnd(DateFormatUtils.format((Date) value, DATE_PATTERNS[0]), " 00:00:00");
                }
                return value.toString();
            }
            if (type == Integer.class || type == int.class) {
                // The exact conversions fail on fractions or overflow: 3.0 gives 3, 3.5 fails.
                return toDecimal(value).intValueExact();
            }
            if (type == Long.class || type == long.class) {
                return toDecimal(value).longValueExact();
            }
            if (type == Double.class || type == double.class) {
                return toDecimal(value).doubleValue();
            }
            if (type == Date.class) {
                if (value instanceof Double) {
                    // A number in a cell without a date format is taken as an Excel serial day
                    // number.
                    return DateUtil.getJavaDate((Double) value);
                }
                // The patterns are tried in order and parsed strictly, so out-of-range fields such
                // as month 13 fail.
                return DateUtils.parseDateStrictly(value.toString().trim(), DATE_PATTERNS);
            }
        } catch (Exception e) {
            // Every conversion failure becomes IllegalArgumentException so that getDataList can
            // add the row and column.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        // Reached for other property types, such as BigDecimal or boolean.
        throw new IllegalArgumentException("不支持的类型 " + type.getName());
    }

    private static BigDecimal toDecimal(Object value) {
        if (value instanceof Double) {
            return BigDecimal.valueOf((Double) value);
        }
        if (value instanceof String) {
            return new BigDecimal(((String) value).trim());
        }
        // Boolean and Date values cannot become numbers.
        throw new IllegalArgumentException("不是数字");
    }

    private static Method findMethod(Class<?> cls, String name, int paramCount) {
        for (Method m : cls.getMethods()) {
            if (!m.isBridge() && m.getName().equals(name) && m.getParameterCount() == paramCount) {
                return m;
            }
        }
        return null;
    }
}
