/*
 * Tests the search module end to end. Before each test an Excel workbook with a header row and
 * three coded names is written to BOOK. The controller's add endpoint builds the TestSearch index
 * from it, and the tests then search either through the controller or directly through
 * SearchEntityUtils and SearchUtils. Entries are keyed by testCode, and cleanup deletes every ROWS
 * code from the index after each test, so tests start from the same index directory state. Two
 * tests cover reader handling: a reader taken from SearchManager is released after use, and a
 * reader held across a change keeps its earlier view.
 */
package cn.net.lanbeza.modules.search.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.modules.search.annotation.IndexField;
import cn.net.lanbeza.modules.search.annotation.Indexed;
import cn.net.lanbeza.modules.search.entity.TestSearch;
import cn.net.lanbeza.modules.search.service.SearchManager;
import cn.net.lanbeza.modules.search.utils.SearchEntityUtils;
import cn.net.lanbeza.modules.search.utils.SearchUtils;
import cn.net.lanbeza.modules.sys.web.SignedInTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Query;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hamcrest.Matchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Full-text search with pinyin (TestSearchController, SearchEntityUtils/SearchUtils).
 */
public class TestSearchControllerTest extends SignedInTestBase {

    /**
     * The endpoint name, such as add, query or exec, is appended to this prefix.
     */
    private static final String BASE_URL = "/a/test/search/";
    /** The controller names this workbook; on Linux it is a file of that name in the working directory. */
    private static final File BOOK = new File("E:\\企业名单.xlsx");
    /**
     * The first row is the header. T12A and T12B differ by a single word in the name, while T12C
     * shares nothing with them, so queries can tell near matches from misses.
     */
    private static final String[][] ROWS = {{"编码", "名称"}, {"T12A", "北京百度网讯科技有限公司"},
            {"T12B", "北京百度网讯科技公司"}, {"T12C", "上海绿色能源有限公司"}};

    @Before
    public void writeBook() throws Exception {
        // Builds one sheet whose rows mirror ROWS index for index, with the code in column 0 and
        // the name in column 1. The stream is closed by try-with-resources before the workbook is
        // closed, so the file is complete before any request reads it.
        XSSFWorkbook wb = new XSSFWorkbook();
        wb.createSheet("企业");
        for (int i = 0; i < ROWS.length; i++) {
            XSSFRow r = wb.getSheetAt(0).createRow(i);
            r.createCell(0).setCellValue(ROWS[i][0]);
            r.createCell(1).setCellValue(ROWS[i][1]);
        }
        try (FileOutputStream out = new FileOutputStream(BOOK)) {
            wb.write(out);
        }
        wb.close();
    }

    @After
    public void clean() {
        // The loop includes the header code. Entity tests also reuse T12A and T12B, so their
        // entries are removed here as well.
        BOOK.delete();
        for (String[] row : ROWS) {
            SearchEntityUtils.deleteIndex(new TestSearch(), "testCode", row[0]);
        }
    }

    private String query(MockHttpSession s, String name) throws Exception {
        // Returns the raw response body, which the tests check by substring rather than parsing.
        return mvc.perform(get(BASE_URL + "query").session(s).param("testName", name)).andReturn().getResponse().getContentAsString();
    }

    @Test
    public void addBuildsIndexFromWorkbook() throws Exception {
        // Without a session the request is redirected to the login page, so the endpoint needs a
        // signed-in user.
        mvc.perform(get(BASE_URL + "add")).andExpect(redirectedUrl("/a/login"));
        MockHttpSession s = loginSystem();
        mvc.perform(get(BASE_URL + "add").session(s)).andExpect(content().string("OK"));
        for (String[] row : ROWS) {
            // The header row is indexed like any other row, so all four codes must match exactly
            // once. The code is the failure message.
            assertEquals(row[0], 1, indexed(row[0]));
        }
        // The index is stored in a subdirectory of INDEX_DIR named by the entity's index name.
        assertTrue(new File(SearchEntityUtils.INDEX_DIR, "TestSearch").isDirectory());
    }

    private long indexed(String code) {
        SearchManager m = SearchEntityUtils.getSearchManager(new TestSearch());
        // Runs an exact term query on testCode over page 1 with size 10 and returns the total hit
        // count.
        return SearchUtils.queryPage(new Page<Map<String, Object>>(1, 10), SearchUtils.createIndexSearcher(m.getIndexReader()),
                SearchUtils.createTermQuery("testCode", code), null, null).getCount();
    }

