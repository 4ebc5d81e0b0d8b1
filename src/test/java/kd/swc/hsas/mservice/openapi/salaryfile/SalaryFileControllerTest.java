/*
 * Checks the salary-file open API counts and details, filtered by admin org, payroll group and
 * employee numbers. Only current file versions count, and a request with every filter list empty
 * returns a parameter error instead of data.
 */
package kd.swc.hsas.mservice.openapi.salaryfile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Launcher;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.swc.hsas.DbTest;
import kd.swc.hsas.mservice.openapi.salaryfile.controller.SalaryFileController;

class SalaryFileControllerTest extends DbTest {
    private static final String CLS = SalaryFileController.class.getName();

    private static void seed() {
        // File 14 is a non-current version of bo 11 with the same number, F1.
        sql("INSERT INTO t_org_org (fid, fnumber) VALUES (1, 'ORG1'), (2, 'ORG2')",
            "INSERT INTO t_hsas_payrollgrp (fid, fnumber) VALUES (5, 'G1'), (6, 'G2')",
            "INSERT INTO t_hsas_person (fid, fnumber, fname) VALUES (7, 'E1', 'A'), (8, 'E2', 'B'), (9, 'E3', 'C')",
            "INSERT INTO t_hsas_salaryfile (fid, fboid, fnumber, fpersonid, fpayrollgroupid, fadminorgid, fiscurrentversion) VALUES "
                + "(11, 11, 'F1', 7, 5, 1, '1'), (12, 12, 'F2', 8, 5, 2, '1'), (13, 13, 'F3', 9, 6, 1, '1'), (14, 11, 'F1', 7, 5, 1, '0')");
    }

    @Test
    @SuppressWarnings("unchecked")
    void queryFileBoCount() throws Exception {
        seed();
        CustomApiResult<Map<String, Object>> result = (CustomApiResult<Map<String, Object>>) Launcher.call(CLS, "queryFileBoCount",
            "[{\"adminorgnumbers\":[\"ORG1\"]}]");
        // ORG1 holds current files 11 and 13. File 14 is excluded, so the count is 2.
        assertEquals(2, result.getData().get("count"));
        result = (CustomApiResult<Map<String, Object>>) Launcher.call(CLS, "queryFileBoCount",
            "[{\"adminorgnumbers\":[\"ORG1\",\"ORG2\"],\"payrollgroupnumbers\":[\"G1\"]}]");
        // Both orgs restricted to G1 leave files 11 and 12, so the filter lists narrow each other.
        assertEquals(2, result.getData().get("count"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void queryFileBoDetail() throws Exception {
        seed();
        CustomApiResult<List<Map<String, Object>>> result = (CustomApiResult<List<Map<String, Object>>>) Launcher.call(CLS,
            "queryFileBoDetail", "[{\"empnumbers\":[\"E2\",\"E3\"]}]");
        // E2 and E3 give F2 and F3, with F2 first. The group number comes under the flattened key
        // "payrollgroup.number".
        assertEquals(2, result.getData().size());
        assertEquals("F2", result.getData().get(0).get("number"));
        assertEquals("G1", result.getData().get(0).get("payrollgroup.number"));
    }

    @Test
    void allListsEmptyIsParameterError() throws Exception {
        for (String method : new String[] {"queryFileBoCount", "queryFileBoDetail"}) {
            // An empty list counts as missing, and the error comes back as a result with status
            // false rather than an exception.
            CustomApiResult<?> result = (CustomApiResult<?>) Launcher.call(CLS, method, "[{\"empnumbers\":[]}]");
            assertEquals(false, result.isStatus());
            assertEquals("参数错误。请填写“行政组织”、“薪资核算组”或“工号”中的至少一项。", result.getMessage());
        }
    }
}
