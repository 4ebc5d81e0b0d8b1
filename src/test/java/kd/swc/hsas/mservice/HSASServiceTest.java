/*
 * Checks HSASService on the in-memory database. Some methods are called directly and some through
 * Launcher.call with JSON arguments, after seeding only the rows each test needs. Each test pairs
 * a working case with a failing one and compares result maps and the rows left in the tables.
 */
package kd.swc.hsas.mservice;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static java.util.Collections.singletonMap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Launcher;
import kd.bos.exception.KDBizException;
import kd.swc.hsas.DbTest;

@SuppressWarnings({"unchecked", "rawtypes"})
class HSASServiceTest extends DbTest {
    // Rule R1 for tenant T binds object person and semantic salary to the parameter name personId.
    private static final String RULE = "INSERT INTO t_hsas_collarule (fid, fnumber, ftenantid, fcollaobject, fbizsemantic, fparamname) "
        + "VALUES (1, 'R1', 'T', 'person', 'salary', 'personId')";
    // Group 5 has one pay node in period 202401 and two in 209901, on the 10th and the 20th.
    private static final String NODES = "INSERT INTO t_hsas_paynode (fid, fbizitemgroupid, fperiodnumber, fnodetime) VALUES "
        + "(1, 5, '202401', '2024-01-25 00:00:00'), (2, 5, '209901', '2099-01-10 00:00:00'), (3, 5, '209901', '2099-01-20 00:00:00')";
    private final HSASService service = new HSASService();

    // Runs the named method through Launcher, with the arguments written as the text of a JSON
    // array, and casts the answer to a map.
    private static Map<Object, Object> call(String method, String args) throws Exception {
        return (Map) Launcher.call(HSASService.class.getName(), method, args);
    }

    private static Timestamp time(String date) {
        return Timestamp.valueOf(date + " 00:00:00");
    }

    @Test
    void decodeAnswersNull() {
        assertNull(service.decode("AES", 1L, 2L, "x"));
    }

    @Test
    void executeCloudCollaTask() throws Exception {
        sql("INSERT INTO t_hsas_payrollgrp (fid, forgid) VALUES (5, 1)",
            "INSERT INTO t_hsas_salaryfile (fid, fnumber, fpersonid, fpayrollgroupid, fiscurrentversion) VALUES (2, 'A001', 10, 5, '1')");
        // Person 10 has a current salary file in group 5 of org 1, and person 11 has none.
        Map<Object, Object> result = call("executeCloudCollaTask", "[{\"orgId\":1,\"persons\":[10,11]}]");
        assertEquals("A001", ((Map) result.get(10L)).get("salaryFileNumber"));
        // Answers are keyed by person id as Long, and person 11's entry gives success as the text
        // 否 rather than a boolean.
        assertEquals("否", ((Map) result.get(11L)).get("success"));
    }

    @Test
    void executeCollaRule() throws Exception {
        sql(RULE);
        // personId 10 from requestParams comes back as the result through R1. Semantic tax has no
        // rule, so that call fails.
        Map result = call("executeCollaRule", "[{\"tenantId\":\"T\",\"bizSemantic\":\"salary\",\"requestParams\":{\"personId\":10}}]");
        assertEquals(10, result.get("result"));
        assertEquals(false, call("executeCollaRule", "[{\"tenantId\":\"T\",\"bizSemantic\":\"tax\"}]").get("success"));
    }

    @Test
    void saveOrUpdateKeepsOneRelationPerKey() throws Exception {
        String row = "{\"orgId\":1,\"personId\":%d,\"taxpayerZh\":\"T1\",\"salaryFileId\":%d}";
        // Rows named a and b save person 10 on file 2 and person 11 on file 3.
        Map result = call("saveOrUpdateSalaryTaxFileRel", "[{\"a\":" + String.format(row, 10, 2) + ",\"b\":" + String.format(row, 11, 3) + "}]");
        assertEquals(2, ((List) result.get("data")).size());
        // This call passes the row itself as the map. Person 10 moves to file 4 and two rows
        // remain, so a save for the same org, person and taxpayer replaces the row rather than
        // adding one.
        call("saveOrUpdateSalaryTaxFileRel", "[" + String.format(row, 10, 4) + "]");
        assertEquals(asList(asList(10L, 4L), asList(11L, 3L)), rows("SELECT fpersonid, fsalaryfileid FROM t_hsas_salarytaxfilerel ORDER BY fpersonid"));
        assertEquals(false, call("saveOrUpdateSalaryTaxFileRel", "[{\"a\":{\"orgId\":1}}]").get("success"));
    }

