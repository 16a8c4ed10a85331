/*
 * Holds paging input (page number, size, a checked order-by) and output (total count, current page
 * rows). Constructors clamp page numbers below 1 to 1 and sizes below 1 to the default, while
 * setters store values as given.
 */
package cn.net.lanbeza.common.persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 分页类：页码从1开始；count为-1时不查询总数。
 * 设到查询实体上（entity.setPage(page)）后，dao.findList由分页拦截器计数并取出当前页。
 */
public class Page<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 默认每页条数
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    private int pageNo = 1;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private long count;
    private String orderBy = "";
    private List<T> list = new ArrayList<T>();

    public Page() {
    }

    /**
     * 从请求参数pageNo、pageSize、orderBy构建
     */
    public Page(HttpServletRequest request, HttpServletResponse response) {
        // Missing or non-numeric parameters fall back to page 1 and size 20, and the chained
        // constructor then clamps values below 1.
        this(NumberUtils.toInt(request.getParameter("pageNo"), 1),
                NumberUtils.toInt(request.getParameter("pageSize"), DEFAULT_PAGE_SIZE));
        String orderBy = request.getParameter("orderBy");
        // Only a possibly dotted column name plus an optional asc or desc is accepted, e.g.
        // "u.name DESC"; anything else leaves orderBy empty.
        if (orderBy != null && orderBy.matches("[\\w.]+( (?i)(asc|desc))?")) {
            this.orderBy = orderBy;
        }
    }

    public Page(int pageNo, int pageSize) {
        this(pageNo, pageSize, 0);
    }

    public Page(int pageNo, int pageSize, long count) {
        this.pageNo = pageNo < 1 ? 1 : pageNo;
        this.pageSize = pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
        // A count of 0 from the shorter constructors means counting will run; pass -1 to skip it.
        this.count = count;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public List<T> getList() {
        return list;
    }

    public Page<T> setList(List<T> list) {
        this.list = list;
        return this;
    }

    @JsonIgnore
    public String getOrderBy() {
        return orderBy;
    }

    /**
     * 当前页第一条记录的偏移量
     */
    @JsonIgnore
    public int getFirstResult() {
        // Zero-based offset used by the limit clause; e.g. pageNo 3 with pageSize 20 gives 40.
        return (pageNo - 1) * pageSize;
    }
}
