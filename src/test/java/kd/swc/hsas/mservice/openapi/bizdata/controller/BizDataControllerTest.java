/*
 * Tests the business-data open API controller through Launcher, so the gateway's parameter
 * validation runs before each method. Results are unwrapped from CustomApiResult and compared as
 * JSON text or single fields. The tests cover adding data by salary file or by depemp, lookups,
 * date updates, deletion and payroll-group queries.
 */
package kd.swc.hsas.mservice.openapi.bizdata.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolationException;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.Launcher;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.swc.hsas.DbTest;
import kd.swc.hsas.mservice.BizDataServiceTest;

class BizDataControllerTest extends DbTest {
    /** The endpoint's data, called through the launcher (with the gateway's validation), as JSON. */
    static String call(String method, String args) throws Exception {
        // getData is serialized, so the assertions compare fastjson's key-sorted JSON output.
        return JSON.toJSONString(((CustomApiResult<?>) Launcher.call(BizDataController.class.getName(), method, args)).getData());
    }

    /** One field of each row that the endpoint answers. */
    static String field(String name, String method, String args) throws Exception {
        // Each row is read as a JSONObject, and the named values are printed as a list such as
        // "[C1, C2]".
        return JSON.parseArray(call(method, args)).stream().map(row -> ((JSONObject) row).get(name)).collect(Collectors.toList()).toString();
    }

    @Test
    void synBizDataBySalaryFileAndByDepemp() throws Exception {
        BizDataServiceTest.seed();
        // Per-row results report success, or a message naming the field and value that were not
        // found. replaceAll strips the generated "id":n pairs so the expected text does not depend
        // on ids.
        assertEquals("[{\"identifynumber\":\"N1\",\"success\":true},{\"identifynumber\":\"N2\",\"message\":\"salaryfilenumber为SF9的数据不存在。\",\"success\":false}]",
            call("synBizDataBySalaryFile", "[{datas:[{identifynumber:'N1',salaryfilenumber:'SF2',bizitemnumber:'I1',value:'5',bsed:'2023-10-02'},"
                + "{identifynumber:'N2',salaryfilenumber:'SF9',bizitemnumber:'I1',value:'5',bsed:'2023-10-02'}]}]").replaceAll("\"id\":\\d+,", ""));
        assertEquals("[{\"identifynumber\":\"N3\",\"success\":true},{\"identifynumber\":\"N4\",\"message\":\"depempid为9的数据不存在。\",\"success\":false}]",
            call("synBizDataByDepemp", "[{datas:[{identifynumber:'N3',depempid:1000,bizitemnumber:'I3',value:'A',bsed:'2023-10-02'},"
                + "{identifynumber:'N4',depempid:9,bizitemnumber:'I1',value:'5',bsed:'2023-10-02'}]}]").replaceAll("\"id\":\\d+,", ""));
        // SF2 resolves to file 101 and item I1 to 20. Depemp 1000 resolves to file 100 and item I3
        // to 22.
        assertEquals("[[N1, 101, 20, 5], [N3, 100, 22, A]]", rows("SELECT fidentifynumber, fsalaryfileid, fbizitemid, fvalue "
            + "FROM t_hsas_nonrecurbizdata WHERE fidentifynumber LIKE 'N%' ORDER BY 1").toString());
    }

    @Test
    void gatewayRefusesMissingRequiredParameters() {
        // The three calls lack, in turn, salaryfilenumber, the discard flag, and the fourth
        // positional argument. Each is refused with ConstraintViolationException before the method
        // runs.
        assertThrows(ConstraintViolationException.class, () -> call("synBizDataBySalaryFile",
            "[{datas:[{identifynumber:'N1',bizitemnumber:'I1',value:'5',bsed:'2023-10-02'}]}]"));
        assertThrows(ConstraintViolationException.class, () -> call("delBizData", "[{identifynumbers:['C1']}]"));
        assertThrows(ConstraintViolationException.class, () -> call("getBizDatas", "[null,null,null,null,'2023-10-01','2023-10-31']"));
    }

