-- Master data of the platform: countries, regions (each with its translation table), currencies and the currencies of a country

-- Countries; attribute15 holds the show order (CountryDTO.showOrder)
CREATE TABLE IF NOT EXISTS hpfm_country (
    country_id BIGSERIAL PRIMARY KEY,
    country_code VARCHAR(30) NOT NULL,
    country_name VARCHAR(120) NOT NULL,
    quick_index VARCHAR(240),
    abbreviation VARCHAR(120),
    enabled_flag INTEGER DEFAULT 1,
    tenant_id BIGINT NOT NULL DEFAULT 0,
    attribute15 BIGINT,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);

CREATE TABLE IF NOT EXISTS hpfm_country_tl (
    country_id BIGINT NOT NULL,
    lang VARCHAR(8) NOT NULL,
    country_name VARCHAR(120),
    abbreviation VARCHAR(120),
    PRIMARY KEY (country_id, lang)
);

-- Regions of a country; level_path joins the region codes from the top level with '|', attribute15 holds the show order as text
CREATE TABLE IF NOT EXISTS hpfm_region (
    region_id BIGSERIAL PRIMARY KEY,
    region_code VARCHAR(30) NOT NULL,
    region_name VARCHAR(120) NOT NULL,
    country_id BIGINT,
    parent_region_id BIGINT,
    quick_index VARCHAR(240),
    level_path VARCHAR(480),
    level_number INTEGER,
    enabled_flag INTEGER DEFAULT 1,
    tenant_id BIGINT NOT NULL DEFAULT 0,
    attribute15 VARCHAR(150),
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);

CREATE INDEX IF NOT EXISTS hpfm_region_n1 ON hpfm_region (country_id, parent_region_id);

CREATE TABLE IF NOT EXISTS hpfm_region_tl (
    region_id BIGINT NOT NULL,
    lang VARCHAR(8) NOT NULL,
    region_name VARCHAR(120),
    PRIMARY KEY (region_id, lang)
);

-- Currencies (the import links a country to them by code)
CREATE TABLE IF NOT EXISTS hpfm_currency (
    currency_id BIGSERIAL PRIMARY KEY,
    tenant_id BIGINT NOT NULL DEFAULT 0,
    currency_code VARCHAR(30) NOT NULL,
    currency_name VARCHAR(120),
    UNIQUE (tenant_id, currency_code)
);

INSERT INTO hpfm_currency (tenant_id, currency_code, currency_name) VALUES
    (0, 'CNY', '人民币'), (0, 'USD', '美元'), (0, 'EUR', '欧元'), (0, 'HKD', '港币'), (0, 'MOP', '澳门元'), (0, 'TWD', '新台币')
ON CONFLICT (tenant_id, currency_code) DO NOTHING;

-- Currencies of a country
CREATE TABLE IF NOT EXISTS hpfm_country_currency (
    id BIGSERIAL PRIMARY KEY,
    tenant_id BIGINT NOT NULL DEFAULT 0,
    del_flag VARCHAR(1) NOT NULL DEFAULT '0',
    country_id BIGINT NOT NULL,
    currency_id BIGINT NOT NULL,
    object_version_number BIGINT NOT NULL DEFAULT 1,
    creation_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    created_by BIGINT DEFAULT -1,
    last_update_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    last_updated_by BIGINT DEFAULT -1
);

CREATE INDEX IF NOT EXISTS hpfm_country_currency_n1 ON hpfm_country_currency (country_id);

-- The paged country list sorts by the MySQL expression (replace(attribute15,'M','')+0); attribute15 of hpfm_country is
-- numeric here, so replace on a number (which holds no 'M') gives the number back
CREATE OR REPLACE FUNCTION replace(BIGINT, TEXT, TEXT) RETURNS BIGINT AS 'SELECT $1' LANGUAGE sql IMMUTABLE;
