/*
 * Checks the business-data service on the in-memory database. Each test runs seed, calls one
 * method and compares the answered map with the rows left behind. Per-item failures come back in
 * data at the same index as the input item. A missing parameter comes back as a message that names
 * it.
 */
package kd.swc.hsas.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.exception.KDBizException;
import kd.swc.hsas.DbTest;

public class BizDataServiceTest extends DbTest {
    private final BizDataService service = new BizDataService();

    /**
     * Persons 1-2, salary files 100-102 (groups 10, 10, 11; depemps 1000-1002) and a history version 99 of 100,
     * one item per data type, data 1-3.
     */
    public static void seed() {
        // File 99 shares number SF1 with file 100 but has fiscurrentversion 0. The expected
        // answers, SF1 resolving to 100 and group 10 to [100, 101], therefore show that history
        // versions are skipped. Row 3 starts out already used.
        sql("INSERT INTO t_hsas_person (fid, fnumber) VALUES (1, 'E1'), (2, 'E2')",
            "INSERT INTO t_hsas_salaryfile (fid, fnumber, fpersonid, fpayrollgroupid, fdepempid, fiscurrentversion) VALUES "
                + "(99, 'SF1', 1, 10, 1000, '0'), (100, 'SF1', 1, 10, 1000, '1'), (101, 'SF2', 2, 10, 1001, '1'), (102, 'SF3', 2, 11, 1002, '1')",
            "INSERT INTO t_hsas_bizitem (fid, fnumber, fname, fdatatype) VALUES (20, 'I1', 'n', 'Number'), "
                + "(21, 'I2', 'ns', 'NumberString'), (22, 'I3', 's', 'String'), (23, 'I4', 'd', 'Date'), (24, 'I5', 't', 'Time')",
            "INSERT INTO t_hsas_nonrecurbizdata (fid, fbatchnumber, fsalaryfileid, fbizitemid, fvalue, fisused, fidentifynumber, fbsed) "
                + "VALUES (1, 'B0', 100, 20, '1', '0', 'C1', '2023-10-01'), (2, 'B0', 101, 20, '2', '0', 'C2', '2023-10-15'), "
                + "(3, 'B0', 102, 21, '3', '1', 'C3', '2023-10-20')");
    }

    /**
     * fastjson parses the lenient JSON used here, with unquoted keys and single-quoted strings.
     */
    static Map<String, Object> map(String json) {
        return JSON.parseObject(json);
    }

