CREATE TABLE IF NOT EXISTS audit_item (item_id BIGINT PRIMARY KEY, item_name VARCHAR(60), phone VARCHAR(20), enabled_flag INT);
CREATE TABLE IF NOT EXISTS audit_item_tl (item_id BIGINT, lang VARCHAR(10), item_name VARCHAR(60));
CREATE TABLE IF NOT EXISTS audit_nokey (code VARCHAR(20), name VARCHAR(60));
