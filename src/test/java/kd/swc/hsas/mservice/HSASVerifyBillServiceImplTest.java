/*
 * Checks that accept answers, for each bill id and number asked, whether a table named by the
 * verify-bill references holds it.
 */
package kd.swc.hsas.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Launcher;
import kd.swc.hsas.DbTest;

class HSASVerifyBillServiceImplTest extends DbTest {
    @Test
    void acceptGivesEachVerdictToHandler() throws Exception {
        // Reference 1 looks ids up in hsas_paydetail_a by approvebillid, and reference 2 looks
        // numbers up in hsas_nonrecurbizdata by batchnumber. The seeded tables and columns carry
        // the t_ and f prefixes that these names lack.
        sql("INSERT INTO t_hsas_verifybillref (fid, fverifyapp, fformid, fentity, fidfield, fnumberfield) VALUES "
                + "(1, 'hsas', 'hsas_approvebill', 'hsas_paydetail_a', 'approvebillid', NULL), "
                + "(2, 'hsas', 'hsas_approvebill', 'hsas_nonrecurbizdata', NULL, 'batchnumber')",
            "INSERT INTO t_hsas_paydetail_a (fid, fapprovebillid) VALUES (1, 100), (2, 100), (3, 300)",
            "INSERT INTO t_hsas_nonrecurbizdata (fid, fbatchnumber) VALUES (1, 'B1')");
        Map<?, ?> result = (Map<?, ?>) Launcher.call(HSASVerifyBillServiceImpl.class.getName(), "accept",
            "['kd.swc.hsbp.business.cloudcolla.verify.handler.VerifyBillResultHandler', {'formId':'hsas_approvebill',"
                + "'verifyApp':'hsas','billIds':[100,200,999],'billNumbers':['B1','B2']}]");
        // Only 100 and B1 are held. Bill 300 is held but not asked for, so it is absent.
        assertEquals("{100=true, 200=false, 999=false, B1=true, B2=false}", result.get("data").toString());
    }
}
