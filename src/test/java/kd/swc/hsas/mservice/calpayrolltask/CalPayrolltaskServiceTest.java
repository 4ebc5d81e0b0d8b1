/*
 * Exercises the payroll-task service end to end through Launcher, which takes a class name, a
 * method name and a JSON array of arguments. Each test seeds rows with DbTest's sql helper, builds
 * requests from the REQ template, and reads back one result per unionId through call. Assertions
 * then check the database, because the service writes calculation tasks and calculation persons.
 */
package kd.swc.hsas.mservice.calpayrolltask;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Launcher;
import kd.swc.hsas.DbTest;
import kd.swc.hsas.mservice.calperson.CalPersonService;

class CalPayrolltaskServiceTest extends DbTest {
    /**
     * Placeholders in order are unionId, payroll group id, period id, task type and the
     * comma-separated salary file list. The scene is fixed at 10, which matches the single seeded
     * scene row.
     */
    private static final String REQ = "{unionId:'%s',payrollGroupId:%d,payrollSceneId:10,periodId:%d,taskType:'%s',hide:true,salaryFiles:[%s]}";

    @BeforeEach
    void seed() {
        // Salary file 100 is a non-current version in group 1, so only 101 and 102 are group 1's
        // current files. 201 belongs to group 2.
        sql("INSERT INTO t_hsas_payrollgrp (fid) VALUES (1), (2)", "INSERT INTO t_hsas_payrollscene (fid) VALUES (10)",
            "INSERT INTO t_hsas_calperiod (fid) VALUES (20)",
            "INSERT INTO t_hsas_salaryfile (fid, fpayrollgroupid, fiscurrentversion) VALUES (100, 1, '0'), (101, 1, '1'), (102, 1, '1'), (201, 2, '1')");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> call(String method, String... requests) throws Exception {
        // The outer brackets form Launcher's argument array and the inner brackets form the one
        // list parameter, so three requests become "[[r1,r2,r3]]".
        Map<String, Object> result = (Map<String, Object>) Launcher.call(CalPayrolltaskService.class.getName(), method,
            "[[" + String.join(",", requests) + "]]");
        // Collectors.toMap throws on duplicate keys, so requests that share a unionId must come
        // back as a single data entry.
        return ((List<Map<String, Object>>) result.get("data")).stream()
            .collect(Collectors.toMap(one -> String.valueOf(one.get("unionId")), one -> one));
    }

    private static String files(int count) {
        // The int array serves only for its length, so files(3) yields "101,101,101".
        return Arrays.stream(new int[count]).mapToObj(i -> "101").collect(Collectors.joining(","));
    }

    @Test
    void createTaskCalculatesAndDeletesHiddenCommonTask() throws Exception {
        // Request "a" uses group 1 with files 101 and 102, "h" is a task of type 0 for group 2,
        // and the two "x" requests name the unknown group 9.
        Map<String, Map<String, Object>> data = call("createTask", String.format(REQ, "a", 1, 20, "1", "101,102"),
            String.format(REQ, "h", 2, 20, "0", "201"), String.format(REQ, "x", 9, 20, "1", "101"), String.format(REQ, "x", 9, 20, "1", "102"));
        assertEquals(true, data.get("a").get("success"));
        assertEquals(true, data.get("h").get("success"));
        assertEquals("薪资核算组不存在：9。", data.get("x").get("message"));
        List<Long> ids = rows("SELECT fid FROM t_hsas_calperson WHERE fsalaryfileid IN (101, 102)").stream()
            .map(row -> (Long) row.get(0)).collect(Collectors.toList());
        assertEquals(2, ids.size());
        Map<?, ?> status = (Map<?, ?>) new CalPersonService().getCalStatus(ids).get("data");
        ids.forEach(id -> assertEquals("1", ((Map<?, ?>) status.get(id)).get("calStatus")));
        // Polls up to 50 times at 100 ms, about five seconds, while more than one task row exists,
        // because the task count only drops to one some time after createTask returns.
        for (int i = 0; i < 50 && ((Number) value("SELECT COUNT(*) FROM t_hsas_calpayrolltask")).intValue() > 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1L, value("SELECT COUNT(*) FROM t_hsas_calpayrolltask"));
        // Only the two persons for 101 and 102 remain, so no person row for file 201 is left.
        assertEquals(2L, value("SELECT COUNT(*) FROM t_hsas_calperson"));
    }

    @Test
    void createAndAutoAddPersonAddsGroupFiles() throws Exception {
        // Both requests pass an empty file list. Period 99 is not seeded, so "b" fails.
        Map<String, Map<String, Object>> data = call("createAndAutoAddPerson", String.format(REQ, "a", 1, 20, "1", ""),
            String.format(REQ, "b", 1, 99, "1", ""));
        assertEquals("期间不存在：99。", data.get("b").get("message"));
        // value reads a single cell, so the check only holds if "a" created the one task and "b"
        // created none.
        assertEquals(data.get("a").get("taskId"), value("SELECT fid FROM t_hsas_calpayrolltask"));
        // The persons come from group 1's current files. Non-current file 100 is left out.
        assertEquals(Arrays.asList(Arrays.asList(101L), Arrays.asList(102L)),
            rows("SELECT fsalaryfileid FROM t_hsas_calperson WHERE fcaltaskid = ? ORDER BY 1", data.get("a").get("taskId")));
    }

    @Test
    void addPersonAddsNewFilesOfTheGroup() throws Exception {
        // Task 5 already holds a person for file 101.
        sql("INSERT INTO t_hsas_calpayrolltask (fid, fpayrollgroupid) VALUES (5, 1)",
            "INSERT INTO t_hsas_calperson (fid, fcaltaskid, fsalaryfileid) VALUES (1, 5, 101)");
        Map<String, Map<String, Object>> data = call("addPerson", "{unionId:'a',taskId:5,salaryFiles:[101,102,201]}",
            "{unionId:'b',taskId:6,salaryFiles:[102]}", "{unionId:'c',taskId:5,salaryFiles:[" + files(101) + "]}",
            "{unionId:'d',taskId:5,salaryFiles:[102]}");
        // 101 is skipped because task 5 already holds it, and 201 is skipped because it belongs to
        // group 2.
        assertEquals(Arrays.asList(101L, 201L), data.get("a").get("skippedFileIds"));
        assertEquals("核算任务不存在：6。", data.get("b").get("message"));
        // files(101) gives 101 ids, one more than the per-group cap of 100.
        assertEquals("非法入参：单组档案数量不能超过100个。", data.get("c").get("message"));
        // Both "a" and "d" ask for 102, yet it appears only once.
        assertEquals(Arrays.asList(Arrays.asList(101L), Arrays.asList(102L)),
            rows("SELECT fsalaryfileid FROM t_hsas_calperson ORDER BY 1"));
    }

    @Test
    void addPersonThatFailsIsReportedAsFailed() throws Exception {
        // The CHECK constraint makes the insert for file 102 fail inside the service.
        sql("INSERT INTO t_hsas_calpayrolltask (fid, fpayrollgroupid) VALUES (5, 1)", "ALTER TABLE t_hsas_calperson ADD CHECK (fsalaryfileid <> 102)");
        // Launcher is called directly because the top-level success flag is the thing under test.
        Map<?, ?> result = (Map<?, ?>) Launcher.call(CalPayrolltaskService.class.getName(), "addPerson", "[[{unionId:'a',taskId:5,salaryFiles:[102]}]]");
        assertEquals(false, result.get("success"));
        assertEquals(0L, value("SELECT COUNT(*) FROM t_hsas_calperson"));
    }

    @Test
    void addPersonRefusesMoreThanTenGroups() throws Exception {
        sql("INSERT INTO t_hsas_calpayrolltask (fid, fpayrollgroupid) VALUES (5, 1)");
        // Eleven requests exceed the ten-group limit. The batch is refused as a whole, and the
        // single result entry carries an empty unionId, which is why it is looked up under the key
        // "".
        String[] requests = new String[11];
        Arrays.fill(requests, "{unionId:'a',taskId:5,salaryFiles:[101]}");
        assertEquals("非法入参：最多同时发起10组核算任务共1000人的添加。", call("addPerson", requests).get("").get("message"));
        assertEquals(0L, value("SELECT COUNT(*) FROM t_hsas_calperson"));
    }
}
