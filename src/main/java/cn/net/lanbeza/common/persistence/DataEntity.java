/*
 * Adds status and audit columns to BaseEntity and fills them in the insert and update hooks.
 * preInsert assigns a generated key only when none is set and stamps creator and updater from a
 * current user that has a code. It also sets both dates to one moment and defaults the status to
 * normal. preUpdate refreshes only the updater and the update date.
 */
package cn.net.lanbeza.common.persistence;

import cn.net.lanbeza.common.utils.IdGen;
import cn.net.lanbeza.modules.sys.entity.User;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.Length;

/**
 * 数据Entity类：状态与创建、更新信息（status、create_by、create_date、update_by、update_date、remarks）
 */
public abstract class DataEntity<T> extends BaseEntity<T> {

    private static final long serialVersionUID = 1L;

    /**
     * 状态：0正常
     */
    public static final String STATUS_NORMAL = "0";

    protected String status;
    protected User createBy;
    protected Date createDate;
    protected User updateBy;
    protected Date updateDate;
    protected String remarks;

    public DataEntity() {
        super();
    }

    public DataEntity(String id) {
        super(id);
    }

    /**
     * 插入之前：主键为空时生成，保留预设主键；设置创建人、更新人和时间
     */
    @Override
    public void preInsert() {
        // A key set before insert is kept; only a blank one is replaced by IdGen.nextId(), which
        // setId also passes to an @Id setter.
        if (StringUtils.isBlank(getId())) {
            setId(IdGen.nextId());
        }
        User user = getCurrentUser();
        // Without a user, or with a blank user code, the audit users stay as they were, possibly
        // null.
        if (user != null && StringUtils.isNotBlank(user.getUserCode())) {
            this.updateBy = user;
            this.createBy = user;
        }
        this.updateDate = new Date();
        // Create and update dates share one Date instance, so a new row has equal timestamps.
        this.createDate = this.updateDate;
        if (StringUtils.isBlank(status)) {
            status = STATUS_NORMAL;
        }
    }

    /**
     * 更新之前：设置更新人和时间
     */
    @Override
    public void preUpdate() {
        User user = getCurrentUser();
        if (user != null && StringUtils.isNotBlank(user.getUserCode())) {
            this.updateBy = user;
        }
        this.updateDate = new Date();
    }

    /**
     * Validation limits status to at most one character.
     */
    @Length(min = 0, max = 1)
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonIgnore
    public User getCreateBy() {
        return createBy;
    }

    public void setCreateBy(User createBy) {
        this.createBy = createBy;
    }

    /**
     * 创建人编码
     */
    public String getCreateByCode() {
        // Gives null when no creator is set; the creator User itself is excluded from JSON by
        // @JsonIgnore, while this code is still serialized.
        return createBy == null ? null : createBy.getUserCode();
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    @JsonIgnore
    public User getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(User updateBy) {
        this.updateBy = updateBy;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    @Length(min = 0, max = 500)
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