    @Test
    void deleteRelationsByIdAndByTaxFile() {
        // Relations 1 to 4 link tax files 7, 7, 8 and 9 to files 21 to 24, and file 25 also points
        // at tax file 7 without a relation.
        sql("INSERT INTO t_hsas_salarytaxfilerel (fid, ftaxfileid, fsalaryfileid) VALUES (1, 7, 21), (2, 7, 22), (3, 8, 23), (4, 9, 24)",
            "INSERT INTO t_hsas_salaryfile (fid, ftaxfileid) VALUES (21, 7), (22, 7), (23, 8), (24, 9), (25, 7)");
        String linked = "SELECT fid FROM t_hsas_salaryfile WHERE ftaxfileid IS NOT NULL ORDER BY fid";
        assertEquals("00", service.deleteSalaryTaxFileRel("[1,3]").get("errorCode"));
        // Deleting relations 1 and 3 clears the tax link of files 21 and 23 only.
        assertEquals(asList(singletonList(22L), singletonList(24L), singletonList(25L)), rows(linked));
        assertEquals(true, service.deleteSalaryTaxFileRelByTax("[7]").get("success"));
        assertEquals(singletonList(singletonList(4L)), rows("SELECT fid FROM t_hsas_salarytaxfilerel"));
        // Deleting by tax file 7 removes relation 2 and clears files 22 and 25, although 25 had no
        // relation row, leaving only file 24 linked.
        assertEquals(singletonList(singletonList(24L)), rows(linked));
        assertEquals("参数为空。", service.deleteSalaryTaxFileRel("").get("message"));
        assertEquals("参数不符合规范。", service.deleteSalaryTaxFileRelByTax("[x").get("message"));
    }

    @Test
    void batchRelateSalaryTaxFile() throws Exception {
        // Relations exist for persons 10, 11 and 13 of org 1 under taxpayer T1, matching the
        // org_person_taxpayer shape of the combinations. Only tax file 7 and salary file 2 exist.
        sql("INSERT INTO t_hsas_salarytaxfilerel (fid, forgid, fpersonid, ftaxpayerzh, fsalaryfileid) VALUES (1, 1, 10, 'T1', 2), "
                + "(2, 1, 11, 'T1', 2), (3, 1, 13, 'T1', 5)",
            "INSERT INTO t_hsas_taxfile (fid) VALUES (7)", "INSERT INTO t_hsas_salaryfile (fid) VALUES (2)");
        String row = "{\"taxCombination\":\"%s\",\"taxFileId\":\"%s\",\"salaryFileId\":\"%s\"}";
        Map result = call("batchRelateSalaryTaxFile", "[{\"1\":" + String.format(row, "1_10_T1", 7, 2) + ",\"2\":"
            + String.format(row, "1_11_T1", 8, 2) + ",\"3\":" + String.format(row, "1_12_T1", 7, 2) + ",\"4\":"
            + String.format(row, "1_13_T1", 7, 99) + "}]");
        // Item 1 matches fully. Item 3's combination has no relation. Item 4 names file 99, which
        // neither exists nor matches relation 3's file 5, and relation 3 stays as it was.
        assertEquals(singletonList("1_10_T1"), result.get("successList"));
        assertEquals(asList("1_12_T1", "1_13_T1"), result.get("failCombinationList"));
        assertEquals(asList(null, 5L), rows("SELECT ftaxfileid, fsalaryfileid FROM t_hsas_salarytaxfilerel WHERE fid = 3").get(0));
        // Item 2's tax file 8 does not exist, so it is reported by tax file id and not by
        // combination.
        assertEquals(singletonList("8"), result.get("failTaxFileIdList"));
        assertEquals(asList(7L, 2L), rows("SELECT ftaxfileid, fsalaryfileid FROM t_hsas_salarytaxfilerel WHERE fid = 1").get(0));
        // Success updates both relation 1 and the salary file's ftaxfileid.
        assertEquals(7L, value("SELECT ftaxfileid FROM t_hsas_salaryfile WHERE fid = 2"));
    }

    @Test
    void relateSalaryTaxFile() {
        sql("INSERT INTO t_hsas_salaryfile (fid) VALUES (2)");
        assertEquals(true, service.relateSalaryTaxFile(7L, 2L).get("success"));
        assertEquals(7L, value("SELECT ftaxfileid FROM t_hsas_salaryfile WHERE fid = 2"));
        assertEquals("400", service.relateSalaryTaxFile(7L, 3L).get("errorCode"));
    }

