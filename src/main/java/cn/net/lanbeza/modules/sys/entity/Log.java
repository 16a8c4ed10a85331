/*
 * Access log entry, keyed by the inherited id. It holds the request title, URI, method,
 * parameters, user agent, client address, exception text and execution time. The begin and end
 * dates carry only query filters and are hidden from JSON, so a serialized log shows the record
 * but not the search range.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 访问日志Entity（表sys_log，主键id）
 */
public class Log extends DataEntity<Log> {

    private static final long serialVersionUID = 1L;

    private String logTitle;    // 日志标题
    private String requestUri;  // 请求URI
    private String method;      // 请求方式
    /**
     * The parameters are kept as one string with no length rule here.
     */
    private String params;      // 请求参数
    private String userAgent;   // 用户代理
    private String remoteAddr;  // 操作IP地址
    private String exception;   // 异常信息
    private Long executeTime;   // 执行时间（毫秒）
    private Date beginDate;     // 查询条件：开始日期
    private Date endDate;       // 查询条件：结束日期

    public Log() {
        super();
    }

    /**
     * Assigns the inherited id field directly. The superclass no-arg constructor still runs
     * implicitly, although super() is not written.
     */
    public Log(String id) {
        this.id = id;
    }

    public String getLogTitle() {
        return logTitle;
    }

    public void setLogTitle(String logTitle) {
        this.logTitle = logTitle;
    }

    public String getRequestUri() {
        return requestUri;
    }

    public void setRequestUri(String requestUri) {
        this.requestUri = requestUri;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr) {
        this.remoteAddr = remoteAddr;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    /**
     * Boxed Long, so null means no time was recorded, while zero is a real measured value.
     */
    public Long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }

    @JsonIgnore
    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    /**
     * Like the begin date, it is used only as a filter and is not serialized.
     */
    @JsonIgnore
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
