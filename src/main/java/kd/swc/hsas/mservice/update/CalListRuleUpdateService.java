/*
 * Fills FRULECONTENTSHOW for the calc list rules that lack it by converting each FRULECONTENT
 * through CalListRuleHelper.getParamValues. All results are written in one batch. A second
 * transaction then resets any FADDFILETYPE in calc persons that is not '0', '1' or '2' to '0'.
 */
package kd.swc.hsas.mservice.update;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsas.business.callistrule.CalListRuleHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCListUtils;

/**
 * 核算组规则升级服务
 */
public class CalListRuleUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(CalListRuleUpdateService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // 查询核算组规则数据
        String sql = "SELECT FRULECONTENT,FID FROM T_HSAS_CALLISTRULE WHERE FRULECONTENTSHOW is null";
        List<Object[]> paramList = new ArrayList<>(10);
        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryCalListRuleDataService", SWCConstants.SWC_ROUETE, sql, new Object[] {})) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long fid = row.getLong("FID");
                String rulecontent = row.getString("FRULECONTENT");
                String rulecontentshow = null;
                // 将规则内容转换为参数值，存入FRULECONTENTSHOW字段
                try {
                    // When the conversion throws, the error is logged and null is written back, so
                    // that row stays null and is picked again on a later run.
                    rulecontentshow = CalListRuleHelper.getParamValues(rulecontent);
                } catch (Exception e) {
                    logger.error("CalListRuleUpdateService error", e);
                }
                paramList.add(new Object[] {rulecontentshow, fid});
            }
        }
        // 将核算组规则转换后的数据更新至新增属性中
        UpgradeResult result = new UpgradeResult();
        // The two updates run in separate transactions. A failed update is rolled back and
        // rethrown, so the reset below does not run after this one fails.
        TXHandle txHandle = TX.required();
        try {
            String calRuleSql = "UPDATE T_HSAS_CALLISTRULE SET FRULECONTENTSHOW = ? WHERE FID = ?";
            if (!SWCListUtils.isEmpty(paramList)) {
                SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, calRuleSql, paramList);
            }
        } catch (Exception e) {
            logger.error("CalListRuleUpdateService error", e);
            txHandle.markRollback();
            throw e;
        } finally {
            txHandle.close();
        }

        // 将不合法的核算人员新增档案类型重置为'0'
        txHandle = TX.required();
        try {
            // Runs as a single statement with no parameters; rows already holding '0', '1' or '2'
            // are not touched.
            String calRuleSql = "UPDATE T_HSAS_CALPERSON SET FADDFILETYPE = '0' WHERE FADDFILETYPE NOT IN ('0','1','2')";
            SWCDbUtil.execute(SWCConstants.SWC_ROUETE, calRuleSql, null);
        } catch (Exception e) {
            logger.error("CalListRuleUpdateService error", e);
            txHandle.markRollback();
            throw e;
        } finally {
            txHandle.close();
        }

        return result;
    }

}
