/*
 * Turns annotated entity objects into Lucene documents and writes or deletes them in each entity's
 * own index folder. getSearchManager maps an entity's @Indexed class to the SearchManager for
 * INDEX_DIR plus a folder name; every write method takes that manager's shared writer, applies the
 * change through SearchUtils, then commits. addOrUpdateIndex gathers @IndexField and @IndexFields
 * from declared fields and methods, works out each Lucene field's name, type and store flag, and
 * hands the document to SearchUtils keyed by the primary key. The count method pairs
 * getIndexReader with releaseIndexReader.
 */
package cn.net.lanbeza.modules.search.utils;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.FileUtils;
import cn.net.lanbeza.common.utils.Reflections;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.search.annotation.IndexField;
import cn.net.lanbeza.modules.search.annotation.IndexFields;
import cn.net.lanbeza.modules.search.annotation.Indexed;
import cn.net.lanbeza.modules.search.service.SearchManager;

import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.DoubleField;
import org.apache.lucene.document.FloatField;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexableField;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 索引entity实体类工具类 <br/>
 * 实体对象要支持检索，需要在实体对象中添加@Indexed注解。<br/>
 * 字段检索添加@IndexField或@IndexFields注解到get方法或字段上<br/>
 * 使用本工具类，参数均为实体对象类 <br/>
 */
public class SearchEntityUtils {
	
	/**
	 * 索引主路径
	 */
	public static final String INDEX_DIR = Global.getUserfilesBaseDir("$indexdir");

	private static Logger logger = LoggerFactory.getLogger(SearchEntityUtils.class);

	/**
	 * 获得实体实体的SearchManager
	 * @param entity 实体对象
	 */
	public static SearchManager getSearchManager(Object entity){
		// A null entity fails here with NullPointerException, before the annotation check is
		// reached.
		Class<?> cls = entity.getClass();
		/** 找到实体对象注解 */
		Indexed indexed = cls.getAnnotation(Indexed.class);
		if (entity != null && indexed != null) {

			/** 索引存储的位置，未指定时使用简单类名 */
			String indexName = StringUtils.isNotBlank(indexed.value()) ? indexed.value() : cls.getSimpleName();

			// Entities sharing a folder name share one cached manager, and so one writer and
			// reader.
			return SearchManager.getInstance(FileUtils.path(INDEX_DIR + "/" + indexName));
		}else{
			throw new ServiceException("当前实体类为Null或未被编入索引，请给实体类指定@Indexed注解。");
		}
		
	}

	/**
	 * 获得当前索引共有多少条<br/>
	 * 
	 * @param entityObject
	 *            实体对象
	 */
	public static int getIndexTotleCount(Object entityObject) {
		SearchManager searchManager = getSearchManager(entityObject);
		// The reference is given back in finally even when counting throws.
		IndexReader reader = searchManager.getIndexReader();
		try {
			return SearchUtils.getIndexTotleCount(reader);
		} finally {
			searchManager.releaseIndexReader(reader);
		}
	}

