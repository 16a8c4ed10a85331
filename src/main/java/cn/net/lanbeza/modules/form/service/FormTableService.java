/*
 * Manages form table definitions and their column rows, and can turn a definition into a physical
 * table through ddlutils. save writes the table row and then inserts, updates or deletes each
 * column row by its status, and calls syncToDb when isSyncToDb is "1". syncToDb reads the live
 * model with the lazily created shared Platform, empties or creates the target table, refills it
 * from the id column, the optional tree, data and dsf blocks and the form columns, and lets
 * alterTables apply the difference. findTableColumnList reads the physical columns from the
 * dictionary DAO, strips complete standard blocks with dataArrangement, and then either converts
 * the rest into new form columns or reconciles them with the stored rows in dataCompare.
 */
package cn.net.lanbeza.modules.form.service;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.form.dao.FormTableColumnDao;
import cn.net.lanbeza.modules.form.dao.FormTableDao;
import cn.net.lanbeza.modules.form.entity.FormTable;
import cn.net.lanbeza.modules.form.entity.FormTableColumn;
import cn.net.lanbeza.modules.gen.dao.GenDataBaseDictDao;
import cn.net.lanbeza.modules.gen.entity.GenTable;
import cn.net.lanbeza.modules.gen.entity.GenTableColumn;

import com.beust.jcommander.internal.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ddlutils.Platform;
import org.apache.ddlutils.PlatformFactory;
import org.apache.ddlutils.model.Column;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Table;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Transactions are read-only by default. The methods that write, and the ddlutils methods, declare
 * readOnly = false for themselves.
 */
@Service
@Transactional(readOnly = true)
public class FormTableService extends CrudService<FormTableDao, FormTable> {
    @Autowired
    private FormTableColumnDao formTableColumnDao;
    @Autowired
    private GenDataBaseDictDao genDataBaseDictDao;
    @Autowired
    private DataSource dataSource;
    /**
     * Created on the first call to getPlatform and reused after that. The table pattern that
     * getDatabaseModel sets on its model reader stays on this shared instance between calls.
     */
    private Platform platform;

    @Override
    public FormTable get(FormTable formTable) {
        // A null result skips the column lookup and is returned unchanged.
        FormTable entity = super.get(formTable);
        if (entity != null) {
            // The column query object is built from the loaded entity. Its isVirtual value is set
            // to null before the lookup, so it is not given as a criterion.
            FormTableColumn ftc = new FormTableColumn(entity);
            ftc.setIsVirtual(null);
            entity.setFormTableColumnList(formTableColumnDao.findList(ftc));
        }
        return entity;
    }

    @Override
    public List<FormTable> findList(FormTable formTable) {
        return super.findList(formTable);
    }

    @Override
    public Page<FormTable> findPage(Page<FormTable> page, FormTable formTable) {
        return super.findPage(page, formTable);
    }

    @Override
    @Transactional(readOnly = false)
    public void save(FormTable formTable) {
        // A new table is created under the lower-cased name, so the definition is stored under it too.
        if (formTable.getIsNewRecord()) {
            formTable.setTableName(StringUtils.lowerCase(formTable.getTableName()));
        }
        // The table row is written first, so each column below copies the table name as it was
        // stored, already lowered for a new record.
        super.save(formTable);
        // Each column's status decides what happens to it. Any status other than "1" is inserted
        // or updated, while "1" deletes the stored row.
        for (FormTableColumn formTableColumn : formTable.getFormTableColumnList()) {
            if (StringUtils.isBlank(formTableColumn.getIsVirtual())) {
                formTableColumn.setIsVirtual("0");
            }
            if (!"1".equals(formTableColumn.getStatus())) {
                formTableColumn.setTableName(formTable.getTableName());
                // Form columns are stored as non-key columns, because the only primary key is the
                // id column that syncToDb adds itself.
                formTableColumn.setIsPk("0");
                formTableColumn.setColumnName(StringUtils.lowerCase(formTableColumn.getColumnName())); //将字段小写
                // Columns built by toFormTableColumn carry isNewOrDel "yes" and have no stored row
                // yet, so they are inserted whatever getIsNewRecord reports.
                if (formTableColumn.getIsNewRecord() || "yes".equals(formTableColumn.getIsNewOrDel())) {
                    formTableColumn.preInsert();
                    formTableColumnDao.insert(formTableColumn);
                } else {
                    formTableColumn.preUpdate();
                    formTableColumnDao.update(formTableColumn);
                }
            } else if (StringUtils.isNotBlank(formTableColumn.getId())) {
                // A row without an id was never saved; deleting by its table name alone would remove
                // every column of the table.
                formTableColumnDao.delete(formTableColumn);
            }

        }

        // Without this flag only the definition rows change, and no DDL is run.
        if ("1".equals(formTable.getIsSyncToDb())) {
            this.syncToDb(formTable);
        }


    }

