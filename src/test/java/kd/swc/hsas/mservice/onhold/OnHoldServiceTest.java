/*
 * Checks that addOnHoldData sets the on-hold flag on the listed calculation persons and
 * releaseOnHoldData clears it. A call that names an unknown id changes nothing.
 */
package kd.swc.hsas.mservice.onhold;

import static com.alibaba.fastjson.JSON.parseObject;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.swc.hsas.DbTest;

class OnHoldServiceTest extends DbTest {
    @Test
    void addThenRelease() {
        sql("INSERT INTO t_hsas_calperson (fid) VALUES (1), (2), (3)");
        OnHoldService service = new OnHoldService();
        assertEquals(true, service.addOnHoldData(parseObject("{calPersonIds:[1,2]}")).get("success"));
        // Persons 1 and 2 are flagged "1", and person 3 keeps null.
        assertEquals("[[1], [1], [null]]", rows("SELECT fonholdstatus FROM t_hsas_calperson ORDER BY fid").toString());
        assertEquals(true, service.releaseOnHoldData(parseObject("{calPersonIds:[1]}")).get("success"));
        // Id 9 is unknown, so the call fails and person 3 stays null.
        assertEquals(false, service.addOnHoldData(parseObject("{calPersonIds:[3,9]}")).get("success"));
        // Release writes "0" rather than restoring null.
        assertEquals("[[0], [1], [null]]", rows("SELECT fonholdstatus FROM t_hsas_calperson ORDER BY fid").toString());
    }
}
