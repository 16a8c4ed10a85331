/*
 * Tests the server monitor controller and scheduled tasks against the database. sys_config rows
 * under the alert keys supply thresholds and recipients. state_server_log rows come from the
 * monitor page, getMonitorInfo, the save endpoint and the scheduled sampler. clean runs both
 * before and after each test: it removes the test servers' rows, every row dated today and the
 * alert keys, then clears the ConfigUtils cache so the next read sees the database. Zero
 * thresholds make every sample exceed, and each sampling pass is expected to add at least three
 * rows.
 */
package cn.net.lanbeza.modules.state.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cn.net.lanbeza.modules.config.ScheduleConfig;
import cn.net.lanbeza.modules.state.dao.StateServerLogDao;
import cn.net.lanbeza.modules.state.entity.StateServerLog;
import cn.net.lanbeza.modules.state.utils.SigarUtils;
import cn.net.lanbeza.modules.sys.utils.ConfigUtils;
import cn.net.lanbeza.modules.sys.web.SignedInTestBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import org.hamcrest.Matchers;
import org.hyperic.sigar.CpuPerc;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

/**
 * Server monitor (live figures, alert settings, state log rows, scheduled sampling and reminder).
 */
public class StateServerLogControllerTest extends SignedInTestBase {

    private static final String U = "/a/state/stateServerLog/";
    /**
     * A literal SQL IN list that is concatenated into the cleanup delete.
     */
    private static final String KEYS = "('sys.state.warning.peak','sys.state.warning.mobile','sys.state.warning.email','sys.state.warning.max.peak')";

    @Autowired
    private ScheduleConfig.StateSchedule schedule;
    @Autowired
    private StateServerLogDao dao;

    @Before
    @After
    public void clean() {
        // Sampled rows carry no test marker, so every row created today is removed along with the
        // t9a and t9b rows.
        jdbc.update("DELETE FROM state_server_log WHERE server_name IN ('t9a', 't9b') OR create_date >= CURDATE()");
        jdbc.update("DELETE FROM sys_config WHERE config_key IN " + KEYS);
        ConfigUtils.clearCache();
    }

    private void config(String key, String value) {
        // The id is t9 followed by the key's hash, so a given key always gets the same id. The
        // cache is cleared so ConfigUtils reads the new value.
        jdbc.update("INSERT INTO sys_config (id, config_key, config_value) VALUES (?, ?, ?)", "t9" + key.hashCode(), key, value);
        ConfigUtils.clearCache();
    }

    private int todayRows() {
        // Counts rows created since midnight. Tests compare it against a lower bound.
        return jdbc.queryForObject("SELECT COUNT(*) FROM state_server_log WHERE create_date >= CURDATE()", Integer.class);
    }

    @Test
    public void monitorPageShowsLiveFiguresAndLogsOverThreshold() throws Exception {
        // Zero for every threshold makes each live figure count as over the limit.
        config("sys.state.warning.peak", "{cpu:0,memory:0,jvm:0}");
        MockHttpSession s = loginSystem();
        // The model attribute maps holds the live figures shown on the page.
        Map<?, ?> maps = (Map<?, ?>) mvc.perform(get(U + "monitorConfigList").session(s))
                .andExpect(view().name("modules/state/monitorConfigList"))
                .andReturn().getModelAndView().getModel().get("maps");
        assertTrue((Long) maps.get("totalMemory") > 0);
        assertTrue(String.valueOf(maps.get("containerName")).length() > 0);
        int rows = todayRows();
        // Rendering the page alone must log at least three rows over the threshold.
        assertTrue(rows >= 3);
        mvc.perform(get(U + "getMonitorInfo").session(s))
                .andExpect(jsonPath("$.serverMemoryUsage").isNumber()).andExpect(jsonPath("$.cpuNum").isNumber());
        // The JSON endpoint samples again and logs at least three more rows.
        assertTrue(todayRows() >= rows + 3);
    }

    @Test
    public void cpuGhzOfEmptySampleIsZero() throws Exception {
        // CpuPerc's no-argument constructor is not public and is reached by reflection. Every
        // field stays zero, and the result must be exactly 0.
        Constructor<CpuPerc> c = CpuPerc.class.getDeclaredConstructor();
        c.setAccessible(true);
        assertEquals(0.0, SigarUtils.getCpuGhz(c.newInstance()), 0.0);
    }

    @Test
    public void cpuGhzCountsEachShareOnce() throws Exception {
        Constructor<CpuPerc> c = CpuPerc.class.getDeclaredConstructor();
        c.setAccessible(true);
        CpuPerc perc = c.newInstance();
        // Sets the private share fields directly. The expected result is the idle share divided by
        // the CPU count: with four CPUs, 0.7 / 4 = 0.175, within 0.006.
        for (String[] f : new String[][] {{"user", "0.2"}, {"sys", "0.1"}, {"combined", "0.3"}, {"idle", "0.7"}}) {
            Field field = CpuPerc.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.setDouble(perc, Double.parseDouble(f[1]));
        }
        // The CPU count comes from the host through Sigar, so the expected value depends on the
        // machine.
        int cpuNum = SigarUtils.getInstance().getCpuInfoList().length;
        assertEquals(0.7 / cpuNum, SigarUtils.getCpuGhz(perc), 0.006);
    }

