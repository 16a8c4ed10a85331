/*
 * Generic CRUD service over a CrudDao and a DataEntity. Reads run in the read-only transaction
 * from the class annotation, while save, insert and delete switch to a writable one. get(String)
 * builds an empty T by reflection, sets the id and hands that probe to the DAO. save chooses
 * insert or update from the entity's new-record flag, after calling the entity's matching
 * pre-insert or pre-update hook. genId and genIdAndValid assign an id before saving and reject an
 * id that already exists with a ServiceException.
 */
package cn.net.lanbeza.common.service;

import cn.net.lanbeza.common.persistence.CrudDao;
import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.utils.IdGen;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service基类：增删改查
 */
@Transactional(readOnly = true)
public abstract class CrudService<D extends CrudDao<T>, T extends DataEntity<T>> extends BaseService {

    /**
     * The DAO of the concrete subclass's type D; every data call in this class goes through it.
     */
    @Autowired
    protected D dao;

    /**
     * 按主键获取单条数据
     */
    public T get(String id) {
        // The DAO looks rows up by a probe entity, so an empty T with only the id set serves as
        // the query.
        T entity = newEntity();
        entity.setId(id);
        return get(entity);
    }

    public T get(T entity) {
        return dao.get(entity);
    }

    /**
     * 供@ModelAttribute使用：主键为空或查不到时返回新对象；新记录却已存在时报主键已存在
     */
    public T get(String id, boolean isNewRecord) {
        // A blank id yields a fresh entity. An id that is found while isNewRecord is true throws
        // the "code exists" exception, so a create form cannot load and then overwrite an existing
        // row.
        T entity = null;
        if (StringUtils.isNotBlank(id)) {
            entity = get(id);
            if (isNewRecord && entity != null) {
                throw getValidationIdExistsException();
            }
        }
        return entity == null ? newEntity() : entity;
    }

    public List<T> findList(T entity) {
        return dao.findList(entity);
    }

    public List<T> findAllList(T entity) {
        return dao.findAllList(entity);
    }

    /**
     * 分页查询：把Page设到实体上，由分页拦截器计数、取当前页
     */
    public Page<T> findPage(Page<T> page, T entity) {
        entity.setPage(page);
        page.setList(dao.findList(entity));
        return page;
    }

    @Transactional(readOnly = false)
    public void save(T entity) {
        // Branches on the entity's flag, not on whether the id is blank; genId sets the flag to
        // true whenever it assigns an id.
        if (entity.getIsNewRecord()) {
            entity.preInsert();
            dao.insert(entity);
        } else {
            entity.preUpdate();
            dao.update(entity);
        }
    }

    @Transactional(readOnly = false)
    public void insert(T entity) {
        entity.preInsert();
        dao.insert(entity);
    }

    @Transactional(readOnly = false)
    public void delete(T entity) {
        // Delete runs the update hook, not the insert hook, before the DAO delete.
        entity.preUpdate();
        dao.delete(entity);
    }

    /**
     * 主键为空时生成：有viewCode用viewCode，否则生成唯一编号
     */
    protected void genId(DataEntity<?> entity, String viewCode) {
        if (StringUtils.isBlank(entity.getId())) {
            // Example: a blank id with viewCode "A01" gets id A01, and a blank viewCode takes
            // IdGen.nextId(). An id that is already set is left untouched, and the flag is not
            // changed.
            entity.setId(StringUtils.isNotBlank(viewCode) ? viewCode : IdGen.nextId());
            entity.setIsNewRecord(true);
        }
    }

    /**
     * 生成主键并校验是否已存在
     */
    protected void genIdAndValid(DataEntity<?> entity, String viewCode) {
        genId(entity, viewCode);
        // Checks only new entities, querying by the id just assigned, so a viewCode that matches
        // an existing row throws.
        if (entity.getIsNewRecord() && get(entity.getId()) != null) {
            throw getValidationIdExistsException();
        }
    }

    protected ServiceException getValidationException(String message) {
        return new ServiceException(message);
    }

    protected ServiceException getValidationIdExistsException() {
        return getValidationException("编码已存在");
    }

    /**
     * 新建实体对象（按泛型参数T）
     */
    @SuppressWarnings("unchecked")
    protected T newEntity() {
        try {
            // Walks up from the runtime class, skipping supertypes that are not generic or have
            // fewer than two type arguments. It stops at the first one with two or more and takes
            // the second argument as T. Example: FooService extends TreeService<FooDao, Foo> stops
            // at the first step and instantiates Foo with its no-arg constructor.
            Type type = getClass().getGenericSuperclass();
            while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getActualTypeArguments().length < 2) {
                type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
            }
            return ((Class<T>) ((ParameterizedType) type).getActualTypeArguments()[1]).newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing no-arg constructor or an access error comes out as a ServiceException.
            throw new ServiceException(e);
        }
    }
}