    @Test
    void queryPayNodeTime() throws Exception {
        sql(NODES);
        Map result = call("queryPayNodeTime", "[{\"id\":1,\"bizitemgroupid\":5,\"periodnumber\":\"209901\"}]");
        // For period 209901, cutOffTime is the later node, on the 20th, and nextDate the earlier,
        // on the 10th.
        assertEquals(asList(time("2099-01-20"), time("2099-01-10")), asList(result.get("cutOffTime"), result.get("nextDate")));
        // Without bizitemgroupid this method throws, while queryPayNodeTimes answers an error map
        // for the same input.
        KDBizException e = assertThrows(KDBizException.class, () -> service.queryPayNodeTime((Map) singletonMap("periodnumber", "209901")));
        assertEquals("params is unexpect", e.getMessage());
    }

    @Test
    void queryPayNodeTimes() throws Exception {
        sql(NODES);
        // The second period is sent as a number, and its only node lies in 2024, for which
        // nextDate comes back null.
        Map result = call("queryPayNodeTimes", "[[{\"bizitemgroupid\":5,\"periodnumber\":\"209901\"},{\"bizitemgroupid\":5,\"periodnumber\":202401}]]");
        List<Map> data = (List) result.get("data");
        assertEquals(asList(time("2099-01-20"), time("2024-01-25"), null), asList(data.get(0).get("cutOffTime"), data.get(1).get("cutOffTime"), data.get(1).get("nextDate")));
        Map error = service.queryPayNodeTimes(singletonList((Map) singletonMap("periodnumber", "209901")));
        assertEquals(asList(false, "params is unexpect"), asList(error.get("success"), error.get("message")));
    }

    @Test
    void queryCollaDataByBoidOrId() {
        sql("INSERT INTO t_hsas_salaryfile (fid, fboid, fnumber) VALUES (2, 1, 'A001'), (3, 1, 'A002'), (4, 4, 'B001')");
        // Ids are matched on fboid: boid 1 covers files 2 and 3, and boid 9 matches nothing.
        assertEquals(2, ((List) service.queryCollaDataByIds("hsas_salaryfile", asList(1L, 9L)).get("data")).size());
        List<Map> data = (List) service.queryCollaData("hsas_salaryfile", false, asList(4L, 1L)).get("data");
        assertEquals(singletonList("B001"), asList(data.get(0).get("number")));
        assertEquals(false, service.queryCollaDataByIds("hsas_none", asList(1L)).get("success"));
    }

    @Test
    void isLaborRelRecordExpired() {
        sql("INSERT INTO t_hsas_laborrelrecord (fid, fboid, fenddate) VALUES (1, 1, '2024-01-31 00:00:00'), (2, 2, NULL)");
        // Boid 1 ended on 2024-01-31, before 2024-02-01, so it is expired. Boid 2 has no end date
        // and is not expired, and boid 3 has no record, so that call fails.
        assertEquals(true, service.isLaborRelRecordExpired(1L, time("2024-02-01")).get("data"));
        assertEquals(false, service.isLaborRelRecordExpired(2L, time("2024-02-01")).get("data"));
        assertEquals(false, service.isLaborRelRecordExpired(3L, time("2024-02-01")).get("success"));
    }

    @Test
    void callCollaRule() throws Exception {
        sql(RULE);
        Map data = (Map) call("callCollaRule", "[{\"tenantId\":\"T\",\"collaObject\":\"person\",\"collaObjectId\":10}]").get("data");
        // The rule's parameter name personId holds the object id under the key default.
        assertEquals(asList("R1", singletonMap("personId", singletonMap("default", 10))), asList(data.get("ruleNumber"), data.get("params")));
        assertEquals(false, service.callCollaRule((Map) singletonMap("tenantId", "X")).get("success"));
    }

    @Test
    void getSceneIdByMsgSubId() {
        sql("INSERT INTO t_hsas_msgsub (fid, fentitynumber, fsceneid) VALUES (1, 'hsas_person', 30)");
        assertEquals(30L, ((Map) service.getSceneIdByMsgSubId(1L).get("data")).get("sceneId"));
        assertEquals(false, service.getSceneIdByMsgSubId(2L).get("success"));
    }
}
