/*
 * Checks that genPersonChange stores change records keyed by srcDataKey and abandonPersonChange
 * flags them. An unknown person or key fails the call.
 */
package kd.swc.hsas.mservice.personchange;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.swc.hsas.DbTest;

class PersonChangeServiceTest extends DbTest {
    @Test
    void genThenAbandon() {
        sql("INSERT INTO t_hsas_person (fid) VALUES (1), (2)");
        PersonChangeService service = new PersonChangeService();
        assertEquals(true, service.genPersonChange(list("[{personId:1,changeType:'transfer',effectiveDate:'2026-07-01',srcDataKey:'k1'},"
            + "{personId:2,changeType:'leave',effectiveDate:'2026-08-01',srcDataKey:'k2'}]")).get("success"));
        // Person 9 does not exist.
        assertEquals(false, service.genPersonChange(list("[{personId:9,srcDataKey:'k9'}]")).get("success"));
        assertEquals(true, service.abandonPersonChange(list("[{srcDataKey:'k1'}]")).get("success"));
        // No record has key k9.
        assertEquals(false, service.abandonPersonChange(list("[{srcDataKey:'k9'}]")).get("success"));
        // Only k1 is flagged "1", and the date strings are stored as midnight timestamps.
        assertEquals("[[1, transfer, 2026-07-01 00:00:00.0, k1, 1], [2, leave, 2026-08-01 00:00:00.0, k2, 0]]", rows(
            "SELECT fpersonid, fchangetype, feffectivedate, fsrcdatakey, fabandonedstatus FROM t_hsas_personchange ORDER BY fsrcdatakey").toString());
    }
}