    @Test
    public void alertSettingsAreSavedAndReadBack() throws Exception {
        MockHttpSession s = loginSystem();
        mvc.perform(post(U + "updateServerConfig").session(s).param("keys", "sys.state.warning.peak").param("value", "{cpu:80,memory:85,jvm:95}"))
                .andExpect(jsonPath("$.message").value("修改成功！"));
        // Saving the same key a second time overwrites it, and the page later shows cpu as 70.
        mvc.perform(post(U + "updateServerConfig").session(s).param("keys", "sys.state.warning.peak").param("value", "{cpu:70,memory:85,jvm:95}"))
                .andExpect(jsonPath("$.message").value("修改成功！"));
        mvc.perform(post(U + "updateServerConfig").session(s).param("keys", "sys.state.warning.mobile").param("value", "13800000001,13800000002"));
        mvc.perform(post(U + "updateServerConfig").session(s).param("keys", "sys.state.warning.email").param("value", "无"));
        // The threshold map is read back as an Integer entry. The model attribute names are used
        // as the controller spells them.
        mvc.perform(get(U + "monitorConfigList").session(s))
                .andExpect(model().attribute("montiors", Matchers.hasEntry("cpu", (Object) 70)))
                .andExpect(model().attribute("phones", "13800000001,13800000002"))
                .andExpect(model().attribute("emails", ""));
        // 已存为空的参数再保存时走插入，唯一键冲突
        config("sys.state.warning.max.peak", "");
        mvc.perform(post(U + "updateServerConfig").session(s).param("keys", "sys.state.warning.max.peak").param("value", "3"))
                .andExpect(jsonPath("$.message").value("修改失败！"));
    }

    @Test
    public void stateLogRowsAreListedEditedAndDeleted() throws Exception {
        MockHttpSession s = loginSystem();
        // A valid row is saved and answers result true.
        mvc.perform(post(U + "save").session(s).param("serverIp", "10.0.0.1").param("serverName", "t9a").param("stateType", "cpu").param("stateUsage", "95"))
                .andExpect(jsonPath("$.result").value("true"));
        mvc.perform(post(U + "save").session(s).param("serverIp", "10.0.0.2").param("serverName", "t9b").param("stateType", "jvm").param("stateUsage", "91"));
        // A 21-character IP fails the 20-character length check, so no third row is created.
        mvc.perform(post(U + "save").session(s).param("serverIp", "123456789012345678901").param("serverName", "t9b"))
                .andExpect(jsonPath("$.message").value(Matchers.containsString("服务器ip长度不能超过 20 个字符")));
        // The id of the t9a row is kept so that row can be edited and deleted.
        String id = jdbc.queryForObject("SELECT id FROM state_server_log WHERE server_name = 't9a'", String.class);
        // serverName t9 matches both rows, and the cpu filter narrows them to the one with usage
        // 95.
        mvc.perform(get(U + "listData").session(s).param("serverName", "t9").param("stateType", "cpu"))
                .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.list[0].stateUsage").value(95));
        mvc.perform(get(U + "form").session(s).param("id", id))
                .andExpect(view().name("modules/state/stateServerLogForm"))
                .andExpect(model().attribute("stateServerLog", Matchers.hasProperty("serverIp", Matchers.is("10.0.0.1"))));
        // Sending an id makes save update the existing row instead of inserting a new one.
        mvc.perform(post(U + "save").session(s).param("id", id).param("serverIp", "10.0.0.1").param("serverName", "t9a").param("stateType", "memory").param("stateUsage", "96"));
        assertEquals("memory", jdbc.queryForObject("SELECT state_type FROM state_server_log WHERE id = ?", String.class, id));
        mvc.perform(post(U + "delete").session(s).param("id", id)).andExpect(jsonPath("$.result").value("true"));
        // After the delete, only the t9b row still matches t9.
        mvc.perform(get(U + "listData").session(s).param("serverName", "t9"))
                .andExpect(jsonPath("$.count").value(1)).andExpect(jsonPath("$.list[0].serverName").value("t9b"));
    }

    @Test
    public void scheduledSamplingWritesRowsAndReminderCountsThem() throws Exception {
        config("sys.state.warning.peak", "{cpu:0,memory:0,jvm:0}");
        // Two sampling passes, each expected to log at least three rows over the zero thresholds.
        schedule.timingMonitor();
        schedule.timingMonitor();
        // 定时任务可能同时写入，故按下限判断
        assertTrue(todayRows() >= 6);
        // Each aggregated row must count at least the two passes.
        for (StateServerLog ssl : dao.findStateServerLog()) {
            assertTrue(ssl.getMonitorNum() >= 2);
        }
        // A maximum of 2 and a mobile recipient are set before the reminder runs. The test only
        // checks that it completes without throwing.
        config("sys.state.warning.max.peak", "2");
        config("sys.state.warning.mobile", "13800000001");
        schedule.timingRemidMonitor();
    }
}
