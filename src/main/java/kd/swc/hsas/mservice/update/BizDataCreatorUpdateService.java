/*
 * Sets the creator of non-recurring business data rows whose fcreatorid is 0. It uses the creator
 * of the matching integration log row with operation type '1', joined on batch number. The pair
 * count is queried first and the update returns at once when it is zero. The pairs are then
 * streamed and written in batches of up to batchCount, with one flush at the last counted row.
 */
package kd.swc.hsas.mservice.update;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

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

/**
 * 非周期业务数据创建人升级服务，需要更新为导入记录的创建人
 */
public class BizDataCreatorUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(BizDataCreatorUpdateService.class);

    /**
     * Largest number of distinct fids held before a batch update is flushed.
     */
    private int batchCount = 500;

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        String querySql = "select distinct data.fid,log.fcreatorid from t_hsas_nonrecurbizdata data inner join t_hsas_attintegsumlog log\n"
                + "on data.fbatchnumber = log.fbatchversionid and log.foperationtype = '1' and data.fcreatorid = 0";
        // Counts the distinct (fid, fcreatorid) pairs that querySql returns. The flush test below
        // compares the row counter against this count.
        String queryTotalSql = "select count(1) as total from (" + querySql + ") pairs";
        String updateSql = "update t_hsas_nonrecurbizdata set fcreatorid = ? where fid=?";
        int total = 0;

        try (DataSet totalDataSet = SWCDbUtil.queryDataSet("BizDataCreatorUpdateTotal", SWCConstants.SWC_ROUETE, queryTotalSql, null)) {
            if (totalDataSet.hasNext()) {
                total = totalDataSet.next().getInteger(0);
            }
        }

        if (total == 0) {
            return result;
        }
        logger.info("total = {}", total);
        // Passing null parameters is fine here because neither query has placeholders.
        try (DataSet dataSet = SWCDbUtil.queryDataSet("BizDataCreatorUpdate", SWCConstants.SWC_ROUETE, querySql, null)) {
            HashMap<Long, Long> oneBatch = Maps.newHashMapWithExpectedSize(batchCount);
            int rowNum = 0;
            while (dataSet.hasNext()) {
                // rowNum counts every row read, including rows whose fid is already in the batch,
                // so it can match total even when the batch is not full.
                rowNum++;
                Row row = dataSet.next();
                Long id = row.getLong("fid");
                Long creatorId = row.getLong("fcreatorid");

                if (oneBatch.size() < batchCount) {
                    // If a fid comes back with more than one creator, the first one read is kept
                    // for this batch and later ones are ignored.
                    oneBatch.putIfAbsent(id, creatorId);

                    // A batch is flushed when it fills or on the last counted row. With total 1200
                    // and no repeated fids, flushes happen at rows 500 and 1000, then at row 1200
                    // with the remaining 200.
                    if ((total <= batchCount && rowNum == total) || oneBatch.size() == batchCount || rowNum == total) {
                        logger.info("onebatch update count = {}", oneBatch.size());
                        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, updateSql, formatParamList(oneBatch));
                        oneBatch.clear();
                    }
                }
            }
        }

        return result;
    }

    private List<Object[]> formatParamList(HashMap<Long, Long> oneBatch) {
        List<Object[]> params = Lists.newArrayListWithExpectedSize(oneBatch.size());
        for (Map.Entry<Long, Long> entry : oneBatch.entrySet()) {
            // Value comes first and key second, matching the UPDATE placeholders: the creator id
            // binds to fcreatorid and the fid binds to the WHERE clause.
            params.add(new Object[] { entry.getValue(), entry.getKey() });
        }
        return params;
    }

}
