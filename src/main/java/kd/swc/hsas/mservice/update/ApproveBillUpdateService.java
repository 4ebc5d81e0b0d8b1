/*
 * Rebuilds the entry rows of approval bills that are not in status E or F and whose template's
 * scheme has FREFERREPORT '3'. It collects those bill ids first, then works through them in groups
 * of DEFAULT_SIZE: for each group one query fetches the non-abandoned pay details linked to those
 * bills. The rows are grouped by bill, and each bill's old entries are deleted and new ones
 * inserted inside a single transaction. A bill that fails is rolled back and logged, and the loop
 * moves on to the next bill.
 */
package kd.swc.hsas.mservice.update;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsas.common.dto.CalPersonDTO;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * 审批单明细升级服务
 * 按未废弃的核算明细重建未完结审批单的明细数据
 */
public class ApproveBillUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(ApproveBillUpdateService.class);

    // 单批次处理审批单数量
    public static final int DEFAULT_SIZE = 200;

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        logger.info("ApproveBillUpdateService begin.");
        // 查询需要修复的审批单id集合
        String queryApproveBillSQL = "SELECT DISTINCT(T1.FID) FID FROM T_HSAS_APPROVEBILL T1 "
            + "LEFT JOIN T_HSAS_APPROVEBILLTPL T2 ON T1.FAPPROVEBILLTPLID = T2.FID "
            + "LEFT JOIN T_HSAS_APPROVESCHENT T3 ON T2.FID = T3.FID "
            + "WHERE T1.FBILLSTATUS NOT IN ('E','F') AND T3.FREFERREPORT ='3'";
        // Holds every bill id to repair, all loaded before any update starts; if the list is
        // empty, Lists.partition yields no groups and nothing is changed.
        List<Long> approveBillIdList = new ArrayList<>(10);
        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryApproveBillSQL", SWCConstants.SWC_ROUETE, queryApproveBillSQL, new Object[]{})) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long id = row.getLong("FID");
                approveBillIdList.add(id);
            }
        }
        logger.info("approveBillIdList is: {}", JSON.toJSONString(approveBillIdList));
        UpgradeResult result = new UpgradeResult();
        // 删除审批单明细数据SQL ( 审批单编号 )
        String deleteApproveBillEntrySQL = "DELETE FROM T_HSAS_APPROVEBILLENT T WHERE T.FID = ?";

        // 进行分组批量更新审批单
        List<List<Long>> partitionIdList = Lists.partition(approveBillIdList, DEFAULT_SIZE);
        for (List<Long> partitionIds : partitionIdList) {
            // The builder already ends with "IN (?", so the loop adds one ", ?" for each further
            // id and the closing bracket follows; for 3 ids this gives "IN (?, ?, ?)", matching
            // the three values in params.
            StringBuilder queryPayDetailSql = buildPayDetailSql();
            int size = partitionIds.size();
            for (int i = 1; i < size; i++) {
                queryPayDetailSql.append(", ?");
            }
            queryPayDetailSql.append(" ) ");
            List<Object> paramList = new ArrayList<>(10);
            paramList.addAll(partitionIds);
            Object[] params = paramList.toArray();
            List<CalPersonDTO> calPersonList = new ArrayList<>(10);
            try (DataSet dataSet = SWCDbUtil.queryDataSet("queryPayDetailSql", SWCConstants.SWC_ROUETE, queryPayDetailSql.toString(), params)) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    // Columns are read by position, in the SELECT order of buildPayDetailSql: pay
                    // detail id, calc table id, calc person id, bill id.
                    Long payDetailId = row.getLong(0);
                    Long calTableId = row.getLong(1);
                    Long calPersonId = row.getLong(2);
                    Long approveBillId = row.getLong(3);
                    CalPersonDTO calPersonDTO = buildCalPersonDTO(payDetailId, calTableId, calPersonId, approveBillId);
                    calPersonList.add(calPersonDTO);
                }
            }
            // A group with no matching pay details is skipped, so the existing entries of those
            // bills are left untouched.
            if (CollectionUtils.isEmpty(calPersonList)) {
                continue;
            }
            // 按审批单id进行分组
            Map<Long, List<CalPersonDTO>> calPersonGroupByApproveBillIdMap = calPersonList.stream().collect(Collectors.groupingBy(CalPersonDTO::getId));
            for (Map.Entry<Long, List<CalPersonDTO>> approveBillEntry : calPersonGroupByApproveBillIdMap.entrySet()) {
                Long approveBillId = approveBillEntry.getKey();
                List<CalPersonDTO> calPersonDTOS = approveBillEntry.getValue();
                // 开始单批次处理
                logger.info("update start, approveBillId is: {}", approveBillId);
                // 删除并重建审批单明细
                List<Object[]> deleteParamList = new ArrayList<>(1);
                deleteParamList.add(new Object[] {approveBillId});
                // Delete and insert share this transaction. If the insert throws, markRollback
                // also undoes the delete, so the bill keeps its old entries and the error is not
                // rethrown.
                try (TXHandle txHandle = TX.required()) {
                    try {
                        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, deleteApproveBillEntrySQL, deleteParamList);
                        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, getInsertFieldSql(), getInsertPayDetailFieldParam(calPersonDTOS, approveBillId));
                    } catch (Throwable ex) {
                        txHandle.markRollback();
                        logger.error("update failed, approveBillId = {}", approveBillId, ex);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Packs one pay detail row into a DTO, storing the approval bill id in the id field so the
     * rows can be grouped by bill.
     */
    private CalPersonDTO buildCalPersonDTO(Long payDetailId, Long calTableId, Long calPersonId, Long approveBillId) {
        CalPersonDTO calPersonDTO = new CalPersonDTO();
        calPersonDTO.setId(approveBillId);
        calPersonDTO.setCalPersonId(calPersonId);
        calPersonDTO.setCalTableId(calTableId);
        calPersonDTO.setPayDetailId(payDetailId);
        return calPersonDTO;
    }

    /**
     * Returns the query left open after the first IN placeholder; the caller must append the
     * remaining placeholders and the closing bracket before running it.
     */
    private StringBuilder buildPayDetailSql() {
        StringBuilder queryPayDetailSql = new StringBuilder();
        queryPayDetailSql.append("SELECT ");
        queryPayDetailSql.append("T1.FID, T1.FCALTABLEID, T2.FCALPERSONID, T2.FAPPROVEBILLID ");
        queryPayDetailSql.append("FROM T_HSAS_PAYDETAIL T1 ");
        queryPayDetailSql.append("LEFT JOIN T_HSAS_PAYDETAIL_A T2 ON T1.FID = T2.FID ");
        queryPayDetailSql.append("WHERE T1.FABANDONEDSTATUS ='0' ");
        queryPayDetailSql.append("AND T2.FAPPROVEBILLID IN (?");
        return queryPayDetailSql;
    }

    /**
     * 生成审批单明细数据插入SQL
     *
     * @return String
     */
    private String getInsertFieldSql() {
        StringBuilder sb = new StringBuilder();
        sb.append(" INSERT INTO ").append("T_HSAS_APPROVEBILLENT").append(" (")
            .append("FENTRYID,FID,FSEQ,FAUDITSTATUS,").append("FCALTABLEID,FPAYDETAILID,FCALPERSONID ) ")
            .append(" VALUES ").append(" (?,?,?,?,?,?,?) ");
        return sb.toString();
    }

    /**
     * 生成审批单明细数据保存数据
     *
     * @return List<Object[]>
     */
    private List<Object[]> getInsertPayDetailFieldParam(List<CalPersonDTO> calPersonList, Long fId) {
        List<Object[]> params = new ArrayList<>(calPersonList.size());
        // Asks for exactly one new entry id per DTO, so ids[index] stays in range for the whole
        // loop.
        long[] ids = DB.genLongIds("t_hsas_approvebillent", calPersonList.size());
        int index = 0; int num = 0;
        for (CalPersonDTO calPersonDTO : calPersonList) {
            // FSEQ starts at 0 and counts up in list order, and FAUDITSTATUS is written as a blank
            // char for every new entry.
            Object[] param = new Object[]{
                ids[index], fId, num++, ' ',
                calPersonDTO.getCalTableId(), calPersonDTO.getPayDetailId(), calPersonDTO.getCalPersonId()
            };
            index++;
            params.add(param);
        }
        return params;
    }

}
