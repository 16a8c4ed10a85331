/*
 * Tests the public password recovery and self-registration endpoints with MockMvc. addUser creates
 * t7acct by copying user1's password and corp code and adding an email, a mobile and three
 * question answers hashed with UserService.encryptPassword. removeUsers deletes t7acct and t7reg,
 * removes the registration setting and clears the config and user caches. captcha() puts a known
 * captcha into a fresh session, and the tests read each sent code from the session attributes
 * fpValidCode and regValidCode. Each successful flow ends with signIn, which passes only if
 * NEW_PWD was really stored.
 */
package cn.net.lanbeza.modules.sys.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.service.UserService;
import cn.net.lanbeza.modules.sys.utils.ConfigUtils;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.ClassUtils;

/**
 * Public forgot-password and self-registration flows (AccountController). The code sent is read
 * from the session where the controller keeps it.
 */
public class AccountControllerTest extends SignedInTestBase {

    /**
     * Every successful reset or registration sets this password, and signIn then uses it.
     */
    private static final String NEW_PWD = "Abc#12345";

    @Before
    public void addUser() {
        // The insert copies from user1 so the account has a valid corp and password. The answers
        // a1, a2 and a3 are hashed the same way the service hashes passwords.
        jdbc.update("INSERT INTO sys_user (user_code, login_code, user_name, password, email, mobile, corp_code, pwd_question,"
                + " pwd_question_answer, pwd_question_2, pwd_question_answer_2, pwd_question_3, pwd_question_answer_3) SELECT 't7acct',"
                + " 't7acct', '测试', password, 't7acct@example.com', '13800138000', corp_code, 'q1', ?, 'q2', ?, 'q3', ?"
                + " FROM sys_user WHERE user_code = 'user1'",
                UserService.encryptPassword("a1"), UserService.encryptPassword("a2"), UserService.encryptPassword("a3"));
    }

    @After
    public void removeUsers() {
        jdbc.update("DELETE FROM sys_user WHERE user_code IN ('t7acct', 't7reg')");
        jdbc.update("DELETE FROM sys_config WHERE id = 't7reg'");
        ConfigUtils.clearCache();
        // Cached user entries are dropped so later tests do not see the deleted accounts.
        UserUtils.clearCache(new User("t7acct"));
        UserUtils.clearCache(new User("t7reg"));
    }

    private MockHttpSession captcha() {
        MockHttpSession s = new MockHttpSession();
        // The tests later send the lowercase form and it is accepted, so the captcha is compared
        // without regard to case.
        s.setAttribute(ValidateCodeServlet.VALIDATE_CODE, "ABCD");
        return s;
    }

    private void signIn(String loginCode) throws Exception {
        // A redirect to /a shows the login succeeded with the new password.
        mvc.perform(post("/a/login").param("username", loginCode).param("password", NEW_PWD)).andExpect(redirectedUrl("/a"));
    }

