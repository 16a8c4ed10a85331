CREATE TABLE IF NOT EXISTS msg_message (
  id VARCHAR(64) NOT NULL,
  type CHAR(1),
  title VARCHAR(200),
  content TEXT,
  receiver_type CHAR(1),
  receiver_codes TEXT,
  receiver_names TEXT,
  sender VARCHAR(64),
  sender_name VARCHAR(100),
  send_date DATETIME,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS msg_message_record (
  id VARCHAR(64) NOT NULL,
  message_id VARCHAR(64) NOT NULL,
  receiver_code VARCHAR(64),
  receiver VARCHAR(3000),
  receiver_name VARCHAR(100),
  read_date DATETIME,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id),
  KEY idx_msg_message_record_mi (message_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS push_message (
  id VARCHAR(64) NOT NULL,
  title VARCHAR(200),
  content VARCHAR(2000),
  revicer_type INT,
  push_time DATETIME,
  push_status CHAR(1) DEFAULT '0',
  push_result VARCHAR(2000),
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS push_message_user (
  id VARCHAR(64) NOT NULL,
  pm_id VARCHAR(64) NOT NULL,
  user_code VARCHAR(64),
  user_name VARCHAR(100),
  read_status CHAR(1) DEFAULT '0',
  read_date DATETIME,
  PRIMARY KEY (id),
  KEY idx_push_message_user_pm (pm_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_msg_push (
  id VARCHAR(64) NOT NULL,
  msg_type VARCHAR(16),
  msg_title VARCHAR(200),
  msg_content TEXT,
  biz_key VARCHAR(64),
  biz_type VARCHAR(64),
  receive_code VARCHAR(300),
  receive_user_code VARCHAR(300),
  receive_user_name VARCHAR(100),
  send_user_code VARCHAR(64),
  send_user_name VARCHAR(100),
  send_date DATETIME,
  is_merge_push CHAR(1) DEFAULT '0',
  plan_push_date DATETIME,
  push_number INT DEFAULT 0,
  push_date DATETIME,
  push_status CHAR(1) DEFAULT '0',
  read_status CHAR(1) DEFAULT '0',
  read_date DATETIME,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id),
  KEY idx_sys_msg_push_ps (push_status, plan_push_date)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_msg_template (
  id VARCHAR(64) NOT NULL,
  module_code VARCHAR(64),
  tpl_key VARCHAR(100) NOT NULL,
  tpl_name VARCHAR(100) NOT NULL,
  tpl_type VARCHAR(16),
  tpl_content TEXT,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id)
) DEFAULT CHARSET=utf8mb4;
