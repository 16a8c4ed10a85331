/*
 * Base for tree-shaped entities whose parent link is an object of the same entity type. The parent
 * code is read from the parent's key, and setting a code builds a bare parent instance by
 * reflection. Root and leaf checks derive from the parent code and the hasnext flag.
 */
package cn.net.lanbeza.common.persistence;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.hibernate.validator.constraints.Length;

/**
 * 树结构Entity类：parent_code、parent_codes（形如 0,a,b,）、sorts、hasnext；根节点的上级编码为"0"
 */
public abstract class TreeEntity<T> extends DataEntity<T> {

    private static final long serialVersionUID = 1L;

    /**
     * 根节点的上级编码
     */
    public static final String ROOT_CODE = "0";

    protected T parent;
    protected String parentCodes;
    protected Integer sorts;
    protected String hasnext;
    protected Boolean isQueryChildren;

    public TreeEntity() {
        super();
        // New nodes made with this constructor default to sort order 30.
        this.sorts = 30;
    }

    public TreeEntity(String id) {
        super(id);
    }

    /**
     * 父对象，子类实现（加@JsonBackReference）
     */
    public abstract T getParent();

    public abstract void setParent(T parent);

    public String getParentCode() {
        T p = getParent();
        return p == null ? null : ((BaseEntity<?>) p).getId();
    }

    /**
     * 设置上级编码：新建一个上级对象并设其主键
     */
    @SuppressWarnings("unchecked")
    public void setParentCode(String parentCode) {
        if (parentCode == null) {
            // A null code clears the parent instead of creating an empty one.
            setParent(null);
            return;
        }
        try {
            Type type = getClass().getGenericSuperclass();
            // Walks up to the nearest parameterized superclass and takes its first type argument;
            // e.g. Menu extends TreeEntity<Menu> gives Menu.
            while (!(type instanceof ParameterizedType)) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            Class<T> cls = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
            // The parent class needs an accessible no-arg constructor; reflection failures become
            // IllegalStateException.
            T p = cls.newInstance();
            ((BaseEntity<?>) p).setId(parentCode);
            setParent(p);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Length(min = 0, max = 2000)
    public String getParentCodes() {
        return parentCodes;
    }

    public void setParentCodes(String parentCodes) {
        this.parentCodes = parentCodes;
    }

    public Integer getSorts() {
        return sorts;
    }

    public void setSorts(Integer sorts) {
        this.sorts = sorts;
    }

    /**
     * 是否有下级："1"有，"0"无
     */
    public String getHasnext() {
        return hasnext;
    }

    public void setHasnext(String hasnext) {
        this.hasnext = hasnext;
    }

    public boolean getIsRoot() {
        // True only when the parent's key is exactly "0"; a node without a parent is not a root.
        return ROOT_CODE.equals(getParentCode());
    }

    public boolean getIsLeaf() {
        // Any value other than "1", null included, counts as a leaf.
        return !"1".equals(hasnext);
    }

    @JsonIgnore
    public Boolean getIsQueryChildren() {
        return isQueryChildren;
    }

    public void setIsQueryChildren(Boolean isQueryChildren) {
        this.isQueryChildren = isQueryChildren;
    }
}
