/*
 * Runs each upgrade service once, or twice to check reruns, against seeded tables and compares the
 * rewritten rows. Each test covers one data migration: rebuilt approve-bill entries, digit-only
 * head rows, creators taken from logs, filled rule text, added list-view columns, template orgs,
 * preset migration entries, created check schemes, and reshaped filter JSON.
 */
package kd.swc.hsas.mservice.update;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsas.DbTest;
import kd.swc.hsas.mservice.report.RptFilterSchemeUpdateService;

class UpgradeServicesTest extends DbTest {
    private static UpgradeResult run(IUpgradeService service) {
        // All four arguments are null, so the tests depend only on database state.
        return service.afterExecuteSqlWithResult(null, null, null, null);
    }

    @Test
    void approveBillEntriesRebuiltFromLivePayDetails() {
        // Bills 1 and 3 have state A and bill 2 has state E. Pay details 5 and 9 are live, while 6
        // and 10 are abandoned. Bill 1 holds 5 and 6, bill 2 holds 9, and bill 3 holds 10.
        sql("INSERT INTO t_hsas_approvebill VALUES (1, 10, 'A'), (2, 10, 'E'), (3, 10, 'A')",
            "INSERT INTO t_hsas_approvebilltpl VALUES (10)",
            "INSERT INTO t_hsas_approveschent VALUES (1, 10, '3')",
            "INSERT INTO t_hsas_approvebillent (fentryid, fid) VALUES (100, 1), (200, 2), (300, 3)",
            "INSERT INTO t_hsas_paydetail (fid, fcaltableid, fabandonedstatus) VALUES (5, 7, '0'), (6, 7, '1'), (9, 7, '0'), (10, 7, '1')",
            "INSERT INTO t_hsas_paydetail_a (fid, fcalpersonid, fapprovebillid) VALUES (5, 8, 1), (6, 3, 1), (9, 4, 2), (10, 4, 3)");
        run(new ApproveBillUpdateService());
        // Each bill keeps one entry, but only bill 1's carries live detail 5's table, detail and
        // person. Bill 2 differs by state E, and bill 3 only has an abandoned detail.
        assertEquals(asList(asList(1L, 0, 7L, 5L, 8L), asList(2L, null, null, null, null), asList(3L, null, null, null, null)),
            rows("SELECT fid, fseq, fcaltableid, fpaydetailid, fcalpersonid FROM t_hsas_approvebillent ORDER BY fid"));
    }

    @Test
    void bankOfferHeadRowsKeepDigitsOnly() {
        sql("INSERT INTO t_hsas_bankofferetent VALUES (1, 'Row 3'), (2, '1-2')");
        run(new BankOfferTPLUpdateService());
        // "Row 3" becomes "3" and "1-2" becomes "12".
        assertEquals(asList(asList("3"), asList("12")), rows("SELECT fheadrow FROM t_hsas_bankofferetent ORDER BY fentryid"));
    }

    @Test
    void bizDataTakesImportLogCreator() {
        // Batch B1 has type-1 logs by creator 9, and B2 only a type-2 log by creator 8.
        sql("INSERT INTO t_hsas_nonrecurbizdata (fid, fbatchnumber, fcreatorid) VALUES (1, 'B1', 0), (2, 'B2', 0), (3, 'B1', 5)",
            "INSERT INTO t_hsas_attintegsumlog (fid, fbatchversionid, foperationtype, fcreatorid) VALUES (1, 'B1', '1', 9), (2, 'B2', '2', 8), (3, 'B1', '1', 9)");
        run(new BizDataCreatorUpdateService());
        // Row 1 takes 9. Row 2 keeps 0 because B2 has no type-1 log, and row 3 keeps its existing
        // creator, 5.
        assertEquals(asList(asList(9L), asList(0L), asList(5L)), rows("SELECT fcreatorid FROM t_hsas_nonrecurbizdata ORDER BY fid"));
    }