    @Test
    public void stepwiseMobileCodeResetsPassword() throws Exception {
        mvc.perform(get("/forgetPwd")).andExpect(view().name("modules/sys/forgetPwd"));
        MockHttpSession s = captcha();
        // A wrong captcha is refused before the account is looked up.
        mvc.perform(post("/getValidCode").session(s).param("isFirst", "1").param("validateCode", "XXXX")
                .param("loginCode", "t7acct")).andExpect(jsonPath("$.message").value("验证码不正确或已失效！"));
        // A correct captcha with an unknown login code is refused.
        mvc.perform(post("/getValidCode").session(s).param("isFirst", "1").param("validateCode", "abcd")
                .param("validType", "mobile").param("loginCode", "nobody")).andExpect(jsonPath("$.message").value("登录账号不正确！"));
        ResultActions sent = mvc.perform(post("/getValidCode").session(s).param("isFirst", "1").param("validateCode", "abcd")
                .param("validType", "mobile").param("loginCode", "t7acct"));
        // The answer follows MsgUtils.push: without the message module nothing is sent, and the page says so.
        if (!ClassUtils.isPresent("cn.net.lanbeza.modules.sys.utils.MsgPushUtils", null)) {
            sent.andExpect(jsonPath("$.result").value("false")).andExpect(jsonPath("$.message").value("短信发送失败，请联系管理员！"));
        }
        // The code is taken from the session because no message is actually read back.
        String code = (String) s.getAttribute("fpValidCode");
        // a new code without the captcha goes only to the account checked first
        s.setAttribute("fpLastDate", new Date(0));
        // Without isFirst and the captcha, a request for another account is refused and the stored
        // code stays the same.
        mvc.perform(post("/getValidCode").session(s).param("loginCode", "user1")).andExpect(jsonPath("$.message").value("登录账号不正确！"));
        assertEquals(code, s.getAttribute("fpValidCode"));
        // A wrong code is refused. The right code then passes, and savePassword applies it to the
        // checked account.
        mvc.perform(post("/checkValidCode").session(s).param("loginCode", "t7acct").param("validateCode", "000000x"))
                .andExpect(jsonPath("$.message").value("验证码不正确或已失效！"));
        mvc.perform(post("/checkValidCode").session(s).param("loginCode", "t7acct").param("validateCode", code))
                .andExpect(jsonPath("$.result").value("true"));
        mvc.perform(post("/savePassword").session(s).param("password", NEW_PWD)).andExpect(jsonPath("$.result").value("true"));
        signIn("t7acct");
    }

    @Test
    public void securityQuestionsResetPassword() throws Exception {
        MockHttpSession s = captcha();
        // With a valid captcha the endpoint returns the account's question texts.
        mvc.perform(post("/getQuestion").session(s).param("validateCode", "ABCD").param("loginCode", "t7acct"))
                .andExpect(jsonPath("$.q2").value("q2"));
        // One wrong answer out of three fails the whole check.
        mvc.perform(post("/validateQuestionAnswer").session(s).param("loginCode", "t7acct").param("pwdQuestionAnswer", "a1")
                .param("pwdQuestionAnswer2", "a2").param("pwdQuestionAnswer3", "x")).andExpect(jsonPath("$.result").value("false"));
        mvc.perform(post("/validateQuestionAnswer").session(s).param("loginCode", "t7acct").param("pwdQuestionAnswer", "a1")
                .param("pwdQuestionAnswer2", "a2").param("pwdQuestionAnswer3", "a3")).andExpect(jsonPath("$.result").value("true"));
        mvc.perform(post("/savePassword").session(s).param("password", NEW_PWD)).andExpect(jsonPath("$.result").value("true"));
        signIn("t7acct");
    }

    @Test
    public void oneEndpointEmailCodeResetsPassword() throws Exception {
        MockHttpSession s = new MockHttpSession();
        // Sends an email code and keeps it in the session.
        mvc.perform(post("/forgotPassword").session(s).param("op", "send_email").param("loginCode", "t7acct")
                .param("email", "t7acct@example.com"));
        String code = (String) s.getAttribute("fpValidCode");
        // a wrong guess spends the code
        mvc.perform(post("/forgotPassword").session(s).param("op", "email").param("loginCode", "t7acct")
                .param("validCode", "x").param("password", NEW_PWD)).andExpect(jsonPath("$.result").value("false"));
        // After the failed guess, even the code that was sent is refused.
        mvc.perform(post("/forgotPassword").session(s).param("op", "email").param("loginCode", "t7acct")
                .param("validCode", code).param("password", NEW_PWD)).andExpect(jsonPath("$.result").value("false"));
        // Removing the last send time allows an immediate resend with a new code.
        s.removeAttribute("fpLastDate");
        mvc.perform(post("/forgotPassword").session(s).param("op", "send_email").param("loginCode", "t7acct")
                .param("email", "t7acct@example.com"));
        code = (String) s.getAttribute("fpValidCode");
        // A fresh code with a correct first attempt resets the password.
        mvc.perform(post("/forgotPassword").session(s).param("op", "email").param("loginCode", "t7acct")
                .param("validCode", code).param("password", NEW_PWD)).andExpect(jsonPath("$.result").value("true"));
        signIn("t7acct");
    }

