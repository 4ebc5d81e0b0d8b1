/*
 * Checks attendance integration: each push is logged by batch version, and a withdrawal that names
 * an unknown version fails and removes nothing.
 */
package kd.swc.hsas.mservice.attinteg;

import static com.alibaba.fastjson.JSON.parseObject;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.swc.hsas.DbTest;

class AttIntegServiceTest extends DbTest {
    private final AttIntegService service = new AttIntegService();

    @Test
    void pushAttDataLogsBatch() {
        // The creatorId values exceed the int range and come back unchanged, and each push is
        // logged with operation type 1.
        assertEquals(true, service.pushAttData(parseObject("{version:'v1',fileQuantity:2,creatorId:5000000000,dataType:'2'}")).get("success"));
        // Without dataType, the logged data type is 1.
        service.pushAttData(parseObject("{version:'v2',fileQuantity:1,creatorId:5000000001}"));
        // An empty version fails and logs no row, since only two rows are found afterwards.
        assertEquals(false, service.pushAttData(parseObject("{version:'',fileQuantity:1,creatorId:5000000001}")).get("success"));
        assertEquals("[[v1, 1, 5000000000, 2, 2], [v2, 1, 5000000001, 1, 1]]", rows("SELECT fbatchversionid, foperationtype, fcreatorid, "
            + "ffilequantity, fdatatype FROM t_hsas_attintegsumlog ORDER BY fbatchversionid").toString());
    }

    @Test
    void batchWithdrawRemovesOnlyThatBatch() {
        sql("INSERT INTO t_hsas_attintegsumlog (fid, fbatchversionid, foperationtype) VALUES (1, 'v1', '1'), (2, 'v2', '1'), (3, 'v3', '1')",
            "INSERT INTO t_hsas_nonrecurbizdata (fid, fbatchnumber) VALUES (1, 'v1'), (2, 'v1'), (3, 'v2'), (4, 'v3')");
        assertEquals(true, service.batchWithdrawAttBizData(parseObject("{versions:['v1','v2']}")).get("success"));
        // v9 has no log, so the call fails and v3's data stays.
        assertEquals(false, service.batchWithdrawAttBizData(parseObject("{versions:['v3','v9']}")).get("success"));
        assertEquals("[[v3]]", rows("SELECT fbatchnumber FROM t_hsas_nonrecurbizdata").toString());
        // Two withdrawal logs, with operation type 2 and creator 1, match the withdrawn versions
        // v1 and v2.
        assertEquals(2L, value("SELECT COUNT(1) FROM t_hsas_attintegsumlog WHERE foperationtype = '2' AND fcreatorid = 1"));
    }
}