    @Test
    void calListRuleShowFilledAndAddFileTypeReset() {
        // Rule 1 has no display text, and rule 2 already has "kept".
        sql("INSERT INTO t_hsas_callistrule VALUES (1, '[{\"param\":\"org\",\"values\":[\"A\",\"B\"]},{\"param\":\"grp\",\"values\":[\"G\"]}]', null), (2, '[]', 'kept')",
            "INSERT INTO t_hsas_calperson (fid, faddfiletype) VALUES (1, '5'), (2, '1')");
        run(new CalListRuleUpdateService());
        // Values within a param are joined with commas and params with semicolons, giving "A,B;G".
        assertEquals(asList(asList("A,B;G"), asList("kept")), rows("SELECT frulecontentshow FROM t_hsas_callistrule ORDER BY fid"));
        // Add-file type "5" is reset to "0", while "1" stays.
        assertEquals(asList(asList("0"), asList("1")), rows("SELECT faddfiletype FROM t_hsas_calperson ORDER BY fid"));
    }

    @Test
    void calListViewGetsCalPersonColumnsOnce() {
        sql("INSERT INTO t_hsas_callistview VALUES (10, 10), (20, 0)",
            "INSERT INTO t_hsas_callistviewentry (fentryid, fid, fseq, fisfreezecolumn, fsourcekey) VALUES (1, 10, 1, '0', 'x'), (2, 10, 4, '1', 'x'), (3, 10, 5, '0', 'x')");
        // Runs twice so the check below also shows the second run adds nothing.
        run(new CalListViewUpdateService());
        run(new CalListViewUpdateService());
        // Ten columns take seq 4 to 13, and entries at 4 and 5 shift by ten to 14 and 15, while
        // seq 1 is untouched. The 13 rows in total mean view 20 gained none.
        assertEquals("[[1], [4], [5], [6], [7], [8], [9], [10], [11], [12], [13], [14], [15]]",
            rows("SELECT fseq FROM t_hsas_callistviewentry ORDER BY fseq").toString());
        assertEquals(asList(asList(14, "x"), asList(15, "x")), rows("SELECT fseq, fsourcekey FROM t_hsas_callistviewentry WHERE fentryid IN (2, 3) ORDER BY 1"));
        // All ten added columns on view 10 are frozen ("1").
        assertEquals(asList(asList("1", 10L)), rows("SELECT fisfreezecolumn, COUNT(*) FROM t_hsas_callistviewentry WHERE fsourcekey = 'hsas_calperson' AND fid = 10 GROUP BY fisfreezecolumn"));
        // Each added column gets an en_US and a zh_CN row.
        assertEquals(asList(asList("en_US", 10L), asList("zh_CN", 10L)), rows("SELECT flocaleid, COUNT(*) FROM t_hsas_callistviewentry_l GROUP BY flocaleid ORDER BY 1"));
    }

    @Test
    void calListViewLeavesViewsThatHaveCalPersonColumns() {
        sql("INSERT INTO t_hsas_callistview VALUES (10, 10), (11, 10), (30, 30), (31, 30)",
            "INSERT INTO t_hsas_callistviewentry (fentryid, fid, fseq, fsourcekey) VALUES (1, 10, 4, 'x'), (2, 11, 4, 'hsas_calperson'), (3, 30, 4, 'hsas_calperson'), (4, 31, 4, 'x')");
        run(new CalListViewUpdateService());
        // Only view 10 changes. Views 11 and 30 already hold hsas_calperson columns, and across
        // both tests only views whose second value equals their own id gain columns, which leaves
        // out 31 and 20.
        assertEquals("[[10, 11], [11, 1], [30, 1], [31, 1]]", rows("SELECT fid, COUNT(*) FROM t_hsas_callistviewentry GROUP BY fid ORDER BY 1").toString());
        // Entry 1 moved from 4 to 14, and the others stay at 4.
        assertEquals("[[14], [4], [4], [4]]", rows("SELECT fseq FROM t_hsas_callistviewentry WHERE fentryid < 5 ORDER BY fentryid").toString());
    }

    @Test
    void resultTemplateTakesPayrollGroupOrg() {
        sql("INSERT INTO t_hsas_payrollgrp (fid, forgid) VALUES (1, 100), (2, 200)",
            "INSERT INTO t_hsas_calresulttpl VALUES (1, null, 1), (2, 5, 3)");
        run(new CalResultTplOrgUpdateService());
        // Template 1 takes group 1's org, 100, while template 2 keeps its own org, 5.
        assertEquals(asList(asList(100L), asList(5L)), rows("SELECT forgid FROM t_hsas_calresulttpl ORDER BY fid"));
    }