    @Test
    void getBizDataCodesAreNewEachCall() throws Exception {
        // 3 + 2 codes all being distinct shows the second call repeats none of the first call's
        // codes.
        List<String> codes = JSON.parseArray(call("getBizDataCodes", "['HSAS_',3]"), String.class);
        codes.addAll(JSON.parseArray(call("getBizDataCodes", "['HSAS_',2]"), String.class));
        assertEquals(5, new HashSet<>(codes).size());
        assertTrue(codes.stream().allMatch(code -> code.startsWith("HSAS_")));
    }

    @Test
    void getBizDatasOfItemRangeAndPerson() throws Exception {
        BizDataServiceTest.seed();
        // The shared suffix fixes item I1 and the October range. The first three positions filter
        // by employee number, salary file number and a numeric id, as the cases below vary them
        // one at a time.
        String range = ",'I1','2023-10-01','2023-10-31']";
        assertEquals("[C1, C2]", field("identifynumber", "getBizDatas", "[null,null,null" + range));
        assertEquals("[C2]", field("identifynumber", "getBizDatas", "['E2',null,null" + range));
        assertEquals("[C1]", field("identifynumber", "getBizDatas", "[null,'SF1',null" + range));
        assertEquals("[C2]", field("identifynumber", "getBizDatas", "[null,null,1001" + range));
        // A narrower range inside October matches no row.
        assertEquals("[]", call("getBizDatas", "[null,null,null,'I1','2023-10-02','2023-10-14']"));
    }

    @Test
    void getBizItemInfo() throws Exception {
        BizDataServiceTest.seed();
        // The numbers are split on commas and trimmed, unknown I9 is dropped, and the rows come
        // back in id order.
        assertEquals("[{\"datatype\":\"Number\",\"id\":20,\"name\":\"n\",\"number\":\"I1\"},"
            + "{\"datatype\":\"Date\",\"id\":23,\"name\":\"d\",\"number\":\"I4\"}]", call("getBizItemInfo", "['I1, I4,I9']"));
    }

    @Test
    void updateBsledAndDelBizDataTouchTheGivenDataOnly() throws Exception {
        BizDataServiceTest.seed();
        // Only C1 is updated, and unknown X gets a per-row failure message.
        assertEquals("[{\"identifynumber\":\"C1\",\"success\":true},{\"identifynumber\":\"X\",\"message\":\"identifynumber为X的数据不存在。\","
            + "\"success\":false}]", call("updateBsled", "[{datas:[{identifynumber:'C1',bsled:'2023-12-31'},{identifynumber:'X',bsled:'2023-12-31'}]}]"));
        // With discard true, C2 is kept but flagged. With discard false, C3's row (fid 4) is
        // removed.
        call("delBizData", "[{identifynumbers:['C2'],discard:true}]");
        sql("INSERT INTO t_hsas_nonrecurbizdata (fid, fidentifynumber) VALUES (4, 'C3')");
        assertEquals("[true, false]", field("success", "delBizData", "[{identifynumbers:['C3','X'],discard:false}]"));
        // COALESCE treats a null discard flag as "0". Fid 4 is missing, confirming the delete.
        assertEquals("[[1, 2023-12-31 00:00:00.0, 0], [2, null, 1]]", rows("SELECT fid, fbsled, COALESCE(fisdiscard, '0') "
            + "FROM t_hsas_nonrecurbizdata ORDER BY 1").toString());
    }

    @Test
    void getPayRollGroupsByOrgOrCountry() throws Exception {
        // Group 9 is a non-current version of G1.
        sql("INSERT INTO t_org_org (fid, fnumber) VALUES (1, 'O1'), (2, 'O2')", "INSERT INTO t_hsas_country (fid, fnumber) VALUES (1, 'CN'), (2, 'SG')",
            "INSERT INTO t_hsas_payrollgrp (fid, fnumber, forgid, fcountryid, fiscurrentversion) VALUES (9, 'G1', 1, 1, '0'), "
                + "(10, 'G1', 1, 1, '1'), (11, 'G2', 2, 1, '1'), (12, 'G3', 2, 2, '1')");
        assertEquals("[G2, G3]", field("number", "getPayRollGroups", "['O2',null]"));
        assertEquals("[G3]", field("number", "getPayRollGroups", "[null,'SG']"));
        // With no filter, every current group is returned, and G1 appears once.
        assertEquals("[G1, G2, G3]", field("number", "getPayRollGroups", "[null,null]"));
    }
}
