/*
 * Manages code-generation table definitions: get and save keep a table row and its column rows in
 * step, getTableFromDb merges stored column settings with the live database dictionary, and
 * generateCode renders an entity skeleton as HTML text. Columns are addressed only by table name
 * through the query object from columnOf. Write methods override the class-level read-only
 * transaction, so column changes commit or roll back together with the table row.
 */
package cn.net.lanbeza.modules.gen.service;

import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.gen.dao.GenDataBaseDictDao;
import cn.net.lanbeza.modules.gen.dao.GenTableColumnDao;
import cn.net.lanbeza.modules.gen.dao.GenTableDao;
import cn.net.lanbeza.modules.gen.dao.GenTableJoinDao;
import cn.net.lanbeza.modules.gen.entity.GenTable;
import cn.net.lanbeza.modules.gen.entity.GenTableColumn;
import cn.net.lanbeza.modules.gen.entity.GenTableJoin;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.util.HtmlUtils;

/**
 * 业务表Service：表及列的配置存于gen_table、gen_table_column，表结构读自数据库字典
 */
@Service
@Transactional(readOnly = true)
public class GenTableService extends CrudService<GenTableDao, GenTable> {

	@Autowired
	private GenTableColumnDao genTableColumnDao;
	@Autowired
	private GenTableJoinDao genTableJoinDao;
	@Autowired
	private GenDataBaseDictDao genDataBaseDictDao;

	/**
	 * 获取业务表及其列，不存在时返回null
	 */
	@Override
	public GenTable get(GenTable genTable) {
		GenTable entity = super.get(genTable);
		if (entity != null) {
			// Columns are loaded only when the table row exists, so a missing table returns null
			// without a second query.
			entity.setColumnList(genTableColumnDao.findList(columnOf(entity.getTableName())));
		}
		return entity;
	}

	/**
	 * 表名是否还未添加（true为未添加）
	 */
	public boolean checkTableName(String tableName) {
		// Returns true when no stored row has this name, meaning the name may still be added.
		return dao.get(new GenTable(tableName)) == null;
	}

	/**
	 * 数据库中的表（表名、说明）
	 */
	public List<GenTable> findTableListFromDb(GenTable genTable) {
		return genDataBaseDictDao.findTableList(genTable);
	}

	/**
	 * 按数据库字典填充表说明和列：已保存的列保留其设置，新列取默认设置，库中已没有的列去掉
	 */
	public GenTable getTableFromDb(GenTable genTable) {
		if (StringUtils.isBlank(genTable.getTableName())) {
			return genTable;
		}
		List<GenTable> tableList = genDataBaseDictDao.findTableList(genTable);
		if (tableList.isEmpty()) {
			return genTable;
		}
		// A comment the user entered wins; the dictionary text fills only a blank one.
		if (StringUtils.isBlank(genTable.getComments())) {
			genTable.setComments(tableList.get(0).getComments());
		}
		List<GenTableColumn> columnList = Lists.newArrayList();
		for (GenTableColumn column : genDataBaseDictDao.findTableColumnList(genTable)) {
			GenTableColumn saved = null;
			// Matches on the exact column name, and the last match wins. A stored column that the
			// dictionary no longer lists is never picked, so it drops out, and the result follows
			// dictionary order.
			for (GenTableColumn c : genTable.getColumnList()) {
				if (column.getColumnName().equals(c.getColumnName())) {
					saved = c;
				}
			}
			if (saved == null) {
				column.setIsInsert("1");
				column.setIsUpdate("1".equals(column.getIsPk()) ? "0" : "1");
				column.setIsList("1");
				column.setIsQuery("0");
			}
			// A saved column is kept exactly as stored, including its type and comment, in place
			// of the dictionary copy.
			columnList.add(saved != null ? saved : column);
		}
		genTable.setColumnList(columnList);
		return genTable;
	}

	/**
	 * 保存表及其列（列先按表名删除再插入）
	 */
	@Override
	@Transactional(readOnly = false)
	public void save(GenTable genTable) {
		super.save(genTable);
		// Deleting before reinserting makes the stored rows match columnList exactly, so removed
		// columns disappear.
		genTableColumnDao.deleteByTableName(columnOf(genTable.getTableName()));
		for (GenTableColumn column : genTable.getColumnList()) {
			column.setTableName(genTable.getTableName());
			// The id is cleared so preInsert handles each column as a new row rather than reusing
			// an id from an earlier save.
			column.setId(null);
			column.preInsert();
			genTableColumnDao.insert(column);
		}
	}

	/**
	 * 删除表及其列、主子表关系
	 */
	@Override
	@Transactional(readOnly = false)
	public void delete(GenTable genTable) {
		super.delete(genTable);
		genTableColumnDao.deleteByTableName(columnOf(genTable.getTableName()));
		genTableJoinDao.deleteByTableName(new GenTableJoin(genTable.getTableName()));
	}

	/**
	 * 生成代码：按列生成实体类的属性（HTML文本）
	 */
	public String generateCode(GenTable genTable) {
		StringBuilder sb = new StringBuilder("package " + genTable.getPackageName() + "." + genTable.getModuleName() + ".entity;\n");
		sb.append("public class ").append(StringUtils.capitalize(javaName(genTable.getTableName()))).append(" extends DataEntity {\n");
		for (GenTableColumn c : genTable.getColumnList()) {
			String type = StringUtils.lowerCase(c.getColumnType());
			// Date and time are tested first, so datetime and timestamp map to Date; decimal(10,2)
			// gives Double and any unmatched type gives String.
			String javaType = StringUtils.startsWithAny(type, "date", "time") ? "Date"
					: StringUtils.startsWithAny(type, "int", "bigint", "smallint", "tinyint") ? "Long"
					: StringUtils.startsWithAny(type, "decimal", "numeric", "double", "float") ? "Double" : "String";
			sb.append("\tprivate ").append(javaType).append(" ").append(javaName(c.getColumnName()))
					.append(";\t// ").append(StringUtils.defaultString(c.getComments())).append("\n");
		}
		// Escaping runs before newlines become <br/>, so those tags survive while the generated
		// text is shown literally.
		return StringUtils.replace(HtmlUtils.htmlEscape(sb.append("}").toString()), "\n", "<br/>");
	}

	/**
	 * 下划线名转为驼峰名，如 create_by → createBy
	 */
	private static String javaName(String name) {
		StringBuilder sb = new StringBuilder();
		for (String part : StringUtils.split(StringUtils.lowerCase(name), "_")) {
			// The first part stays lower-case and later parts are capitalized, so GEN_TABLE_COLUMN
			// becomes genTableColumn; generateCode capitalizes it again to GenTableColumn for the
			// class name.
			sb.append(sb.length() == 0 ? part : StringUtils.capitalize(part));
		}
		return sb.toString();
	}

	private static GenTableColumn columnOf(String tableName) {
		GenTableColumn column = new GenTableColumn();
		column.setTableName(tableName);
		return column;
	}
}