    @Test
    void migrationDataGetsTypesPresetEntriesAndCounts() {
        // Template 1 has no write type. Its entries are item 1 at seq 1 and item 99 at seq 2.
        sql("INSERT INTO t_hsas_migrationtpl VALUES (1, null), (2, '1')",
            "INSERT INTO t_hsas_migrationtplent (fentryid, fid, fseq, fitemtype, fitemid, fcomment) VALUES (11, 1, 1, '0', 1, 'old'), (12, 1, 2, '1', 99, 'own')",
            "INSERT INTO t_hsas_migrationtplent_l VALUES ('a', 11, 'zh_CN', 'old')",
            "INSERT INTO t_hsas_importtask VALUES (1, null, null), (2, ' ', null)",
            "INSERT INTO t_hsas_temporarydata VALUES (1, 1), (2, 1)",
            "INSERT INTO t_hsas_verifyrecord VALUES (1, null), (2, '2')");
        run(new MigrationDataUpdateService());
        assertEquals("1", value("SELECT fwritetasktype FROM t_hsas_migrationtpl WHERE fid = 1"));
        // Preset items 1, 3 and 4 take seq 1, 10 and 11. Item 1's old comment is replaced, and
        // item 99 moves to seq 5 with its own comment.
        assertEquals("[[1, 1, 档案编号], [5, 99, own], [10, 3, 行政组织], [11, 4, 员工分组]]",
            rows("SELECT fseq, fitemid, fcomment FROM t_hsas_migrationtplent ORDER BY fseq").toString());
        // Each preset item gets three locale rows, and the old zh_CN row for entry 11 is gone.
        assertEquals("[[1, en_US, Salary File Number], [1, zh_CN, 档案编号], [1, zh_TW, 檔案編號], [3, en_US, Administrative Organization], "
            + "[3, zh_CN, 行政组织], [3, zh_TW, 行政組織], [4, en_US, Employee Group], [4, zh_CN, 员工分组], [4, zh_TW, 員工分組]]",
            rows("SELECT e.fitemid, l.flocaleid, l.fcomment FROM t_hsas_migrationtplent_l l JOIN t_hsas_migrationtplent e "
                + "ON l.fentryid = e.fentryid ORDER BY 1, 2").toString());
        // Both import tasks get type "1". Their counts come from temporary data: task 1 has two
        // rows and task 2 has none.
        assertEquals("[[1, 2], [1, 0]]", rows("SELECT fwritetasktype, fcount FROM t_hsas_importtask ORDER BY fid").toString());
        // A null operation type becomes "1", and "2" is kept.
        assertEquals("[[1], [2]]", rows("SELECT foperationtype FROM t_hsas_verifyrecord ORDER BY fid").toString());
    }

    @Test
    void resultCheckSchemeCreatedForPairWithoutOne() {
        // Scenes 1 and 2 are enabled and scene 3 is not. A scheme already exists for group 1 with
        // scene 2. Rule 7 names items 71 and 72.
        sql("INSERT INTO t_hsas_payrollgrp (fid, fnumber, fname, forgid, fstatus, fenable, fiscurrentversion) VALUES (1, 'G1', '组', 100, 'C', '1', '1')",
            "INSERT INTO t_hsas_payrollscene (fid, fnumber, fname, fcalruleid, fstatus, fenable, fiscurrentversion) VALUES (1, 'S1', '甲', 7, 'C', '1', '1'), (2, 'S2', '乙', 7, 'C', '1', '1'), (3, 'S3', '丙', 7, 'C', '0', '1')",
            "INSERT INTO t_hsas_payrollgrpsc (fentryid, fid, fpayrollsceneid) VALUES (1, 1, 1), (2, 1, 2), (3, 1, 3)",
            "INSERT INTO t_hsas_retcheckscheme (fid, fpayrollgroupid, fpayrollsceneid) VALUES (50, 1, 2)",
            "INSERT INTO t_hsas_calrule VALUES (7, 71, 72)",
            "INSERT INTO t_hsbs_salaryitem VALUES (71, 'T', '应发'), (72, 'N', '实发')");
        run(new ResultCheckDataUpgradeService());
        // Only the scheme for scene 1 is new. Its number and name join the group's and the
        // scene's, and the name ends in a fixed suffix. It takes org 100 from the group, with
        // creator 1.
        List<List<Object>> scheme = rows("SELECT fid, fnumber, fname, fpayrollsceneid, forgid, fcreatorid FROM t_hsas_retcheckscheme WHERE fid <> 50");
        assertEquals("[G1S1, 组甲检核方案, 1, 100, 1]", scheme.get(0).subList(1, 6).toString());
        Object fid = scheme.get(0).get(0);
        // Entries copy rule 7's two items in order, numbered 1 and 2.
        assertEquals("[[1, 71, 应发, T], [2, 72, 实发, N]]",
            rows("SELECT fseq, fitemid, fitemname, fitemnumber FROM t_hsas_checkitementry WHERE fid = ? ORDER BY fseq", fid).toString());
        assertEquals("[[zh_CN, 组甲检核方案]]", rows("SELECT flocaleid, fname FROM t_hsas_retcheckscheme_l WHERE fid = ?", fid).toString());
        // Two schemes in total: disabled scene 3 gets none.
        assertEquals(2L, value("SELECT COUNT(*) FROM t_hsas_retcheckscheme"));
    }

