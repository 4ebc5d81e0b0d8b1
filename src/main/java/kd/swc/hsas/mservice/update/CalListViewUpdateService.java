/*
 * Adds the ten 核算名单 columns to payroll calculation list views as an upgrade step.
 * afterExecuteSqlWithResult fills the three instance maps from three queries: views grouped under
 * their fboid, each view's freeze flag taken from its fseq-4 column, and views that already hold
 * hsas_calperson columns, which are dropped. It then builds one batch of entry rows through
 * addParams and one batch of zh_CN and en_US name rows through addLangParams, taking ids from two
 * pre-sized pools. In one transaction it inserts both batches and shifts the older columns.
 * addParams reads fidFreezeMap, so the freeze query must run before any row is built.
 */
package kd.swc.hsas.mservice.update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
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
 * desc:计算报表核算名单视图字段刷新
 */
public class CalListViewUpdateService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(CalListViewUpdateService.class);

    //需要更新的报表视图
    private Set<Long> needUpdateIds = new HashSet<>(16);

    //需要更新的报表视图和使用到的报表模板
    private Map<Long, Set<Long>> needUpdateIdVidMap = new HashMap<>(16);
    //报表视图是否冻结详情列
    private Map<Long, String> fidFreezeMap = new HashMap<>(16);

    /**
     * Inserts ten 核算名单 columns (fseq 4 to 13) into every custom list view that has none yet. It
     * then moves each such view's existing columns from fseq 4 upward by 10. The views of a group
     * whose fboid view has them already are left alone. It returns null; a failure rolls
     * back the writes and is rethrown. The three fields are instance state and are not cleared
     * between calls.
     */
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // The outer try only logs each exception from the queries or the writes and rethrows it.
        try {
            // 1.查询出自定义样式的主表id
            String queryAllSql = "select  fid,fboid from t_hsas_callistview where fboid != 0 and fboid is not null";

            // 2.查询各视图第4列的是否冻结列设置
            String queryIsFreezeColumnSql = "select  fid,fisfreezecolumn,fsourcekey from t_hsas_callistviewentry where fseq = 4";

            // 3.查询所有已经进行基础数据升级的核算名单数据，筛选后进行跳过
            String alreadyUpdateSql = "select  fid from t_hsas_callistviewentry where fsourcekey = 'hsas_calperson'";

            // Builds the fboid-to-views map. A view whose fboid equals its own fid lands in its
            // own group, which is why the vid loop below skips the key. Example: rows (A,A) and
            // (B,A) give {A:{A,B}} and needUpdateIds {A,B}.
            try (DataSet dataSet = SWCDbUtil.queryDataSet("CalListViewUpdateService", SWCConstants.SWC_ROUETE, queryAllSql, new Object[0])) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    Long fid = row.getLong("fid");
                    Long fboid = row.getLong("fboid");
                    // 4.获取需要更新的核算名单的fboid和fid
                    Set<Long> vids = needUpdateIdVidMap.computeIfAbsent(fboid, boid -> new HashSet<>(16));
                    vids.add(fid);
                    needUpdateIds.add(fid);
                }
            }

            // Keyed by view fid, so if a view has several fseq-4 rows the last one read wins. Only
            // fisfreezecolumn is kept; fsourcekey is selected but not stored.
            try (DataSet dataSet = SWCDbUtil.queryDataSet("CalListViewUpdateService", SWCConstants.SWC_ROUETE, queryIsFreezeColumnSql, new Object[0])) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    Long fid = row.getLong("fid");
                    String isfreezecolumn = row.getString("fisfreezecolumn");
                    fidFreezeMap.put(fid,isfreezecolumn);
                }
            }

            // A view that already has its ten hsas_calperson rows comes back once per row.
            // Repeated removals change nothing, so these duplicates are harmless.
            try (DataSet dataSet = SWCDbUtil.queryDataSet("CalListViewUpdateService", SWCConstants.SWC_ROUETE, alreadyUpdateSql, new Object[0])) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    Long fid = row.getLong("fid");
                    needUpdateIds.remove(fid);
                    // A group whose fboid view is already updated is dropped with all its views,
                    // and any other updated view leaves its group.
                    Set<Long> groupVids = needUpdateIdVidMap.remove(fid);
                    if (groupVids != null) {
                        needUpdateIds.removeAll(groupVids);
                    }
                    needUpdateIdVidMap.values().forEach(vids -> vids.remove(fid));
                }
            }
            // Returns before any id is generated or any transaction is opened when no group exists
            // or every group was dropped.
            if (needUpdateIdVidMap.size() <= 0) {
                return null;
            }

            // Each view still to update needs ten entry ids and twenty locale-row ids. For
            // example, two views need 20 entry ids and 40 string ids.
            int size = needUpdateIds.size() * 10;
            List<Object[]> params = new ArrayList<>(size);
            List<Object[]> langParams = new ArrayList<>(size);
            long[] ids = DB.genLongIds("t_hsas_callistviewentry", size);
            String[] stringIds = DB.genStringIds("t_hsas_callistviewentry_l", size * 2);

            // index counts the entry ids used so far. The matching string slice starts at index*2
            // because each entry gets one zh_CN row and one en_US row.
            int index = 0;
            for (Map.Entry<Long, Set<Long>> entry : needUpdateIdVidMap.entrySet()) {
                //核算名单的呼出列表视图fboid列数据和fid列数据值一样，单独处理一下
                long[] entryBoidArr = Arrays.copyOfRange(ids, index, index + 10);
                String[] strPkArr = Arrays.copyOfRange(stringIds, index * 2, index * 2 + 20);
                index += 10;
                // Passing the same slice twice makes each row of the key view point to itself
                // through fentryboid.
                addParams(params, entry.getKey(), entryBoidArr, entryBoidArr);
                addLangParams(langParams, entryBoidArr, strPkArr);

                Set<Long> vids = entry.getValue();
                for (Long vid : vids) {
                    // The key view is normally a member of its own set, and its rows were already
                    // added above. Without this skip it would get a second block of ten columns.
                    if (vid.equals(entry.getKey())) {
                        continue;
                    }
                    long[] entryIdArr = Arrays.copyOfRange(ids, index, index + 10);
                    String[] strPkArrv = Arrays.copyOfRange(stringIds, index * 2, index * 2 + 20);
                    // Member views get fresh entry ids but reuse the key view's ids as fentryboid,
                    // linking column i of each view to column i of its group's key view. Example:
                    // with {A:{A,B}}, B's rows take ids[10..19] and strings[20..39], with
                    // fentryboid set to ids[0..9].
                    addParams(params, vid, entryBoidArr, entryIdArr);
                    addLangParams(langParams, entryIdArr, strPkArrv);
                    index += 10;
                }
            }

            // The inserts and the fseq shift share one transaction, so a failure in any of them is
            // rolled back for all.
            TXHandle txHandle = TX.required();
            try {
                String insertSql = "INSERT INTO t_hsas_callistviewentry (fentryid,fid,fseq,fisfreezecolumn,fsourcekey,ffieldkey,fcalcolorid,fsort,fsortpriority,fisdisplay,ffieldname,fsource,ffield,fentryboid) VALUES \n"
                        + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

                String insertLangSql = "INSERT INTO t_hsas_callistviewentry_l (fpkid,fentryid,flocaleid,ffieldname,fsource) VALUES (?,?,?,?,?)";

                // Entry rows are inserted before the locale rows that carry their fentryid.
                if (!SWCListUtils.isEmpty(params)) {
                    SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertSql, params);
                }
                if (!SWCListUtils.isEmpty(langParams)) {
                    SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertLangSql, langParams);
                }
                // Adds one placeholder per view id; for example, two views give "fid in (?,?)".
                // The ids are then bound from the same array in the same order.
                StringBuilder updateSql = new StringBuilder("update t_hsas_callistviewentry set fseq = fseq + 10 where fid in (");
                Object[] fids = needUpdateIds.toArray();
                for (int i = 0; i < fids.length; i++) {
                    updateSql.append('?');
                    if (i + 1 < fids.length) {
                        updateSql.append(',');
                    }
                }
                // The fsourcekey filter keeps the new rows at fseq 4..13 while every older column
                // from fseq 4 up moves by ten. An old fseq 4 becomes 14, right after the new
                // block, and columns 1..3 stay where they are.
                updateSql.append(") and fsourcekey != 'hsas_calperson' and fseq > 3");
                SWCDbUtil.update(SWCConstants.SWC_ROUETE, updateSql.toString(), fids);
            } catch (Exception updateException) {
                log.error("CalListViewUpdateService updateDb error", updateException);
                // Marks the transaction for rollback before rethrowing. The close in the finally
                // block then ends the transaction on both paths.
                txHandle.markRollback();
                throw updateException;
            } finally {
                txHandle.close();
            }
        } catch (Exception exception) {
            log.error("CalListViewUpdateService error,", exception);
            throw exception;
        }
        return null;
    }

    /**
     * Appends ten rows for view fid, in the column order of insertSql, at fseq 4 to 13. Row i uses
     * entryIdArr[i] as its fentryid and entryBoidArr[i] as its fentryboid, so both arrays need at
     * least ten elements. All ten rows share the view's freeze flag, the hsas_calperson source
     * key, the fixed fcalcolorid, the sort values "0" and the display flag '1'.
     */
    private void addParams(List<Object[]> params, Long fid, long[] entryBoidArr, long[] entryIdArr) {

        // A view with no fseq-4 row, or with a null flag there, gets "0".
        String isfreezecolumn = fidFreezeMap.get(fid) == null ? "0" :fidFreezeMap.get(fid) ;
        // This one localized text is the fsource of all ten rows. Each row's ffieldname uses its
        // own resource key, _1 to _10.
        String personInfoDesc = ResManager.loadKDString("核算名单信息", "CalListViewUpdateService_0", "swc-hsas-mservice", new Object[0]);
        params.add(new Object[]{entryIdArr[0], fid, 4, isfreezecolumn, "hsas_calperson", "donothing_viewcalresultform", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("详细结果", "CalListViewUpdateService_1", "swc-hsas-mservice", new Object[0]), personInfoDesc, "viewdetailresult", entryBoidArr[0]});
        params.add(new Object[]{entryIdArr[1], fid, 5, isfreezecolumn, "hsas_calperson", "viewcalpersonmark", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("标记", "CalListViewUpdateService_2", "swc-hsas-mservice", new Object[0]), personInfoDesc, "calpersonmark", entryBoidArr[1]});
        params.add(new Object[]{entryIdArr[2], fid, 6, isfreezecolumn, "hsas_calperson", "isproration", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("是否分段", "CalListViewUpdateService_3", "swc-hsas-mservice", new Object[0]), personInfoDesc, "isproration", entryBoidArr[2]});
        params.add(new Object[]{entryIdArr[3], fid, 7, isfreezecolumn, "hsas_calperson", "addfiletype", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("添加方式", "CalListViewUpdateService_4", "swc-hsas-mservice", new Object[0]), personInfoDesc, "addfiletype", entryBoidArr[3]});
        params.add(new Object[]{entryIdArr[4], fid, 8, isfreezecolumn, "hsas_calperson", "onholdstatus", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("停缓发状态", "CalListViewUpdateService_5", "swc-hsas-mservice", new Object[0]), personInfoDesc, "onholdstatus", entryBoidArr[4]});
        params.add(new Object[]{entryIdArr[5], fid, 9, isfreezecolumn, "hsas_calperson", "calstatus", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("核算状态", "CalListViewUpdateService_6", "swc-hsas-mservice", new Object[0]), personInfoDesc, "calstatus", entryBoidArr[5]});
        params.add(new Object[]{entryIdArr[6], fid, 10, isfreezecolumn, "hsas_calperson", "taxstatus", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("个税数据状态", "CalListViewUpdateService_7", "swc-hsas-mservice", new Object[0]), personInfoDesc, "taxstatus", entryBoidArr[6]});
        params.add(new Object[]{entryIdArr[7], fid, 11, isfreezecolumn, "hsas_calperson", "paystatus", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("发放状态", "CalListViewUpdateService_8", "swc-hsas-mservice", new Object[0]), personInfoDesc, "paystatus", entryBoidArr[7]});
        params.add(new Object[]{entryIdArr[8], fid, 12, isfreezecolumn, "hsas_calperson", "allotstatus", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("分摊状态", "CalListViewUpdateService_9", "swc-hsas-mservice", new Object[0]), personInfoDesc, "allotstatus", entryBoidArr[8]});
        params.add(new Object[]{entryIdArr[9], fid, 13, isfreezecolumn, "hsas_calperson", "salarystatus", 832553614320283648L, "0", "0", '1', ResManager.loadKDString("工资条状态", "CalListViewUpdateService_10", "swc-hsas-mservice", new Object[0]), personInfoDesc, "salarystatus", entryBoidArr[9]});
    }

    /**
     * Appends twenty rows for the ten entries in entryIdArr. stringsIdArr[0..9] hold the zh_CN
     * rows and stringsIdArr[10..19] the en_US rows, so entry i gets pkids i and i+10. The zh_CN
     * names use the same resource keys as addParams, so they match each entry's ffieldname.
     */
    private void addLangParams(List<Object[]> params, long[] entryIdArr, String[] stringsIdArr) {

        String personInfoDesc = ResManager.loadKDString("核算名单信息", "CalListViewUpdateService_0", "swc-hsas-mservice", new Object[0]);
        params.add(new Object[]{stringsIdArr[0], entryIdArr[0], "zh_CN", ResManager.loadKDString("详细结果", "CalListViewUpdateService_1", "swc-hsas-mservice", new Object[0]), personInfoDesc});
        params.add(new Object[]{stringsIdArr[1], entryIdArr[1], "zh_CN", ResManager.loadKDString("标记", "CalListViewUpdateService_2", "swc-hsas-mservice", new Object[0]), personInfoDesc});
        params.add(new Object[]{stringsIdArr[2], entryIdArr[2], "zh_CN", ResManager.loadKDString("是否分段", "CalListViewUpdateService_3", "swc-hsas-mservice", new Object[0]), personInfoDesc});
        params.add(new Object[]{stringsIdArr[3], entryIdArr[3], "zh_CN", ResManager.loadKDString("添加方式", "CalListViewUpdateService_4", "swc-hsas-mservice", new Object[0]), personInfoDesc});
        params.add(new Object[]{stringsIdArr[4], entryIdArr[4], "zh_CN", ResManager.loadKDString("停缓发状态", "CalListViewUpdateService_5", "swc-hsas-mservice", new Object[0]), personInfoDesc});
        params.add(new Object[]{stringsIdArr[5], entryIdArr[5], "zh_CN", ResManager.loadKDString("核算状态", "CalListViewUpdateService_6", "swc-hsas-mservice", new Object[0]), personInfoDesc});
        params.add(new Object[]{stringsIdArr[6], entryIdArr[6], "zh_CN", ResManager.loadKDString("个税数据状态", "CalListViewUpdateService_7", "swc-hsas-mservice", new Object[0]), personInfoDesc});
        params.add(new Object[]{stringsIdArr[7], entryIdArr[7], "zh_CN", ResManager.loadKDString("发放状态", "CalListViewUpdateService_8", "swc-hsas-mservice", new Object[0]), personInfoDesc});
        params.add(new Object[]{stringsIdArr[8], entryIdArr[8], "zh_CN", ResManager.loadKDString("分摊状态", "CalListViewUpdateService_9", "swc-hsas-mservice", new Object[0]), personInfoDesc});
        params.add(new Object[]{stringsIdArr[9], entryIdArr[9], "zh_CN", ResManager.loadKDString("工资条状态", "CalListViewUpdateService_10", "swc-hsas-mservice", new Object[0]), personInfoDesc});

        // The English names and source are fixed strings, not resource lookups.
        params.add(new Object[]{stringsIdArr[10], entryIdArr[0], "en_US", "Result Details", "Accounting List Information"});
        params.add(new Object[]{stringsIdArr[11], entryIdArr[1], "en_US", "Mark", "Accounting List Information"});
        params.add(new Object[]{stringsIdArr[12], entryIdArr[2], "en_US", "Segmentation", "Accounting List Information"});
        params.add(new Object[]{stringsIdArr[13], entryIdArr[3], "en_US", "Add Method", "Accounting List Information"});
        params.add(new Object[]{stringsIdArr[14], entryIdArr[4], "en_US", "Salary Deferral Status", "Accounting List Information"});
        params.add(new Object[]{stringsIdArr[15], entryIdArr[5], "en_US", "Calculation Status", "Accounting List Information"});
        params.add(new Object[]{stringsIdArr[16], entryIdArr[6], "en_US", "Tax Data Entry Status", "Accounting List Information"});
        params.add(new Object[]{stringsIdArr[17], entryIdArr[7], "en_US", "Payment Status", "Accounting List Information"});
        params.add(new Object[]{stringsIdArr[18], entryIdArr[8], "en_US", "Allocation Status", "Accounting List Information"});
        params.add(new Object[]{stringsIdArr[19], entryIdArr[9], "en_US", "Payslip Status", "Accounting List Information"});
    }

}
