/*
 * Normalizes the FHEADROW values of the bank template entries by deleting every character that is
 * not a digit from 0 to 9. All entries are loaded into a map first, each value is stripped, and
 * then all of them are written back in one batch inside a transaction.
 */
package kd.swc.hsas.mservice.update;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCListUtils;

/**
 * @Description 银行提供模板升级服务
 */
public class BankOfferTPLUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(BankOfferTPLUpdateService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        logger.info("BankOfferTPLUpdateService Begin");
        // 查询银行抬头行数据的语句
        String queryBankOfferExcelTitleEntrySQL = "SELECT FENTRYID,FHEADROW FROM T_HSAS_BANKOFFERETENT";
        // Keyed by FENTRYID, so each entry gets exactly one update parameter, including entries
        // whose value does not change.
        Map<Long, String> entryIdOldHeadRowMap = Maps.newHashMapWithExpectedSize(16);
        List<Object[]> paramList = Lists.newArrayListWithCapacity(10);
        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryBankOfferExcelTitleEntrySql", SWCConstants.SWC_ROUETE,
                queryBankOfferExcelTitleEntrySQL, new Object[] {})) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long entryId = row.getLong("FENTRYID"); // 银行提供模板分录编号
                String oldHeadRow = row.getString("FHEADROW"); // 银行提供文件抬头源数据
                entryIdOldHeadRowMap.put(entryId, oldHeadRow);
            }
        }
        UpgradeResult result = new UpgradeResult();
        // 去掉非数字的字符
        for (Map.Entry<Long, String> entryIdOldHeadRowEntry : entryIdOldHeadRowMap.entrySet()) {
            Long entryId = entryIdOldHeadRowEntry.getKey();
            String oldHeadRow = entryIdOldHeadRowEntry.getValue();
            // The class [^0-9] matches any single character other than an ASCII digit;
            // replaceAll("") keeps only the digits, so "a1 b2" becomes "12".
            String regEx = "[^0-9]";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(oldHeadRow);
            String newHeadRow = matcher.replaceAll("").trim();
            // Parameter order follows the UPDATE below: the new value binds to FHEADROW and the
            // entry id binds to FENTRYID.
            paramList.add(new Object[] {newHeadRow, entryId});
        }
        // 将处理后的抬头行数据更新回原字段
        TXHandle txHandle = TX.required();
        try {
            String bankOfferTPLUpdateSQL = "UPDATE T_HSAS_BANKOFFERETENT SET FHEADROW = ? WHERE FENTRYID = ?";
            // Every row is rewritten in one batch, including values that already held digits only.
            // An exception is logged, rolls the batch back and is rethrown.
            if (!SWCListUtils.isEmpty(paramList)) {
                SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, bankOfferTPLUpdateSQL, paramList);
            }
        } catch (Exception e) {
            logger.error("BankOfferTPLUpdateService error", e);
            txHandle.markRollback();
            throw e;
        } finally {
            // Closing the handle in finally ends the transaction on both paths; the rollback mark
            // set in catch decides whether the batch is discarded.
            txHandle.close();
        }
        return result;
    }
}
