/*
 * Drives synByBo through Launcher with a list of entity numbers, each with its bo ids. For salary
 * files it creates one person-cert row per person index. For pay subjects it rewrites the
 * law-entity relation from the subject's current version.
 */
package kd.swc.hsas.mservice.hismodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Launcher;
import kd.swc.hsas.DbTest;

class HSASHisSynDataStatusServiceTest extends DbTest {
    @BeforeEach
    void seed() {
        // Persons 1 and 3 share index 501, and file 13 is a non-current version of bo 12. Pay
        // subject 20 is current with law entity 7, while 21 and 22 are older versions. The
        // existing law row for bo 20 names entity 6.
        sql("INSERT INTO t_hsas_person (fid, fpersonindexid) VALUES (1, 501), (2, 502), (3, 501)",
            "INSERT INTO t_hsas_salaryfile (fid, fboid, fpersonid, fiscurrentversion) VALUES (10, 10, 1, '1'), (11, 11, 3, '1'), "
                + "(12, 12, 2, '1'), (13, 12, 2, '0')",
            "INSERT INTO t_hsbs_paysubject (fid, fboid, fsourcevid, flawentity, fdatastatus, fiscurrentversion) VALUES "
                + "(20, 20, 0, 7, '1', '1'), (21, 20, 20, 7, '1', '0'), (22, 20, 20, 6, '2', '0')",
            "INSERT INTO t_hsbs_paysubjectlaw (fid, fboid, flawentityid) VALUES (1, 20, 6)");
    }

    private static void synByBo(String list) throws Exception {
        // The argument is one object whose hisSyncStatusEntityDataBoList holds the given list.
        // Single quotes are accepted by the lenient JSON parsing.
        Launcher.call(HSASHisSynDataStatusService.class.getName(), "synByBo", "[{'hisSyncStatusEntityDataBoList':" + list + "}]");
    }

    @Test
    void synByBoMakesCertsAndLawEntityRelations() throws Exception {
        synByBo("[{'entityNumber':'hsbs_paysubject','boIds':[20]},{'entityNumber':'hsas_salaryfile','boIds':[10,11,12]}]");
        // Index 501 appears once, taken from person 1 rather than person 3.
        assertEquals(Arrays.asList(Arrays.asList(501L, 1L), Arrays.asList(502L, 2L)),
            rows("SELECT fpersonindexid, fpersonid FROM t_hsas_personcert ORDER BY fpersonindexid"));
        // The relation now carries the current version's entity 7, with source version 20.
        assertEquals(Arrays.asList(Arrays.asList(20L, 20L, 7L)), rows("SELECT fboid, fsourcevid, flawentityid FROM t_hsbs_paysubjectlaw"));
    }

    @Test
    void unsuccessfulResponseDoesNothing() throws Exception {
        // The third entry has no entityNumber, so the whole call is unsuccessful. No certs are
        // written and the law entity stays 6.
        synByBo("[{'entityNumber':'hsas_salaryfile','boIds':[10]},{'entityNumber':'hsbs_paysubject','boIds':[20]},{'boIds':[1]}]");
        assertEquals(0L, value("SELECT COUNT(*) FROM t_hsas_personcert"));
        assertEquals(6L, value("SELECT flawentityid FROM t_hsbs_paysubjectlaw"));
    }
}
