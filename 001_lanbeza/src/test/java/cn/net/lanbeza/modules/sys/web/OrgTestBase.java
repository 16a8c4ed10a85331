package cn.net.lanbeza.modules.sys.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.net.lanbeza.common.utils.CacheUtils;

import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Organisation screens (issue 4): signed in as system; rows made by the tests use codes starting with t4.
 */
public abstract class OrgTestBase extends SignedInTestBase {

    protected MockHttpSession s;

    @Before
    public void signIn() throws Exception {
        s = loginSystem();
    }

    /** Users the tests made and removed must not stay in the user cache. */
    @After
    public void clearUserCache() {
        CacheUtils.removeAll(CacheUtils.USER_CACHE);
    }

    /** POST with name/value pairs as the pages send them. */
    protected ResultActions send(String url, String... nameValues) throws Exception {
        org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder b = post(url).session(s);
        for (int i = 0; i < nameValues.length; i += 2) {
            b.param(nameValues[i], nameValues[i + 1]);
        }
        return mvc.perform(b);
    }

    /** POST that must answer {"result":"true"} */
    protected void ok(String url, String... nameValues) throws Exception {
        send(url, nameValues).andExpect(jsonPath("$.result").value("true"));
    }

    protected String one(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    protected int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /** Multipart upload of a sheet laid out as ExcelExport writes it: title row, header row, then the data rows. */
    protected ResultActions upload(String url, String[]... rows) throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet();
        sheet.createRow(0).createCell(0).setCellValue("title");
        sheet.createRow(1).createCell(0).setCellValue("header");
        for (int i = 0; i < rows.length; i++) {
            Row row = sheet.createRow(i + 2);
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j).setCellValue(rows[i][j]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return mvc.perform(MockMvcRequestBuilders.fileUpload(url)
                .file(new MockMultipartFile("file", "t.xlsx", null, out.toByteArray())).session(s));
    }
}