    @Override
    @Transactional(readOnly = false)
    public void delete(FormTable formTable) {
        // The definition row is removed first. The column rows are then deleted by a query object
        // that carries only the table name.
        super.delete(formTable);
        FormTableColumn formTableColumn = new FormTableColumn();
        formTableColumn.setTableName(formTable.getTableName());
        formTableColumn.preUpdate();
        formTableColumnDao.delete(formTableColumn);
    }


    @Transactional(readOnly = false)
    public Platform getPlatform() {
        if (platform == null) {
            // PlatformFactory looks at the injected DataSource to choose the ddlutils platform
            // that matches the database.
            platform = PlatformFactory.createNewPlatformInstance(dataSource);
        }
        return platform;
    }

    /**
     * 通过表名获取数据表结构
     *
     * @param tableName
     * @return
     */
    @Transactional(readOnly = false)
    public synchronized Database getDatabaseModel(String tableName) {
        Platform pf = this.getPlatform();
        // With a table name, only tables matching that pattern are read; without one, every table.
        if (StringUtils.isNotBlank(tableName)) {
            pf.getModelReader().setDefaultTablePattern(tableName);
        } else {
            pf.getModelReader().setDefaultTablePattern("%");
        }
        // The JDBC user name is passed both as the model name and as the schema to read. The
        // catalog and the table types are left null.
        String schema = Global.getConfig("jdbc.username");
        return pf.readModelFromDatabase(schema, null, schema, null);
    }

