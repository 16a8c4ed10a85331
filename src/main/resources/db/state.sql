CREATE TABLE IF NOT EXISTS state_server_log (
  id VARCHAR(64) NOT NULL,
  server_ip VARCHAR(64),
  server_name VARCHAR(100),
  state_type VARCHAR(10),
  state_usage BIGINT,
  status CHAR(1) DEFAULT '0',
  create_by VARCHAR(64),
  create_date DATETIME,
  update_by VARCHAR(64),
  update_date DATETIME,
  remarks VARCHAR(500),
  PRIMARY KEY (id),
  KEY idx_state_server_log_cd (create_date)
) DEFAULT CHARSET=utf8mb4;
