-- The app's tables, one definition each, shared by every area.
CREATE TABLE IF NOT EXISTS t_org_org (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS t_hsas_person (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255),
    fpersonindexid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_payrollgrp (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255),
    forgid BIGINT,
    fstatus VARCHAR(1),
    fenable VARCHAR(1),
    fiscurrentversion VARCHAR(1),
    fcountryid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_payrollscene (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255),
    fcalruleid BIGINT,
    fstatus VARCHAR(1),
    fenable VARCHAR(1),
    fiscurrentversion VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_payrollgrpsc (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fpayrollsceneid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_salaryfile (
    fid BIGINT PRIMARY KEY,
    fboid BIGINT,
    fnumber VARCHAR(100),
    fpersonid BIGINT REFERENCES t_hsas_person (fid),
    fpayrollgroupid BIGINT REFERENCES t_hsas_payrollgrp (fid),
    fiscurrentversion VARCHAR(1),
    fdepempid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_calperson (
    fid BIGINT PRIMARY KEY,
    fcalstatus VARCHAR(10),
    faddfiletype VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_paydetail (
    fid BIGINT PRIMARY KEY,
    fcaltableid BIGINT,
    fabandonedstatus VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_paydetail_a (
    fid BIGINT PRIMARY KEY,
    fcalpersonid BIGINT,
    fapprovebillid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_nonrecurbizdata (
    fid BIGINT PRIMARY KEY,
    fbatchnumber VARCHAR(100),
    fcreatorid BIGINT,
    fidentifynumber VARCHAR(100),
    fsalaryfileid BIGINT,
    fbizitemid BIGINT,
    fvalue VARCHAR(255),
    fbsed TIMESTAMP,
    fbsled TIMESTAMP,
    fisused VARCHAR(1),
    fisdiscard VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_bizitem (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255),
    fdatatype VARCHAR(20)
);
CREATE TABLE IF NOT EXISTS t_hsas_bizdatause (
    fid BIGINT PRIMARY KEY,
    fbizdataid BIGINT,
    fperiod VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS t_hsas_country (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS t_hsas_attintegsumlog (
    fid BIGINT PRIMARY KEY,
    fbatchversionid VARCHAR(100),
    foperationtype VARCHAR(1),
    fcreatorid BIGINT
);