	/**
	 * 更新或添加索引<br/>
	 * <b>注意，本地索引工具，并不启用多线程形式</b><br/>
	 * 注意：必须使用ＦＳＤｉｒｅｃｔｏｒｙ；此方法调用ＩｎｄｅｘＷｒｉｔｅｒ，请注意性能<br/>
	 * 
	 * @param entityObject
	 *            实体对象(列表)
	 */
	public static void addOrUpdateIndex(Object entityObject) {
		// 记录实体对象列表
		List<Object> entityList = null;
		if (entityObject instanceof List) {
			// Every element of a list is written with the writer of the first element's index
			// folder.
			entityList = (List<Object>) entityObject;
		} else {
			entityList = Lists.newArrayList(entityObject);
		}

		// An empty list does nothing, not even a commit.
		if( entityList!=null && entityList.size()>0 ){
			SearchManager searchManager = getSearchManager(entityList.get(0));
			IndexWriter writer = searchManager.getIndexWriter();		
			for (Object entity: entityList) {
							
				Class<?> cls = entity.getClass();
				/** 找到实体对象注解 */
				Indexed indexed = cls.getAnnotation(Indexed.class);
				if (entity != null && indexed != null) {

					/** 获得主键，如果不指定默认为Id */
					String pkFieldName = indexed.pkField();
					// The key is read through the getter named by pkField, e.g. getTestCode for
					// TestSearch; a blank key stops the loop before the commit, leaving earlier
					// entities' changes pending in the shared writer until a later commit or
					// close.
					String pkFieldValue = StringUtils.toString(Reflections.invokeGetter(entity, pkFieldName));
					if( StringUtils.isBlank(pkFieldValue) ){
						throw new ServiceException("被索引的实体对象，主键不能为空。");
					}

					List<Object[]> annotationList = Lists.newArrayList();
					/** 1 遍历字段属性 */
					Field[] fs = cls.getDeclaredFields();
					for (Field f : fs) {
						// 判断是否有属性或在方法上加入注解
						IndexFields idxs = f.getAnnotation(IndexFields.class);
						// A member carrying both annotations contributes every entry, so one
						// member can feed several index fields.
						if (idxs != null && idxs.value() != null) {
							for (IndexField idx : idxs.value()) {
								annotationList.add(new Object[] { idx, f });
							}
						}

						IndexField idx = f.getAnnotation(IndexField.class);
						if (idx != null) {
							annotationList.add(new Object[] { idx, f });
						}
					}
					/** 2 遍历方法类型属性 */
					Method[] ms = cls.getDeclaredMethods();
					for (Method m : ms) {
						// 判断是否有属性或在方法上加入注解
						IndexFields idxs = m.getAnnotation(IndexFields.class);
						if (idxs != null && idxs.value() != null) {
							for (IndexField idx : idxs.value()) {
								annotationList.add(new Object[] { idx, m });
							}
						}
						IndexField idx = m.getAnnotation(IndexField.class);
						if (idx != null) {
							annotationList.add(new Object[] { idx, m });
						}
					}

					/**
					 * 3 创建Documents实例，加入要存储的字段
					 */
					Document document = new Document();

					// The key is always added as an untokenized, stored StringField so it can be
					// matched as one exact term, whether or not it is annotated.
					StringField pkIndexField = new StringField(pkFieldName, pkFieldValue, org.apache.lucene.document.Field.Store.YES);
					logger.debug("add pkField: {} = {}", pkFieldName, pkIndexField);
					document.add(pkIndexField);

					// 4 添加要检索的字段
					for (int i = 0; i < annotationList.size(); i++) {
						Object[] os = annotationList.get(i);
						
						IndexField idx = (IndexField) os[0];
						// 优先使用注解指定类型，否则从字段或方法推断
						Class<?> type = Class.class;
						if (idx.type() != Class.class) {
							type = idx.type();
						} else if (os[1] instanceof Field) {
							type = ((Field) os[1]).getType();
						} else if (os[1] instanceof Method) {
							Method method = (Method) os[1];
							if ("get".equals(method.getName().substring(0, 3))) {
								type = method.getReturnType();
							} else if ("set".equals(method.getName().substring(0, 3))) {
								type = method.getParameterTypes()[0];
							}
						}else{
							type = String.class;
						}

						// Name comes from value, then the field name, then the getter name
						// uncapitalized, getTestName giving testName; an annotated setter without
						// value leaves it null and is rejected below.
						String field = null;
						if (StringUtils.isNotBlank(idx.value())) {
							field = idx.value();
						} else if (os[1] instanceof Field) {
							field = ((Field) os[1]).getName();
						} else if (os[1] instanceof Method) {
							String methodName = ((Method) os[1]).getName();
							if (methodName.startsWith("get")) {
								field = methodName.substring(3);
								field = StringUtils.uncapitalize(field);
							}
						}
						if (field == null) {
							throw new ServiceException("字段名不能为空，必须配置到get方法上或字段名上，检查配置。\nAnnotation: " + os[0] + "\nFieldMethod: " + os[1]);
						}

						// 从注解或Bean中获取值, field可以作为 级联查询 或多表字段使用.
						Object value = Reflections.invokeGetter(entity, field);
						if (value == null) {
							// A missing value becomes an empty string; the numeric types below index
							// it as 0, as a missing date is.
							value = "";
						}

						// 是否保存值
						org.apache.lucene.document.Field.Store store;
						if (idx.isStore()) {
							store = org.apache.lucene.document.Field.Store.YES;
						} else {
							store = org.apache.lucene.document.Field.Store.NO;
						}

						// 变量别名
						String name = null;
						// 设置别名
						if (StringUtils.isNotBlank(idx.name())) {
							name = idx.name();
						} else {
							name = field;
						}
						// A nested value such as office.name must be given a name such as
						// officeName, which is used as the index field.
						if( StringUtils.contains(name, ".") ){
							throw new RuntimeException("如果@IndexField的value包含“.”，则必须指定name值，并且也不能包含“.”");
						}

						// 循环添加字段进入document
						org.apache.lucene.document.Field indexField = null;

						// isTextField wins over any type, so numbers and dates are tokenized as
						// their string form here.
						if (idx.isTextField()) {
							indexField = new TextField(name, StringUtils.toString(value), store);
						} else if (type == String.class) {
							indexField = new StringField(name, (String) value, store);
						} else if (type == Integer.class || type == int.class) {
							// Boxed and primitive members both match; a missing value is indexed as 0.
							indexField = new IntField(name, StringUtils.toInteger(value), store);
						} else if (type == Long.class || type == long.class) {
							indexField = new LongField(name, StringUtils.toLong(value), store);
						} else if (type == Double.class || type == double.class) {
							indexField = new DoubleField(name, StringUtils.toDouble(value), store);
						} else if (type == Float.class || type == float.class) {
							// Float values are parsed as double and then narrowed.
							indexField = new FloatField(name, StringUtils.toDouble(value).floatValue(), store);
						} else if (type == Date.class) {
							// Anything not a Date, including the empty string that replaces null,
							// is indexed as 0.
							long val = value instanceof Date ? ((Date) value).getTime() : 0;
							indexField = new LongField(name, val, store);
						} else {
							// 默认使用String
							indexField = new StoredField(name, StringUtils.toString(value));
						}

						// 判断是否设置过权重，然后添加到添加
						if (idx.boost() != 1f && indexField.fieldType().indexOptions() != IndexOptions.NONE && !indexField.fieldType().omitNorms()) {
							// 设置权重
							indexField.setBoost(idx.boost());
						}
						logger.debug("add indexField: {} = {}", name, indexField);
						document.add(indexField);

						// 添加排序
						if (idx.isCanSort()) {
							long val = 0l;
							if (type == Date.class) {
								val = value instanceof Date ? ((Date) value).getTime() : 0;
							} else {
								// Sorting keys are longs, so a String member sorts by the number
								// StringUtils.toLong gives, not alphabetically.
								val = StringUtils.toLong(value);
							}
							// 重命名域
							String sortFieldName = name + "_sort";
							IndexableField sortField;
							// 重构建排序域，用于排序, 注意这个域是没有分词的
							sortField = new NumericDocValuesField(sortFieldName, val);
							logger.debug("add sortField: {} = {}", sortFieldName, sortField);
							document.add(sortField);
						}
					}
					
					// 5 同步或新增索引
					SearchUtils.updateIndex(writer, pkFieldName, pkFieldValue, document);
					logger.info("updateIndex: {} = {}  toString: {}", pkFieldName, pkFieldValue, document.toString());
					
				}else{
					throw new ServiceException("当前实体类为Null或未被编入索引，请给实体类指定@Indexed注解。");
				}
			}
			// One commit covers the whole list, made only after every entity was processed.
			searchManager.commitIndexWriter();
		}
	}

