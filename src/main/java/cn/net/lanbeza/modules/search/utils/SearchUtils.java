package cn.net.lanbeza.modules.search.utils;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.modules.search.service.SearchManager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.highlight.Formatter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

/**
 * 搜索工具类
 * 
 * @Description: 搜索工具类，封装 Lucene 索引与查询 API
 */
public class SearchUtils {

	/**
	 * 简单方式添加索引
	 * 
	 * @param document
	 */
	public static void addIndex(IndexWriter writer, Document document) {
		try {
			writer.addDocument(document);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 简单方式更新索引，根据词条确定唯一的一个索引
	 * 
	 * @param term 词条
	 * @param document 新编索引
	 */
	public static void updateIndex(IndexWriter writer, Term term, Document document) {
		try {
			writer.updateDocument(term, document);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 简单方式更新索引，根据属性名与属性值确定唯一的一个索引
	 * 
	 * @param field 属性名
	 * @param value 属性值
	 * @param document 新编索引
	 */
	public static void updateIndex(IndexWriter writer, String field, String value, Document document) {
		updateIndex(writer, new Term(field, value), document);
	}

	/**
	 * 简单方式删除一个索引
	 * 
	 * @param field 属性名
	 * @param value 属性值
	 */
	public static void deleteIndex(IndexWriter writer, String field, String value) {
		try {
			writer.deleteDocuments(new Term(field, value));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void deleteIndex(IndexWriter writer, Term... terms) {
		try {
			writer.deleteDocuments(terms);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void deleteIndex(IndexWriter writer, Query... queries) {
		try {
			writer.deleteDocuments(queries);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void deleteAllIndex(IndexWriter writer) {
		try {
			writer.deleteAll();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 取索引总数量
	 * 
	 * @param reader
	 * @return
	 */
	public static int getIndexTotleCount(IndexReader reader) {
		return reader.numDocs();
	}

	/**
	 * 最大索引ID
	 * 
	 * @param reader
	 * @return
	 */
	public static int getMaxIndexId(IndexReader reader) {
		return reader.maxDoc();
	}

	/**
	 * 已删索引数量
	 * 
	 * @param reader
	 * @return
	 */
	public static int getDeletedIndexNum(IndexReader reader) {
		return getMaxIndexId(reader) - getIndexTotleCount(reader);
	}

	/**
	 * 取索引
	 * 
	 * @param reader
	 * @param docID
	 * @return
	 */
	public static Document getIndexById(IndexReader reader, int docID) {
		return getIndexById(reader, docID, null);
	}

	/**
	 * 取索引
	 * 
	 * @param reader
	 * @param docID
	 * @return
	 */
	public static Document getIndexById(IndexReader reader, int docID, Set<String> fieldsToLoad) {
		try {
			return reader.document(docID, fieldsToLoad);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 创建索引搜索器
	 * 
	 * @param reader
	 * @return
	 */
	public static IndexSearcher createIndexSearcher(IndexReader reader) {
		return new IndexSearcher(reader);
	}

	/**
	 * 查询语句构造器
	 * 
	 * @return
	 */
	public static BooleanQuery.Builder createQueryBuilder() {
		return new BooleanQuery.Builder();
	}

	/**
	 * TermQuery语法
	 * 
	 * <p>
	 * Eg: createTermQuery("title","javascript")
	 * </p>
	 * 
	 * @param field 属性名
	 * @param text 属性值
	 * @return
	 */
	public static Query createTermQuery(String field, String text) {
		return new TermQuery(new Term(field, text));
	}

	/**
	 * WildcardQuery语法
	 * 
	 * <p>
	 * Eg: createWildcardQuery("title","j*t")
	 * </p>
	 * 
	 * @param field 属性名
	 * @param text 属性值
	 * @return
	 */
	public static Query createWildcardQuery(String field, String text) {
		return new WildcardQuery(new Term(field, text));
	}

	/**
	 * FuzzyQuery语法
	 * 
	 * <p>
	 * Eg: createFuzzyQuery("title","her")
	 * </p>
	 * 
	 * @param field 属性名
	 * @param text 属性值
	 * @return
	 */
	public static Query createFuzzyQuery(String field, String text) {
		return new FuzzyQuery(new Term(field, text));
	}

	/**
	 * PrefixQuery语法
	 * 
	 * <p>
	 * Eg: createPrefixQuery("title","javas")
	 * </p>
	 * 
	 * @param field 属性名
	 * @param prefixText 属性值前缀
	 * @return
	 */
	public static Query createPrefixQuery(String field, String prefixText) {
		return new PrefixQuery(new Term(field, prefixText));
	}

	/**
	 * NumericRangeQuery(Int)语法
	 * 
	 * @param field 属性名
	 * @param min 区间查询最小值
	 * @param max 区间查询最大值
	 * @return
	 */
	public static Query createIntRangeQuery(String field, Integer min, Integer max) {
		return NumericRangeQuery.newIntRange(field, min, max, true, true);
	}

	/**
	 * NumericRangeQuery(Long)语法
	 * 
	 * @param field 属性名
	 * @param min 区间查询最小值
	 * @param max 区间查询最大值
	 * @return
	 */
	public static Query createLongRangeQuery(String field, Long min, Long max) {
		return NumericRangeQuery.newLongRange(field, min, max, true, true);
	}

	/**
	 * NumericRangeQuery(Float)语法
	 * 
	 * @param field 属性名
	 * @param min 区间查询最小值
	 * @param max 区间查询最大值
	 * @return
	 */
	public static Query createFloatRangeQuery(String field, Float min, Float max) {
		return NumericRangeQuery.newFloatRange(field, min, max, true, true);
	}

	/**
	 * NumericRangeQuery(Double)语法
	 * 
	 * @param field 属性名
	 * @param min 区间查询最小值
	 * @param max 区间查询最大值
	 * @return
	 */
	public static Query createDoubleRangeQuery(String field, Double min, Double max) {
		return NumericRangeQuery.newDoubleRange(field, min, max, true, true);
	}

	/**
	 * 构造规则关键字查询
	 * 
	 * @param keyword 关键字
	 * @param fields 属性名数组
	 * @return
	 */
	public static Query createKeywordQuery(String keyword, String[] fields) {
		return createKeywordQuery(keyword, fields, SearchManager.getAnalyzer());
	}

	/**
	 * 构造规则关键字查询
	 * 
	 * @param keyword 关键字
	 * @param fields 属性名数组
	 * @param analyzer 分词解析器
	 * @return
	 */
	public static Query createKeywordQuery(String keyword, String[] fields, Analyzer analyzer) {
		// Each field gets a boost equal to its distance from the end of the array, so for three
		// fields the boosts are 3, 2 and 1 and the first field weighs most.
		int fieldsLength = fields.length;
		Map<String, Float> boosts = Maps.newHashMap();
		for (int i = 0; i < fieldsLength; i++) {
			boosts.put(fields[i], (float) (fieldsLength - i));
		}

		try {
			// Punctuation, both ASCII and full-width, is replaced by spaces so the query parser
			// never sees it as query syntax; the expression is compiled on every call.
			String regex = "[`~!@#$%^&*()\\-+=|{}':;',\\\\\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			// 小写后 AND/OR/NOT 不再作为运算符；空关键字（或只有标点）返回空查询（无结果），不交给解析器
			String query = keyword != null ? Pattern.compile(regex).matcher(keyword).replaceAll(" ").toLowerCase() : "";
			if (StringUtils.isBlank(query)) {
				return createQueryBuilder().build();
			}
			// 多字段查询，字段越靠前权重越高
			MultiFieldQueryParser parser = new MultiFieldQueryParser(fields, analyzer, boosts);
			// A keyword that still cannot be parsed is rethrown unchecked, so callers get a
			// RuntimeException and not a ParseException.
			return parser.parse(query);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 创建搜索高亮内容
	 * 
	 * @param query
	 * @param fieldName
	 * @param fieldValue
	 * @param fragmenterLength
	 * @return
	 */
	public static String highlightText(Query query, String fieldName, String fieldValue, int fragmenterLength) {
		Formatter formatter = new SimpleHTMLFormatter("<span class=\"highlight\">", "</span>");
		Highlighter highlighter = new Highlighter(formatter, new QueryScorer(query));
		// A fragment length of zero or below falls back to 50 characters for fragmenting, but the
		// ellipsis check and the abbreviation below still use the value as passed.
		highlighter.setTextFragmenter(new SimpleFragmenter(fragmenterLength <= 0 ? 50 : fragmenterLength));

		// 默认的处理是清除html标签的
		String text = StringUtils.replace(StringUtils.replaceHtml(fieldValue), "  ", " ");

		String value = null;
		try {
			// This analyzer is obtained with a false flag, which may differ from the one used to
			// build the keyword query.
			value = highlighter.getBestFragment(SearchManager.getAnalyzer(false), fieldName, text);
			// An ellipsis is added only when the source text is longer than the requested fragment
			// length, as a sign that the text was cut.
			if (value != null && text != null && text.length() > fragmenterLength) {
				value = value + "...";
			}
		} catch (Exception e) {
			// Any highlighting failure is swallowed, so the fallback below takes over.
			value = null;
		}

		// 无命中关键词时
		if (StringUtils.isBlank(value)) {
			// 生成一个替代的结果（按截取长度截取文本）
			value = StringUtils.abbreviate(text, fragmenterLength);
		}

		return value;
	}

	/**
	 * 查询数量
	 * 
	 * @param searcher
	 * @param query
	 * @return
	 */
	public static int queryCount(IndexSearcher searcher, Query query) {
		try {
			// A collector of size 1 is enough here because only the total hit count is read, not
			// the documents.
			TopFieldCollector topFieldCollector = TopFieldCollector.create(new Sort(), 1, false, false, false);
			searcher.search(query, topFieldCollector);
			return topFieldCollector.getTotalHits();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 查询分页数据（一定要用此塞方法查询，否则获取不到评分与评分百分比）
	 * 
	 * @param page
	 * @param searcher
	 * @param query
	 * @param sort 为 null 按最大评分排序，否则自定义条件排序
	 * @param highlightFieldNames 高亮字段的名字集合，格式 = fieldName[:fragmenterLength]
	 * @return
	 */
	public static Page<Map<String, Object>> queryPage(Page<Map<String, Object>> page, IndexSearcher searcher, Query query, Sort sort, String[] highlightFieldNames) {
		try {
			// Pages are 1-based: page 3 with size 20 starts at offset 40 and needs 60 hits
			// collected.
			int start = (page.getPageNo() - 1) * page.getPageSize();
			int numHits = start + page.getPageSize(); // nDocs
			/*
			 * create(org.apache.lucene.search.Sort sort, int numHits, boolean fillFields,
			 * boolean trackDocScores, boolean trackMaxScore)
			 * 参数说明：numHits 最多创建多少个hits放进队列中；fillFields indicates whether the
			 * sentinel values should be set; trackDocScores indicates whether document
			 * scores should be tracked and set on the results; trackMaxScore indicates
			 * whether the maximum score over all documents should be tracked.
			 */
			TopFieldCollector collector = TopFieldCollector.create(sort != null ? sort : new Sort(), numHits, false, true, true);
			searcher.search(query, collector);

			// 获取查询结果
			page.setCount(collector.getTotalHits());
			// The count is capped at the page size; topDocs returns fewer rows when the start
			// offset is beyond the last hit.
			TopDocs topDocs = collector.topDocs(start, Math.min((int) page.getCount(), page.getPageSize()));
			List<Map<String, Object>> docList = Lists.newArrayList();
			for (ScoreDoc scoreDoc : topDocs.scoreDocs) {
				Map<String, Object> docMap = Maps.newLinkedHashMap();
				Document doc = searcher.doc(scoreDoc.doc);

				// 获取字段属性值
				List<IndexableField> fields = doc.getFields();
				for (IndexableField field : fields) {
					// When a document holds several values for a field name, only the last one
					// stays in the map.
					docMap.put(field.name(), field.stringValue());
				}

				// 评分、最大评分与评分百分比
				docMap.put("__score", scoreDoc.score);
				docMap.put("__maxScore", topDocs.getMaxScore());
				// This ratio is 1.0 for the best hit, and it is what callers compare against
				// thresholds.
				docMap.put("__avgScore", scoreDoc.score / topDocs.getMaxScore());

				// 处理高亮搜索内容
				if (highlightFieldNames != null) {
					for (String highlightField : highlightFieldNames) {
						String fieldName = "";
						int fragmenterLength = 150;

						// Each entry has the form name or name:length; without a length, 150
						// characters is used.
						String[] parts = StringUtils.split(highlightField, ":");
						if (parts.length > 0) {
							fieldName = parts[0];
						}
						if (parts.length > 1) {
							// A length that is not a number throws NumberFormatException out of
							// this method.
							fragmenterLength = Integer.valueOf(parts[1]);
						}

						// 规定的长度来截取文本,并以...结尾,来替代原始值
						String content = doc.get(fieldName);
						// Only fields that hold stored, non-blank text are highlighted; the
						// highlighted text replaces the raw value in the map.
						if (StringUtils.isNotBlank(content)) {
							String fieldValue = StringUtils.toString(docMap.get(fieldName));
							docMap.put(fieldName, SearchUtils.highlightText(query, fieldName, fieldValue, fragmenterLength));
						}
					}
				}

				docList.add(docMap);
			}
			page.setList(docList);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return page;
	}

}
