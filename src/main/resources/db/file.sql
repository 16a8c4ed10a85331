CREATE TABLE IF NOT EXISTS file_entity (
  file_id VARCHAR(64) NOT NULL,
  file_path VARCHAR(1000),
  file_type VARCHAR(200),
  file_suffix VARCHAR(100),
  file_size BIGINT,
  file_md5 VARCHAR(64),
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (file_id),
  KEY idx_file_entity_md5 (file_md5)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS file_user (
  file_user_id VARCHAR(64) NOT NULL,
  file_id VARCHAR(64) NOT NULL,
  file_name VARCHAR(500),
  file_category VARCHAR(20),
  dir_id VARCHAR(64),
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (file_user_id),
  KEY idx_file_user_fid (file_id),
  KEY idx_file_user_dir (dir_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS file_user_biz (
  file_user_biz_id VARCHAR(64) NOT NULL,
  file_user_id VARCHAR(64) NOT NULL,
  biz_category VARCHAR(32),
  biz_key VARCHAR(64),
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (file_user_biz_id),
  KEY idx_file_user_biz (biz_category, biz_key)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS file_user_share (
  share_id VARCHAR(64) NOT NULL,
  file_user_id VARCHAR(64) NOT NULL,
  user_code VARCHAR(64) NOT NULL,
  share_type CHAR(1),
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (share_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS file_dir (
  dir_id VARCHAR(64) NOT NULL,
  dir_name VARCHAR(100) NOT NULL,
  office_code VARCHAR(64),
  global_id VARCHAR(10),
  parent_code VARCHAR(64) NOT NULL,
  parent_codes VARCHAR(2000) NOT NULL,
  sorts INT,
  sort_grade INT,
  hasnext CHAR(1) DEFAULT '0',
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (dir_id),
  KEY idx_file_dir_pc (parent_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS file_dir_role (
  dir_id VARCHAR(64) NOT NULL,
  role_code VARCHAR(64) NOT NULL,
  ctrl_type VARCHAR(10) NOT NULL,
  PRIMARY KEY (dir_id, role_code, ctrl_type)
) DEFAULT CHARSET=utf8mb4;
