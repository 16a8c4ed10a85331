-- 代码生成：业务表、业务表字段、主子表关系

CREATE TABLE IF NOT EXISTS gen_table (
  table_name VARCHAR(64) NOT NULL,
  comments VARCHAR(500),
  package_name VARCHAR(500),
  module_name VARCHAR(64),
  status CHAR(1) NOT NULL DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (table_name)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS gen_table_column (
  id VARCHAR(64) NOT NULL,
  table_name VARCHAR(64) NOT NULL,
  column_name VARCHAR(64) NOT NULL,
  column_sort DECIMAL(10),
  column_type VARCHAR(100),
  comments VARCHAR(500),
  is_pk CHAR(1),
  is_null CHAR(1),
  is_insert CHAR(1),
  is_update CHAR(1),
  is_list CHAR(1),
  is_query CHAR(1),
  status CHAR(1) NOT NULL DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id),
  KEY idx_gen_table_column_tn (table_name)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS gen_table_join (
  id VARCHAR(64) NOT NULL,
  table_name VARCHAR(64) NOT NULL,
  join_table_name VARCHAR(64),
  join_column VARCHAR(64),
  main_column VARCHAR(64),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;