	/**
	 * 删除索引，删除匹配的<主键=值>索引 此方法调用ＩｎｄｅｘＷｒｉｔｅｒ，请注意性能<br/>
	 * 
	 * @param entityObject
	 *            实体对象(列表)
	 */
	public static void deleteIndex(Object entityObject){
		// 记录实体对象列表
		List<Object> entityList = null;
		if (entityObject instanceof List) {
			entityList = (List<Object>) entityObject;
		} else {
			entityList = Lists.newArrayList(entityObject);
		}

		if( entityList!=null && entityList.size()>0 ){
			SearchManager searchManager = getSearchManager(entityList.get(0));
			IndexWriter writer = searchManager.getIndexWriter();		
			for (Object entity: entityList) {			
				Class<?> cls = entity.getClass();
				/** 找到实体对象注解 */
				Indexed indexed = cls.getAnnotation(Indexed.class);
				if (entity != null && indexed != null) {
					/** 获得主键，如果不指定默认为Id */
					String pkFieldName = indexed.pkField();
					// Unlike addOrUpdateIndex, a blank key is not rejected here.
					String pkFieldValue = StringUtils.toString(Reflections.invokeGetter(entity, pkFieldName));
					
					SearchUtils.deleteIndex(writer, pkFieldName, pkFieldValue);
					logger.info("deleteIndex: {} = {}  toString: {}", pkFieldName, pkFieldValue);
					
				}else{
					throw new ServiceException("当前实体类为Null或未被编入索引，请给实体类指定@Indexed注解。");
				}
			}
			searchManager.commitIndexWriter();
		}
	}