    /** A repeated password answers the service's message instead of an error page (op=question). */
    @Test
    public void oneEndpointQuestionRefusesRepeatedPassword() throws Exception {
        // t7acct's password hash is copied from user1, so admin repeats the current password and
        // the service's refusal message comes back as JSON.
        mvc.perform(post("/forgotPassword").session(captcha()).param("op", "question").param("validateCode", "ABCD")
                .param("loginCode", "t7acct").param("pwdQuestionAnswer", "a1").param("pwdQuestionAnswer2", "a2")
                .param("pwdQuestionAnswer3", "a3").param("password", "admin"))
                .andExpect(jsonPath("$.result").value("false")).andExpect(jsonPath("$.message").value("新密码不能与前 1 次内设置的密码相同"));
    }

    @Test
    public void selfRegistrationNeedsSettingAndCode() throws Exception {
        MockHttpSession s = new MockHttpSession();
        // With no registration setting the request is refused before any code is sent.
        mvc.perform(post("/registerUser").session(s).param("op", "send_mobile").param("loginCode", "t7reg")
                .param("userName", "注册").param("mobile", "13900139000")).andExpect(jsonPath("$.message").value("当前系统没有开启注册功能！"));
        // Enabling user.registerUser lets sending a code and registering go ahead.
        jdbc.update("INSERT INTO sys_config (id, config_key, config_value) VALUES ('t7reg', 'user.registerUser', 'true')");
        ConfigUtils.clearCache();
        mvc.perform(post("/registerUser").session(s).param("op", "send_mobile").param("loginCode", "t7reg")
                .param("userName", "注册").param("mobile", "13900139000"));
        String code = (String) s.getAttribute("regValidCode");
        // A wrong code is refused and no account is created.
        mvc.perform(post("/registerUser").session(s).param("op", "mobile").param("loginCode", "t7reg").param("userName", "注册")
                .param("mobile", "13900139000").param("validCode", "x").param("password", NEW_PWD))
                .andExpect(jsonPath("$.message").value("验证码不正确或已失效！"));
        // the account keeps the number the code went to
        mvc.perform(post("/registerUser").session(s).param("op", "mobile").param("loginCode", "t7reg").param("userName", "注册")
                .param("mobile", "13700137000").param("validCode", code).param("password", NEW_PWD))
                .andExpect(jsonPath("$.result").value("true"));
        // The stored mobile is the one the code went to, not the different number sent with the
        // final request.
        assertEquals("13900139000", jdbc.queryForObject("SELECT mobile FROM sys_user WHERE login_code = 't7reg'", String.class));
        signIn("t7reg");
    }

    /** An account that appears between sending and registering answers the service's message. */
    @Test
    public void registrationAnswersExistingAccount() throws Exception {
        // Registration is enabled so that sending the email code goes ahead.
        jdbc.update("INSERT INTO sys_config (id, config_key, config_value) VALUES ('t7reg', 'user.registerUser', 'true')");
        ConfigUtils.clearCache();
        MockHttpSession s = new MockHttpSession();
        mvc.perform(post("/registerUser").session(s).param("op", "send_email").param("loginCode", "t7reg")
                .param("userName", "注册").param("email", "t7reg@example.com"));
        // Renaming t7acct to t7reg after the code is sent makes the login code already taken at
        // registration time. removeUsers deletes the renamed row.
        jdbc.update("UPDATE sys_user SET user_code = 't7reg', login_code = 't7reg' WHERE user_code = 't7acct'");
        mvc.perform(post("/registerUser").session(s).param("op", "email").param("loginCode", "t7reg").param("userName", "注册")
                .param("validCode", (String) s.getAttribute("regValidCode")).param("password", NEW_PWD))
                .andExpect(jsonPath("$.result").value("false")).andExpect(jsonPath("$.message").value("登录账号已经存在"));
    }
}
