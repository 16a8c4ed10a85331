/*
 * Tree-structured CRUD service. Each node stores its ancestor chain in parentCodes as a
 * comma-terminated list that starts at the root code, and a hasnext flag, "1" or "0", for whether
 * it has children. save derives the chain from the parent's stored chain, rewrites the chain
 * prefix of every descendant when an existing node is saved, then recomputes hasnext on the new
 * parent and, after a move, on the old one. findChildren finds descendants with a LIKE pattern on
 * parentCodes, and updateFixParentCodes rebuilds every chain and flag from parentCode alone.
 */
package cn.net.lanbeza.common.service;

import cn.net.lanbeza.common.persistence.TreeDao;
import cn.net.lanbeza.common.persistence.TreeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service基类：树结构，维护parentCodes（形如 0,a,b,）与hasnext
 */
@Transactional(readOnly = true)
public abstract class TreeService<D extends TreeDao<T>, T extends TreeEntity<T>> extends CrudService<D, T> {

    /**
     * 保存：计算parentCodes；更新时同步全部子孙节点的parentCodes；维护上级的hasnext
     */
    @Override
    @Transactional(readOnly = false)
    public void save(T entity) {
        boolean isNew = entity.getIsNewRecord();
        // Taken from the incoming entity before it is recomputed: the old chain is needed to
        // rewrite descendants and to find the old parent, whose hasnext may drop to 0.
        String oldParentCodes = entity.getParentCodes();
        String oldParentCode = isNew ? null : parentCodeOf(oldParentCodes);
        if (StringUtils.isBlank(entity.getParentCode())) {
            entity.setParentCode(TreeEntity.ROOT_CODE);
        }
        // Example: a parent B whose parentCodes is "0,A," gives "0,A,B,", and a root-level node
        // gets "0,". Throws if the parent does not exist.
        entity.setParentCodes(parentCodesOf(entity.getParentCode()));
        if (StringUtils.isBlank(entity.getHasnext())) {
            entity.setHasnext("0");
        }
        super.save(entity);

        if (!isNew) {
            // New prefix for descendants: the node's new chain, plus its own id and a comma.
            String prefix = entity.getParentCodes() + entity.getId() + ",";
            // findChildren matches ",id," anywhere in parentCodes, so this loop covers all
            // descendants, not only direct children.
            for (T child : findChildren(entity.getId())) {
                String codes = child.getParentCodes();
                // Example: moving C from "0,A," to "0,B," turns a grandchild's "0,A,C,D," into
                // "0,B,C,D," by replacing the old prefix "0,A,C,". Rows that do not start with the
                // old prefix keep their codes but are still written back.
                if (oldParentCodes != null && codes.startsWith(oldParentCodes + entity.getId() + ",")) {
                    codes = prefix + codes.substring((oldParentCodes + entity.getId() + ",").length());
                }
                child.setParentCodes(codes);
                // Runs before each descendant is written, so a subclass can copy fields onto it
                // first.
                preUpdateChild(entity, child);
                dao.updateParentCodes(child);
            }
        }
        // The new parent now has at least this child; updateHasnext ignores blank and root codes.
        updateHasnext(entity.getParentCode());
        // Only a move to a different parent needs the old parent rechecked, because it may have
        // lost its last child.
        if (oldParentCode != null && !oldParentCode.equals(entity.getParentCode())) {
            updateHasnext(oldParentCode);
        }
    }

    /**
     * 更新子节点前调用，子类可复制需要继承的属性
     */
    protected void preUpdateChild(T entity, T childEntity) {
    }

    @Override
    @Transactional(readOnly = false)
    public void delete(T entity) {
        super.delete(entity);
        // The parent code comes from the passed entity, with a lookup by id as the fallback when
        // it is blank, so the parent's hasnext can be recomputed.
        String parentCode = entity.getParentCode();
        if (StringUtils.isBlank(parentCode)) {
            T found = get(entity.getId());
            parentCode = found == null ? null : found.getParentCode();
        }
        updateHasnext(parentCode);
    }

