/*
 * Copies each payroll group's forgid onto the calculation result templates that reference that
 * group through fpayrollgroupid. All groups are first read into a map from group id to org id. One
 * parameterised update per group is then sent in batches of 100, and the remainder is flushed at
 * the end.
 */
package kd.swc.hsas.mservice.update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

public class CalResultTplOrgUpdateService  implements IUpgradeService {

    private static final Log log = LogFactory.getLog(CalResultTplOrgUpdateService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        try {
            String sql = "select fid,forgid from t_hsas_payrollgrp";
            try(DataSet dataSet = SWCDbUtil.queryDataSet("queryPayRollGroupInfo", SWCConstants.SWC_ROUETE, sql, new Object[0])){
                Map<Long,Long> orgMap = new HashMap<>(16);
                while (dataSet.hasNext()) {
                    Row orgRow = dataSet.next();
                    Long payRollGrpId =  orgRow.getLong("fid");
                    Long orgId =orgRow.getLong("forgid");
                    orgMap.put(payRollGrpId,orgId);
                }
                // With no payroll groups there is nothing to copy, so it returns before any
                // update.
                if(orgMap ==null || orgMap.size() ==0){
                    return null;
                }
                String updateSql = "update t_hsas_calresulttpl set forgid=? where fpayrollgroupid=?";
                List<Object[]> paramList = new ArrayList<>(100);
                for(Map.Entry<Long,Long> entry : orgMap.entrySet()){
                    Object[] objArray = new Object[2];
                    objArray[0] = entry.getValue();
                    objArray[1] = entry.getKey();
                    paramList.add(objArray);
                    // Flushes every 100 parameter sets and starts a fresh list. For example, 250
                    // groups give batches of 100 and 100, then 50 after the loop.
                    if(paramList.size() == 100){
                        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE,updateSql,paramList);
                        paramList = new ArrayList<>(100);
                    }

                }

                // Sends the last partial batch. This is skipped when the group count is an exact
                // multiple of 100.
                if(paramList != null && paramList.size()>0){
                    SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE,updateSql,paramList);
                }
            }
        } catch (Exception exception) {
            // Errors are logged and rethrown, so the upgrade sees the failure.
            log.error("CalResultTplOrgUpdateService error,", exception);
            throw exception;
        }
        return null;
    }
}
