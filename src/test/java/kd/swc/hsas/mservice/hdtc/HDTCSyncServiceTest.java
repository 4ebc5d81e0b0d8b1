/*
 * Verifies that syncRelExtPropForCalPerson writes each given property into the same-named
 * f-prefixed column of the calculation-person row with that id, and that a batch is applied whole
 * or not at all.
 */
package kd.swc.hsas.mservice.hdtc;

import static com.alibaba.fastjson.JSON.parseObject;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.swc.hsas.DbTest;

class HDTCSyncServiceTest extends DbTest {
    @Test
    void syncRelExtPropForCalPerson() {
        sql("ALTER TABLE t_hsas_calperson ADD fdept VARCHAR(50)", "INSERT INTO t_hsas_calperson (fid) VALUES (1), (2), (3)");
        assertEquals(true, new HDTCSyncService().syncRelExtPropForCalPerson(parseObject("{data:[{id:1,dept:'d1'},{id:2,dept:'d2'}]}")).get("success"));
        HDTCSyncService service = new HDTCSyncService();
        // Id 9 does not exist, so the call fails, and id 3 keeps a null fdept as well.
        assertEquals(false, service.syncRelExtPropForCalPerson(parseObject("{data:[{id:3,dept:'d3'},{id:9,dept:'x'}]}")).get("success"));
        // A calstatus value the column rejects throws instead of returning a failure, and id 3's
        // update is again not kept.
        assertThrows(RuntimeException.class, () -> service.syncRelExtPropForCalPerson(parseObject("{data:[{id:3,dept:'d3'},{id:1,calstatus:'12345678901'}]}")));
        assertEquals("[[d1], [d2], [null]]", rows("SELECT fdept FROM t_hsas_calperson ORDER BY fid").toString());
    }
}
