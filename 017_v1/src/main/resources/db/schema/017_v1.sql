-- 017_v1: saved (advanced) searches of a user, with their conditions, queries and orders
CREATE TABLE IF NOT EXISTS hpfm_search (
    search_id BIGSERIAL PRIMARY KEY,
    tenant_id BIGINT NOT NULL,
    user_id BIGINT NOT NULL,
    search_code VARCHAR(120) NOT NULL,
    search_name VARCHAR(240) NOT NULL,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT NOT NULL DEFAULT -1,
    last_update_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT NOT NULL DEFAULT -1,
    CONSTRAINT hpfm_search_u1 UNIQUE (tenant_id, user_id, search_code, search_name)
);
CREATE TABLE IF NOT EXISTS hpfm_search_condition (
    search_condition_id BIGSERIAL PRIMARY KEY,
    search_id BIGINT NOT NULL,
    tenant_id BIGINT NOT NULL,
    field_name VARCHAR(120) NOT NULL,
    comparator VARCHAR(30) NOT NULL,
    value VARCHAR(480),
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT NOT NULL DEFAULT -1,
    last_update_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT NOT NULL DEFAULT -1,
    CONSTRAINT hpfm_search_condition_u1 UNIQUE (search_id, field_name, comparator)
);
CREATE TABLE IF NOT EXISTS hpfm_search_query (
    search_query_id BIGSERIAL PRIMARY KEY,
    search_id BIGINT NOT NULL,
    tenant_id BIGINT NOT NULL,
    field_name VARCHAR(120) NOT NULL,
    comparator VARCHAR(30) NOT NULL,
    value VARCHAR(480),
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT NOT NULL DEFAULT -1,
    last_update_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT NOT NULL DEFAULT -1,
    CONSTRAINT hpfm_search_query_u1 UNIQUE (search_id, field_name, comparator)
);
CREATE TABLE IF NOT EXISTS hpfm_search_order (
    search_order_id BIGSERIAL PRIMARY KEY,
    search_id BIGINT NOT NULL,
    tenant_id BIGINT NOT NULL,
    field_name VARCHAR(120) NOT NULL,
    direction VARCHAR(30) NOT NULL DEFAULT 'ASC',
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT NOT NULL DEFAULT -1,
    last_update_date TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT NOT NULL DEFAULT -1,
    CONSTRAINT hpfm_search_order_u1 UNIQUE (search_id, field_name)
);