    @Test
    public void queryFindsByWordsPinyinAndInitials() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get(BASE_URL + "add").session(s));
        String byWords = query(s, "北京百度");
        // A word query must return both near names with a __score field and must leave out T12C.
        assertTrue(byWords, byWords.contains("T12A") && byWords.contains("T12B") && byWords.contains("__score") && !byWords.contains("T12C"));
        // Pinyin syllables separated by a space find the matching name.
        String byPinyin = query(s, "shanghai lvse");
        assertTrue(byPinyin, byPinyin.contains("T12C"));
        // Pinyin initials alone find both names that start with those words.
        String byInitials = query(s, "bjbdwx");
        assertTrue(byInitials, byInitials.contains("T12A") && byInitials.contains("T12B"));
    }

    @Test
    public void execScansSheetForNearDuplicates() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get(BASE_URL + "add").session(s));
        mvc.perform(get(BASE_URL + "exec").session(s)).andExpect(content().string("OK"));
        BOOK.delete();
        // 文件不存在时读取错误只打印，仍回答OK
        mvc.perform(get(BASE_URL + "exec").session(s)).andExpect(content().string("OK"));
    }

    @Test
    public void blankKeywordAndOperatorsDoNotThrow() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get(BASE_URL + "add").session(s));
        // With no testName the response echoes the query string as null instead of failing.
        mvc.perform(get(BASE_URL + "query").session(s)).andExpect(content().string(Matchers.startsWith("qStr: null")));
        // A lone operator, a dangling AND and a leading minus are all parsed without an exception.
        // The leading-minus query still returns T12C.
        assertTrue(query(s, "OR").startsWith("qStr: OR"));
        assertTrue(query(s, "北京 AND").contains("T12A"));
        String minus = query(s, "-上海绿色");
        assertTrue(minus, minus.contains("T12C"));
    }

    @Test
    public void entityIndexAddUpdateDeleteAndHighlight() throws Exception {
        TestSearch e = new TestSearch();
        e.setTestCode("T12A");
        e.setTestName("杭州西湖茶叶有限公司");
        // The second call reuses code T12A, so it replaces the first entry instead of adding one.
        // Changing the code afterwards creates a separate entry for T12B.
        SearchEntityUtils.addOrUpdateIndex(e);
        e.setTestName("杭州西湖龙井茶叶有限公司");
        SearchEntityUtils.addOrUpdateIndex(e);
        e.setTestCode("T12B");
        e.setTestName("苏州园林有限公司");
        SearchEntityUtils.addOrUpdateIndex(e);
        SearchManager m = SearchEntityUtils.getSearchManager(e);
        Query q = SearchUtils.createKeywordQuery("龙井", new String[]{"testName"});
        Page<Map<String, Object>> page = SearchUtils.queryPage(new Page<Map<String, Object>>(1, 10),
                SearchUtils.createIndexSearcher(m.getIndexReader()), q, null, new String[]{"testName"});
        // Exactly one hit shows that the renamed T12A entry replaced its first version.
        assertEquals(1, page.getCount());
        // Passing testName as a highlight field wraps matched text in a highlight span.
        assertTrue(String.valueOf(page.getList().get(0).get("testName")).contains("<span class=\"highlight\">"));
        // Deletion uses the entity's current code, T12B, so the pinyin search for its name must
        // then find nothing.
        SearchEntityUtils.deleteIndex(e);
        q = SearchUtils.createKeywordQuery("suzhou", new String[]{"testName"});
        assertEquals(0, SearchUtils.queryPage(new Page<Map<String, Object>>(1, 10),
                SearchUtils.createIndexSearcher(m.getIndexReader()), q, null, null).getCount());
    }

    /** 数值成员：包装类型可为空，基本类型也编入索引 */
    @Indexed(value = "TestSearch", pkField = "testCode")
    public static class Numbered extends TestSearch {
        private static final long serialVersionUID = 1L;
        /**
         * Left null, so indexing must accept an empty wrapper value.
         */
        @IndexField
        private Integer boxed;
        /**
         * The primitive's initial value 7 is what the range query below matches.
         */
        @IndexField
        private int count = 7;

        public Integer getBoxed() {
            return boxed;
        }

        public int getCount() {
            return count;
        }
    }

    @Test
    public void numericMembersNullOrPrimitiveAreIndexed() throws Exception {
        Numbered e = new Numbered();
        e.setTestCode("T12A");
        // Only the key is set. The name and boxed stay null.
        SearchEntityUtils.addOrUpdateIndex(e);
        SearchManager m = SearchEntityUtils.getSearchManager(e);
        IndexReader r = m.getIndexReader();
        // The range is inclusive, so 7 to 7 matches exactly the count value.
        assertEquals(1, SearchUtils.queryPage(new Page<Map<String, Object>>(1, 10), SearchUtils.createIndexSearcher(r),
                SearchUtils.createIntRangeQuery("count", 7, 7), null, null).getCount());
        m.releaseIndexReader(r);
    }

    @Test
    public void readerInUseSurvivesReopenAfterChange() throws Exception {
        SearchManager m = SearchEntityUtils.getSearchManager(new TestSearch());
        // This reader is taken before the index changes.
        IndexReader held = m.getIndexReader();
        TestSearch e = new TestSearch();
        e.setTestCode("T12A");
        e.setTestName("杭州西湖茶叶有限公司");
        SearchEntityUtils.addOrUpdateIndex(e);
        // Taking and releasing a fresh reader after the change lets the manager reopen. The held
        // reader must still work and show the old state, with zero hits.
        m.releaseIndexReader(m.getIndexReader());
        assertEquals(0, SearchUtils.queryPage(new Page<Map<String, Object>>(1, 10), SearchUtils.createIndexSearcher(held),
                SearchUtils.createTermQuery("testCode", "T12A"), null, null).getCount());
        m.releaseIndexReader(held);
    }
}