    /**
     * 同步数据表结构
     *
     * @param formTable
     */
    @Transactional(readOnly = false)
    public synchronized void syncToDb(FormTable formTable) {
        // 读取数据表当前模型，作为目标模型修改（更新时alterTables按同一表名模式再读一次当前模型来比较）
        Database model = this.getDatabaseModel(formTable.getTableName());
        // 获取目标数据表
        Table table = null;
        // Names are compared ignoring case, so a live table reported in upper case is found and
        // rebuilt instead of being added a second time.
        for (Table t : model.getTables()) {
            if (t.getName().equalsIgnoreCase(formTable.getTableName())) {
                // getColumns returns an array, so removing columns while looping over it does not
                // disturb the loop. The live table is emptied here and then refilled in the
                // desired order.
                for (Column c : t.getColumns()) {
                    t.removeColumn(c);
                }
                table = t;
            }
        }
        // No live table matched, so a new one is added. alterTables will then create it instead of
        // altering it.
        if (table == null) {
            table = new Table();
            table.setName(formTable.getTableName().toLowerCase());
            model.addTable(table);
        }

        // 添加id字段
        addColumn(table, "id", "VARCHAR", "64", null, true, true, "主键");

        // An option block is added only when its value is the string "1", the same flag
        // dataArrangement sets when a block is complete. The calls below set the column order: id,
        // tree, form columns, data block, dsf block.
        if ("1".equals(formTable.getOptionMap().get("TreeEntity"))) {
            addColumn(table, "parent_code", "VARCHAR", "64", null, false, true, "父级编号");
            addColumn(table, "parent_codes", "VARCHAR", "2000", null, false, true, "所有父级编号");
            addColumn(table, "sorts", "NUMERIC", "10", null, false, true, "排序号");
            addColumn(table, "hasnext", "CHAR", "1", null, false, false, "是否有下级");
            addColumn(table, "sort_grade", "NUMERIC", "4", null, false, false, "树级别");
        }

        // 添加字段
        for (FormTableColumn formTableColumn : formTable.getFormTableColumnList()) {
            // Virtual columns exist only in the form definition and never become physical columns;
            // columns marked for deletion (status "1") are left out, so the sync drops them.
            // A column is NOT NULL unless its isNull flag is exactly "1".
            if (!"1".equals(formTableColumn.getIsVirtual()) && !"1".equals(formTableColumn.getStatus())) {
                addColumn(table, formTableColumn.getColumnName(),
                        formTableColumn.getColumnType(),
                        formTableColumn.getColumnSize(),
                        formTableColumn.getDefaultValue(),
                        false,
                        !"1".equals(formTableColumn.getIsNull()),
                        formTableColumn.getColumnComment()
                );
            }
        }

        if ("1".equals(formTable.getOptionMap().get("DataEntity"))) {
            addColumn(table, "status", "CHAR", "1", null, false, true, "状态");
            addColumn(table, "create_by", "VARCHAR", "64", null, false, true, "创建者");
            // No size is given for TIMESTAMP, so addColumn leaves the size unset.
            addColumn(table, "create_date", "TIMESTAMP", null, null, false, true, "创建时间");
            addColumn(table, "update_by", "VARCHAR", "64", null, false, true, "更新者");
            addColumn(table, "update_date", "TIMESTAMP", null, null, false, true, "更新时间");
            addColumn(table, "remarks", "VARCHAR", "500", null, false, false, "备注");
        }

        if ("1".equals(formTable.getOptionMap().get("DsfEntity"))) {
            addColumn(table, "collect_office", "VARCHAR", "500", null, false, false, "采集部门");
            addColumn(table, "collect_category", "VARCHAR", "500", null, false, false, "采集类别");
            addColumn(table, "collect_cycle_begin", "TIMESTAMP", null, null, false, false, "采集周期起");
            addColumn(table, "collect_cycle_end", "TIMESTAMP", null, null, false, false, "采集周期至");
        }

        // 更新数据表
        Platform pf = this.getPlatform();
        // alterTables reads the live table again (same table pattern) as the "before" model, so the
        // platform emits only the DDL needed to move from the live structure to the rebuilt one.
        // The pattern sits on the shared platform, so syncs run one at a time (synchronized).
        pf.alterTables(null, Global.getConfig("jdbc.username"), null, model, false);

        // 更新表单信息
        formTable.setIsWaitSync("1");
        // The row is written through the DAO directly, not through save. This leaves the column
        // rows untouched and avoids starting another sync.
        this.dao.update(formTable);
    }

    /**
     * 给表添加字段（ddlutils 1.0 的 Table 只有 addColumn(Column)）；长度为空时用类型的默认长度
     */
    private void addColumn(Table table, String name, String type, String size, String defaultValue,
                           boolean primaryKey, boolean required, String description) {
        Column column = new Column();
        column.setName(name);
        // ddlutils turns the type name into a JDBC type code.
        column.setType(type);
        // The size is kept as text, so a value such as "10,2" from toFormTableColumn reaches
        // ddlutils as size plus scale.
        if (StringUtils.isNotBlank(size)) {
            column.setSize(size);
        }
        column.setDefaultValue(defaultValue);
        column.setPrimaryKey(primaryKey);
        column.setRequired(required);
        column.setDescription(description);
        table.addColumn(column);
    }

