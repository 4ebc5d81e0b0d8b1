/*
 * Checks pay-result write-back on t_hsas_paydetail: rows named by known ids are written and their
 * ids answered, and an unknown operate writes nothing.
 */
package kd.swc.hsas.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.swc.hsas.DbTest;

class CasWriteBackServiceImplTest extends DbTest {
    private static Object execute(String json) {
        return new CasWriteBackServiceImpl().execute(JSON.parseObject(json));
    }

    @Test
    void executeWritesPayResults() {
        sql("INSERT INTO t_hsas_paydetail (fid) VALUES (1), (2)");
        // Id 9 has no row, so the answer lists only 1 and 2.
        Map<?, ?> result = (Map<?, ?>) execute("{'operate':'agentpay','payDetails':[{'id':1,'payState':'2'},"
            + "{'id':2,'payState':'3','failReason':'bad account'},{'id':9,'payState':'2'}]}");
        assertEquals(Arrays.asList(1L, 2L), result.get("data"));
        // After this repay, row 2 reads state 2 with no fail reason and fisrepay 1. Row 1, written
        // only by agentpay, keeps fisrepay 0.
        execute("{'operate':'repay','payDetails':[{'id':2,'payState':'2'}]}");
        assertEquals(Arrays.asList(Arrays.asList(1L, "2", null, "0"), Arrays.asList(2L, "2", null, "1")),
            rows("SELECT fid, fpaystate, ffailreason, fisrepay FROM t_hsas_paydetail ORDER BY fid"));
    }

    @Test
    void unknownOperateAnswersNull() {
        sql("INSERT INTO t_hsas_paydetail (fid) VALUES (1)");
        assertNull(execute("{'operate':'other','payDetails':[{'id':1,'payState':'2'}]}"));
        assertNull(value("SELECT fpaystate FROM t_hsas_paydetail"));
    }
}
