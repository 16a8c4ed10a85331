/*
 * Three endpoints share the index that SearchEntityUtils keeps for TestSearch. add reads an Excel
 * sheet and indexes each row's first two cells as code and name. exec reads the same sheet and
 * runs query for each row's name. query does a keyword search on testName over the first 200 hits
 * and reports near-top matches other than the exact name.
 */
package cn.net.lanbeza.modules.search.web;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.utils.excel.ExcelReader;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.search.entity.TestSearch;
import cn.net.lanbeza.modules.search.service.SearchManager;
import cn.net.lanbeza.modules.search.utils.SearchEntityUtils;
import cn.net.lanbeza.modules.search.utils.SearchUtils;
import cn.net.lanbeza.modules.sys.service.CompanyService;

import java.util.List;
import java.util.Map;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 搜索测试Controller
 */
@Controller
@RequestMapping("${adminPath}/test/search")
public class TestSearchController extends BaseController {
	@Autowired
	private CompanyService companyService;
	

	@ResponseBody
	@RequestMapping("/add")
	public String add(TestSearch testSearch) {
		try {
			String file= "E:\\企业名单.xlsx";
			ExcelReader reader = new ExcelReader() {
				@Override
				public void getRows(int sheetIndex, int curRow, List<String> rowList) {
					// Rows with fewer than two cells are skipped rather than indexed with a
					// missing name.
					if(rowList.size() >= 2) {
						TestSearch e = new TestSearch();
						e.setTestCode(rowList.get(0));
						e.setTestName(rowList.get(1));
						SearchEntityUtils.addOrUpdateIndex(e);
					}
				}
			};
			// An error while reading or indexing stops the import and is answered as a failure.
			reader.process(file, 1);
		} catch (Exception e1) {
			throw new ServiceException(e1.getMessage(), e1);
		}
		
		// The count comes from the index chosen by the request's TestSearch, after all rows are
		// written.
		int totleCount = SearchEntityUtils.getIndexTotleCount(testSearch);
		System.out.println("totleCount: "+totleCount);
		
		return "OK";
	}
	
	@ResponseBody
	@RequestMapping("/exec")
	public String exec(TestSearch testSearch) {
		try {
			String file= "E:\\企业名单.xlsx";
			ExcelReader reader = new ExcelReader() {
				@Override
				public void getRows(int sheetIndex, int curRow, List<String> rowList) {
					// Throwing is the only way to end the row callback early; the catch below
					// prints it and the endpoint still answers OK.
					if (curRow > 2000) {
						throw new RuntimeException();
					}
					if(rowList.size() >= 2) {
						TestSearch e = new TestSearch();
						e.setTestCode(rowList.get(0));
						e.setTestName(rowList.get(1));
						if (StringUtils.isNotBlank(e.getTestName())) {
							// Each call builds its own searcher and releases it, so rows never
							// share a reader.
							TestSearchController.this.query(e);
						}
					}
				}
			};
			reader.process(file, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return "OK";
	}
	
	@ResponseBody
	@RequestMapping(value = "/query", produces = "text/plain;charset=UTF-8")
	public String query(TestSearch testSearch) {
		SearchManager searchManager = SearchEntityUtils.getSearchManager(testSearch);
		
		// The reader taken from the manager must be handed back; the finally below does this even
		// if parsing throws.
		IndexSearcher searcher = SearchUtils.createIndexSearcher(searchManager.getIndexReader());
		
		BooleanQuery.Builder builder = SearchUtils.createQueryBuilder();
		
		// 分页对象
		Page<Map<String, Object>> page = new Page<Map<String, Object>>(1, 200);
		
		// 要搜索的键词
		String[] fields = {"testName"};
		String qStr = testSearch.getTestName();
		Query query;
		try {
			// A blank or all-punctuation name yields an empty query, so the page simply has no
			// rows.
			builder.add(SearchUtils.createKeywordQuery(qStr, fields), BooleanClause.Occur.MUST);
			
			query = builder.build();
			
			// A null sort orders by score; null highlight names leave field values as stored.
			page = SearchUtils.queryPage(page, searcher, query, null, null);
		} finally {
			searchManager.releaseIndexReader(searcher.getIndexReader());
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("qStr: "+qStr+"\n");
		sb.append("query: "+query+"\n");
		boolean found = false;
		for (Map<String, Object> data : page.getList()) {
			// The row whose name equals the input is the searched entry itself, so it is skipped.
			if (StringUtils.equals(testSearch.getTestName(), (String)data.get("testName"))) {
				continue;
			}
			
			double avgScore = StringUtils.toDouble(data.get("__avgScore"));
			// __avgScore is score divided by max score; with max 5.0, a hit scoring 4.6 gives 0.92
			// and is kept, while 4.4 gives 0.88 and is dropped.
			if (avgScore >= 0.9) {
				sb.append(data+"\n");
				found = true;
			}
		}
		
		if (found) {
			System.out.println(sb.toString());
		}
		
		return sb.toString();
	}
	
}
