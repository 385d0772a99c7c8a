-- Platform profiles (配置维护) and value lists (值集), read by ProfileClient and LovAdapter
CREATE TABLE IF NOT EXISTS hpfm_profile (
    profile_id BIGSERIAL PRIMARY KEY,
    profile_name VARCHAR(60) NOT NULL,
    description VARCHAR(240),
    profile_level VARCHAR(60) DEFAULT 'GLOBAL,ROLE,USER',
    tenant_id BIGINT NOT NULL DEFAULT 0,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1,
    UNIQUE (profile_name, tenant_id)
);
CREATE TABLE IF NOT EXISTS hpfm_profile_value (
    profile_value_id BIGSERIAL PRIMARY KEY,
    profile_id BIGINT NOT NULL,
    level_code VARCHAR(30) NOT NULL DEFAULT 'GLOBAL',
    level_value VARCHAR(60) NOT NULL DEFAULT 'GLOBAL',
    value VARCHAR(480),
    tenant_id BIGINT NOT NULL DEFAULT 0,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
CREATE TABLE IF NOT EXISTS hpfm_lov (
    lov_id BIGSERIAL PRIMARY KEY,
    lov_code VARCHAR(60) NOT NULL,
    lov_name VARCHAR(240),
    tenant_id BIGINT NOT NULL DEFAULT 0,
    UNIQUE (lov_code, tenant_id)
);
CREATE TABLE IF NOT EXISTS hpfm_lov_value (
    lov_value_id BIGSERIAL PRIMARY KEY,
    lov_id BIGINT NOT NULL,
    value VARCHAR(150) NOT NULL,
    meaning VARCHAR(240),
    order_seq INT DEFAULT 0,
    UNIQUE (lov_id, value)
);
