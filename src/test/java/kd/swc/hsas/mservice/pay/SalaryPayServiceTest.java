/*
 * Covers the pay service's handling of bank-card edit bills: lookups, abandoning, submitting a new
 * bill, syncing the pay setting to the current card, and changing the card on pay details. The
 * seed gives person 1 an old card, 10, and a current card, 11, each with edit bills in different
 * statuses.
 */
package kd.swc.hsas.mservice.pay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsas.DbTest;

class SalaryPayServiceTest extends DbTest {
    private final SalaryPayService service = new SalaryPayService();

    @BeforeEach
    void seed() {
        // Card 10 is non-current and card 11 is current. Bills 100 and 101 on card 10 have
        // statuses B and C, and bill 102 on card 11 has status A.
        sql("INSERT INTO t_hsas_person (fid) VALUES (1), (2)",
            "INSERT INTO t_hsas_perbankcard (fid, fpersonid, fiscurrentversion) VALUES (10, 1, '0'), (11, 1, '1')",
            "INSERT INTO t_hsas_perbankcardedit (fid, fpersonid, fperbankcardid, fbankcardnum, fbillstatus) "
                + "VALUES (100, 1, 10, '6222', 'B'), (101, 1, 10, '6223', 'C'), (102, 1, 11, '6224', 'A')");
    }

    @Test
    void editBillQueries() {
        // All three of person 1's bills are returned, whatever the version of their card.
        assertEquals(3, ((DynamicObject[]) service.getPerBankCardEditBillByPersonId(1L).get("data")).length);
        assertEquals(true, service.havePerBankCardEditBillByPersonId(1L).get("data"));
        assertEquals(false, service.havePerBankCardEditBillByPersonId(2L).get("data"));
        assertEquals("6223", ((DynamicObject) service.getPerBankCardEditBillDetailById(101L).get("data")).getString("bankcardnum"));
        assertEquals(102L, service.getPerBankCardEditBillIdByPerBankCardId(11L).get("data"));
        Map<String, Object> unknown = service.getPerBankCardEditBillIdByPerBankCardId(99L);
        // Unknown card 99 yields success false with data 0L rather than null.
        assertEquals(Arrays.asList(false, 0L), Arrays.asList(unknown.get("success"), unknown.get("data")));
    }

    @Test
    void abandonAndSubmit() {
        // Bill 100 moves from B to D. Bill 101 stays C, and bill 102 on card 11 is untouched.
        service.abandonEditBillByPerBankCardId(10L);
        assertEquals(Arrays.asList("D", "C", "A"), statuses());
        Map<String, Object> params = new HashMap<>();
        params.put("person", 1L);
        params.put("perbankcard", 11L);
        params.put("bankcardnum", "6225");
        // Bill 102 on card 11 is abandoned to D, and a new B bill with the given number is added.
        service.abandonAndSubmitNewEditBill(params);
        assertEquals(Arrays.asList("D", "C", "D", "B"), statuses());
        assertEquals("6225", value("SELECT fbankcardnum FROM t_hsas_perbankcardedit WHERE fbillstatus = 'B'"));
    }

    private static Object statuses() {
        // Reads statuses in fid order, which relies on the new bill's fid sorting after 102.
        return rows("SELECT fbillstatus FROM t_hsas_perbankcardedit ORDER BY fid").stream().map(r -> r.get(0)).collect(Collectors.toList());
    }

    @Test
    void synUpdatePaySetting() {
        sql("INSERT INTO t_hsas_paysetting (fid, fpersonid, fperbankcardid) VALUES (200, 1, 10)");
        // The setting moves from card 10 to person 1's current card 11.
        service.synUpdatePaySetting(1L);
        assertEquals(11L, value("SELECT fperbankcardid FROM t_hsas_paysetting WHERE fid = 200"));
    }

    @Test
    void modifyPayDetailBankCard() {
        sql("INSERT INTO t_hsas_paydetail (fid, fpaystate) VALUES (300, '0'), (301, '0'), (302, '1')");
        // Details 300 and 301 are unpaid ("0"), so both take card 11.
        assertEquals(true, service.modifyPayDetailBankCard(Arrays.asList(row(300, 11), row(301, 11))).get("success"));
        assertEquals(2, rows("SELECT fid FROM t_hsas_paydetail WHERE fperbankcardid = 11").size());

        // Detail 302 is paid ("1"), so the whole call is refused. The recheck below shows 300 also
        // kept card 11.
        assertEquals("发放明细[302]已发放，不能修改银行卡。",
            service.modifyPayDetailBankCard(Arrays.asList(row(300, 10), row(302, 10))).get("message"));
        assertEquals("发放明细[999]不存在。", service.modifyPayDetailBankCard(Collections.singletonList(row(999, 10))).get("message"));
        // An empty map has no ids, so parsing fails, and the result carries error code 400 and the
        // parse error text.
        Map<String, Object> bad = service.modifyPayDetailBankCard(Collections.singletonList(new HashMap<>()));
        assertEquals(Arrays.asList("400", "操作失败：For input string: \"null\""), Arrays.asList(bad.get("errorCode"), bad.get("message")));
        assertEquals(2, rows("SELECT fid FROM t_hsas_paydetail WHERE fperbankcardid = 11").size());
    }

    /**
     * Builds one modification entry linking a pay detail to a bank card.
     */
    private static Map<String, Object> row(long payDetailId, long perBankCardId) {
        Map<String, Object> row = new HashMap<>();
        row.put("payDetailId", payDetailId);
        row.put("perBankCardId", perBankCardId);
        return row;
    }
}
