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
    fiscurrentversion VARCHAR(1)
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
    fadminorgid BIGINT REFERENCES t_org_org (fid),
    fcompanyid BIGINT,
    fcompanyeffdate TIMESTAMP
);
CREATE TABLE IF NOT EXISTS t_hsas_calperson (
    fid BIGINT PRIMARY KEY,
    fcalstatus VARCHAR(10),
    faddfiletype VARCHAR(1),
    fcaltaskid BIGINT,
    fsalaryfileid BIGINT,
    fonholdstatus VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_paydetail (
    fid BIGINT PRIMARY KEY,
    fcaltableid BIGINT,
    fabandonedstatus VARCHAR(1),
    fpaystate VARCHAR(10),
    ffailreason VARCHAR(255),
    fisrepay VARCHAR(1),
    fperbankcardid BIGINT,
    fpaystatus VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_paydetail_a (
    fid BIGINT PRIMARY KEY,
    fcalpersonid BIGINT,
    fapprovebillid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_nonrecurbizdata (
    fid BIGINT PRIMARY KEY,
    fbatchnumber VARCHAR(100),
    fcreatorid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_attintegsumlog (
    fid BIGINT PRIMARY KEY,
    fbatchversionid VARCHAR(100),
    foperationtype VARCHAR(1),
    fcreatorid BIGINT,
    ffilequantity INT,
    fdatatype VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_personchange (
    fid BIGINT PRIMARY KEY,
    fpersonid BIGINT,
    fchangetype VARCHAR(100),
    feffectivedate TIMESTAMP,
    fsrcdatakey VARCHAR(100),
    fabandonedstatus VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_personcert (
    fid BIGINT PRIMARY KEY,
    fpersonindexid BIGINT,
    fpersonid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsbs_paysubject (
    fid BIGINT PRIMARY KEY,
    fboid BIGINT,
    fsourcevid BIGINT,
    flawentity BIGINT,
    fbsed TIMESTAMP,
    fbsled TIMESTAMP,
    fdatastatus VARCHAR(1),
    fiscurrentversion VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsbs_paysubjectlaw (
    fid BIGINT PRIMARY KEY,
    fboid BIGINT,
    fsourcevid BIGINT,
    flawentityid BIGINT,
    fbsed TIMESTAMP,
    fbsled TIMESTAMP
);
CREATE TABLE IF NOT EXISTS t_hsas_verifybillref (
    fid BIGINT PRIMARY KEY,
    fverifyapp VARCHAR(100),
    fformid VARCHAR(100),
    fentity VARCHAR(100),
    fidfield VARCHAR(100),
    fnumberfield VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS t_hsas_calperiod (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS t_hsas_calpayrolltask (
    fid BIGINT PRIMARY KEY,
    fpayrollgroupid BIGINT,
    fpayrollsceneid BIGINT,
    fperiodid BIGINT,
    ftasktype VARCHAR(10),
    fishide VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_perbankcard (
    fid BIGINT PRIMARY KEY,
    fpersonid BIGINT REFERENCES t_hsas_person (fid),
    fbankcardnum VARCHAR(100),
    fiscurrentversion VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_perbankcardedit (
    fid BIGINT PRIMARY KEY,
    fpersonid BIGINT REFERENCES t_hsas_person (fid),
    fperbankcardid BIGINT REFERENCES t_hsas_perbankcard (fid),
    fbankcardnum VARCHAR(100),
    fbillstatus VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_paysetting (
    fid BIGINT PRIMARY KEY,
    fpersonid BIGINT REFERENCES t_hsas_person (fid),
    fperbankcardid BIGINT REFERENCES t_hsas_perbankcard (fid)
);
