-- Customer interface config (hpfm_customer_config): one row per saved config, the latest is shown
CREATE TABLE IF NOT EXISTS hpfm_customer_config (
    id BIGSERIAL PRIMARY KEY,
    customer_channel VARCHAR(255),
    policy_law_channel VARCHAR(255),
    del_flag VARCHAR(1) NOT NULL DEFAULT '0',
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