	/**
	 * 删除索引，删除匹配的<字段=值>索引，此方法调用ＩｎｄｅｘＷｒｉｔｅｒ，请注意性能<br/>
	 * 
	 * @param entity 实体对象
	 * @param field 字段名
	 * @param value 字段值
	 */
	public static void deleteIndex(Object entity,String field,String value) {
		
		SearchManager searchManager = getSearchManager(entity);
		IndexWriter writer = searchManager.getIndexWriter();
		SearchUtils.deleteIndex(writer, field, value);
		// Each call commits on its own, so deletes take effect at once rather than in a batch.
		searchManager.commitIndexWriter();
		logger.info("deleteIndex: {} = {}", field, value);
	}

	/**
	 * 删除索引，删除匹配的<前缀=xxx>, 前缀查询<br/>
	 * 例如：删除用户部分，userId以"142"开始的索引
	 * 
	 * @param entity 实体对象
	 * @param field 字段名
	 * @param prefixText 搜索前缀，包含此前缀的都会被删除，如：前缀为ab，被删除的为：ab,abc,ab123等
	 */
	public static void deleteIndexByPrefixQuery(Object entity, String field, String prefixText) {

		SearchManager searchManager = getSearchManager(entity);
		IndexWriter writer = searchManager.getIndexWriter();
		SearchUtils.deleteIndex(writer, SearchUtils.createPrefixQuery(field, prefixText));
		searchManager.commitIndexWriter();
		logger.info("deleteIndexByLike: {} = {}", field, prefixText);
	}
	

	/**
	 * 删除当前实例下的所有索引<br/>
	 * 
	 * @param entity
	 *            实体类
	 */
	public static void deleteAllIndex(Object entity) {
		SearchManager searchManager = getSearchManager(entity);
		IndexWriter writer = searchManager.getIndexWriter();
		// Clears the whole folder, including documents of any other class whose @Indexed value
		// names the same folder.
		SearchUtils.deleteAllIndex(writer);
		searchManager.commitIndexWriter();
		logger.info("deleteAllIndex: {}", entity.getClass().getSimpleName());
	}
}
