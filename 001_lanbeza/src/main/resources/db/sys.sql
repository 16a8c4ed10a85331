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
