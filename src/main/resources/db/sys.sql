CREATE TABLE IF NOT EXISTS sys_config (
  id VARCHAR(64) NOT NULL,
  config_key VARCHAR(100) NOT NULL,
  config_value VARCHAR(1000),
  name VARCHAR(100),
  description VARCHAR(500),
  is_sys CHAR(1) DEFAULT '0',
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id),
  UNIQUE KEY uk_sys_config_key (config_key)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_log_sql (
  id VARCHAR(64) NOT NULL,
  cmd_type VARCHAR(10),
  execute_sql TEXT,
  param_mapping VARCHAR(2000),
  param_object TEXT,
  mapper_id VARCHAR(2000),
  request_uri VARCHAR(255),
  remote_addr VARCHAR(255),
  execute_time BIGINT,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id),
  KEY idx_sys_log_sql_cd (create_date)
) DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- 用户、角色、菜单、组织、字典、日志（逻辑删除的表以 status 为 1 表示已删除）
-- ---------------------------------------------------------------------------------------------

CREATE TABLE IF NOT EXISTS sys_user (
  user_code VARCHAR(64) NOT NULL,
  login_code VARCHAR(100) NOT NULL,
  user_name VARCHAR(100),
  password VARCHAR(100),
  email VARCHAR(300),
  mobile VARCHAR(100),
  phone VARCHAR(100),
  sign VARCHAR(200),
  photo VARCHAR(1000),
  user_type CHAR(1) DEFAULT '0',
  mgr_type CHAR(1) DEFAULT '0',
  ref_code VARCHAR(64),
  ref_name VARCHAR(100),
  corp_code VARCHAR(64),
  corp_name VARCHAR(100),
  wx_openid VARCHAR(100),
  extend_s1 VARCHAR(500),
  extend_s2 VARCHAR(500),
  extend_s3 VARCHAR(500),
  extend_s4 VARCHAR(500),
  extend_s5 VARCHAR(500),
  extend_s6 VARCHAR(500),
  extend_s7 VARCHAR(500),
  extend_s8 VARCHAR(500),
  login_ip VARCHAR(100),
  login_date DATETIME,
  last_login_ip VARCHAR(100),
  last_login_date DATETIME,
  session_id VARCHAR(100),
  freeze_date DATETIME,
  pwd_security_level INT,
  pwd_update_date DATETIME,
  pwd_update_record TEXT,
  pwd_question VARCHAR(200),
  pwd_question_answer VARCHAR(200),
  pwd_question_2 VARCHAR(200),
  pwd_question_answer_2 VARCHAR(200),
  pwd_question_3 VARCHAR(200),
  pwd_question_answer_3 VARCHAR(200),
  pwd_quest_update_date DATETIME,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (user_code),
  KEY idx_sys_user_lc (login_code),
  KEY idx_sys_user_rc (ref_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_user_role (
  user_code VARCHAR(64) NOT NULL,
  role_code VARCHAR(64) NOT NULL,
  PRIMARY KEY (user_code, role_code),
  KEY idx_sys_user_role_rc (role_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_user_menu (
  user_code VARCHAR(64) NOT NULL,
  menu_code VARCHAR(64) NOT NULL,
  PRIMARY KEY (user_code, menu_code)
) DEFAULT CHARSET=utf8mb4;

-- ctrl_type：SYS_COMPANY、SYS_OFFICE、SYS_ROLE，ctrl_data为对应编码
CREATE TABLE IF NOT EXISTS sys_user_data_scope (
  user_code VARCHAR(64) NOT NULL,
  ctrl_type VARCHAR(20) NOT NULL,
  ctrl_data VARCHAR(64) NOT NULL,
  PRIMARY KEY (user_code, ctrl_type, ctrl_data)
) DEFAULT CHARSET=utf8mb4;

-- data_scope：0默认，1全部数据，2自定义
CREATE TABLE IF NOT EXISTS sys_role (
  role_code VARCHAR(64) NOT NULL,
  role_name VARCHAR(100) NOT NULL,
  name_en VARCHAR(100),
  is_sys CHAR(1) DEFAULT '0',
  is_show CHAR(1) DEFAULT '1',
  data_scope CHAR(1) DEFAULT '0',
  role_sort INT,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (role_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_role_menu (
  role_code VARCHAR(64) NOT NULL,
  menu_code VARCHAR(64) NOT NULL,
  PRIMARY KEY (role_code, menu_code),
  KEY idx_sys_role_menu_mc (menu_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_role_data_scope (
  role_code VARCHAR(64) NOT NULL,
  ctrl_type VARCHAR(20) NOT NULL,
  ctrl_data VARCHAR(64) NOT NULL,
  PRIMARY KEY (role_code, ctrl_type, ctrl_data)
) DEFAULT CHARSET=utf8mb4;

-- 菜单树（parent_codes 形如 0,a,b,）；permission 为逗号分隔的权限标识；weight 越大越只限高级管理员
CREATE TABLE IF NOT EXISTS sys_menu (
  menu_code VARCHAR(64) NOT NULL,
  menu_name VARCHAR(100) NOT NULL,
  href VARCHAR(1000),
  target VARCHAR(20),
  icon VARCHAR(100),
  permission VARCHAR(1000),
  sys_code VARCHAR(64) DEFAULT 'pc',
  is_show CHAR(1) DEFAULT '1',
  is_important CHAR(1) DEFAULT '0',
  weight INT,
  module_codes VARCHAR(500),
  parent_code VARCHAR(64) NOT NULL,
  parent_codes VARCHAR(1000) NOT NULL,
  sorts INT,
  hasnext CHAR(1) DEFAULT '0',
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (menu_code),
  KEY idx_sys_menu_pc (parent_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_company (
  company_code VARCHAR(64) NOT NULL,
  view_code VARCHAR(100),
  company_name VARCHAR(200) NOT NULL,
  company_name_simple VARCHAR(200),
  parent_code VARCHAR(64) NOT NULL,
  parent_codes VARCHAR(1000) NOT NULL,
  sorts INT,
  hasnext CHAR(1) DEFAULT '0',
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (company_code),
  KEY idx_sys_company_pc (parent_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_company_office (
  company_code VARCHAR(64) NOT NULL,
  office_code VARCHAR(64) NOT NULL,
  PRIMARY KEY (company_code, office_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_office (
  office_code VARCHAR(64) NOT NULL,
  office_name VARCHAR(100) NOT NULL,
  parent_code VARCHAR(64) NOT NULL,
  parent_codes VARCHAR(1000) NOT NULL,
  sorts INT,
  hasnext CHAR(1) DEFAULT '0',
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (office_code),
  KEY idx_sys_office_pc (parent_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_area (
  area_code VARCHAR(100) NOT NULL,
  area_name VARCHAR(100) NOT NULL,
  area_type CHAR(1),
  parent_code VARCHAR(100) NOT NULL,
  parent_codes VARCHAR(1000) NOT NULL,
  sorts INT,
  hasnext CHAR(1) DEFAULT '0',
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (area_code),
  KEY idx_sys_area_pc (parent_code)
) DEFAULT CHARSET=utf8mb4;

-- 员工（status：0在职，1删除，2离职）
CREATE TABLE IF NOT EXISTS sys_employee (
  emp_code VARCHAR(64) NOT NULL,
  emp_no VARCHAR(100),
  emp_name VARCHAR(100),
  emp_name_en VARCHAR(100),
  office_code VARCHAR(64),
  company_code VARCHAR(64),
  mobile VARCHAR(100),
  office_phone VARCHAR(100),
  email VARCHAR(300),
  is_login_user CHAR(1) DEFAULT '0',
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (emp_code),
  KEY idx_sys_employee_no (emp_no),
  KEY idx_sys_employee_oc (office_code),
  KEY idx_sys_employee_cc (company_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_employee_post (
  emp_code VARCHAR(64) NOT NULL,
  post_code VARCHAR(64) NOT NULL,
  PRIMARY KEY (emp_code, post_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_post (
  post_code VARCHAR(64) NOT NULL,
  post_name VARCHAR(100) NOT NULL,
  post_sort INT,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (post_code)
) DEFAULT CHARSET=utf8mb4;

-- 系统字典：每个类型一个根节点（上级编码为 0），字典项为其下级
CREATE TABLE IF NOT EXISTS sys_dict (
  dict_code VARCHAR(64) NOT NULL,
  dict_name VARCHAR(100) NOT NULL,
  dict_value VARCHAR(100),
  dict_type VARCHAR(100),
  is_sys CHAR(1) DEFAULT '0',
  parent_code VARCHAR(64) NOT NULL,
  parent_codes VARCHAR(1000) NOT NULL,
  sorts INT,
  hasnext CHAR(1) DEFAULT '0',
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (dict_code),
  KEY idx_sys_dict_type (dict_type),
  KEY idx_sys_dict_pc (parent_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_user_dict (
  dict_code VARCHAR(64) NOT NULL,
  dict_type_code VARCHAR(100) NOT NULL,
  dict_name VARCHAR(100) NOT NULL,
  dict_value VARCHAR(100),
  is_sys CHAR(1) DEFAULT '0',
  parent_code VARCHAR(64) NOT NULL,
  parent_codes VARCHAR(1000) NOT NULL,
  sorts INT,
  hasnext CHAR(1) DEFAULT '0',
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (dict_code),
  KEY idx_sys_user_dict_tc (dict_type_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_user_dict_type (
  dict_type_code VARCHAR(100) NOT NULL,
  dict_type_name VARCHAR(100) NOT NULL,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (dict_type_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_log (
  id VARCHAR(64) NOT NULL,
  log_title VARCHAR(500),
  request_uri VARCHAR(500),
  method VARCHAR(10),
  params TEXT,
  user_agent VARCHAR(500),
  remote_addr VARCHAR(255),
  exception TEXT,
  execute_time BIGINT,
  create_by VARCHAR(64),
  create_date DATETIME,
  PRIMARY KEY (id),
  KEY idx_sys_log_cd (create_date),
  KEY idx_sys_log_cb (create_by)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_used_menu (
  id VARCHAR(64) NOT NULL,
  user_id VARCHAR(64) NOT NULL,
  menu_id VARCHAR(64) NOT NULL,
  click_num BIGINT DEFAULT 0,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id),
  KEY idx_sys_used_menu_um (user_id, menu_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_module (
  module_code VARCHAR(64) NOT NULL,
  module_name VARCHAR(100) NOT NULL,
  description VARCHAR(500),
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (module_code)
) DEFAULT CHARSET=utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- 种子数据（INSERT IGNORE，可重复执行；已存在的行不覆盖）
-- ---------------------------------------------------------------------------------------------

-- 超级管理员 system 与测试用户 user1，初始密码均为 admin
-- （密码存储：16位十六进制盐 + SHA-1迭代1024次的40位十六进制摘要）
INSERT IGNORE INTO sys_user (user_code, login_code, user_name, password, user_type, mgr_type, corp_code, corp_name,
  pwd_security_level, pwd_update_date, status, create_by, create_date, update_by, update_date, remarks) VALUES
('system', 'system', '系统管理员', '854404a88994778a358dadd532cfcebc5dab0d3a21c4eec8bb3863c5', '0', '0', '0', 'lanbeza',
  0, NOW(), '0', 'system', NOW(), 'system', NOW(), '超级管理员，初始密码 admin'),
('user1', 'user1', '测试用户', 'fbaa128e2b90a4b1f205ac5f8cb269aea65f127e59ca29fc78f8b752', '0', '0', '0', 'lanbeza',
  0, NOW(), '0', 'system', NOW(), 'system', NOW(), '普通测试用户，初始密码 admin');

-- 角色：集团管理员（系统角色，全部数据）与普通用户（只能看访问日志）
INSERT IGNORE INTO sys_role (role_code, role_name, name_en, is_sys, is_show, data_scope, role_sort, status,
  create_by, create_date, update_by, update_date) VALUES
('corpAdmin', '集团管理员', 'corpAdmin', '1', '1', '1', 10, '0', 'system', NOW(), 'system', NOW()),
('common', '普通用户', 'common', '0', '1', '0', 20, '0', 'system', NOW(), 'system', NOW());

INSERT IGNORE INTO sys_menu (menu_code, menu_name, href, target, icon, permission, sys_code, is_show, is_important, weight, module_codes, parent_code, parent_codes, sorts, hasnext, status, create_by, create_date, update_by, update_date) VALUES
('sys_org', '组织用户', NULL, NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', '0', '0,', 100, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_user', '用户管理', '/a/sys/user/list', NULL, NULL, 'sys:user:view', 'pc', '1', '0', 40, 'core', 'sys_org', '0,sys_org,', 30, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_user_b1', '编辑删除', NULL, NULL, NULL, 'sys:user:edit,sys:user:delete', 'pc', '0', '0', 40, 'core', 'sys_user', '0,sys_org,sys_user,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_user_b2', '分配角色', NULL, NULL, NULL, 'sys:user:authorize', 'pc', '0', '0', 40, 'core', 'sys_user', '0,sys_org,sys_user,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_user_b3', '停用启用', NULL, NULL, NULL, 'sys:user:disable,sys:user:activate,sys:user:freeze,sys:user:unfreeze', 'pc', '0', '0', 40, 'core', 'sys_user', '0,sys_org,sys_user,', 90, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_user_b4', '重置密码', NULL, NULL, NULL, 'sys:user:resetpwd', 'pc', '0', '0', 40, 'core', 'sys_user', '0,sys_org,sys_user,', 120, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_employee', '员工管理', '/a/sys/employee/list', NULL, NULL, 'sys:employee:view', 'pc', '1', '0', 40, 'core', 'sys_org', '0,sys_org,', 60, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_employee_b1', '编辑删除', NULL, NULL, NULL, 'sys:employee:edit,sys:employee:delete', 'pc', '0', '0', 40, 'core', 'sys_employee', '0,sys_org,sys_employee,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_employee_b2', '员工离职', NULL, NULL, NULL, 'sys:employee:leave', 'pc', '0', '0', 40, 'core', 'sys_employee', '0,sys_org,sys_employee,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_emp_user', '员工账号', '/a/sys/empUser/list', NULL, NULL, 'sys:user:view', 'pc', '1', '0', 40, 'core', 'sys_org', '0,sys_org,', 90, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_corp_admin', '集团管理员', '/a/sys/corpAdminUser/list', NULL, NULL, 'sys:corpAdminUser:view', 'pc', '1', '0', 80, 'core', 'sys_org', '0,sys_org,', 120, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_corp_admin_b1', '编辑删除', NULL, NULL, NULL, 'sys:corpAdminUser:edit', 'pc', '0', '0', 80, 'core', 'sys_corp_admin', '0,sys_org,sys_corp_admin,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_sec_admin', '二级管理员', '/a/sys/secAdminUser/list', NULL, NULL, 'sys:secAdminUser:view', 'pc', '1', '0', 60, 'core', 'sys_org', '0,sys_org,', 150, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_sec_admin_b1', '编辑删除', NULL, NULL, NULL, 'sys:secAdminUser:edit', 'pc', '0', '0', 60, 'core', 'sys_sec_admin', '0,sys_org,sys_sec_admin,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_sec_admin_b2', '停用启用', NULL, NULL, NULL, 'sys:secAdminUser:disable,sys:secAdminUser:activate,sys:secAdminUser:unfreeze', 'pc', '0', '0', 60, 'core', 'sys_sec_admin', '0,sys_org,sys_sec_admin,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_sec_admin_b3', '重置密码', NULL, NULL, NULL, 'sys:secAdminUser:resetpwd', 'pc', '0', '0', 60, 'core', 'sys_sec_admin', '0,sys_org,sys_sec_admin,', 90, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_company', '公司管理', '/a/sys/company/list', NULL, NULL, 'sys:company:view', 'pc', '1', '0', 60, 'core', 'sys_org', '0,sys_org,', 180, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_company_b1', '编辑删除', NULL, NULL, NULL, 'sys:company:edit', 'pc', '0', '0', 60, 'core', 'sys_company', '0,sys_org,sys_company,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_company_b2', '停用启用', NULL, NULL, NULL, 'sys:company:disable,sys:company:enable', 'pc', '0', '0', 60, 'core', 'sys_company', '0,sys_org,sys_company,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_area', '区域管理', '/a/sys/area/list', NULL, NULL, 'sys:area:view', 'pc', '1', '0', 60, 'core', 'sys_org', '0,sys_org,', 210, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_area_b1', '编辑删除', NULL, NULL, NULL, 'sys:area:edit', 'pc', '0', '0', 60, 'core', 'sys_area', '0,sys_org,sys_area,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_post', '岗位管理', '/a/sys/post/list', NULL, NULL, 'sys:post:view', 'pc', '1', '0', 40, 'core', 'sys_org', '0,sys_org,', 240, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_post_b1', '编辑', NULL, NULL, NULL, 'sys:post:edit', 'pc', '0', '0', 40, 'core', 'sys_post', '0,sys_org,sys_post,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_post_b2', '停用启用', NULL, NULL, NULL, 'sys:post:disable,sys:post:enable', 'pc', '0', '0', 40, 'core', 'sys_post', '0,sys_org,sys_post,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_user_info', '个人信息', '/a/sys/user/info', NULL, NULL, NULL, 'pc', '1', '0', 40, 'core', 'sys_org', '0,sys_org,', 250, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_role', '角色管理', '/a/sys/role/list', NULL, NULL, 'sys:role:view', 'pc', '1', '0', 60, 'core', 'sys_org', '0,sys_org,', 270, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_role_b1', '编辑删除', NULL, NULL, NULL, 'sys:role:edit', 'pc', '0', '0', 60, 'core', 'sys_role', '0,sys_org,sys_role,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_set', '系统设置', NULL, NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', '0', '0,', 200, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_menu', '菜单管理', '/a/sys/menu/list', NULL, NULL, 'sys:menu:view', 'pc', '1', '0', 80, 'core', 'sys_set', '0,sys_set,', 30, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_menu_b1', '编辑删除', NULL, NULL, NULL, 'sys:menu:edit', 'pc', '0', '0', 80, 'core', 'sys_menu', '0,sys_set,sys_menu,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_dict', '字典管理', '/a/sys/dict/list', NULL, NULL, 'sys:dict:view', 'pc', '1', '0', 80, 'core', 'sys_set', '0,sys_set,', 60, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_dict_b1', '编辑删除', NULL, NULL, NULL, 'sys:dict:edit', 'pc', '0', '0', 80, 'core', 'sys_dict', '0,sys_set,sys_dict,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_user_dict_type', '用户字典', '/a/sys/userDictType/list', NULL, NULL, 'sys:userDictType:view', 'pc', '1', '0', 40, 'core', 'sys_set', '0,sys_set,', 90, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_user_dict_type_b1', '编辑删除', NULL, NULL, NULL, 'sys:userDictType:edit', 'pc', '0', '0', 40, 'core', 'sys_user_dict_type', '0,sys_set,sys_user_dict_type,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_user_dict_type_b2', '字典项', NULL, NULL, NULL, 'sys:userDict:view,sys:userDict:edit', 'pc', '0', '0', 40, 'core', 'sys_user_dict_type', '0,sys_set,sys_user_dict_type,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_icon', '图标管理', '/a/tag/iconManagerList', NULL, NULL, NULL, 'pc', '1', '0', 80, 'core', 'sys_set', '0,sys_set,', 120, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_cache', '清除缓存', '/a/sys/cache/clear', NULL, NULL, 'sys:module:edit', 'pc', '1', '0', 80, 'core', 'sys_set', '0,sys_set,', 150, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_cache_b1', '清除全部缓存', NULL, NULL, NULL, 'sys:config:edit', 'pc', '0', '0', 80, 'core', 'sys_cache', '0,sys_set,sys_cache,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_audit', '日志审计', NULL, NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', '0', '0,', 300, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_log', '访问日志', '/a/sys/log/list', NULL, NULL, 'sys:log:view', 'pc', '1', '0', 20, 'core', 'sys_audit', '0,sys_audit,', 30, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_log_b1', '日志清理', NULL, NULL, NULL, 'sys:log:edit', 'pc', '0', '0', 20, 'core', 'sys_log', '0,sys_audit,sys_log,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_log_sql', 'SQL日志', '/a/sys/logSql/list', NULL, NULL, 'sys:logSql:view', 'pc', '1', '0', 60, 'core', 'sys_audit', '0,sys_audit,', 60, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_log_sql_b1', '编辑删除', NULL, NULL, NULL, 'sys:logSql:edit', 'pc', '0', '0', 60, 'core', 'sys_log_sql', '0,sys_audit,sys_log_sql,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_bug_state', '异常日志', '/a/sys/log/bugStateList', NULL, NULL, 'sys:bugState:view', 'pc', '1', '0', 40, 'core', 'sys_audit', '0,sys_audit,', 90, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_pwd_audit', '密码审计', '/a/sys/safetyAudit/pwdAudit/list', NULL, NULL, 'sys:safetyAudit:pwdAudit', 'pc', '1', '0', 60, 'core', 'sys_audit', '0,sys_audit,', 120, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_permi_audit', '权限审计', '/a/sys/safetyAudit/permiAudit/list', NULL, NULL, 'sys:safetyAudit:permiAudit', 'pc', '1', '0', 60, 'core', 'sys_audit', '0,sys_audit,', 150, '0', '0', 'system', NOW(), 'system', NOW()),
('file', '文件管理', NULL, NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', '0', '0,', 400, '1', '0', 'system', NOW(), 'system', NOW()),
('file_entity', '文件列表', '/a/file/fileEntityList', NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', 'file', '0,file,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('file_dir', '文件夹管理', '/a/file/fileDir/list', NULL, NULL, 'file:fileDir:view', 'pc', '1', '0', 40, 'core', 'file', '0,file,', 60, '1', '0', 'system', NOW(), 'system', NOW()),
('file_dir_b1', '编辑删除', NULL, NULL, NULL, 'file:fileDir:edit', 'pc', '0', '0', 40, 'core', 'file_dir', '0,file,file_dir,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('file_dir_b2', '停用启用', NULL, NULL, NULL, 'file:fileDir:disable,file:fileDir:enable', 'pc', '0', '0', 40, 'core', 'file_dir', '0,file,file_dir,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('file_dir_role', '文件夹权限', '/a/file/fileDirRole/list', NULL, NULL, 'file:fileDirRole:view', 'pc', '1', '0', 40, 'core', 'file', '0,file,', 90, '1', '0', 'system', NOW(), 'system', NOW()),
('file_dir_role_b1', '编辑删除', NULL, NULL, NULL, 'file:fileDirRole:edit', 'pc', '0', '0', 40, 'core', 'file_dir_role', '0,file,file_dir_role,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('file_user_share', '文件共享', '/a/file/fileUserShare/list', NULL, NULL, 'file:fileUserShare:view', 'pc', '1', '0', 20, 'core', 'file', '0,file,', 120, '1', '0', 'system', NOW(), 'system', NOW()),
('file_user_share_b1', '编辑删除', NULL, NULL, NULL, 'file:fileUserShare:edit', 'pc', '0', '0', 20, 'core', 'file_user_share', '0,file,file_user_share,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('msg', '消息中心', NULL, NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', '0', '0,', 500, '1', '0', 'system', NOW(), 'system', NOW()),
('msg_message', '站内消息', '/a/msg/message/list', NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', 'msg', '0,msg,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('msg_app_push', 'APP推送', '/a/jpush/pushmessage/list', NULL, NULL, 'jpush:pushmessage:view', 'pc', '1', '0', 60, 'core', 'msg', '0,msg,', 60, '1', '0', 'system', NOW(), 'system', NOW()),
('msg_app_push_b1', '编辑删除', NULL, NULL, NULL, 'jpush:pushmessage:edit', 'pc', '0', '0', 60, 'core', 'msg_app_push', '0,msg,msg_app_push,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('msg_push', '推送队列', '/a/sys/msgPush/list', NULL, NULL, 'sys:msgPush:view', 'pc', '1', '0', 80, 'core', 'msg', '0,msg,', 90, '1', '0', 'system', NOW(), 'system', NOW()),
('msg_push_b1', '编辑删除', NULL, NULL, NULL, 'sys:msgPush:edit', 'pc', '0', '0', 80, 'core', 'msg_push', '0,msg,msg_push,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('msg_template', '消息模板', '/a/sys/msgTemplate/list', NULL, NULL, 'sys:msgTemplate:view', 'pc', '1', '0', 80, 'core', 'msg', '0,msg,', 120, '1', '0', 'system', NOW(), 'system', NOW()),
('msg_template_b1', '编辑删除', NULL, NULL, NULL, 'sys:msgTemplate:edit', 'pc', '0', '0', 80, 'core', 'msg_template', '0,msg,msg_template,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('msgim', '即时通讯', NULL, NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', '0', '0,', 600, '1', '0', 'system', NOW(), 'system', NOW()),
('msgim_chat', '在线聊天', '/a/msg/message/chat', NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', 'msgim', '0,msgim,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('msgim_group', '聊天群组', '/a/msgim/msgImGroup/list', NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', 'msgim', '0,msgim,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('dev', '在线开发', NULL, NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', '0', '0,', 700, '1', '0', 'system', NOW(), 'system', NOW()),
('form_category', '表单分类', '/a/form/formCategory/list', NULL, NULL, 'form:formCategory:view', 'pc', '1', '0', 80, 'core', 'dev', '0,dev,', 30, '1', '0', 'system', NOW(), 'system', NOW()),
('form_category_b1', '编辑删除', NULL, NULL, NULL, 'form:formCategory:edit', 'pc', '0', '0', 80, 'core', 'form_category', '0,dev,form_category,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('form_category_b2', '停用启用', NULL, NULL, NULL, 'form:formCategory:disable,form:formCategory:enable', 'pc', '0', '0', 80, 'core', 'form_category', '0,dev,form_category,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('form_table', '表单管理', '/a/form/formTable/list', NULL, NULL, 'form:formTable:view', 'pc', '1', '0', 80, 'core', 'dev', '0,dev,', 60, '1', '0', 'system', NOW(), 'system', NOW()),
('form_table_b1', '编辑删除', NULL, NULL, NULL, 'form:formTable:edit', 'pc', '0', '0', 80, 'core', 'form_table', '0,dev,form_table,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('gen_table', '业务表', '/a/gen/genTable/list', NULL, NULL, 'gen:genTable:view', 'pc', '1', '0', 80, 'core', 'dev', '0,dev,', 90, '1', '0', 'system', NOW(), 'system', NOW()),
('gen_table_b1', '编辑删除', NULL, NULL, NULL, 'gen:genTable:edit', 'pc', '0', '0', 80, 'core', 'gen_table', '0,dev,gen_table,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('search_query', '全文检索', '/a/test/search/query', NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', 'dev', '0,dev,', 120, '0', '0', 'system', NOW(), 'system', NOW()),
('state', '系统监控', NULL, NULL, NULL, NULL, 'pc', '1', '0', 20, 'core', '0', '0,', 800, '1', '0', 'system', NOW(), 'system', NOW()),
('state_server_log', '服务器监控', '/a/state/stateServerLog/list', NULL, NULL, 'state:stateServerLog:view', 'pc', '1', '0', 80, 'core', 'state', '0,state,', 30, '1', '0', 'system', NOW(), 'system', NOW()),
('state_server_log_b1', '编辑删除', NULL, NULL, NULL, 'state:stateServerLog:edit', 'pc', '0', '0', 80, 'core', 'state_server_log', '0,state,state_server_log,', 30, '0', '0', 'system', NOW(), 'system', NOW());

-- 角色授权（仅在该角色还没有任何菜单时写入，之后由管理员维护）
INSERT IGNORE INTO sys_role_menu (role_code, menu_code)
SELECT 'common', m.menu_code FROM sys_menu m
WHERE m.menu_code IN ('sys_audit', 'sys_log')
  AND NOT EXISTS (SELECT 1 FROM sys_role_menu rm WHERE rm.role_code = 'common');

INSERT IGNORE INTO sys_role_menu (role_code, menu_code)
SELECT 'corpAdmin', m.menu_code FROM sys_menu m
WHERE m.weight <= 60 AND m.status = '0'
  AND NOT EXISTS (SELECT 1 FROM sys_role_menu rm WHERE rm.role_code = 'corpAdmin');

INSERT IGNORE INTO sys_user_role (user_code, role_code)
SELECT 'user1', 'common' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM sys_user_role ur WHERE ur.user_code = 'user1');

-- 模块
INSERT IGNORE INTO sys_module (module_code, module_name, description, status, create_by, create_date, update_by, update_date) VALUES
('core', '核心模块', '系统管理、文件、消息、表单、业务表、检索', '0', 'system', NOW(), 'system', NOW());

-- 系统字典：类型根节点（上级编码 0，无键值）及其字典项
INSERT IGNORE INTO sys_dict (dict_code, dict_name, dict_value, dict_type, is_sys, parent_code, parent_codes, sorts, hasnext,
  status, create_by, create_date, update_by, update_date) VALUES
('sys_icon_type', '图标类型', NULL, 'sys_icon_type', '1', '0', '0,', 10, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_icon_type_16', '16×16图标', 'icon16_16', 'sys_icon_type', '1', 'sys_icon_type', '0,sys_icon_type,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_icon_type_32', '32×32图标', 'icon32_32', 'sys_icon_type', '1', 'sys_icon_type', '0,sys_icon_type,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_state_monitor_type', '监控类型', NULL, 'sys_state_monitor_type', '1', '0', '0,', 20, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_state_monitor_jvm', 'JVM', 'jvm', 'sys_state_monitor_type', '1', 'sys_state_monitor_type', '0,sys_state_monitor_type,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_state_monitor_cpu', 'CPU', 'cpu', 'sys_state_monitor_type', '1', 'sys_state_monitor_type', '0,sys_state_monitor_type,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_state_monitor_mem', '内存', 'memory', 'sys_state_monitor_type', '1', 'sys_state_monitor_type', '0,sys_state_monitor_type,', 90, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_yes_no', '是否', NULL, 'sys_yes_no', '1', '0', '0,', 30, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_yes_no_1', '是', '1', 'sys_yes_no', '1', 'sys_yes_no', '0,sys_yes_no,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_yes_no_0', '否', '0', 'sys_yes_no', '1', 'sys_yes_no', '0,sys_yes_no,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_status', '状态', NULL, 'sys_status', '1', '0', '0,', 40, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_status_0', '正常', '0', 'sys_status', '1', 'sys_status', '0,sys_status,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_status_1', '删除', '1', 'sys_status', '1', 'sys_status', '0,sys_status,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_status_2', '停用', '2', 'sys_status', '1', 'sys_status', '0,sys_status,', 90, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_status_3', '冻结', '3', 'sys_status', '1', 'sys_status', '0,sys_status,', 120, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_show_hide', '显示隐藏', NULL, 'sys_show_hide', '1', '0', '0,', 50, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_show_hide_1', '显示', '1', 'sys_show_hide', '1', 'sys_show_hide', '0,sys_show_hide,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_show_hide_0', '隐藏', '0', 'sys_show_hide', '1', 'sys_show_hide', '0,sys_show_hide,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_user_type', '用户类型', NULL, 'sys_user_type', '1', '0', '0,', 60, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_user_type_0', '普通用户', '0', 'sys_user_type', '1', 'sys_user_type', '0,sys_user_type,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_user_type_1', '员工用户', '1', 'sys_user_type', '1', 'sys_user_type', '0,sys_user_type,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_mgr_type', '管理员类型', NULL, 'sys_mgr_type', '1', '0', '0,', 70, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_mgr_type_0', '非管理员', '0', 'sys_mgr_type', '1', 'sys_mgr_type', '0,sys_mgr_type,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_mgr_type_1', '集团管理员', '1', 'sys_mgr_type', '1', 'sys_mgr_type', '0,sys_mgr_type,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_mgr_type_2', '二级管理员', '2', 'sys_mgr_type', '1', 'sys_mgr_type', '0,sys_mgr_type,', 90, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_data_scope', '数据范围', NULL, 'sys_data_scope', '1', '0', '0,', 80, '1', '0', 'system', NOW(), 'system', NOW()),
('sys_data_scope_0', '默认', '0', 'sys_data_scope', '1', 'sys_data_scope', '0,sys_data_scope,', 30, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_data_scope_1', '全部数据', '1', 'sys_data_scope', '1', 'sys_data_scope', '0,sys_data_scope,', 60, '0', '0', 'system', NOW(), 'system', NOW()),
('sys_data_scope_2', '自定义', '2', 'sys_data_scope', '1', 'sys_data_scope', '0,sys_data_scope,', 90, '0', '0', 'system', NOW(), 'system', NOW());
