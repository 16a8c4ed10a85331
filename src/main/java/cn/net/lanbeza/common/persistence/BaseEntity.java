/*
 * Base for persistent entities. It resolves the primary key through the one @Id-annotated getter
 * found by reflection, or the id field, and carries per-query state read by mappers: a Page, a
 * lazily created SQL fragment map and the lazily fetched current user. getIsNewRecord reports a
 * record as new when the flag is set or the key is blank.
 */
package cn.net.lanbeza.common.persistence;

import cn.net.lanbeza.common.persistence.annotation.Id;
import cn.net.lanbeza.modules.sys.entity.User;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.commons.lang3.StringUtils;

/**
 * Entity支持类。主键为标了@Id的get方法对应的属性；没有@Id（或有多个，即联合主键）时用id字段。
 */
public abstract class BaseEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String id;

    /**
     * 当前用户（懒加载）
     */
    protected User currentUser;

    protected Page<T> page;

    /**
     * 自定义SQL（数据权限的SQL片段，如dsf）
     */
    protected Map<String, String> sqlMap;

    /**
     * 是否新记录；为true时save执行insert，否则id为空才算新记录
     */
    protected boolean isNewRecord = false;

    public BaseEntity() {
    }

    public BaseEntity(String id) {
        this();
        setId(id);
    }

    public String getId() {
        // With a unique @Id getter the key comes from it via toString, so a numeric key 7 reads as
        // "7"; reflection failures become IllegalStateException.
        Method getter = idGetter(getClass());
        if (getter != null) {
            try {
                Object value = getter.invoke(this);
                return value == null ? null : value.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return id;
    }

    public void setId(String id) {
        // The field is always set; with an @Id getter, a String setter named after the getter
        // minus its get prefix is also invoked, e.g. getUserCode leads to setUserCode(String).
        this.id = id;
        Method getter = idGetter(getClass());
        if (getter != null) {
            try {
                getClass().getMethod("set" + getter.getName().substring(3), String.class).invoke(this, id);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * 唯一的@Id get方法，没有或联合主键时为null
     */
    private static Method idGetter(Class<?> cls) {
        Method found = null;
        for (Method m : cls.getMethods()) {
            // Only public methods, inherited ones included, that take no parameters are
            // considered.
            if (m.isAnnotationPresent(Id.class) && m.getParameterTypes().length == 0) {
                if (found != null) {
                    // A second annotated getter means a composite key, so null sends callers back
                    // to the id field.
                    return null;
                }
                found = m;
            }
        }
        return found;
    }

    @JsonIgnore
    public User getCurrentUser() {
        if (currentUser == null) {
            // A null user is not cached, so the lookup repeats on later calls.
            currentUser = UserUtils.getUser();
        }
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    @JsonIgnore
    public Page<T> getPage() {
        return page;
    }

    public Page<T> setPage(Page<T> page) {
        this.page = page;
        return page;
    }

    @JsonIgnore
    public Map<String, String> getSqlMap() {
        if (sqlMap == null) {
            sqlMap = new HashMap<String, String>();
        }
        return sqlMap;
    }

    public void setSqlMap(Map<String, String> sqlMap) {
        this.sqlMap = sqlMap;
    }

    /**
     * 插入之前执行方法，子类实现
     */
    public abstract void preInsert();

    /**
     * 更新之前执行方法，子类实现
     */
    public abstract void preUpdate();

    public boolean getIsNewRecord() {
        return isNewRecord || StringUtils.isBlank(getId());
    }

    public void setIsNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }
}
