/*
 * Tests the editor endpoint at /a/file/ueditor, whose behaviour is picked by the action parameter:
 * config, uploadimage and listimage, plus the separate uploadfile path.
 */
package cn.net.lanbeza.modules.file.web;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.File;

import org.junit.Test;

import com.jayway.jsonpath.JsonPath;

/**
 * The rich-text editor's server side writes under the userfiles folder.
 */
public class UeditorControllerTest extends FileTestBase {

	@Test
	public void configUploadAndList() throws Exception {
		mvc.perform(get("/a/file/ueditor").param("action", "config").session(session)).andExpect(jsonPath("$.imageActionName").value("uploadimage"));
		String json = mvc.perform(multipart("/a/file/ueditor", "upfile", "p.png", randomBytes())
				.param("action", "uploadimage").session(session)).andExpect(jsonPath("$.state").value("SUCCESS")).andReturn().getResponse().getContentAsString();
		// The returned url is relative to the base folder, so resolving it under baseDir finds the
		// written image.
		assertTrue(new File(baseDir, JsonPath.<String>read(json, "$.url")).exists());
		// An .exe is refused, with a format message in state instead of SUCCESS.
		mvc.perform(multipart("/a/file/ueditor/uploadfile", "upfile", "x.exe", randomBytes()).session(session))
				.andExpect(jsonPath("$.state").value("不允许的文件格式"));
		// The total is 1 because only one image was written into this class's temp folder.
		mvc.perform(get("/a/file/ueditor").param("action", "listimage").session(session)).andExpect(jsonPath("$.total").value(1));
	}
}
