/*
 * Tests file sharing under /a/file/fileUserShare. One save shares two uploaded files with two
 * users, both given as comma-separated lists, which yields 2 × 2 = 4 share rows.
 */
package cn.net.lanbeza.modules.file.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.Test;

/**
 * Sharing files with users; a repeated share updates the existing one.
 */
public class FileUserShareControllerTest extends FileTestBase {

	@Test
	public void shareListAndDelete() throws Exception {
		String a = upload("a.txt", randomBytes(), "file").get("fileUserId"), b = upload("b.txt", randomBytes(), "file").get("fileUserId");
		// Saving the identical share twice must leave 4 rows, not 8.
		for (int i = 0; i < 2; i++) {
			mvc.perform(post("/a/file/fileUserShare/save").param("fileUserId", a + "," + b).param("user.userCode", "system,user1").session(session))
					.andExpect(jsonPath("$.result").value("true"));
		}
		String count = "SELECT COUNT(*) FROM file_user_share WHERE file_user_id IN (?, ?)";
		assertEquals(4, (int) jdbc.queryForObject(count, Integer.class, a, b));
		// Listing the shares of file a alone, with shareType 1, gives one entry.
		mvc.perform(get("/a/file/fileUserShare/listData").param("shareType", "1").param("fileUserId", a).session(session))
				.andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.list[0].fileUser.fileName").value("a.txt"));
		String shareId = jdbc.queryForObject("SELECT share_id FROM file_user_share WHERE file_user_id = ? AND user_code = 'user1'", String.class, a);
		// Deleting user1's share of file a drops the count from 4 to 3.
		mvc.perform(post("/a/file/fileUserShare/delete").param("shareId", shareId).session(session)).andExpect(jsonPath("$.result").value("true"));
		assertEquals(3, (int) jdbc.queryForObject(count, Integer.class, a, b));
	}
}
