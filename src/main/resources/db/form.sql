-- 在线表单：表单分类（树）、表单（物理表定义）、表单字段

CREATE TABLE IF NOT EXISTS form_category (
  category_code VARCHAR(64) NOT NULL,
  category_name VARCHAR(100) NOT NULL,
  parent_code VARCHAR(64) NOT NULL,
  parent_codes VARCHAR(2000) NOT NULL,
  sorts DECIMAL(10) NOT NULL,
  hasnext CHAR(1),
  sort_grade DECIMAL(4),
  status CHAR(1) NOT NULL DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (category_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS form_table (
  table_name VARCHAR(64) NOT NULL,
  table_comment VARCHAR(200) NOT NULL,
  category_code VARCHAR(64) NOT NULL,
  table_type CHAR(1) NOT NULL,
  is_wait_sync CHAR(1) NOT NULL,
  options TEXT,
  status CHAR(1) NOT NULL DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (table_name)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS form_table_column (
  id VARCHAR(64) NOT NULL,
  table_name VARCHAR(64) NOT NULL,
  column_name VARCHAR(64) NOT NULL,
  column_comment VARCHAR(200) NOT NULL,
  is_pk CHAR(1) NOT NULL,
  is_null CHAR(1) NOT NULL,
  column_type VARCHAR(20) NOT NULL,
  column_size VARCHAR(20),
  default_value VARCHAR(2000),
  column_sort DECIMAL(10) NOT NULL,
  options TEXT,
  is_virtual CHAR(1) DEFAULT '0',
  status CHAR(1) NOT NULL DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id),
  KEY idx_form_table_column_tn (table_name)
) DEFAULT CHARSET=utf8mb4;
