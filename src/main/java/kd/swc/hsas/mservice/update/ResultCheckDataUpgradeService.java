/*
 * Upgrade step that creates a result check scheme for every enabled, current-version payroll group
 * and scene pair that does not have one yet. The existing group-scene pairs are read first. The
 * group-scene query then gives each new pair a pre-generated scheme id and records that id against
 * the scene's calc rule in the shared fidMap and calRuleIdSet. Total and net salary items are then
 * loaded for those rules. Three builders turn the results into rows for the scheme, item entry and
 * locale tables, which are inserted in one transaction. assembleGroupSceneMap must run before the
 * rule lookup and the builders, because it fills the collections they read.
 */
package kd.swc.hsas.mservice.update;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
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

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ResultCheckDataUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(ResultCheckDataUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        log.info("ResultCheckDataUpgradeService begin");
        // Both are filled as side effects of assembleGroupSceneMap: fidMap maps each new scheme id
        // to its scene's calc rule id, which may be null, while calRuleIdSet collects only the
        // non-null rule ids.
        Set<Long> calRuleIdSet = new HashSet<Long>(16);
        Map<Long, Long> fidMap = new HashMap<Long, Long>(16);
        // 组装已存在的检核方案对应的薪酬组-场景
        Map<Long, Set<Long>> existSchemeMap = this.assembleExistSchemeMap();

        // 组装可用的薪酬组-薪酬场景信息
        Map<Long, Map<Long, Map<String, Object>>> groupInfoMap =
                assembleGroupSceneMap(existSchemeMap, calRuleIdSet, fidMap);

        // 组装算薪规则
        Map<Long, Map<String, Object>> ruleMap = new HashMap<Long, Map<String, Object>>(16);
        // The guard keeps assembleCalRuleMap from being called with no ids, which would produce an
        // empty IN list in its SQL.
        if (calRuleIdSet.size() > 0) {
            assembleCalRuleMap(ruleMap, calRuleIdSet);
        }

        // 组装需要插入的薪酬校验方案信息
        List<Object[]> checkSchemeData = assembleCheckSchemeData(groupInfoMap);
        log.info("checkSchemeData.size:{}", checkSchemeData.size());
        // 薪酬校验方案数据项分录信息
        List<Object[]> itemEntityData = assembleItemEntityData(ruleMap, fidMap);
        log.info("itemEntityData.size:{}", itemEntityData.size());
        // 薪酬校验方案多语信息
        List<Object[]> checkSchemeLData = assembleCheckSchemeLData(fidMap, groupInfoMap);

        String insertCheckSchemeSql =
                "insert into t_hsas_retcheckscheme(fid,fnumber,fname,fstatus,fpayrollgroupid ,fpayrollsceneid ,fchaingrowth ,fchangestatus ,fcreatetime,fmodifytime,fmodifierid,fenable,forgid ,fcreatorid) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        String insertEntrySql =
                "insert into T_HSAS_CHECKITEMENTRY(fentryid,fid,fseq ,fitemid,fitemname,fitemnumber,fitemtype,fworkbenchshow,fvalueequals,fvalueless) values(?,?,?,?,?,?,?,?,?,?)";
        String insertCheckSchemeLSql =
                "insert into t_hsas_retcheckscheme_l(fpkid,flocaleid,fid,fname,fsimplename,fdescription) values(?,?,?,?,?,?)";

        // All three batches share one transaction handle, which is closed in finally. Scheme rows
        // are inserted before their entry rows and locale rows. A failed insert rolls them all
        // back and is rethrown.
        TXHandle txHandle = TX.required();
        try {
            // Each batch is skipped when its list is empty, so a run that finds no new group-scene
            // pairs writes nothing.
            if (!SWCListUtils.isEmpty(checkSchemeData)) {
                SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertCheckSchemeSql, checkSchemeData);
            }
            if (!SWCListUtils.isEmpty(itemEntityData)) {
                SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertEntrySql, itemEntityData);
            }
            if (!SWCListUtils.isEmpty(checkSchemeLData)) {
                SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertCheckSchemeLSql, checkSchemeLData);
            }
            log.info("ResultCheckDataUpgradeService end");
        } catch (Exception exception) {
            log.error("ResultCheckDataUpgradeService error,", exception);
            txHandle.markRollback();
            throw exception;
        } finally {
            txHandle.close();
        }

        // The method returns null instead of an UpgradeResult, both after a successful insert and
        // when there is nothing to insert.
        return null;
    }

    /**
     * 组装校验方案多语信息
     *
     * @param fidMap
     *            校验方案id-算薪规则id
     * @param groupInfoMap
     *            薪酬组-薪酬场景信息
     */
    private List<Object[]> assembleCheckSchemeLData(Map<Long, Long> fidMap,
            Map<Long, Map<Long, Map<String, Object>>> groupInfoMap) {
        List<Object[]> dataList = new ArrayList<Object[]>(10);
        if (fidMap.size() == 0) {
            return dataList;
        }
        // String ids are generated for the locale table in a block sized at two per scheme, and
        // the loop below takes one of them per scene, in map iteration order.
        String[] checkSchemeLIds = DB.genStringIds("t_hsas_retcheckscheme_l", fidMap.size() * 2);
        int index = 0;
        for (Entry<Long, Map<Long, Map<String, Object>>> entry : groupInfoMap.entrySet()) {
            Map<Long, Map<String, Object>> groupMap = entry.getValue();
            for (Entry<Long, Map<String, Object>> sceneEntry : groupMap.entrySet()) {
                Map<String, Object> sceneMap = sceneEntry.getValue();
                Object fid = sceneMap.get("fid");

                // String concatenation turns a null group or scene name into the literal text
                // null, not an exception.
                String nameStr = sceneMap.get("groupName") + (String) sceneMap.get("sceneName")
                        + ResManager.loadKDString("检核方案", "ResultCheckDataUpgradeService_1", "swc-hsas-mservice");
                // Long names are cut to their first 200 characters; for example, a combined name
                // of 230 characters keeps characters 0 to 199.
                String name = nameStr.length() < 200 ? nameStr : nameStr.substring(0, 200);

                // Each scheme gets exactly one locale row, for zh_CN, with a single space as its
                // simple name and description.
                Object[] insertParam = new Object[] {checkSchemeLIds[index++], "zh_CN", fid, name, " ", " "};
                dataList.add(insertParam);
            }
        }
        return dataList;
    }

    /**
     * 组装薪酬校验方案数据项列表信息
     *
     * @param ruleMap
     *            经过赋值后的算薪规则信息
     * @param fidMap
     *            校验方案id-算薪规则id
     */
    private List<Object[]> assembleItemEntityData(Map<Long, Map<String, Object>> ruleMap, Map<Long, Long> fidMap) {
        List<Object[]> dataList = new ArrayList<Object[]>(10);
        if (ruleMap.size() == 0) {
            return dataList;
        }
        // Two ids per scheme cover the case of a rule with both a total and a net salary item;
        // index advances only when an entry row is actually added.
        long[] checkItemEntryIds = DB.genLongIds("t_hsas_checkitementry", fidMap.size() * 2);
        int index = 0;
        for (Entry<Long, Long> entry : fidMap.entrySet()) {
            Long fid = entry.getKey();
            Long ruleId = entry.getValue();
            Map<String, Object> map = ruleMap.get(ruleId);
            // A scheme whose rule id is null or names no rule row gets no entries.
            if (map == null) {
                continue;
            }
            Object totalsalaryId = map.get("totalsalaryId");
            Object netsalaryId = map.get("netsalaryId");
            // The id came from row.getLong, so it is turned into text and parsed back; null, zero
            // or a negative id means the rule has no such item.
            if (totalsalaryId != null && Long.parseLong(totalsalaryId + "") > 0) {
                long totalSalaryEntryId = checkItemEntryIds[index++];
                // The total salary entry always has sequence 1 and the net salary entry sequence
                // 2; for example, a rule with total salary id 1001 and net salary id 0 yields only
                // the sequence-1 row.
                Object[] insertParam = new Object[] {totalSalaryEntryId, fid, 1, totalsalaryId, map.get("totalsalaryName"),
                        map.get("totalsalaryNumber"), "SL", "1", "0", "0"};
                dataList.add(insertParam);
            }
            if (netsalaryId != null && Long.parseLong(netsalaryId + "") > 0) {
                long netSalaryEntryId = checkItemEntryIds[index++];
                Object[] insertParam = new Object[] {netSalaryEntryId, fid, 2, netsalaryId, map.get("netsalaryName"),
                        map.get("netsalaryNumber"), "SL", "1", "0", "0"};
                dataList.add(insertParam);
            }
        }
        return dataList;
    }

    /**
     * 组装检核方案数据
     *
     * @param groupInfoMap
     *            薪酬组-薪酬场景信息
     */
    private List<Object[]> assembleCheckSchemeData(Map<Long, Map<Long, Map<String, Object>>> groupInfoMap) {
        List<Object[]> dataList = new ArrayList<Object[]>(10);
        // With no group-scene pairs there is no scheme to write, so the request context is not
        // touched.
        if (groupInfoMap.size() == 0) {
            return dataList;
        }
        // Every scheme in one run shares the same create and modify timestamp, and the same
        // current user as creator and modifier.
        Date now = new Date();
        long userId = RequestContext.get().getCurrUserId();

        for (Entry<Long, Map<Long, Map<String, Object>>> entry : groupInfoMap.entrySet()) {
            Long groupId = entry.getKey();
            Map<Long, Map<String, Object>> groupMap = entry.getValue();
            for (Entry<Long, Map<String, Object>> sceneEntry : groupMap.entrySet()) {
                Long sceneId = sceneEntry.getKey();
                Map<String, Object> sceneMap = sceneEntry.getValue();
                Object fid = sceneMap.get("fid");
                Object orgId = sceneMap.get("orgId");

                String numberStr = sceneMap.get("groupNumber") + (String) sceneMap.get("sceneNumber");
                String nameStr = sceneMap.get("groupName") + (String) sceneMap.get("sceneName")
                        + ResManager.loadKDString("检核方案", "ResultCheckDataUpgradeService_1", "swc-hsas-mservice");

                // The number is the group number followed by the scene number, cut to 120
                // characters; a 130-character combination keeps its first 120.
                String number = numberStr.length() < 120 ? numberStr : numberStr.substring(0, 120);
                String name = nameStr.length() < 200 ? nameStr : nameStr.substring(0, 200);
                // Values follow the column order of the scheme insert SQL: status C, enable 1,
                // fchaingrowth 1 and fchangestatus 0 for every new scheme.
                Object[] insertParam = new Object[] {fid, number, name, "C", groupId, sceneId, "1", "0", now, now,
                        userId, "1", orgId, userId};
                dataList.add(insertParam);
            }
        }
        return dataList;
    }

    /**
     * 组装算薪规则基础信息
     *
     * @param ruleMap
     *            算薪规则id-算薪规则信息
     * @param calRuleIdSet
     *            算薪规则id
     */
    private void assembleCalRuleMap(Map<Long, Map<String, Object>> ruleMap, Set<Long> calRuleIdSet) {

        StringBuilder totalSalarySqlSb = new StringBuilder();
        StringBuilder netSalarySqlSb = new StringBuilder();
        // The ids are Longs, so the joined text contains only digits and commas and can go
        // straight into the IN clause.
        String ruleIds = StringUtils.join(calRuleIdSet.toArray(), ",");
        // The left join keeps a rule whose total salary item row is missing; its number and name
        // then come back null.
        totalSalarySqlSb.append(
            "select calrule.fid ruleid, calrule.ftotalsalary totalsalaryid,item.fnumber totalsalarynumber,item.fname totalsalaryname\n")
            .append("from t_hsas_calrule calrule\n")
            .append("left join t_hsbs_salaryitem item on calrule.ftotalsalary = item.fid \n")
            .append("where calrule.fid in(");
        totalSalarySqlSb.append(ruleIds).append(')');
        netSalarySqlSb.append(
            "select calrule.fid ruleid, calrule.fnetsalary netsalaryid,item.fnumber netsalarynumber,item.fname netsalaryname\n")
            .append("from t_hsas_calrule calrule\n")
            .append("left join t_hsbs_salaryitem item on calrule.fnetsalary = item.fid \n")
            .append("where calrule.fid in(");
        netSalarySqlSb.append(ruleIds).append(')');

        DataSet dataSet = null;
        try {
            dataSet =
                    SWCDbUtil.queryDataSet("queryRuleInfo", SWCConstants.SWC_ROUETE, totalSalarySqlSb.toString(), new Object[] {});
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long ruleId = row.getLong("ruleid");
                // computeIfAbsent lets both queries write into one shared map per rule, so a rule
                // ends up holding its total and net salary fields together.
                Map<String, Object> itemMap = ruleMap.computeIfAbsent(ruleId, value -> new HashMap<String, Object>(16));
                itemMap.put("ruleId", ruleId);
                itemMap.put("totalsalaryNumber", row.getString("totalsalarynumber"));
                itemMap.put("totalsalaryName", row.getString("totalsalaryname"));
                itemMap.put("totalsalaryId", row.getLong("totalsalaryid"));
            }
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
        }
        try {
            // The same variable is reused for the second query, after the first data set has been
            // closed in its finally block.
            dataSet =
                    SWCDbUtil.queryDataSet("queryRuleInfo", SWCConstants.SWC_ROUETE, netSalarySqlSb.toString(), new Object[] {});
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long ruleId = row.getLong("ruleid");
                Map<String, Object> itemMap = ruleMap.computeIfAbsent(ruleId, value -> new HashMap<String, Object>(16));
                itemMap.put("ruleId", ruleId);
                itemMap.put("netsalaryNumber", row.getString("netsalarynumber"));
                itemMap.put("netsalaryName", row.getString("netsalaryname"));
                itemMap.put("netsalaryId", row.getLong("netsalaryid"));
            }
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
        }

    }

    /**
     * 组装存在的方案薪酬组-薪酬场景信息
     */
    private Map<Long, Set<Long>> assembleExistSchemeMap() {
        Map<Long, Set<Long>> map = new HashMap<Long, Set<Long>>(16);
        // Every existing scheme is read regardless of its status or enable flag, so any existing
        // row blocks a new scheme for the same group and scene.
        String sql = "select fpayrollgroupid groupid,fpayrollsceneid sceneid from t_hsas_retcheckscheme";

        DataSet dataSet = null;
        try {
            dataSet = SWCDbUtil.queryDataSet("queryExistScheme", SWCConstants.SWC_ROUETE, sql, new Object[] {});
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long groupId = row.getLong("groupid");
                // Group ids map to a set, so several schemes of one group are all recorded, and
                // duplicate scene ids collapse into one entry.
                Set<Long> sceneSet = map.computeIfAbsent(groupId, value -> new HashSet<Long>(16));
                sceneSet.add(row.getLong("sceneid"));
            }
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
        }
        return map;
    }

    /**
     * 组装薪酬组-薪酬场景信息
     *
     * @param existSchemeMap
     *            已存在方案的薪酬组-薪酬场景
     * @param calRuleIdSet
     *            收集的算薪规则id
     * @param fidMap
     *            收集的校验方案id-算薪规则id
     */
    private Map<Long, Map<Long, Map<String, Object>>> assembleGroupSceneMap(Map<Long, Set<Long>> existSchemeMap,
            Set<Long> calRuleIdSet, Map<Long, Long> fidMap) {
        // Outer map key is the group id and inner key is the scene id. The conditions on tscene
        // columns in the where clause drop rows that found no scene, despite the left joins.
        Map<Long, Map<Long, Map<String, Object>>> dataMap = new HashMap<Long, Map<Long, Map<String, Object>>>(16);
        /* @formatter:off */
        String sql =
                "select tgroup.fid groupid,tgroup.fnumber groupnumber,tgroup.fname groupname,tgroup.forgid orgid,tscene.fid sceneid,tscene.fnumber scenenumber,tscene.fname scenename,tscene.fcalruleid calruleid\n"
                        + "from t_hsas_payrollgrp tgroup\n"
                        + "left join t_hsas_payrollgrpsc tgroupent on tgroup.fid = tgroupent.fid\n"
                        + "left join t_hsas_payrollscene tscene on tgroupent.fpayrollsceneid  = tscene.fid\n"
                        + "where tgroup.fstatus = 'C' and tgroup.fenable ='1' and tscene.fstatus ='C' and tscene.fenable ='1' and tgroup.fiscurrentversion = '1' and tscene.fiscurrentversion = '1'";

        // The count sizes the block of scheme ids generated below. It omits the two enable filters
        // of the main query, so it counts at least as many rows as the main query returns.
        String countSql = "select count(1) cnt from t_hsas_payrollgrp tgroup\n"
                + "left join t_hsas_payrollgrpsc tgroupent on tgroup.fid = tgroupent.fid\n"
                + "left join t_hsas_payrollscene tscene on tgroupent.fpayrollsceneid  = tscene.fid\n"
                + "where tgroup.fstatus = 'C' and tscene.fstatus ='C' and tgroup.fiscurrentversion = '1' and tscene.fiscurrentversion = '1'";

        Integer dataCnt = 0;
        /* @formatter:on */
        DataSet dataSet = null;
        try {
            dataSet = SWCDbUtil.queryDataSet("queryGroupSceneData", SWCConstants.SWC_ROUETE, countSql, new Object[] {});
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                dataCnt = row.getInteger("cnt");
            }
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
        }
        // A count of zero returns an empty map before any ids are generated, which leaves fidMap
        // and calRuleIdSet empty as well.
        if (dataCnt == 0) {
            return dataMap;
        }

        // One id is reserved per counted row; only rows that pass the skip check below consume
        // one.
        long[] checkSchemeIds = DB.genLongIds("t_hsas_retcheckscheme", dataCnt);
        int index = 0;
        try {
            dataSet = SWCDbUtil.queryDataSet("queryGroupSceneData", SWCConstants.SWC_ROUETE, sql, new Object[] {});
            while (dataSet.hasNext()) {

                Row row = dataSet.next();
                Long groupId = row.getLong("groupid");
                Long sceneId = row.getLong("sceneid");
                Long calRuleId = row.getLong("calruleid");
                Map<Long, Map<String, Object>> groupMap =
                        dataMap.computeIfAbsent(groupId, value -> new HashMap<Long, Map<String, Object>>(16));
                //已存在检核方案
                Set<Long> existSceneSet = existSchemeMap.get(groupId);
                // 已经存在一对多或者一对一，则不能再新建方案
                if (groupMap.containsKey(sceneId)
                        || (!CollectionUtils.isEmpty(existSceneSet) && existSceneSet.contains(sceneId))) {
                    continue;
                }
                Map<String, Object> sceneMap = new HashMap<String, Object>(16);
                // index counts only the pairs that were kept, so the kept pairs take consecutive
                // ids from the generated block.
                long fid = checkSchemeIds[index];
                sceneMap.put("groupId", groupId);
                sceneMap.put("groupNumber", row.getString("groupnumber"));
                sceneMap.put("groupName", row.getString("groupname"));
                sceneMap.put("orgId", row.getLong("orgid"));
                sceneMap.put("sceneId", sceneId);
                sceneMap.put("sceneNumber", row.getString("scenenumber"));
                sceneMap.put("sceneName", row.getString("scenename"));
                sceneMap.put("calRuleId", calRuleId);
                sceneMap.put("fid", fid);
                // The scheme id is recorded even when calRuleId is null. Such schemes get a scheme
                // row and a locale row but no item entries.
                fidMap.put(fid, calRuleId);
                groupMap.put(sceneId, sceneMap);
                if (calRuleId != null) {
                    calRuleIdSet.add(calRuleId);
                }
                // index is incremented only after the scene has been stored, so a skipped row
                // never uses up an id.
                index++;
            }
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
        }
        return dataMap;
    }

}
