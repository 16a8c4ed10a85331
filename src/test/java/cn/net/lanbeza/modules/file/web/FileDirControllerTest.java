/*
 * Tests the folder tree endpoints under /a/file/fileDir and the role grants under
 * /a/file/fileDirRole, signed in through FileTestBase. save() posts a new folder under a parent id
 * ("0" for a root) and requires a true result. status() reads a folder's status column straight
 * from file_dir. The tree test builds t8a with child t8b, plus root t8c, then checks parent codes,
 * listings, disabling, enabling and deletion. The grant test works on role common and puts that
 * role's file_dir_role rows back afterwards, because saving grants replaces them.
 */
package cn.net.lanbeza.modules.file.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.Test;

/**
 * Folders as a tree, their grants and the "can I edit" check.
 */
public class FileDirControllerTest extends FileTestBase {

	private void save(String id, String parent, String name) throws Exception {
		// isNewRecord=true makes the given dirId the key of a new row instead of updating an
		// existing one.
		mvc.perform(post("/a/file/fileDir/save").param("dirId", id).param("isNewRecord", "true").param("parent.dirId", parent)
				.param("dirName", name).session(session)).andExpect(jsonPath("$.result").value("true"));
	}

	private String status(String id) {
		return jdbc.queryForObject("SELECT status FROM file_dir WHERE dir_id = ?", String.class, id);
	}

	@Test
	public void treeDisableEnableAndDelete() throws Exception {
		// The empty form must come with sorts already filled in.
		mvc.perform(get("/a/file/fileDir/form").session(session)).andExpect(view().name("modules/file/fileDirForm"))
				.andExpect(model().attribute("fileDir", org.hamcrest.Matchers.hasProperty("sorts", org.hamcrest.Matchers.notNullValue())));
		save("t8a", "0", "根A");
		save("t8b", "t8a", "子B");
		save("t8c", "0", "根C");
		// A child's parent_codes is its parent's chain plus the parent id and a trailing comma:
		// "0," then "t8a,".
		assertEquals("0,t8a,", jdbc.queryForObject("SELECT parent_codes FROM file_dir WHERE dir_id = 't8b'", String.class));
		mvc.perform(get("/a/file/fileDir/listData").param("parentCode", "t8a").session(session)).andExpect(jsonPath("$[0].dirId").value("t8b"));
		// extCode=t8a leaves t8a's subtree out of the tree data, so t8b is missing while the
		// unrelated root t8c stays.
		mvc.perform(get("/a/file/fileDir/treeData").param("extCode", "t8a").session(session))
				.andExpect(jsonPath("$[?(@.id=='t8b')]").isEmpty()).andExpect(jsonPath("$[?(@.id=='t8c')]").isNotEmpty());

		// A plain disable is refused while t8a has an active child; disableByGroup disables the
		// whole branch, setting t8b to "2", and enableByGroup sets it back to "0".
		mvc.perform(post("/a/file/fileDir/disable").param("dirId", "t8a").session(session)).andExpect(jsonPath("$.result").value("false"));
		mvc.perform(post("/a/file/fileDir/disableByGroup").param("dirId", "t8a").session(session));
		assertEquals("2", status("t8b"));
		mvc.perform(post("/a/file/fileDir/enableByGroup").param("dirId", "t8a").session(session));
		assertEquals("0", status("t8b"));
		mvc.perform(post("/a/file/fileDir/dataFix").session(session)).andExpect(jsonPath("$.result").value("true"));

		upload("in-b.txt", randomBytes(), "file", "dirId", "t8b");
		// A file in the child t8b is enough to block deleting t8a, because the check covers all
		// subfolders.
		mvc.perform(post("/a/file/fileDir/delete").param("dirId", "t8a").session(session))
				.andExpect(jsonPath("$.message").value("该文件夹或子文件夹中存在文件，不可删除！"));
		// Deleting the empty t8c keeps its row and only sets status "1".
		mvc.perform(post("/a/file/fileDir/delete").param("dirId", "t8c").session(session)).andExpect(jsonPath("$.result").value("true"));
		assertEquals("1", status("t8c"));
	}

	@Test
	public void grantsToRolesAndCanEditCheck() throws Exception {
		// saving a role's grants replaces them: keep the rows role common had before
		java.util.List<java.util.Map<String, Object>> before = jdbc.queryForList("SELECT * FROM file_dir_role WHERE role_code = 'common'");
		try {
			grants();
		} finally {
			jdbc.update("DELETE FROM file_dir_role WHERE role_code = 'common'");
			for (java.util.Map<String, Object> r : before) {
				// The positional INSERT relies on file_dir_role's columns being in the order
				// dir_id, role_code, ctrl_type.
				jdbc.update("INSERT INTO file_dir_role VALUES (?, ?, ?)", r.get("dir_id"), r.get("role_code"), r.get("ctrl_type"));
			}
		}
	}

	private void grants() throws Exception {
		save("t8g", "0", "授权目录");
		// Grants role common control type 2 on the new folder t8g.
		mvc.perform(post("/a/file/fileDirRole/save").param("role.roleCode", "common").param("roleCode", "common").param("ctrlType", "2")
				.param("fileDirIds", "t8g").session(session)).andExpect(jsonPath("$.result").value("true"));
		mvc.perform(get("/a/file/fileDirRole/form").param("roleCode", "common").param("ctrlType", "2").session(session))
				.andExpect(model().attribute("fileDirRole", org.hamcrest.Matchers.hasProperty("groupList", org.hamcrest.Matchers.hasItem(
						org.hamcrest.Matchers.hasProperty("fileDirCodes", org.hamcrest.Matchers.hasItem("t8g"))))));
		mvc.perform(get("/a/file/fileDirRole/listData").session(session)).andExpect(jsonPath("$.count").isNumber());
		// a new subfolder takes over its parent's grants
		save("t8h", "t8g", "子目录");
		// user1 gets "edit" on t8h through the grant that t8h took over from t8g when it was
		// created.
		mvc.perform(get("/a/file/fileDir/userDirRead").param("dirId", "t8h").session(login("user1", "admin"))).andExpect(content().string("edit"));
		// Removing common's grant on t8h itself makes the answer for user1 empty.
		mvc.perform(post("/a/file/fileDirRole/delete").param("dirId", "t8h").param("roleCode", "common").param("ctrlType", "2").session(session));
		mvc.perform(get("/a/file/fileDir/userDirRead").param("dirId", "t8h").session(login("user1", "admin"))).andExpect(content().string(""));
	}
}
