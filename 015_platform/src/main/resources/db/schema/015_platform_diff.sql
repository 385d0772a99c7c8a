-- HR diffs: the RS employee sync's diff batches (EmployeeSyncService) and the example unit's OA employee and
-- department snapshots (EmployeeBjetyyDiffServiceImpl, UnitBjetyyDiffServiceImpl); del_flag '1' marks an older batch
CREATE TABLE IF NOT EXISTS hpfm_employee_rs_diff (
    id BIGSERIAL PRIMARY KEY,
    tenant_id BIGINT NOT NULL DEFAULT 0,
    remarks VARCHAR(480),
    del_flag VARCHAR(1) NOT NULL DEFAULT '0',
    syn_date TIMESTAMP,
    name VARCHAR(255),
    unit_id BIGINT,
    unit_name VARCHAR(255),
    mobile VARCHAR(60),
    email VARCHAR(255),
    employee_num VARCHAR(60),
    syn_status VARCHAR(1),
    fail_reason VARCHAR(480),
    unit_code VARCHAR(60),
    batch_num INTEGER NOT NULL,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
CREATE INDEX IF NOT EXISTS hpfm_employee_rs_diff_n1 ON hpfm_employee_rs_diff (tenant_id, batch_num);

CREATE TABLE IF NOT EXISTS hpfm_employee_bjetyy_diff (
    id BIGSERIAL PRIMARY KEY,
    tenant_id BIGINT NOT NULL DEFAULT 0,
    del_flag VARCHAR(1) NOT NULL DEFAULT '0',
    remarks VARCHAR(480),
    oa_empl_id VARCHAR(60),
    oa_empl_no VARCHAR(60),
    oa_empl_name VARCHAR(255),
    oa_dept_id VARCHAR(60),
    oa_dept_code VARCHAR(60),
    oa_dept_name VARCHAR(255),
    syn_date TIMESTAMP,
    batch_num INTEGER NOT NULL,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
CREATE INDEX IF NOT EXISTS hpfm_employee_bjetyy_diff_n1 ON hpfm_employee_bjetyy_diff (tenant_id, batch_num);

CREATE TABLE IF NOT EXISTS hpfm_unit_bjetyy_diff (
    id BIGSERIAL PRIMARY KEY,
    tenant_id BIGINT NOT NULL DEFAULT 0,
    del_flag VARCHAR(1) NOT NULL DEFAULT '0',
    remarks VARCHAR(480),
    oa_dept_id VARCHAR(60),
    oa_dept_code VARCHAR(60),
    oa_dept_name VARCHAR(255),
    syn_date TIMESTAMP,
    batch_num INTEGER NOT NULL,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);
CREATE INDEX IF NOT EXISTS hpfm_unit_bjetyy_diff_n1 ON hpfm_unit_bjetyy_diff (tenant_id, batch_num);
