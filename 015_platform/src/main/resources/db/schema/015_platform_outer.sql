-- Outer (third-party) units, employees and employee details synced by the data-sync providers (PersonnelDockingService)
CREATE TABLE IF NOT EXISTS hpfm_outer_unit (
    id BIGSERIAL PRIMARY KEY,
    provider VARCHAR(30) NOT NULL,
    unit_id VARCHAR(120) NOT NULL,
    parent_unit_id VARCHAR(120),
    unit_name VARCHAR(255),
    unit_full_path VARCHAR(1000),
    unit_id_full_path VARCHAR(1000),
    unit_type VARCHAR(30),
    is_virtual_flag VARCHAR(10),
    sort INTEGER,
    sync_time TIMESTAMP,
    del_flag VARCHAR(1) NOT NULL DEFAULT '0',
    tenant_id BIGINT NOT NULL DEFAULT 0,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
CREATE INDEX IF NOT EXISTS hpfm_outer_unit_n1 ON hpfm_outer_unit (provider, tenant_id, unit_id);

CREATE TABLE IF NOT EXISTS hpfm_outer_employee (
    id BIGSERIAL PRIMARY KEY,
    provider VARCHAR(30) NOT NULL,
    out_user_id VARCHAR(120) NOT NULL,
    employee_name VARCHAR(255),
    employee_no VARCHAR(120),
    english_name VARCHAR(255),
    gender VARCHAR(30),
    birthday VARCHAR(30),
    mobile VARCHAR(60),
    email VARCHAR(255),
    unit_id VARCHAR(120),
    position VARCHAR(255),
    position_code VARCHAR(120),
    job_grade VARCHAR(60),
    employee_status VARCHAR(30),
    sort INTEGER,
    sync_time TIMESTAMP,
    bind_flag INTEGER NOT NULL DEFAULT 0,
    enable_flag INTEGER NOT NULL DEFAULT 1,
    user_id BIGINT,
    employee_id BIGINT,
    del_flag VARCHAR(1) NOT NULL DEFAULT '0',
    tenant_id BIGINT NOT NULL DEFAULT 0,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
CREATE INDEX IF NOT EXISTS hpfm_outer_employee_n1 ON hpfm_outer_employee (provider, tenant_id, out_user_id);

CREATE TABLE IF NOT EXISTS hpfm_outer_employee_detail (
    id BIGSERIAL PRIMARY KEY,
    user_id BIGINT,
    out_user_id VARCHAR(120),
    staffing_type VARCHAR(60),
    card_code VARCHAR(60),
    entry_date TIMESTAMP,
    person_type VARCHAR(60),
    is_qui VARCHAR(1),
    dimission_date TIMESTAMP,
    education VARCHAR(30),
    del_flag VARCHAR(1) NOT NULL DEFAULT '0',
    tenant_id BIGINT NOT NULL DEFAULT 0,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
CREATE INDEX IF NOT EXISTS hpfm_outer_employee_detail_n1 ON hpfm_outer_employee_detail (user_id);
