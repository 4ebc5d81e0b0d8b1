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
    fadminorgid BIGINT REFERENCES t_org_org (fid),
    fcompanyid BIGINT,
    fcompanyeffdate TIMESTAMP,
    ftaxfileid BIGINT,
    fdepempid BIGINT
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
    fperbankcardid BIGINT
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
CREATE TABLE IF NOT EXISTS t_hsas_approvebilltpl (
    fid BIGINT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS t_hsas_approveschent (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    freferreport VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_approvebill (
    fid BIGINT PRIMARY KEY,
    fapprovebilltplid BIGINT,
    fbillstatus VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_approvebillent (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fseq INT,
    fauditstatus VARCHAR(1),
    fcaltableid BIGINT,
    fpaydetailid BIGINT,
    fcalpersonid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_bankofferetent (
    fentryid BIGINT PRIMARY KEY,
    fheadrow VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS t_hsas_callistrule (
    fid BIGINT PRIMARY KEY,
    frulecontent VARCHAR,
    frulecontentshow VARCHAR
);
CREATE TABLE IF NOT EXISTS t_hsas_callistview (
    fid BIGINT PRIMARY KEY,
    fboid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_callistviewentry (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fseq INT,
    fisfreezecolumn VARCHAR(1),
    fsourcekey VARCHAR(100),
    ffieldkey VARCHAR(100),
    fcalcolorid BIGINT,
    fsort VARCHAR(1),
    fsortpriority VARCHAR(10),
    fisdisplay VARCHAR(1),
    ffieldname VARCHAR(255),
    fsource VARCHAR(255),
    ffield VARCHAR(100),
    fentryboid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_callistviewentry_l (
    fpkid VARCHAR(36) PRIMARY KEY,
    fentryid BIGINT,
    flocaleid VARCHAR(10),
    ffieldname VARCHAR(255),
    fsource VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS t_hsas_calresulttpl (
    fid BIGINT PRIMARY KEY,
    forgid BIGINT,
    fpayrollgroupid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_migrationtpl (
    fid BIGINT PRIMARY KEY,
    fwritetasktype VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsas_migrationtplent (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fseq INT,
    fmatchcolumn VARCHAR(100),
    fitemtype VARCHAR(1),
    fitemid BIGINT,
    fitemnumber VARCHAR(100),
    fdatatypeid BIGINT,
    fcomment VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS t_hsas_migrationtplent_l (
    fpkid VARCHAR(36) PRIMARY KEY,
    fentryid BIGINT,
    flocaleid VARCHAR(10),
    fcomment VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS t_hsas_importtask (
    fid BIGINT PRIMARY KEY,
    fwritetasktype VARCHAR(1),
    fcount INT
);
CREATE TABLE IF NOT EXISTS t_hsas_temporarydata (
    fid BIGINT PRIMARY KEY,
    fimporttaskid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_verifyrecord (
    fid BIGINT PRIMARY KEY,
    foperationtype VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_hsbs_salaryitem (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS t_hsas_calrule (
    fid BIGINT PRIMARY KEY,
    ftotalsalary BIGINT,
    fnetsalary BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_retcheckscheme (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(120),
    fname VARCHAR(200),
    fstatus VARCHAR(1),
    fpayrollgroupid BIGINT,
    fpayrollsceneid BIGINT,
    fchaingrowth VARCHAR(1),
    fchangestatus VARCHAR(1),
    fcreatetime TIMESTAMP,
    fmodifytime TIMESTAMP,
    fmodifierid BIGINT,
    fenable VARCHAR(1),
    forgid BIGINT,
    fcreatorid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_retcheckscheme_l (
    fpkid VARCHAR(36) PRIMARY KEY,
    flocaleid VARCHAR(10),
    fid BIGINT,
    fname VARCHAR(200),
    fsimplename VARCHAR(100),
    fdescription VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS t_hsas_checkitementry (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fseq INT,
    fitemid BIGINT,
    fitemname VARCHAR(255),
    fitemnumber VARCHAR(100),
    fitemtype VARCHAR(10),
    fworkbenchshow VARCHAR(1),
    fvalueequals VARCHAR(1),
    fvalueless VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_bas_filterscheme (
    fschemeid BIGINT PRIMARY KEY,
    fformid VARCHAR(100),
    fschemename VARCHAR(255),
    fscheme VARCHAR,
    fmodifytime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS t_hsas_taxfile (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS t_hsas_salarytaxfilerel (
    fid BIGINT PRIMARY KEY,
    forgid BIGINT,
    fpersonid BIGINT,
    ftaxpayerzh VARCHAR(100),
    fsalaryfileid BIGINT,
    ftaxfileid BIGINT
);
CREATE TABLE IF NOT EXISTS t_hsas_paynode (
    fid BIGINT PRIMARY KEY,
    fbizitemgroupid BIGINT,
    fperiodnumber VARCHAR(100),
    fnodetime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS t_hsas_laborrelrecord (
    fid BIGINT PRIMARY KEY,
    fboid BIGINT,
    fenddate TIMESTAMP
);
CREATE TABLE IF NOT EXISTS t_hsas_collarule (
    fid BIGINT PRIMARY KEY,
    fnumber VARCHAR(100),
    ftenantid VARCHAR(100),
    fcollaobject VARCHAR(100),
    fbizsemantic VARCHAR(100),
    fparamname VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS t_hsas_msgsub (
    fid BIGINT PRIMARY KEY,
    fentitynumber VARCHAR(100),
    fsceneid BIGINT
);
