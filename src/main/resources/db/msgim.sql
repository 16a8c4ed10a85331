CREATE TABLE IF NOT EXISTS msg_im_group (
  group_id VARCHAR(64) NOT NULL,
  group_name VARCHAR(100),
  group_avatar VARCHAR(2000),
  group_owner VARCHAR(64),
  description VARCHAR(200),
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (group_id)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS msg_im_group_user (
  group_id VARCHAR(64) NOT NULL,
  user_code VARCHAR(64) NOT NULL,
  PRIMARY KEY (group_id, user_code)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS msg_im_record (
  id VARCHAR(200) NOT NULL,
  chat_type VARCHAR(10),
  msg_type VARCHAR(10),
  sender VARCHAR(64),
  sender_name VARCHAR(100),
  sender_avatar VARCHAR(1000),
  send_date DATETIME,
  receiver VARCHAR(64),
  receiver_name VARCHAR(100),
  receive_date DATETIME,
  content TEXT,
  group_id VARCHAR(64),
  PRIMARY KEY (id),
  KEY idx_msg_im_record_r (receiver)
) DEFAULT CHARSET=utf8mb4;