    /**
     * 修复数据：按上级编码重建全部节点的parentCodes与hasnext
     */
    @Transactional(readOnly = false)
    public void updateFixParentCodes() {
        // Loads every node once and works in memory. This first pass indexes nodes by id and marks
        // every parentCode that appears as having a child.
        List<T> all = dao.findAllList(newEntity());
        Map<String, T> byCode = new HashMap<String, T>();
        Map<String, Boolean> hasChild = new HashMap<String, Boolean>();
        for (T e : all) {
            byCode.put(e.getId(), e);
            hasChild.put(e.getParentCode(), Boolean.TRUE);
        }
        for (T e : all) {
            StringBuilder codes = new StringBuilder();
            T p = byCode.get(e.getParentCode());
            int depth = 0;
            // Climbs the parent links, putting each ancestor id in front. The depth counter caps
            // the climb at the node count, so a cycle in the parentCode links cannot loop forever.
            while (p != null && depth++ < all.size()) {
                codes.insert(0, p.getId() + ",");
                p = byCode.get(p.getParentCode());
            }
            // A node whose parent is blank or is not among the loaded nodes is reattached to the
            // root.
            if (StringUtils.isBlank(e.getParentCode()) || !byCode.containsKey(e.getParentCode())) {
                e.setParentCode(TreeEntity.ROOT_CODE);
            }
            // Example: D under C, C under A, and A under the root gives "0,A,C," for D.
            e.setParentCodes(TreeEntity.ROOT_CODE + "," + codes);
            // hasChild is keyed by the parentCode values seen in the first pass, so any node that
            // is the parent of some node gets "1".
            e.setHasnext(hasChild.containsKey(e.getId()) ? "1" : "0");
            dao.updateParentCodes(e);
            dao.updateHasnext(e);
        }
    }

    /**
     * 上级编码对应的parentCodes：根为"0,"，否则为上级的parentCodes加上级编码
     */
    protected String parentCodesOf(String parentCode) {
        // A root parent needs no lookup.
        if (TreeEntity.ROOT_CODE.equals(parentCode)) {
            return TreeEntity.ROOT_CODE + ",";
        }
        T parent = get(parentCode);
        if (parent == null) {
            throw getValidationException("上级节点不存在：" + parentCode);
        }
        // A parent whose chain is null is treated as sitting directly under the root.
        return StringUtils.defaultString(parent.getParentCodes(), TreeEntity.ROOT_CODE + ",") + parentCode + ",";
    }

    /**
     * parentCodes中的最后一个编码，即上级编码
     */
    private static String parentCodeOf(String parentCodes) {
        // Example: "0,A,B," splits to [0, A, B] and returns B; StringUtils.split drops the empty
        // token after the trailing comma.
        if (StringUtils.isBlank(parentCodes)) {
            return null;
        }
        String[] codes = StringUtils.split(parentCodes, ",");
        return codes[codes.length - 1];
    }

    /**
     * 全部子孙节点
     */
    protected List<T> findChildren(String code) {
        T query = newEntity();
        // The pattern "%,C,%" matches any chain that holds C between commas. Because stored chains
        // end with a comma, it finds direct children as well as deeper descendants.
        query.setParentCodes("%," + code + ",%");
        return dao.findByParentCodesLike(query);
    }

    /**
     * 按是否还有子节点更新hasnext
     */
    private void updateHasnext(String code) {
        // Blank and root codes have no row to update.
        if (StringUtils.isBlank(code) || TreeEntity.ROOT_CODE.equals(code)) {
            return;
        }
        // A partial entity carrying only the id and the new hasnext is what the DAO's hasnext
        // update receives.
        T node = newEntity();
        node.setId(code);
        node.setHasnext(findChildren(code).isEmpty() ? "0" : "1");
        dao.updateHasnext(node);
    }
}
