/*
 * Checks the person service's batch updates keyed by person index id: number changes, syncing that
 * updates or adds persons, company changes on salary files, and extension fields written to
 * same-named f-prefixed columns. A batch with one bad entry fails and leaves the rows unchanged.
 */
package kd.swc.hsas.mservice.person;

import static com.alibaba.fastjson.JSON.parseObject;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import kd.swc.hsas.DbTest;

class PersonServiceTest extends DbTest {
    private final PersonService service = new PersonService();

    @Test
    void modifyPersonNumber() {
        sql("INSERT INTO t_hsas_person (fid, fnumber, fpersonindexid) VALUES (1, 'A', 11), (2, 'B', 12), (3, 'C', 13)");
        assertEquals(true, service.modifyPersonNumber(parseObject("{data:[{personindexid:11,number:'A1'},{personindexid:12,number:'B1'}]}")).get("success"));
        // Index 99 is unknown, so the batch fails and person 13 keeps number C.
        assertEquals(false, service.modifyPersonNumber(parseObject("{data:[{personindexid:13,number:'C1'},{personindexid:99,number:'X'}]}")).get("success"));
        // A missing number is reported with the entry's index id.
        assertEquals("缺少工号：13", service.modifyPersonNumber(parseObject("{data:[{personindexid:13}]}")).get("message"));
        assertEquals("[[A1], [B1], [C]]", rows("SELECT fnumber FROM t_hsas_person ORDER BY fid").toString());
    }

    @Test
    void syncDataUpdatesAndAdds() {
        sql("INSERT INTO t_hsas_person (fid, fnumber, fname, fpersonindexid) VALUES (1, 'A', 'a', 11)");
        // Index 11 exists, so only its name changes and its number stays. Index 12 is new and is
        // inserted.
        assertEquals(true, service.syncData(parseObject("{data:[{personindexid:11,name:'a1'},{personindexid:12,number:'B',name:'b'}]}")).get("success"));
        assertEquals("[[11, A, a1], [12, B, b]]", rows("SELECT fpersonindexid, fnumber, fname FROM t_hsas_person ORDER BY fpersonindexid").toString());
        // An entry with no personindexid returns error code 400.
        assertEquals("400", service.syncData(parseObject("{data:[{name:'c'}]}")).get("errorCode"));
    }

    @Test
    void companyChangeSync() {
        sql("INSERT INTO t_org_org (fid) VALUES (500)",
            "INSERT INTO t_hsas_salaryfile (fid, fadminorgid, fiscurrentversion) VALUES (1, 100, '1'), (2, 200, '1'), (3, 300, '1')");
        Timestamp date = Timestamp.valueOf("2026-07-01 00:00:00");
        // Files 1 and 2 match admin orgs 100 and 200. Their ids are returned, and they take
        // company 500 and the date.
        assertEquals(Arrays.asList(1L, 2L), service.companyChangeSync(new HashSet<>(Arrays.asList(100L, 200L)), 500L, date).get("data"));
        // Company 999 is not in t_org_org, so the call fails and file 3 stays null.
        assertEquals(false, service.companyChangeSync(new HashSet<>(Arrays.asList(300L)), 999L, date).get("success"));
        assertEquals("[[500, 2026-07-01 00:00:00.0], [500, 2026-07-01 00:00:00.0], [null, null]]",
            rows("SELECT fcompanyid, fcompanyeffdate FROM t_hsas_salaryfile ORDER BY fid").toString());
    }

    @Test
    void syncEmployeeExtField() {
        // The test adds a column fext, so the property ext has a column to land in.
        sql("ALTER TABLE t_hsas_person ADD fext VARCHAR(50)", "INSERT INTO t_hsas_person (fid, fpersonindexid) VALUES (1, 11), (2, 12)");
        assertEquals(true, service.syncEmployeeExtField(parseObject("{data:[{personindexid:11,ext:'x'},{personindexid:12,ext:'y'}]}")).get("success"));
        assertEquals("[[x], [y]]", rows("SELECT fext FROM t_hsas_person ORDER BY fid").toString());
        assertEquals(false, service.syncEmployeeExtField(parseObject("{data:[{personindexid:99,ext:'z'}]}")).get("success"));
        // A property with no matching column fails the call.
        assertEquals(false, service.syncEmployeeExtField(parseObject("{data:[{personindexid:11,nofield:'z'}]}")).get("success"));
    }
}
