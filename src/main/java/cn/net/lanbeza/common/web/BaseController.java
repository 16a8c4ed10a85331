/*
 * Base class for Spring MVC controllers. It gives subclasses flash and model message helpers, bean
 * validation that appends violation text to a caller's buffer, and renderResult for a small JSON
 * reply. initBinder runs before request parameters are bound. It stores a serialized copy of a
 * BaseEntity target in the request and makes Date fields parse through DateUtils.parseDate. The
 * two exception handlers map authorization failures to the 403 view, and service or validation
 * failures to the same JSON shape that renderResult builds. Clients therefore see one format for
 * normal and failed results.
 */
package cn.net.lanbeza.common.web;

import cn.net.lanbeza.common.beanvalidator.BeanValidators;
import cn.net.lanbeza.common.mapper.JsonMapper;
import cn.net.lanbeza.common.persistence.BaseEntity;
import cn.net.lanbeza.common.service.ServiceException;
import cn.net.lanbeza.common.utils.DateUtils;

import java.beans.PropertyEditorSupport;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolationException;
import javax.validation.ValidationException;
import javax.validation.Validator;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authz.AuthorizationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.ui.Model;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * 控制器支持类
 */
public abstract class BaseController {

    /**
     * 请求属性名：绑定请求参数之前的@ModelAttribute实体副本（即数据库中的原记录）
     */
    protected static final String WEB_DATA_BINDER_SOURCE = "WEB_DATA_BINDER_SOURCE";

    /**
     * Built with getClass() on each instance, so log lines carry the concrete subclass name rather
     * than BaseController.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 管理基础路径
     */
    @Value("${adminPath}")
    protected String adminPath;

    /**
     * 验证Bean实例对象
     */
    @Autowired
    protected Validator validator;

    /**
     * 服务端参数有效性验证，失败时把消息追加到message
     * @return 验证成功返回true
     */
    protected boolean beanValidator(StringBuilder message, Object object, Class<?>... groups) {
        try {
            // Only ConstraintViolationException is caught here; any other exception from the
            // validation call propagates to the caller unchanged.
            BeanValidators.validateWithException(validator, object, groups);
        } catch (ConstraintViolationException ex) {
            // Each violation is formatted with ": " between property and message, and the entries
            // are joined with "; ". They are appended, so text already in message stays in front.
            List<String> list = BeanValidators.extractPropertyAndMessageAsList(ex, ": ");
            message.append(StringUtils.join(list, "; "));
            return false;
        }
        return true;
    }

    /**
     * 添加Flash消息（重定向后页面显示message）
     */
    protected void addMessage(RedirectAttributes redirectAttributes, String... messages) {
        // The messages are joined with <br/> into a single "message" attribute; a flash attribute
        // survives one redirect and is then removed.
        redirectAttributes.addFlashAttribute("message", StringUtils.join(messages, "<br/>"));
    }

    /**
     * 添加消息（当前页面显示message）
     */
    protected void addMessage(Model model, String... messages) {
        model.addAttribute("message", StringUtils.join(messages, "<br/>"));
    }

    /**
     * 返回结果JSON：{"result":"true|false","message":"..."}
     */
    protected String renderResult(String result, Object message) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("result", result);
        // A null message becomes "", so the JSON always has both keys, and LinkedHashMap keeps
        // result before message in the output.
        map.put("message", message == null ? "" : message.toString());
        return JsonMapper.toJsonString(map);
    }

    /**
     * 绑定前保存实体副本，日期参数按多种格式解析
     */
    @InitBinder
    public void initBinder(WebDataBinder binder, HttpServletRequest request) {
        Object target = binder.getTarget();
        // The attribute check means only the first BaseEntity target in a request is copied; later
        // binders in the same request keep that copy. It is taken before binding, so it holds the
        // entity as loaded, before request parameters overwrite its fields.
        if (target instanceof BaseEntity && request.getAttribute(WEB_DATA_BINDER_SOURCE) == null) {
            request.setAttribute(WEB_DATA_BINDER_SOURCE, SerializationUtils.clone((Serializable) target));
        }
        // Registered on every binder, so any Date property or parameter bound from text goes
        // through DateUtils.parseDate instead of Spring's default conversion.
        binder.registerCustomEditor(Date.class, new PropertyEditorSupport() {
            @Override
            public void setAsText(String text) {
                setValue(DateUtils.parseDate(text));
            }
        });
    }

    /**
     * 无权限：返回403页面
     */
    @ExceptionHandler(AuthorizationException.class)
    @ResponseStatus(HttpStatus.FORBIDDEN)
    public String authorizationException() {
        return "error/403";
    }

    /**
     * 业务校验失败（ServiceException、ValidationException）：返回 renderResult("false", 异常消息)
     */
    @ExceptionHandler({ServiceException.class, ValidationException.class})
    @ResponseBody
    public String validationException(RuntimeException ex) {
        // Sent as a response body with the handler's default status, not an error page; the client
        // receives the exception's own message as the message value.
        return renderResult("false", ex.getMessage());
    }
}
