/*
 * Tests the tree-select and icon-select dialogs and the custom icon manager as the system account.
 * Before each test, userfiles.basedir is pointed at a fresh temporary directory through a
 * sys_config row and a ConfigUtils cache clear. After each test, both are undone, so uploaded
 * files land there and can be checked on disk. The upload helper sends a one-byte PNG under a
 * chosen imgName and asserts the returned message.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import cn.net.lanbeza.modules.sys.utils.ConfigUtils;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Tree-select and icon-select dialogs, custom icon manager (list, find, upload, delete).
 */
public class TagControllerTest extends SignedInTestBase {

    /**
     * Temporary root for uploaded icons, recreated for each test.
     */
    private File base;

    @Before
    public void useTempBaseDir() throws Exception {
        base = Files.createTempDirectory("i5icons").toFile();
        // Bound as a parameter so the directory path needs no quoting in SQL.
        jdbc.update("INSERT INTO sys_config (id, config_key, config_value) VALUES ('i5base', 'userfiles.basedir', ?)", base.getPath());
        ConfigUtils.clearCache();
    }

    @After
    public void cleanUp() throws Exception {
        jdbc.update("DELETE FROM sys_config WHERE id = 'i5base'");
        ConfigUtils.clearCache();
        // Runs after the config row is gone and the cache is cleared, then removes all files the
        // test wrote.
        FileUtils.deleteDirectory(base);
    }

    @Test
    public void treeselectAndIconselectDialogs() throws Exception {
        MockHttpSession s = loginSystem();
        // The dialog echoes url and selectCodes back into its model.
        mvc.perform(get("/a/tag/treeselect").session(s).param("url", "/sys/menu/treeData").param("checked", "true").param("selectCodes", "sys_set"))
                .andExpect(view().name("modules/sys/tagTreeselect")).andExpect(model().attribute("url", "/sys/menu/treeData"))
                .andExpect(model().attribute("selectCodes", "sys_set"));
        mvc.perform(get("/a/tag/iconselect").session(s).param("value", "a.png"))
                .andExpect(view().name("modules/sys/tagIconselect")).andExpect(model().attribute("value", "a.png"));
    }

    @Test
    public void uploadFindListAndDeleteIcons() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(get("/a/tag/iconUploadForm").session(s).param("iconType", "icon16_16")).andExpect(view().name("modules/sys/tagIconManagerForm"));
        // Each stored file name comes from imgName plus .png, so the second i5a upload is refused
        // as a duplicate.
        upload(s, "i5a", "上传成功！");
        upload(s, "i5b", "上传成功！");
        upload(s, "i5a", "该文件名称已存在！");
        // A name already ending in .txt still gets .png appended, giving i5c.png.txt.png on disk.
        upload(s, "i5c.png.txt", "上传成功！");
        assertTrue(new File(base, "userfiles/customicon/icon16_16/i5c.png.txt.png").exists());
        // searchKey narrows the list, and filePath is relative to the base directory.
        mvc.perform(get("/a/tag/findIconListByIconType").session(s).param("iconType", "icon16_16").param("searchKey", "i5a"))
                .andExpect(jsonPath("$[0].filePath").value("userfiles/customicon/icon16_16/i5a.png"));
        mvc.perform(get("/a/tag/iconManagerList").session(s)).andExpect(view().name("modules/sys/tagIconManagerList"))
                .andExpect(model().attributeExists("customIconMap", "dictList"));
        // Deleting by that relative path removes the file under the temporary root.
        mvc.perform(post("/a/tag/deleteIcon").session(s).param("path", "userfiles/customicon/icon16_16/i5a.png")).andExpect(jsonPath("$.result").value("true"));
        assertFalse(new File(base, "userfiles/customicon/icon16_16/i5a.png").exists());
    }

    private void upload(MockHttpSession s, String name, String message) throws Exception {
        // The uploaded file's own name x.png does not decide the stored name, and one byte of
        // content is enough.
        mvc.perform(fileUpload("/a/tag/iconUpload").file(new MockMultipartFile("imgFile", "x.png", "image/png", new byte[] {1}))
                .session(s).param("iconType", "icon16_16").param("imgName", name)).andExpect(jsonPath("$.message").value(message));
    }

    /** 只允许删除图标根目录（userfiles/customicon）下的文件。 */
    @Test
    public void deleteIconRefusesFilesOutsideTheIconRoot() throws Exception {
        // A file under userfiles but outside customicon must survive the delete call.
        File other = new File(base, "userfiles/other.txt");
        FileUtils.writeStringToFile(other, "x", "UTF-8");
        mvc.perform(post("/a/tag/deleteIcon").session(loginSystem()).param("path", "userfiles/other.txt"))
                .andExpect(jsonPath("$.message").value("删除失败！"));
        assertTrue(other.exists());
    }
}
