-- The app's tables, one definition each, shared by every area.
CREATE TABLE IF NOT EXISTS t_hsas_calperson (
    fid BIGINT PRIMARY KEY,
    fcalstatus VARCHAR(10)
);
