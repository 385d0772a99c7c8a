CREATE TABLE IF NOT EXISTS hadm_seed_test_b (
    id BIGSERIAL PRIMARY KEY,
    code VARCHAR(60) NOT NULL UNIQUE,
    name VARCHAR(120),
    amount INT4,
    start_date DATE
);
CREATE TABLE IF NOT EXISTS hadm_seed_test_tl (
    id INT8 NOT NULL,
    lang VARCHAR(30) NOT NULL,
    name VARCHAR(120),
    PRIMARY KEY (id, lang)
);
