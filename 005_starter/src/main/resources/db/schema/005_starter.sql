-- 005_starter: prompts (多语言), menus and permission sets (菜单/权限集), permissions of permission sets
CREATE TABLE IF NOT EXISTS hpfm_prompt (
    prompt_id BIGSERIAL PRIMARY KEY,
    prompt_key VARCHAR(60) NOT NULL,
    prompt_code VARCHAR(240) NOT NULL,
    lang VARCHAR(16) NOT NULL DEFAULT 'zh_CN',
    description VARCHAR(480),
    tenant_id BIGINT NOT NULL DEFAULT 0,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
CREATE TABLE IF NOT EXISTS iam_menu (
    id BIGSERIAL PRIMARY KEY,
    code VARCHAR(128) NOT NULL,
    name VARCHAR(64) NOT NULL,
    fd_level VARCHAR(32) NOT NULL DEFAULT 'site',
    parent_id BIGINT NOT NULL DEFAULT 0,
    type VARCHAR(64) NOT NULL DEFAULT 'menu',
    route VARCHAR(128),
    sort INT DEFAULT 0,
    level_path VARCHAR(480),
    enabled_flag SMALLINT NOT NULL DEFAULT 1,
    h_tenant_id BIGINT NOT NULL DEFAULT 0,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
CREATE TABLE IF NOT EXISTS iam_menu_permission (
    id BIGSERIAL PRIMARY KEY,
    menu_id BIGINT NOT NULL,
    permission_code VARCHAR(128) NOT NULL,
    permission_type VARCHAR(30) NOT NULL DEFAULT 'api',
    tenant_id BIGINT NOT NULL DEFAULT 0,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
