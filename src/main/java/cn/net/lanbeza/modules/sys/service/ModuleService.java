package cn.net.lanbeza.modules.sys.service;

import cn.net.lanbeza.common.service.CrudService;
import cn.net.lanbeza.modules.sys.dao.ModuleDao;
import cn.net.lanbeza.modules.sys.entity.Module;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 模块Service
 */
@Service
@Transactional(readOnly = true)
public class ModuleService extends CrudService<ModuleDao, Module> {

}
