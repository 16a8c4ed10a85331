/*
 * Aggregated row of logged exceptions grouped by title and request URI, used both as a query
 * filter and as a query result. The exception field is a filter flag on input and the message text
 * on output. The date range fields only filter and are hidden from JSON.
 */
package cn.net.lanbeza.modules.sys.entity;

import cn.net.lanbeza.common.persistence.DataEntity;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 异常统计Entity：按标题、URI汇总sys_log中带异常的记录（LogDao.findListBug）
 */
public class BugState extends DataEntity<BugState> {

    private static final long serialVersionUID = 1L;

    private String logTitle;    // 日志标题
    private String requestUri;  // 请求URI
    private String exception;   // 查询条件"1"只查有异常的记录；结果为异常信息
    private Long bugCount;      // 异常次数
    private Date lastDate;      // 最后发生时间
    private Date beginDate;     // 查询条件：开始日期
    private Date endDate;       // 查询条件：结束日期

    public BugState() {
        super();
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

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    /**
     * Boxed Long, so the count is null until a query fills it rather than zero.
     */
    public Long getBugCount() {
        return bugCount;
    }

    public void setBugCount(Long bugCount) {
        this.bugCount = bugCount;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    /**
     * Filter-only dates are left out of JSON, so a response carries just the aggregate columns.
     */
    @JsonIgnore
    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    @JsonIgnore
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