    @Test
    void synBizDataStoresKnownRowsAndRollBackTakesThemBack() {
        seed();
        // A and B name seeded files and items, C names file SF9 and D names item I9, and neither
        // of the last two was seeded.
        String params = "{batchnumber:'B1',datas:[{identifynumber:'A',salaryfilenumber:'SF1',bizitemnumber:'I1',value:5,"
            + "bsed:'2023-01-01'},{identifynumber:'B',salaryfilenumber:'SF2',bizitemnumber:'I2',value:'N1'},"
            + "{identifynumber:'C',salaryfilenumber:'SF9',bizitemnumber:'I1',value:1},"
            + "{identifynumber:'D',salaryfilenumber:'SF1',bizitemnumber:'I9',value:1}]}";
        Map<String, Object> result = service.synBizData(map(params));
        // The call reports failure, yet A and B are still stored under batch B1, A as file 100
        // with item 20 and B as file 101 with item 21. Valid items are kept while the bad ones are
        // reported.
        assertEquals(false, result.get("success"));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) result.get("data");
        assertEquals("salaryfilenumber为SF9的数据不存在。", rows.get(2).get("message"));
        assertEquals("bizitemnumber为I9的数据不存在。", rows.get(3).get("message"));
        assertEquals("[[A, 100, 20, 5], [B, 101, 21, N1]]", rows("SELECT fidentifynumber, fsalaryfileid, fbizitemid, fvalue "
            + "FROM t_hsas_nonrecurbizdata WHERE fbatchnumber = 'B1' ORDER BY 1").toString());
        // Row 3 joins batch B1, but it is already used and its identify number C3 is not among the
        // request's items. Rollback still removes only the two rows stored above, answering 2 and
        // leaving ids 1 to 3.
        sql("UPDATE t_hsas_nonrecurbizdata SET fbatchnumber = 'B1' WHERE fid = 3");
        assertEquals(2, service.rollBackBizData(map(params)).get("data"));
        assertEquals("[[1], [2], [3]]", rows("SELECT fid FROM t_hsas_nonrecurbizdata ORDER BY 1").toString());
        assertEquals("缺少参数：datas。", service.rollBackBizData(map("{}")).get("message"));
    }

    @Test
    void synBizDataBySalaryFile() {
        seed();
        // The count of 5 below is the three seeded rows plus the two items with known file ids,
        // and file 999 fails at index 2.
        Map<String, Object> result = service.synBizDataBySalaryFile(map("{datas:[{salaryfileid:100,bizitemnumber:'I1',value:7},"
            + "{salaryfileid:102,bizitemnumber:'I3',value:'A'},{salaryfileid:999,bizitemnumber:'I1',value:1}]}"));
        assertEquals("salaryfileid为999的数据不存在。", ((List<Map<String, Object>>) result.get("data")).get(2).get("message"));
        assertEquals(5L, value("SELECT COUNT(*) FROM t_hsas_nonrecurbizdata"));
        assertEquals("缺少参数：datas。", service.synBizDataBySalaryFile(map("{}")).get("message"));
    }

    @Test
    void delBizDataAndUpdateBlsedTouchTheGivenRowsOnly() {
        seed();
        // Rows 1 and 2 become used and row 3 already was, so all three read 1, and the answer
        // counts the two ids given.
        assertEquals(2, service.updateBlsed(map("{ids:[1,2],isused:true}")).get("data"));
        assertEquals("[[1, 1], [2, 1], [3, 1]]", rows("SELECT fid, fisused FROM t_hsas_nonrecurbizdata ORDER BY 1").toString());
        // isused also accepts the text 0, which clears row 3.
        service.updateBlsed(map("{ids:[3],isused:'0'}"));
        assertEquals("0", value("SELECT fisused FROM t_hsas_nonrecurbizdata WHERE fid = 3"));
        assertEquals("缺少参数：isused。", service.updateBlsed(map("{ids:[1]}")).get("message"));
        assertEquals(2, service.delBizData(map("{ids:[1,3]}")).get("data"));
        assertEquals("[[2]]", rows("SELECT fid FROM t_hsas_nonrecurbizdata").toString());
        assertEquals("缺少参数：ids。", service.delBizData(map("{ids:[]}")).get("message"));
    }

    @Test
    void usageCountPeriodAndNotUseReasons() {
        seed();
        sql("INSERT INTO t_hsas_bizdatause (fid, fbizdataid, fperiod) VALUES (1, 1, '2023-01'), (2, 1, '2023-02'), (3, 2, '2023-02')");
        Map<String, Object> ids = map("{ids:[1,2,3]}");
        assertEquals("{1=2, 2=1, 3=0}", service.queryUsageCount(ids).get("data").toString());
        assertEquals("{1=[2023-01, 2023-02], 2=[2023-02], 3=[]}", service.queryUsagePeriod(ids).get("data").toString());
        // errorCode stays OK although every id gets a reason under usedstatus plus its id. Data 1
        // and 2 list their periods. Data 3 has no use rows but fisused 1, and gets the message for
        // use by an outside system.
        Map<String, Object> notUse = service.validateBizDataNotUse(ids);
        assertEquals("OK", notUse.get("errorCode"));
        assertEquals("{usedstatus1=数据已被薪资核算使用，期间：2023-01,2023-02。, usedstatus2=数据已被薪资核算使用，期间：2023-02。, "
            + "usedstatus3=数据已被外部系统使用。}", notUse.get("data").toString());
        assertEquals(false, service.queryUsageCount(map("{}")).get("success"));
    }

    @Test
    void validateDataValueFollowsTheNumberingRules() {
        seed();
        // Each input is paired with the answer for its item's type: Number 99.99 gives 100,
        // NumberString N000099 gives N000100, String Z gives A, Date 2024-02-29 gives 2024-03-01
        // and Time 23:59:59.750 gives 00:00:00. The item without dataid is keyed by its id, 3.
        assertEquals("{d1=100, d2=N000100, 3=A, d4=2024-03-01, d5=00:00:00}", service.validateDataValue(list(
            "[{dataid:'d1',bizitemid:20,value:'99.99'},{dataid:'d2',bizitemid:21,value:'N000099'},{id:3,bizitemid:22,value:'Z'},"
                + "{dataid:'d4',bizitemid:23,value:'2024-02-29'},{dataid:'d5',bizitemid:24,value:'23:59:59.750'}]")).toString());
        // An unknown business item id throws instead of answering an error map.
        assertThrows(KDBizException.class, () -> service.validateDataValue(list("[{dataid:1,bizitemid:99,value:'1'}]")));
    }

    @Test
    void getSalaryFileIdByPayRollGrpId() {
        seed();
        assertEquals("[100, 101]", service.getSalaryFileIdByPayRollGrpId(map("{payrollgrpid:10}")).get("data").toString());
        assertEquals(false, service.getSalaryFileIdByPayRollGrpId(map("{}")).get("success"));
    }
}