    /**
     * Returns columnsListAll with the name and comment of every physical column, plus columuList
     * with the form columns to edit and the DataEntity, TreeEntity and DsfEntity flags. A blank
     * table name skips the dictionary query, so the physical list stays empty.
     */
    public Map<String, Object> findTableColumnList(FormTable formTable) {
        GenTable genTable = new GenTable();
        genTable.setTableName(formTable.getTableName());
        List<GenTableColumn> genTbColumnList = Lists.newArrayList();
        if (StringUtils.isNotBlank(genTable.getTableName())) {
            genTbColumnList = genDataBaseDictDao.findTableColumnList(genTable);
        }
        // This list is filled before dataArrangement, which removes block columns from
        // genTbColumnList in place. So it still names every physical column.
        List<Map<String, Object>> list = Lists.newArrayList();
        for (GenTableColumn gtc : genTbColumnList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("columnName", gtc.getColumnName());
            map.put("columncomment", gtc.getComments());
            list.add(map);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // When isExist is "1", every remaining physical column is offered as a new form column,
        // and no stored rows are consulted.
        if ("1".equals(formTable.getIsExist())) {
            map = dataArrangement(genTbColumnList);
            genTbColumnList = (List<GenTableColumn>) map.get("genTbColumnList");

            List<FormTableColumn> columuList = new ArrayList<>();
            for (GenTableColumn gtcl : genTbColumnList) {
                // The id column is left out because syncToDb always adds id by itself.
                if (!"id".equals(StringUtils.lowerCase(gtcl.getColumnName()))) {
                    FormTableColumn ftc = toFormTableColumn(gtcl);
                    columuList.add(ftc);
                }
            }
            // The raw list is swapped for the form columns, while the three block flags set by
            // dataArrangement stay in the map.
            map.remove("genTbColumnList");
            map.put("columuList", columuList);
        } else {
            map = dataCompare(formTable, genTbColumnList);
        }
        // This is added after either branch has replaced map, so both results carry it.
        map.put("columuListAll", list);

        return map;
    }

    /**
     * Converts one dictionary column into an unsaved form column. Its name, comment, sort and
     * nullability are kept, and its SQL type is reduced to varchar, timestamp, numeric or clob.
     */
    public FormTableColumn toFormTableColumn(GenTableColumn gtcl) {
        FormTableColumn ftc = new FormTableColumn();
        ftc.setColumnName(gtcl.getColumnName());
        ftc.setColumnComment(gtcl.getComments());
        ftc.setColumnSort(gtcl.getSorts());
        ftc.setIsNull(gtcl.getIsNull());
        String typeLength = gtcl.getColumnType();
        // Types such as "varchar(64)" are split into type and size: "varchar(64)" gives type
        // varchar and size 64, "int(11)" numeric with size 11, and "decimal(10,2)" gives numeric
        // with size "10,2". Matching is case-sensitive, so "VARCHAR(64)" falls to the default
        // varchar (ddlutils 1.0 has no NVARCHAR). A type with "(" but no ")" throws.
        if (typeLength.contains("(")) {
            String type = typeLength.substring(0, typeLength.indexOf("("));
            String length = typeLength.substring(typeLength.indexOf("(") + 1, typeLength.indexOf(")"));
            switch (type) {
                case "char":
                    ftc.setColumnType("varchar");
                    break;
                case "varchar":
                    ftc.setColumnType("varchar");
                    break;
                case "varchar2":
                    ftc.setColumnType("varchar");
                    break;
                case "varbinary":
                    ftc.setColumnType("varchar");
                    break;
                case "timestamp":
                    ftc.setColumnType("timestamp");
                    break;
                case "date":
                    ftc.setColumnType("timestamp");
                    break;
                case "datetime":
                case "time":
                    ftc.setColumnType("timestamp");
                    break;
                case "numeric":
                    ftc.setColumnType("numeric");
                    break;
                case "int":
                case "bigint":
                case "smallint":
                case "tinyint":
                case "double":
                case "float":
                case "integer":
                    ftc.setColumnType("numeric");
                    break;
                case "decimal":
                    ftc.setColumnType("numeric");
                    break;
                case "number":
                    ftc.setColumnType("numeric");
                    break;
                default:
                    ftc.setColumnType("varchar");
                    break;
            }
            // The size is the raw text between the parentheses, and addColumn later passes it on
            // unchanged.
            ftc.setColumnSize(length);
        } else {
            // Types without a size get no column size. Large-object and text types map to clob,
            // MySQL date and number types to timestamp and numeric, and every other type to varchar.
            switch (typeLength) {
                case "datetime":
                case "date":
                case "time":
                case "timestamp":
                    ftc.setColumnType("timestamp");
                    break;
                case "int":
                case "bigint":
                case "double":
                case "float":
                    ftc.setColumnType("numeric");
                    break;
                case "text":
                case "mediumtext":
                case "longtext":
                case "clob":
                    ftc.setColumnType("clob");
                    break;
                case "blob":
                    ftc.setColumnType("clob");
                    break;
                case "nclob":
                    ftc.setColumnType("clob");
                    break;
                default:
                    ftc.setColumnType("varchar");
                    break;

            }
        }
        // Status "0" keeps the column in save and syncToDb, which treat only "1" as removed.
        // isNewOrDel "yes" makes save insert it.
        ftc.setStatus("0");
        ftc.setIsNewOrDel("yes");
        return ftc;
    }


    /**
     * 处理大数据模板 和 树模板
     *
     * @param genTbColumnList
     * @return
     */

    public Map<String, Object> dataArrangement(List<GenTableColumn> genTbColumnList) {
        // Counts the columns of each standard block by exact, case-sensitive name: six data, five
        // tree and four dsf columns, the same sets syncToDb adds. For example, a table with all
        // six data columns but only four tree columns gets DataEntity "1" and loses those six.
        // TreeEntity is then "0", and the four tree columns stay as ordinary columns.
        int dataczNum = 0;
        int treeczNum = 0;
        int dsfczNum = 0;
        for (int i = 0; i < genTbColumnList.size(); i++) {
            GenTableColumn gtcl = genTbColumnList.get(i);
            // The list is changed in place: ids are cleared here and block columns are removed
            // below. The caller sees both changes through its own reference.
            gtcl.setId("");
            switch (gtcl.getColumnName()) {
                case "status":
                    dataczNum++;
                    break;
                case "create_by":
                    dataczNum++;
                    break;
                case "create_date":
                    dataczNum++;
                    break;
                case "update_by":
                    dataczNum++;
                    break;
                case "update_date":
                    dataczNum++;
                    break;
                case "remarks":
                    dataczNum++;
                    break;
                case "parent_code":
                    treeczNum++;
                    break;
                case "parent_codes":
                    treeczNum++;
                    break;
                case "sorts":
                    treeczNum++;
                    break;
                case "hasnext":
                    treeczNum++;
                    break;
                case "sort_grade":
                    treeczNum++;
                    break;
                case "collect_office":
                    dsfczNum++;
                    break;
                case "collect_category":
                    dsfczNum++;
                    break;
                case "collect_cycle_begin":
                    dsfczNum++;
                    break;
                case "collect_cycle_end":
                    dsfczNum++;
                    break;
                default:
                    break;
            }
        }
        Map<String, Object> map = new HashMap<>();
        // A block is removed only when it is complete. Because names are matched exactly, a
        // duplicate name could push a count past its target and keep the block.
        if (dataczNum == 6) {
            for (int i = 0; i < genTbColumnList.size(); i++) {
                GenTableColumn gtcl = genTbColumnList.get(i);
                if ("status".equals(gtcl.getColumnName()) || "create_by".equals(gtcl.getColumnName()) ||
                        "create_date".equals(gtcl.getColumnName()) || "update_by".equals(gtcl.getColumnName())
                        || "update_date".equals(gtcl.getColumnName())
                        || "remarks".equals(gtcl.getColumnName())
                        ) {
                    // The index steps back after each removal, so the element that moved into
                    // position i is checked next.
                    genTbColumnList.remove(i);
                    i--;
                }
            }
        }
        if (treeczNum == 5) {
            for (int i = 0; i < genTbColumnList.size(); i++) {
                GenTableColumn gtcl = genTbColumnList.get(i);
                if ("parent_code".equals(gtcl.getColumnName())
                        || "parent_codes".equals(gtcl.getColumnName()) ||
                        "sorts".equals(gtcl.getColumnName()) || "hasnext".equals(gtcl.getColumnName())
                        || "sort_grade".equals(gtcl.getColumnName())
                        ) {
                    genTbColumnList.remove(i);
                    i--;
                }
            }
        }

        if (dsfczNum == 4) {
            for (int i = 0; i < genTbColumnList.size(); i++) {
                GenTableColumn gtcl = genTbColumnList.get(i);
                if ("collect_office".equals(gtcl.getColumnName())
                        || "collect_category".equals(gtcl.getColumnName()) ||
                        "collect_cycle_begin".equals(gtcl.getColumnName()) || "collect_cycle_end".equals(gtcl.getColumnName())
                        ) {
                    genTbColumnList.remove(i);
                    i--;
                }
            }
        }

        // The flags are the strings "1"/"0", as syncToDb compares option values with the string "1".
        map.put("DataEntity", dataczNum == 6 ? "1" : "0");
        map.put("TreeEntity", treeczNum == 5 ? "1" : "0");
        map.put("DsfEntity", dsfczNum == 4 ? "1" : "0");
        // This is the same list object that was passed in, now without the removed block columns.
        map.put("genTbColumnList", genTbColumnList);
        return map;
    }

    /**
     * 数据比对，防止 字段重复添加问题
     *
     * @param formTable
     * @return
     */
    public Map<String, Object> dataCompare(FormTable formTable, List<GenTableColumn> genTbColumnList) {
        // Loads the stored column rows for the table by its name. Each row is then matched by
        // exact column name against the physical columns left after dataArrangement.
        FormTableColumn ftc = new FormTableColumn();
        ftc.setTableName(formTable.getTableName());
        List<FormTableColumn> formTableColumnList = formTableColumnDao.findList(ftc);
        Map<String, Object> map = dataArrangement(genTbColumnList);
        genTbColumnList = (List<GenTableColumn>) map.get("genTbColumnList");
        // A stored row that finds its physical column uses that column up. A row that finds none
        // is given status "1", so the next save deletes it and syncToDb leaves it out.
        for (int i = 0; i < formTableColumnList.size(); i++) {
            FormTableColumn ftcol = formTableColumnList.get(i);
            int repeatNum = 0;
            for (int j = 0; j < genTbColumnList.size(); j++) {
                GenTableColumn gtcl = genTbColumnList.get(j);
                System.out.println(ftcol.getColumnName() + "===========" + gtcl.getColumnName());
                if (ftcol.getColumnName().equals(gtcl.getColumnName())) {
                    // Removing the match keeps it from being appended again as a new column. A
                    // second stored row with the same name then finds no match.
                    genTbColumnList.remove(j);
                    repeatNum++;
                    j--;
                    break;
                }
            }
            if (repeatNum == 0) {
                ftcol.setStatus("1");
            }
            // With "no", the choice in save between insert and update rests on getIsNewRecord
            // alone.
            ftcol.setIsNewOrDel("no");
        }
        // The physical columns left here have no stored row. Each one except id is appended as a
        // new form column. For example, stored a and b against live b and c gives a marked status
        // "1", b kept, and c appended.
        for (int n = 0; n < genTbColumnList.size(); n++) {
            GenTableColumn gtcl = genTbColumnList.get(n);
            if (!"id".equals(StringUtils.lowerCase(gtcl.getColumnName()))) {
                FormTableColumn ftbcol = toFormTableColumn(gtcl);
                formTableColumnList.add(ftbcol);
            }
        }
        map.remove("genTbColumnList");
        map.put("columuList", formTableColumnList);
        return map;
    }

    public FormTableColumn getFormTableColumn(FormTableColumn formTableColumn) {
        return formTableColumnDao.getFormTableColumn(formTableColumn);
    }

    /**
     * 根据表名判断物理表是否存在
     *
     * @param formTable
     * @return
     */
    private boolean tableExists(FormTable formTable) {
        // The table DAO counts the tables with this name, and any count above zero means the table
        // exists.
        Integer num = dao.getTableCountByTableName(formTable);
        if (num > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断表在数据库中是否存在
     *
     * @param formTable
     * @return
     */
    public boolean checkTableIsExist(FormTable formTable) {
        return tableExists(formTable);
    }

    /**
     * 判断表在数据库中是否存在
     *
     * @param tableName
     * @return
     */
    public boolean checkTableIsExist(String tableName) {
        // The name is wrapped in a FormTable so both overloads share tableExists.
        FormTable formTable = new FormTable();
        formTable.setTableName(tableName);
        return tableExists(formTable);
    }

    /**
     * 通过表名判断form_entity表中记录是否存在
     *
     * @param formTable
     * @return
     */
    public boolean checkFormEntityByTableName(FormTable formTable) {
        boolean res = false;
        //如果表不存在，对应业务数据也肯定不存在
        if (checkTableIsExist("form_entity")) {
            // form_entity rows are counted only once that table is known to exist, so a database
            // without the table answers false instead of running the query.
            Integer num = dao.getFormEntityByTableName(formTable);
            if (num > 0) {
                res = true;
            }
        }
        return res;
    }
}
