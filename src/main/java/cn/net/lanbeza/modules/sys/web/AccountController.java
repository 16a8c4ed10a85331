/*
 * Handles self-service account flows over HTTP: password recovery by an emailed or texted
 * six-digit code, recovery by three security-question answers, and self-registration confirmed by
 * a code. Each flow is split across requests that pass state to one another through named entries
 * in the cache reached via UserUtils. A send step stores the identity and the code under fp* or
 * reg* keys, and a verify step compares and removes them. For the split recovery endpoints, a
 * passed check writes fpPass* keys that only savePassword reads. The shared fpLastDate entry
 * throttles every send step and starts the code's validity window in checkValidCode.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.StringUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.service.UserService;
import cn.net.lanbeza.modules.sys.utils.MsgUtils;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 账号管理
 * 
 * @Package cn.net.lanbeza.modules.sys.web
 * @ClassName: AccountController
 * @Description: 账号管理
 */
@Controller
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class AccountController extends BaseController {

	/**
	 * Looks up accounts by login code and adds users and updates passwords for every flow here.
	 */
	@Autowired
	private UserService userService;

	/**
	 * 忘记密码，请求参数 op：send_email/email/send_mobile/mobile/get_question/question
	 * 
	 * @param user
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "forgotPassword")
	public String forgotPassword(User user, HttpServletRequest request) {
		// The op parameter selects the step. Any op outside the six listed values falls through
		// every branch, and the method returns null.
		String op = request.getParameter("op");

		if ("send_email".equals(op) || "send_mobile".equals(op)) {
			// The corp code is copied from the raw request parameter onto the user before lookup,
			// so it is part of the lookup input.
			user.setCorpCode(request.getParameter("corpCode"));
			User u = userService.getByLoginCode(user);

			// The account is accepted only when the login code resolves and the submitted email
			// (or mobile, for send_mobile) matches the stored value.
			if ("send_email".equals(op)
					&& (u == null || !StringUtils.equals(u.getEmail(), user.getEmail()))) {
				return renderResult("false", "登录账号或邮箱地址不正确！");
			} else if ("send_mobile".equals(op)
					&& (u == null || !StringUtils.equals(u.getMobile(), user.getMobile()))) {
				return renderResult("false", "登录账号或手机号码不正确！");
			}

			// 判断间隔时间
			Date date = (Date) UserUtils.getCache("fpLastDate");
			// Whole seconds since the last send, truncated by integer division. For example, 19999
			// ms gives 19, which is below 20 and rejected, while 20000 ms gives 20 and is allowed.
			if (date != null && (new Date().getTime() - date.getTime()) / 1000 < 20) {
				return renderResult("false", "您当前操作太频繁，请稍等一会再操作！");
			}
			// The timestamp is refreshed before the message goes out, so a failed send still
			// starts a new 20-second wait.
			UserUtils.putCache("fpLastDate", new Date());

			// The code is kept as a String and later compared with equals against the validCode
			// request parameter.
			String code = StringUtils.getRandomNum(6); // 验证码

			// 缓存用户验证信息
			UserUtils.putCache("fpUserCode", u.getUserCode());
			UserUtils.putCache("fpCorpCode", u.getCorpCode());
			UserUtils.putCache("fpLoginCode", u.getLoginCode());
			// The code is stored together with the identity it was issued for. The email/mobile
			// step accepts it only alongside the same login code.
			UserUtils.putCache("fpValidCode", code);

			// The outer condition guarantees op is one of the two send values here, so one of
			// these returns is always taken.
			if ("send_email".equals(op)) {
				return sendEmailValidCode(u, code, "找回密码");
			} else if ("send_mobile".equals(op)) {
				return sendSmsValidCode(u, code, "找回密码");
			}

		} else if ("email".equals(op) || "mobile".equals(op)) {
			// These are the values the send step stored. Any of them is null if no code was sent
			// or it was already consumed.
			String userCode = (String) UserUtils.getCache("fpUserCode");
			String corpCode = (String) UserUtils.getCache("fpCorpCode");
			String loginCode = (String) UserUtils.getCache("fpLoginCode");
			String validCode = (String) UserUtils.getCache("fpValidCode");

			// 验证验证码是否正确
			if (userCode != null && loginCode != null && loginCode.equals(user.getLoginCode())
					&& validCode != null && validCode.equals(request.getParameter("validCode"))) {
				// All four entries are cleared before the password update, so the code cannot be
				// replayed even when updatePassword throws.
				UserUtils.removeCache("fpUserCode");
				UserUtils.removeCache("fpCorpCode");
				UserUtils.removeCache("fpLoginCode");
				UserUtils.removeCache("fpValidCode");
				try {
					// corpCode is not null-checked, so whatever the send step cached, possibly
					// null, is passed through.
					userService.updatePassword(userCode, corpCode, user.getPassword());
				} catch (ServiceException se) {
					return renderResult("false", se.getMessage());
				}
				return renderResult("true", "恭喜你，您的账号 " + user.getLoginCode() + " 密码修改成功！");
			} else {
				// 验证码只能校验一次，错误后需重新获取
				UserUtils.removeCache("fpValidCode");
				return renderResult("false", "验证码不正确或已失效！");
			}

		} else if ("get_question".equals(op)) {
			// Unlike getQuestion, this branch reads no corpCode parameter and caches nothing. It
			// only reports the three questions.
			Map<String, String> map = Maps.newHashMap();
			// 验证是否正确
			if (ValidateCodeServlet.validate(request, request.getParameter("validateCode"))) {
				User u = userService.getByLoginCode(user);
				if (u == null) {
					map.put("result", "false");
					map.put("message", "登录账号不存在！");
				} else {
					map.put("q1", u.getPwdQuestion());
					map.put("q2", u.getPwdQuestion2());
					map.put("q3", u.getPwdQuestion3());
					map.put("result", "true");
					map.put("message", "获取密保问题成功！");
				}
			} else {
				map.put("result", "false");
				map.put("message", "验证码不正确或已失效！");
			}
			// Serialized with JsonMapper rather than renderResult, because the reply carries q1 to
			// q3 beside result and message.
			return JsonMapper.toJsonString(map);

		} else if ("question".equals(op)) {
			if (ValidateCodeServlet.validate(request, request.getParameter("validateCode"))) {
				User u = userService.getByLoginCode(user);
				// All three answers must pass UserService.validatePassword against the stored
				// values, and the && chain stops at the first mismatch. No cache entry is read, so
				// the check stands on this request alone.
				if (u != null
						&& UserService.validatePassword(user.getPwdQuestionAnswer(),
								u.getPwdQuestionAnswer())
						&& UserService.validatePassword(user.getPwdQuestionAnswer2(),
								u.getPwdQuestionAnswer2())
						&& UserService.validatePassword(user.getPwdQuestionAnswer3(),
								u.getPwdQuestionAnswer3())) {
					try {
						userService.updatePassword(u.getUserCode(), u.getCorpCode(),
								user.getPassword());
					} catch (ServiceException se) {
						return renderResult("false", se.getMessage());
					}
					return renderResult("true", "恭喜你，您的账号 " + user.getLoginCode() + " 密码修改成功！");
				} else {
					return renderResult("false", "您填写的密保问题答案不正确！");
				}
			} else {
				return renderResult("false", "验证码不正确或已失效！");
			}
		}

		// Reached when op is unknown or missing, and the response body is then null.
		return null;
	}

	/**
	 * 注册用户，请求参数 op：send_email/email/send_mobile/mobile
	 * 
	 * @param user
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "registerUser")
	public String registerUser(User user, HttpServletRequest request) {
		String op = request.getParameter("op");

		// Registration runs only when the config value is exactly "true"; any other value blocks
		// every op.
		if (!"true".equals(Global.getConfig("user.registerUser"))) {
			return renderResult("false", "当前系统没有开启注册功能！");
		}

		// Checked before the op dispatch, so the verify step also needs a non-blank login code and
		// user name.
		if (StringUtils.isBlank(user.getLoginCode()) || StringUtils.isBlank(user.getUserName())) {
			return renderResult("false", "登录账号和用户姓名不能为空！");
		}

		if ("send_email".equals(op) || "send_mobile".equals(op)) {
			// Only the channel being used must be non-blank. A mobile-only registration may leave
			// email empty.
			if ("send_email".equals(op) && !StringUtils.isNotBlank(user.getEmail())) {
				return renderResult("false", "电子邮箱不能为空！");
			} else if ("send_mobile".equals(op) && !StringUtils.isNotBlank(user.getMobile())) {
				return renderResult("false", "手机号码不能为空！");
			}

			// 判断间隔时间
			Date date = (Date) UserUtils.getCache("fpLastDate");
			// Uses the same fpLastDate entry as password recovery, so a recovery send also
			// throttles a registration send for 20 seconds.
			if (date != null && (new Date().getTime() - date.getTime()) / 1000 < 20) {
				return renderResult("false", "您当前操作太频繁，请稍等一会再操作！");
			}
			UserUtils.putCache("fpLastDate", new Date());

			// The existence check runs after the throttle timestamp is written, so a rejected
			// duplicate login code still counts as a send.
			user.setCorpCode(request.getParameter("corpCode"));
			if (userService.getByLoginCode(user) != null) {
				return renderResult("false", "登录账号已存在！");
			}

			String code = StringUtils.getRandomNum(6); // 验证码

			// 缓存用户验证信息
			UserUtils.putCache("regCorpCode", user.getCorpCode());
			UserUtils.putCache("regCorpName", user.getCorpName());
			UserUtils.putCache("regLoginCode", user.getLoginCode());
			UserUtils.putCache("regEmail", user.getEmail());
			UserUtils.putCache("regMobile", user.getMobile());
			// The request's user type is kept only if it appears in the configured comma list
			// (default "0"); otherwise the first listed type is used. For example, with config
			// "0,3", a request of "3" caches "3", while "9" caches "0".
			String[] userTypes = StringUtils
					.split(Global.getConfig("user.registerUser.userTypes", "0"), ",");
			if (StringUtils.inString(user.getUserType(), userTypes)) {
				UserUtils.putCache("regUserType", user.getUserType());
			} else {
				UserUtils.putCache("regUserType", userTypes[0]);
			}
			UserUtils.putCache("regValidCode", code);

			if ("send_email".equals(op)) {
				return sendEmailValidCode(user, code, "注册账号");
			} else if ("send_mobile".equals(op)) {
				return sendSmsValidCode(user, code, "注册账号");
			}

		} else if ("email".equals(op) || "mobile".equals(op)) {
			// On this step, only userName and password come from the current request. Identity,
			// contact and type come from what the send step cached.
			String corpCode = (String) UserUtils.getCache("regCorpCode");
			String corpName = (String) UserUtils.getCache("regCorpName");
			String loginCode = (String) UserUtils.getCache("regLoginCode");
			String userType = (String) UserUtils.getCache("regUserType");
			String email = (String) UserUtils.getCache("regEmail");
			String mobile = (String) UserUtils.getCache("regMobile");
			String validCode = (String) UserUtils.getCache("regValidCode");

			// 验证验证码是否正确
			if (loginCode != null && loginCode.equals(user.getLoginCode()) && validCode != null
					&& validCode.equals(request.getParameter("validCode"))) {
				// All seven entries are cleared before the insert, so the code is single-use even
				// if addUser fails.
				UserUtils.removeCache("regCorpCode");
				UserUtils.removeCache("regCorpName");
				UserUtils.removeCache("regLoginCode");
				UserUtils.removeCache("regUserType");
				UserUtils.removeCache("regEmail");
				UserUtils.removeCache("regMobile");
				UserUtils.removeCache("regValidCode");

				// Corp fields are set only when a corp code was cached. mgrType is fixed at "0"
				// for self-registered users.
				User u = new User();
				u.setIsNewRecord(true);
				if (StringUtils.isNotBlank(corpCode)) {
					u.setCorpCode(corpCode);
					u.setCorpName(corpName);
				}
				u.setLoginCode(loginCode);
				u.setUserName(user.getUserName());
				u.setEmail(email);
				u.setMobile(mobile);
				u.setUserType(userType);
				u.setMgrType("0");
				try {
					// The password is written in a separate call using the user code on u after
					// addUser, via the two-argument overload.
					userService.addUser(u);
					userService.updatePassword(u.getUserCode(), user.getPassword());
				} catch (ServiceException se) {
					return renderResult("false", se.getMessage());
				}
				return renderResult("true", "恭喜你，您的账号 " + u.getLoginCode() + " 注册成功！");
			} else {
				return renderResult("false", "验证码不正确或已失效！");
			}

		}

		// Reached when op is neither a send nor a verify value, and the body is then null.
		return null;
	}

	/**
	 * 发送电子邮箱验证码
	 * 
	 * @param user
	 * @param code
	 * @param title
	 * @return
	 */
	private String sendEmailValidCode(User user, String code, String title) {
		// Produces a renderResult reply. It returns false when MsgUtils.push returns false or
		// anything in the block throws, and true otherwise.
		try {
			String contentTitle = user.getUserName() + "（" + user.getLoginCode() + "）" + title
					+ "验证码";
			String contentText = "尊敬的用户，您好!\n\n您的验证码是：" + code + "（请勿透露给其他人）\n\n"
					+ "请复制后，填写在你的验证码窗口完成验证。" + "\n\n本邮件由系统自动发出，请勿回复。" + "\n\n感谢您的使用。";
			String receiverCodes = user.getEmail();
			// The recipient is the stored email prefixed with "[CODE]", and the two null arguments
			// are passed as is.
			if (!MsgUtils.push("email", contentTitle, contentText, null, null,
					"[CODE]" + receiverCodes)) {
				return renderResult("false", "邮件发送失败，请联系管理员！");
			}
		} catch (Exception e) {
			// The exception message is also echoed to the client in the reply below.
			logger.error(title + "发送邮件错误。", e);
			return renderResult("false", "系统出现了点问题，错误信息：" + e.getMessage());
		}
		return renderResult("true", "邮件已发送，请接收并填写验证码！");
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param user
	 * @param code
	 * @param title
	 * @return
	 */
	private String sendSmsValidCode(User user, String code, String title) {
		// Same contract as the email variant, but it goes through the "sms" channel to the stored
		// mobile number.
		try {
			String contentTitle = user.getUserName() + "（" + user.getLoginCode() + "）" + title
					+ "验证码";
			// The SMS body is a single line with no greeting paragraphs.
			String contentText = "您好，您的验证码是：" + code + "（请勿透露给其他人）" + "感谢您的使用。";
			String receiverCodes = user.getMobile();
			if (!MsgUtils.push("sms", contentTitle, contentText, null, null,
					"[CODE]" + receiverCodes)) {
				return renderResult("false", "短信发送失败，请联系管理员！");
			}
		} catch (Exception e) {
			logger.error(title + "发送短信错误。", e);
			return renderResult("false", "系统出现了点问题，错误信息：" + e.getMessage());
		}
		return renderResult("true", "短信已发送，请接收并填写验证码！");
	}

	/**
	 * 忘记密码
	 * 
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "forgetPwd")
	public String forgetPwd(HttpServletRequest request, HttpServletResponse response, Model model) {
		// Only returns the view name, and the request, response and model are not used.
		return "modules/sys/forgetPwd";
	}

	/**
	 * 初始化并获取找回密码验证码
	 * 
	 * @param user
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "getValidCode", method = RequestMethod.POST)
	public String getValidCode(User user, HttpServletRequest request) {
		// Only "mobile" or "email" leads to a send. Any other value still passes the throttle and
		// caches a code, then ends with the failure reply at the bottom.
		String validType = request.getParameter("validType"); // mobile/email

		// The image captcha, validated by ValidateCodeServlet, is demanded only on the first
		// request. Resends skip it but are tied to the cached user code below.
		if ("1".equals(request.getParameter("isFirst"))) {
			// 验证是否正确
			if (!ValidateCodeServlet.validate(request, request.getParameter("validateCode"))) {
				return renderResult("false", "验证码不正确或已失效！");
			}
		}

		user.setCorpCode(request.getParameter("corpCode"));
		User u = userService.getByLoginCode(user);

		// Checks run in order: account exists, then the chosen channel has a stored address.
		if (u == null) {
			return renderResult("false", "登录账号不正确！");
		} else if ("mobile".equals(validType) && StringUtils.isBlank(u.getMobile())) {
			return renderResult("false", "该账号未设置手机号码！");
		} else if ("email".equals(validType) && StringUtils.isBlank(u.getEmail())) {
			return renderResult("false", "该账号未设置邮件地址！");
		}

		// 判断间隔时间
		Date date = (Date) UserUtils.getCache("fpLastDate");
		// Same 20-second throttle as the other send paths, sharing fpLastDate.
		if (date != null && (new Date().getTime() - date.getTime()) / 1000 < 20) {
			return renderResult("false", "您当前操作太频繁，请稍等一会再操作！");
		}
		UserUtils.putCache("fpLastDate", new Date());

		String code = StringUtils.getRandomNum(6); // 验证码

		// A first request records the identity. A resend must resolve to the same user code, so a
		// code cannot be redirected to a different account mid-flow.
		if ("1".equals(request.getParameter("isFirst"))) {
			// 缓存用户验证信息
			UserUtils.putCache("fpUserCode", u.getUserCode());
			UserUtils.putCache("fpCorpCode", u.getCorpCode());
			UserUtils.putCache("fpLoginCode", u.getLoginCode());
		} else if (!u.getUserCode().equals(UserUtils.getCache("fpUserCode"))) {
			// 重新获取验证码只发给首次验证的账号
			return renderResult("false", "登录账号不正确！");
		}
		// Each send overwrites the code, so only the most recent one passes checkValidCode.
		UserUtils.putCache("fpValidCode", code);

		String result = null;
		if ("mobile".equals(validType)) {
			result = sendSmsValidCode(u, code, "找回密码");
		} else if ("email".equals(validType)) {
			result = sendEmailValidCode(u, code, "找回密码");
		}

		// result is null only when validType matched neither channel.
		if (result != null) {
			JSONObject jsonResult = new JSONObject(result);
			if ("true".equals(jsonResult.get("result"))) {
				String message = null;
				if ("mobile".equals(validType)) {
					// Masks the middle four of an 11-digit run, for example 13812345678 becomes
					// 138****5678. A number with no such run is returned unchanged.
					message = u.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
				} else if ("email".equals(validType)) {
					message = formatMail(u.getEmail());
				}
				return renderResult("true", message);
			} else {
				// On a failed send, the sender's JSON reply is returned as is.
				return result;
			}
		} else {
			return renderResult("false", "获取验证码失败！");
		}
	}

	/**
	 * 隐藏邮箱显示
	 * 
	 * @param email
	 * @return
	 */
	private String formatMail(String email) {
		// Expects the address to contain "@"; without it, lastIndexOf returns -1 and substring
		// throws. A blank address yields null.
		if (StringUtils.isNotBlank(email)) {
			String pre = email.substring(0, email.lastIndexOf("@"));
			if (pre.length() > 3) {
				// qwe****@qq.com
				return email.substring(0, 3) + "****" + email.substring(email.lastIndexOf("@"));
			} else {
				// q****@qq.com
				return email.substring(0, 1) + "****" + email.substring(email.lastIndexOf("@"));
			}
		} else {
			return null;
		}
	}

	/**
	 * 检查验证码是否正确
	 * 
	 * @param user
	 * @param validateCode
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "checkValidCode", method = RequestMethod.POST)
	public String checkValidCode(User user, String validateCode, HttpServletRequest request) {
		// Consumes the state left by getValidCode. corpCode is not checked here, only carried
		// forward.
		String userCode = (String) UserUtils.getCache("fpUserCode");
		String loginCode = (String) UserUtils.getCache("fpLoginCode");
		String corpCode = (String) UserUtils.getCache("fpCorpCode");
		String validCode = (String) UserUtils.getCache("fpValidCode");
		// 验证码是否过期
		boolean isTimeout = true;
		Date date = (Date) UserUtils.getCache("fpLastDate");
		// The window is in minutes, default 10, and "0" disables expiry. With 10, a code sent 599
		// s ago passes (599 < 600) and one sent 600 s ago fails. A missing fpLastDate counts as
		// expired unless the window is "0".
		String validTime = Global.getConfig("sys.forgetPwd.authcodeValidTime", "10");
		if ("0".equals(validTime) || (date != null
				&& (new Date().getTime() - date.getTime()) / 1000 < 60 * Long.parseLong(validTime))) {
			isTimeout = false;
		}

		// 验证验证码是否正确
		if (userCode != null && loginCode != null && loginCode.equals(user.getLoginCode())
				&& validCode != null && validCode.equals(validateCode) && !isTimeout) {
			// fpLastDate is removed along with the code, so the next send is not throttled. The
			// fpPass* entries written below are the only proof savePassword accepts.
			UserUtils.removeCache("fpValidCode");
			UserUtils.removeCache("fpUserCode");
			UserUtils.removeCache("fpCorpCode");
			UserUtils.removeCache("fpLoginCode");
			UserUtils.removeCache("fpLastDate");
			// 缓存用户验证信息
			UserUtils.putCache("fpPassUserCode", userCode);
			UserUtils.putCache("fpPassCorpCode", corpCode);
			UserUtils.putCache("fpPassLoginCode", loginCode);

			return renderResult("true", "验证通过");
		} else {
			// A wrong code does not clear the cached code here, so it can be retried until expiry.
			return renderResult("false", "验证码不正确或已失效！");
		}
	}

	/**
	 * 获取密码问题
	 * 
	 * @param user
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "getQuestion", method = RequestMethod.POST)
	public String getQuestion(User user, HttpServletRequest request) {
		// The split-flow counterpart of the get_question op. It additionally reads corpCode and
		// caches the identity for validateQuestionAnswer.
		Map<String, String> map = Maps.newHashMap();
		// 验证是否正确
		if (ValidateCodeServlet.validate(request, request.getParameter("validateCode"))) {
			user.setCorpCode(request.getParameter("corpCode"));
			User u = userService.getByLoginCode(user);
			if (u == null) {
				map.put("result", "false");
				map.put("message", "登录账号不存在！");
			} else {
				map.put("q1", u.getPwdQuestion());
				map.put("q2", u.getPwdQuestion2());
				map.put("q3", u.getPwdQuestion3());
				map.put("result", "true");
				map.put("message", "获取密保问题成功！");
				// 缓存用户验证信息
				UserUtils.putCache("fpUserCode", u.getUserCode());
				// The cached login code is what validateQuestionAnswer requires the next request
				// to repeat.
				UserUtils.putCache("fpCorpCode", u.getCorpCode());
				UserUtils.putCache("fpLoginCode", u.getLoginCode());
			}
		} else {
			map.put("result", "false");
			map.put("message", "验证码不正确或已失效！");
		}
		return JsonMapper.toJsonString(map);
	}

	/**
	 * 密码问题答案是否正确
	 * 
	 * @param user
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "validateQuestionAnswer", method = RequestMethod.POST)
	public String validateQuestionAnswer(User user, HttpServletRequest request) {
		String userCode = (String) UserUtils.getCache("fpUserCode");
		String loginCode = (String) UserUtils.getCache("fpLoginCode");
		String corpCode = (String) UserUtils.getCache("fpCorpCode");
		// The lookup uses the submitted user as bound from the request, not the cached identity.
		// The cached login code must still equal the submitted one.
		User u = userService.getByLoginCode(user);
		if (u != null && loginCode != null && loginCode.equals(user.getLoginCode())
				&& UserService.validatePassword(user.getPwdQuestionAnswer(),
						u.getPwdQuestionAnswer())
				&& UserService.validatePassword(user.getPwdQuestionAnswer2(),
						u.getPwdQuestionAnswer2())
				&& UserService.validatePassword(user.getPwdQuestionAnswer3(),
						u.getPwdQuestionAnswer3())) {
			// Only the identity entries are removed. Copying them into fpPass* then unlocks
			// savePassword.
			UserUtils.removeCache("fpUserCode");
			UserUtils.removeCache("fpCorpCode");
			UserUtils.removeCache("fpLoginCode");
			// 缓存用户验证信息
			UserUtils.putCache("fpPassUserCode", userCode);
			UserUtils.putCache("fpPassCorpCode", corpCode);
			UserUtils.putCache("fpPassLoginCode", loginCode);

			return renderResult("true", "验证通过");
		} else {
			return renderResult("false", "您填写的密保问题答案不正确！");
		}
	}

	/**
	 * 保存密码
	 * 
	 * @param user
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "savePassword", method = RequestMethod.POST)
	public String savePassword(User user, HttpServletRequest request) {
		// These entries are written only by checkValidCode or validateQuestionAnswer after a
		// passed check.
		String userCode = (String) UserUtils.getCache("fpPassUserCode");
		String corpCode = (String) UserUtils.getCache("fpPassCorpCode");
		String loginCode = (String) UserUtils.getCache("fpPassLoginCode");

		// Only the user code is required. A null corp or login code is passed through as is.
		if (StringUtils.isBlank(userCode)) {
			return renderResult("false", "该账号未通过校验，请校验通过后再修改密码！");
		}

		try {
			userService.updatePassword(userCode, corpCode, user.getPassword());
		} catch (ServiceException se) {
			return renderResult("false", se.getMessage());
		}
		// The pass entries are cleared only after a successful update. After a ServiceException
		// they remain, so the user can submit another password.
		UserUtils.removeCache("fpPassUserCode");
		UserUtils.removeCache("fpPassCorpCode");
		UserUtils.removeCache("fpPassLoginCode");
		// The login code in the message is the cached one, not the submitted one.
		return renderResult("true", "恭喜你，您的账号 " + loginCode + " 密码修改成功！");
	}

}