    @Test
    void resultCheckSchemeRolledBackOnFailureAndWithoutEntriesForMissingRule() {
        // Only rule 7 exists, and scene 3 has no rule. The constraint makes the entry insert for
        // item 72 fail.
        sql("INSERT INTO t_hsas_payrollgrp (fid, fstatus, fenable, fiscurrentversion) VALUES (1, 'C', '1', '1')",
            "INSERT INTO t_hsas_payrollscene (fid, fcalruleid, fstatus, fenable, fiscurrentversion) VALUES (1, 7, 'C', '1', '1'), (2, 8, 'C', '1', '1'), (3, null, 'C', '1', '1')",
            "INSERT INTO t_hsas_payrollgrpsc (fentryid, fid, fpayrollsceneid) VALUES (1, 1, 1), (2, 1, 2), (3, 1, 3)",
            "INSERT INTO t_hsas_calrule VALUES (7, 71, 72)", "ALTER TABLE t_hsas_checkitementry ADD CONSTRAINT c CHECK (fitemid <> 72)");
        assertThrows(IllegalStateException.class, () -> run(new ResultCheckDataUpgradeService()));
        // The failure leaves no scheme, including those for scenes without entries.
        assertEquals(0L, value("SELECT COUNT(*) FROM t_hsas_retcheckscheme"));
        sql("ALTER TABLE t_hsas_checkitementry DROP CONSTRAINT c");
        run(new ResultCheckDataUpgradeService());
        // After the retry, scenes 2 and 3 still get schemes but without entries, and scene 1 gets
        // two.
        assertEquals("[[1, 2], [2, 0], [3, 0]]", rows("SELECT s.fpayrollsceneid, COUNT(e.fentryid) FROM t_hsas_retcheckscheme s "
            + "LEFT JOIN t_hsas_checkitementry e ON e.fid = s.fid GROUP BY s.fpayrollsceneid ORDER BY 1").toString());
    }

    @Test
    void reportFilterSchemeOrgBecomesListOnce() {
        // Scheme 1 holds a single org object, {id:5}, inside the custfilters string. Scheme 2 has
        // empty custfilters.
        sql("INSERT INTO t_bas_filterscheme VALUES (1, 'hsas_monthdeptsalsumrpt', 's', '{\"custfilters\":\"{\\\"org\\\":{\\\"id\\\":5}}\"}', null), "
            + "(2, 'hsas_monthdeptsalsumrpt', 's', '{\"custfilters\":\"{}\"}', null)");
        run(new RptFilterSchemeUpdateService());
        List<List<Object>> first = rows("SELECT fscheme, fmodifytime FROM t_bas_filterscheme ORDER BY fschemeid");
        // Scheme 2 is left as is, with its modify time still null.
        assertEquals(asList("{\"custfilters\":\"{}\"}", null), first.get(1));
        run(new RptFilterSchemeUpdateService());
        // The second run changes neither the scheme text nor fmodifytime.
        assertEquals(first, rows("SELECT fscheme, fmodifytime FROM t_bas_filterscheme ORDER BY fschemeid"));
        JSONObject custFilters = JSON.parseObject(JSON.parseObject((String) first.get(0).get(0)).getString("custfilters"));
        // The org filter becomes a one-item list with a type tag, the base-data object and its id.
        assertEquals("[{\"_Type_\":\"org\",\"fbasedataid\":{\"id\":5},\"fbasedataid_id\":5}]",
            JSON.toJSONString(custFilters.get("org"), com.alibaba.fastjson.serializer.SerializerFeature.MapSortField));
    }
}
