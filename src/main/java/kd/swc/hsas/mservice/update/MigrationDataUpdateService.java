/*
 * Backfills salary migration data after an upgrade's SQL scripts run, with all work in one new
 * transaction that is rolled back as a whole on any exception. Templates whose write-task type is
 * unset are marked as sync tasks, their existing non-preset entries are renumbered, and two preset
 * entries with three language rows each are inserted for every such template. Preset comment texts
 * are then refreshed in every locale, and preset entries of the selected templates get any missing
 * language rows. Import tasks with an unset type get the sync type and a count of their temporary
 * data rows, and verify records with an unset operation type get type '1'. The template id list is
 * read once and shared by the insert, renumber and replenish steps.
 */
package kd.swc.hsas.mservice.update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
import kd.swc.hsas.common.enums.PresetItemEnum;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.entity.SWCI18NParam;
import kd.swc.hsbp.common.util.SWCDbUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * 
 * 1.模板类型字段更新为同步任务<br>
 * 2.新增行政组织和员工分组预置项分录<br>
 * 3.更新导入任务导入类型和记录数<br>
 * 4.更新核验记录操作类型
 * 
 * 
 */
public class MigrationDataUpdateService implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(MigrationDataUpdateService.class);

    @SuppressWarnings("resource")
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // A new transaction is opened here so the template, import task and verify record changes
        // all commit or roll back together, apart from any transaction the caller holds.
        TXHandle txHandle = TX.requiresNew();
        // The three steps touch different tables and have no ordering dependency on each other.
        try {
            updateMigrationTemplateData();
            updateImportTaskData();
            updateVerifyRecord();
        } catch (Exception exception) {
            logger.error("历史迁移数据更新失败", exception);
            // Every change from the three steps is rolled back, and the error is rethrown so that
            // the upgrade sees the failure.
            txHandle.markRollback();
            // Rethrowing keeps the error visible to the caller; the log entry alone would hide it.
            throw exception;
        } finally {
            // Closing in finally ends the new transaction on both the success and the failure
            // path, after any rollback mark has been set.
            txHandle.close();
        }
        // On success null is returned and no UpgradeResult is built; a failure is reported only
        // through the rethrown exception.
        return null;
    }

    /**
     * 更新迁移模板及其预置项分录
     */
    private void updateMigrationTemplateData() {
        // The ids are read before step 1 sets fwritetasktype to '1'. A rerun therefore no longer
        // selects these templates, and their preset entries are not inserted twice.
        List<Long> migrationTemplateIdList = getUpdateMigrationTemplateIdList();
        if (CollectionUtils.isNotEmpty(migrationTemplateIdList)) {
            // Each template gets two entries, administrative organization and employee group, and
            // each entry gets three language rows. For example, 4 templates give 8 entries and 24
            // language rows.
            int insertCount = migrationTemplateIdList.size() * 2;
            List<Object[]> insertEntryParamsList = new ArrayList<>(insertCount);
            List<Object[]> insertEntryLParamsList = new ArrayList<>(insertCount * 3);
            // One placeholder per id, so 3 templates give "(?,?,?)". The empty case, which would
            // give "()", never reaches here because of the guard above.
            String fidConditionSql = getPlaceHolderConditionSql(migrationTemplateIdList.size());
            // The same id array binds both the template update and the entry renumbering, so both
            // statements must use fidConditionSql built from the same list.
            Object[] idParams = migrationTemplateIdList.toArray();
            // 创建插入分录和多语言表的参数
            createInsertParams(migrationTemplateIdList, insertEntryParamsList, insertEntryLParamsList);
            // 1.更新模板类型字段，将核算类型更新为同步任务
            StringBuilder updateSqlBuilder = new StringBuilder();
            updateSqlBuilder.append("update t_hsas_migrationtpl set fwritetasktype = '1' where fid in ");
            updateSqlBuilder.append(fidConditionSql);
            // Only the templates selected above are changed; their fwritetasktype values were
            // null, empty or a single space.
            SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateSqlBuilder.toString(), idParams);

            // 2.更新模板序号
            StringBuilder updateEntrySqlBuilder = new StringBuilder();
            updateEntrySqlBuilder.append(
                "update t_hsas_migrationtplent set fseq = fseq + 3 where fitemtype != '0' and fid in ");
            updateEntrySqlBuilder.append(fidConditionSql);
            SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateEntrySqlBuilder.toString(), idParams);

            // 3.新增行政组织和员工分组预置项分录
            String insertEntrySql =
                "insert into t_hsas_migrationtplent(fentryid,fid,fseq,fmatchcolumn,fitemtype,fitemid,fitemnumber,fdatatypeid,fcomment) values(?,?,?,?,?,?,?,?,?)";
            // Entry rows are inserted before their language rows. Both lists were filled in
            // matching order by createInsertParams and share the generated fentryid values.
            SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertEntrySql, insertEntryParamsList);

            // 4.新增对应的language行
            String insertEntryLSql =
                "insert into t_hsas_migrationtplent_l(fpkid, fentryid, flocaleid, fcomment) values(?,?,?,?)";
            SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertEntryLSql, insertEntryLParamsList);
        }
        // 5.更新预置项档案编号和核算任务的描述
        String updateOldEntry =
            "update t_hsas_migrationtplent set fcomment = ? where fitemid = ?";
        // The subquery picks every entry that has the given item id, and the locale filter limits
        // the change to that entry's zh_CN row. Both statements take the same two parameters: the
        // comment text, then the item id.
        String updateOldEntryL =
            "update t_hsas_migrationtplent_l set fcomment = ? where fentryid in (select m.fentryid from t_hsas_migrationtplent m where m.fitemid = ?) and flocaleid = 'zh_CN'";
        // One parameter array is reused for all ten updates. Slot 0 holds the comment text for the
        // current locale and slot 1 the preset item id; both are overwritten before each call.
        Object[] updateParams = new Object[2];
        // 分录表档案编号
        updateParams[0] = PresetItemEnum.SALARYFILE_NUMBER.getComment().getLocaleString().get("zh_CN");
        updateParams[1] = PresetItemEnum.SALARYFILE_NUMBER.getItemId();
        // The main entry table keeps only the zh_CN text, so only the zh_CN value is written to
        // it. The other locales go only to the language table.
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateOldEntry, updateParams);
        // 语言表档案编号
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateOldEntryL, updateParams);
        // 分录表核算任务
        updateParams[0] = PresetItemEnum.CALTASK.getComment().getLocaleString().get("zh_CN");
        updateParams[1] = PresetItemEnum.CALTASK.getItemId();
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateOldEntry, updateParams);
        // 语言表核算任务
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateOldEntryL, updateParams);
        // TW
        updateOldEntryL =
            "update t_hsas_migrationtplent_l set fcomment = ? where fentryid in (select m.fentryid from t_hsas_migrationtplent m where m.fitemid = ?) and flocaleid = 'zh_TW'";
        // 语言表档案编号
        updateParams[0] = PresetItemEnum.SALARYFILE_NUMBER.getComment().getLocaleString().get("zh_TW");
        updateParams[1] = PresetItemEnum.SALARYFILE_NUMBER.getItemId();
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateOldEntryL, updateParams);
        // 语言表核算任务
        updateParams[0] = PresetItemEnum.CALTASK.getComment().getLocaleString().get("zh_TW");
        updateParams[1] = PresetItemEnum.CALTASK.getItemId();
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateOldEntryL, updateParams);
        // EN
        updateOldEntryL =
            "update t_hsas_migrationtplent_l set fcomment = ? where fentryid in (select m.fentryid from t_hsas_migrationtplent m where m.fitemid = ?) and flocaleid = 'en_US'";
        // 语言表档案编号
        updateParams[0] = PresetItemEnum.SALARYFILE_NUMBER.getComment().getLocaleString().get("en_US");
        updateParams[1] = PresetItemEnum.SALARYFILE_NUMBER.getItemId();
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateOldEntryL, updateParams);
        // 语言表核算任务
        updateParams[0] = PresetItemEnum.CALTASK.getComment().getLocaleString().get("en_US");
        updateParams[1] = PresetItemEnum.CALTASK.getItemId();
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateOldEntryL, updateParams);

        // 6.预置项补录多语言
        replenishEntryL(migrationTemplateIdList);
    }

    /**
     * 预置项补录多语言
     * 
     * @param migrationTemplateIdList
     */
    private void replenishEntryL(List<Long> migrationTemplateIdList) {
        // Nothing to replenish when no template was selected, and it also avoids building an empty
        // "()" IN clause.
        if (CollectionUtils.isEmpty(migrationTemplateIdList)) {
            return;
        }
        // Only preset entries (fitemtype '0') are loaded. This includes the rows just inserted,
        // but those already have all three language rows and are dropped by
        // collectReplenishEntryLData.
        String selectSql = "select fentryid,fitemid from t_hsas_migrationtplent where fitemtype = '0' and fid in ";
        selectSql += getPlaceHolderConditionSql(migrationTemplateIdList.size());
        // Maps fentryid to fitemid. The item id is later used to find the enum comment for each
        // entry that is missing a language row.
        Map<Long, Long> entryItemIdMap = new HashMap<>(16);
        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryMigrationTemplateEntryService", SWCConstants.SWC_ROUETE,
            selectSql, migrationTemplateIdList.toArray())) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                entryItemIdMap.put(row.getLong("fentryid"), row.getLong("fitemid"));
            }
        }
        // No preset entries in the selected templates means nothing to add.
        if (entryItemIdMap.isEmpty()) {
            return;
        }
        // 补录预置项语言表的信息
        Map<Long, Set<String>> entryLMap = collectReplenishEntryLData(entryItemIdMap);
        // An empty map means every preset entry already has rows for all three locales.
        if (entryLMap.isEmpty()) {
            return;
        }
        List<Object[]> insertEntryLParamsList = new ArrayList<>(entryLMap.size() * 3);
        // Three ids per entry is an upper bound, since an entry can lack at most the three default
        // locales. Only as many ids are used as rows are built; an entry missing zh_TW and en_US
        // uses two.
        String[] pkIds = DB.genStringIds("t_hsas_migrationtplent_l", entryLMap.size() * 3);
        // Collectors.toMap throws IllegalStateException on a duplicate key, so this lookup needs
        // every PresetItemEnum item id to be distinct.
        Map<Long, SWCI18NParam> presetItemMap = Arrays.stream(PresetItemEnum.values())
            .collect(Collectors.toMap(PresetItemEnum::getItemId, PresetItemEnum::getComment));
        // Runs across all entries so each inserted row takes the next unused generated pkid.
        int index = 0;
        for (Map.Entry<Long, Set<String>> entry : entryLMap.entrySet()) {
            Long itemId = entryItemIdMap.get(entry.getKey());
            // Relies on each selected preset entry's fitemid being the item id of some
            // PresetItemEnum constant.
            SWCI18NParam comment = presetItemMap.get(itemId);
            String cnValue = comment.getLocaleString().get("zh_CN");
            // 遍历该分录需要插入的语言
            for (String localeId : entry.getValue()) {
                Object[] params = new Object[4];
                params[0] = pkIds[index];
                params[1] = entry.getKey();
                params[2] = localeId;
                params[3] = comment.getLocaleString().get(localeId);
                // When the enum has no text for a locale, the zh_CN text is stored instead, so the
                // language row is never inserted with an empty comment.
                if (null == params[3]) {
                    params[3] = cnValue;
                }
                insertEntryLParamsList.add(params);
                index++;
            }
        }
        String insertEntryLSql =
            "insert into t_hsas_migrationtplent_l(fpkid, fentryid, flocaleid, fcomment) values(?,?,?,?)";
        // One batch inserts every missing language row for all entries.
        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertEntryLSql, insertEntryLParamsList);
    }

    /**
     * 收集需要补录预置项语言表的信息
     * @param entryItemIdMap 预置项分录和fitemId映射
     * @return key = fentryId(预置项分录id),Set = 该分录语言表中缺少的flocaleId
     */
    private Map<Long, Set<String>> collectReplenishEntryLData(Map<Long, Long> entryItemIdMap) {
        // The placeholder count and the bound id array both come from the same key set, so their
        // sizes match.
        String selectSql = "select fentryid,flocaleid from t_hsas_migrationtplent_l where fentryid in ";
        selectSql += getPlaceHolderConditionSql(entryItemIdMap.size());
        Map<Long, Set<String>> entryLMap = new HashMap<>(entryItemIdMap.size());
        // 默认三种语言
        Set<String> defaultLangSet = new HashSet<>(3);
        defaultLangSet.add("zh_CN");
        defaultLangSet.add("zh_TW");
        defaultLangSet.add("en_US");
        // Each entry starts with its own copy of all three locales; locales found in the table are
        // then removed from that copy.
        for (Long entryId : entryItemIdMap.keySet()) {
            Set<String> langSet = new HashSet<>(3);
            langSet.addAll(defaultLangSet);
            entryLMap.put(entryId, langSet);
        }
        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryMigrationTemplateEntryLService", SWCConstants.SWC_ROUETE,
            selectSql, entryItemIdMap.keySet().toArray())) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // Null for an entry already removed once all three locales were seen, so the null
                // check below skips it.
                Set<String> langSet = entryLMap.get(row.getLong("fentryid"));
                if (!CollectionUtils.isEmpty(langSet)) {
                    // A row for a locale outside the three defaults removes nothing. For example,
                    // an entry with only a zh_CN row is left with {zh_TW, en_US}.
                    langSet.remove(row.getString("flocaleid"));
                }
                // 如果该分录已经包含三种语言的值，移除
                if (CollectionUtils.isEmpty(langSet)) {
                    // Removing fully covered entries means the caller inserts nothing for them. A
                    // later row for an already removed entry finds null and just removes it again,
                    // which has no effect.
                    entryLMap.remove(row.getLong("fentryid"));
                }
            }
        }
        // Entries with no language rows at all keep all three locales and so get three inserts.
        return entryLMap;
    }

    /**
     * 创建插入分录和多语言表的参数
     * 
     * @param migrationTemplateIdList
     * @param insertEntryParamsList
     * @param insertEntryLParamsList
     */
    private void createInsertParams(List<Long> migrationTemplateIdList, List<Object[]> insertEntryParamsList,
        List<Object[]> insertEntryLParamsList) {
        // Must match the sizes used by the caller to presize its lists: two entries per template
        // and three language rows per entry.
        int insertCount = migrationTemplateIdList.size() * 2;
        // Each generated entry id is used both as the main row's fentryid and as the fentryid of
        // its three language rows.
        long[] entryIds = DB.genLongIds("t_hsas_migrationtplent", insertCount);
        // Language row ids are laid out in blocks of three per entry. For idIndex n, the block is
        // pkIds[3n] for zh_CN, pkIds[3n+1] for zh_TW and pkIds[3n+2] for en_US.
        String[] pkIds = DB.genStringIds("t_hsas_migrationtplent_l", insertCount * 3);
        // idIndex advances once per entry, twice per template. For template i=1 this gives admin
        // org idIndex 2 with pkIds 6 to 8, and employee group idIndex 3 with pkIds 9 to 11.
        int idIndex = 0;
        for (int i = 0; i < migrationTemplateIdList.size(); i++) {
            Long migrationTemplateId = migrationTemplateIdList.get(i);
            // Object[9]-fentryId,fid,fseq,fmatchcolumn,fitemType,fitemId,fitemNumber,fDataTypeId,fComment
            Object[] adminOrgParams = new Object[9];
            adminOrgParams[0] = entryIds[idIndex];
            adminOrgParams[1] = migrationTemplateId;
            // Administrative organization always gets fseq 10 and employee group gets 11 in every
            // migrated template.
            adminOrgParams[2] = 10;
            adminOrgParams[3] = PresetItemEnum.ADMINORG.getMatchColumn();
            // Type '0' marks the row as a preset entry. This keeps it out of the fseq shift and
            // puts it in the set loaded by replenishEntryL.
            adminOrgParams[4] = "0";
            adminOrgParams[5] = PresetItemEnum.ADMINORG.getItemId();
            adminOrgParams[6] = "-";
            adminOrgParams[7] = PresetItemEnum.ADMINORG.getDataTypeId();
            adminOrgParams[8] = PresetItemEnum.ADMINORG.getComment().getLocaleString().get("zh_CN");
            insertEntryParamsList.add(adminOrgParams);
            // params[4]-fpkid,fentryId,语言标识,fcomment
            Object[] adminOrgLParams = new Object[4];
            adminOrgLParams[0] = pkIds[idIndex * 3];
            adminOrgLParams[1] = entryIds[idIndex];
            adminOrgLParams[2] = "zh_CN";
            adminOrgLParams[3] = PresetItemEnum.ADMINORG.getComment().getLocaleString().get("zh_CN");
            insertEntryLParamsList.add(adminOrgLParams);
            // The zh_CN text is kept as the fallback for the other two locales.
            Object cnValue = adminOrgLParams[3];
            adminOrgLParams = new Object[4];
            adminOrgLParams[0] = pkIds[idIndex * 3 + 1];
            adminOrgLParams[1] = entryIds[idIndex];
            adminOrgLParams[2] = "zh_TW";
            adminOrgLParams[3] = PresetItemEnum.ADMINORG.getComment().getLocaleString().get("zh_TW");
            // Missing Taiwanese text falls back to the zh_CN text instead of storing null.
            if (adminOrgLParams[3] == null) {
                adminOrgLParams[3] = cnValue;
            }
            insertEntryLParamsList.add(adminOrgLParams);
            adminOrgLParams = new Object[4];
            adminOrgLParams[0] = pkIds[idIndex * 3 + 2];
            adminOrgLParams[1] = entryIds[idIndex];
            adminOrgLParams[2] = "en_US";
            adminOrgLParams[3] = PresetItemEnum.ADMINORG.getComment().getLocaleString().get("en_US");
            if (adminOrgLParams[3] == null) {
                adminOrgLParams[3] = cnValue;
            }
            insertEntryLParamsList.add(adminOrgLParams);
            // Moves to the employee group entry's id and its block of three pkids.
            idIndex++;

            // Object[9]-fentryId,fid,fseq,fmatchcolumn,fitemType,fitemId,fitemNumber,fDataTypeId,fComment
            Object[] empGroupParams = new Object[9];
            empGroupParams[0] = entryIds[idIndex];
            empGroupParams[1] = migrationTemplateId;
            empGroupParams[2] = 11;
            empGroupParams[3] = PresetItemEnum.EMPGROUP.getMatchColumn();
            empGroupParams[4] = "0";
            empGroupParams[5] = PresetItemEnum.EMPGROUP.getItemId();
            empGroupParams[6] = "-";
            empGroupParams[7] = PresetItemEnum.EMPGROUP.getDataTypeId();
            empGroupParams[8] = PresetItemEnum.EMPGROUP.getComment().getLocaleString().get("zh_CN");
            insertEntryParamsList.add(empGroupParams);
            Object[] empGroupLParams = new Object[4];
            empGroupLParams[0] = pkIds[idIndex * 3];
            empGroupLParams[1] = entryIds[idIndex];
            empGroupLParams[2] = "zh_CN";
            empGroupLParams[3] = PresetItemEnum.EMPGROUP.getComment().getLocaleString().get("zh_CN");
            insertEntryLParamsList.add(empGroupLParams);
            // The fallback is reset to the employee group's own zh_CN text, so the admin
            // organization text is not reused.
            cnValue = empGroupLParams[3];
            empGroupLParams = new Object[4];
            empGroupLParams[0] = pkIds[idIndex * 3 + 1];
            empGroupLParams[1] = entryIds[idIndex];
            empGroupLParams[2] = "zh_TW";
            empGroupLParams[3] = PresetItemEnum.EMPGROUP.getComment().getLocaleString().get("zh_TW");
            if (empGroupLParams[3] == null) {
                empGroupLParams[3] = cnValue;
            }
            insertEntryLParamsList.add(empGroupLParams);
            empGroupLParams = new Object[4];
            empGroupLParams[0] = pkIds[idIndex * 3 + 2];
            empGroupLParams[1] = entryIds[idIndex];
            empGroupLParams[2] = "en_US";
            empGroupLParams[3] = PresetItemEnum.EMPGROUP.getComment().getLocaleString().get("en_US");
            if (empGroupLParams[3] == null) {
                empGroupLParams[3] = cnValue;
            }
            insertEntryLParamsList.add(empGroupLParams);
            // Moves to the next template's admin organization slot.
            idIndex++;
        }
    }

    /**
     * 获取迁移模板中需要修改的模板id
     * 
     * @return 模板id集合
     */
    private List<Long> getUpdateMigrationTemplateIdList() {
        List<Long> migrationTemplateIdList = new ArrayList<>(10);
        // Null, empty and single-space values are all treated as unset. Templates that already
        // have a type are left untouched, so running the upgrade again selects nothing new.
        String selectSql =
            "select fid from t_hsas_migrationtpl where fwritetasktype is null or fwritetasktype = '' or fwritetasktype = ' '";
        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryUpdateMigrationTemplateDataService",
            SWCConstants.SWC_ROUETE, selectSql, new Object[0])) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                migrationTemplateIdList.add(row.getLong("fid"));
            }
        }
        return migrationTemplateIdList;
    }

    /**
     * 更新导入任务数据
     */
    private void updateImportTaskData() {
        // 获取需要更新的导入任务id
        List<Long> importTaskIdList = getUpdateImportTaskIdList();
        // No unset import tasks means no count query and no batch update.
        if (CollectionUtils.isEmpty(importTaskIdList)) {
            return;
        }
        // 更新导入任务
        updateImportTask(importTaskIdList);
    }

    /**
     * 获取需要更新的导入任务id
     * 
     * @return 导入任务id集合
     */
    private List<Long> getUpdateImportTaskIdList() {
        List<Long> importTaskIdList = new ArrayList<>(10);
        // Uses the same unset test as for templates, so tasks already set to '1' are skipped on a
        // rerun.
        String selectSql =
            "select fid from t_hsas_importtask where fwritetasktype is null or fwritetasktype = '' or fwritetasktype = ' '";
        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryUpdateImportTaskDataService", SWCConstants.SWC_ROUETE,
            selectSql, new Object[0])) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                importTaskIdList.add(row.getLong("fid"));
            }
        }
        return importTaskIdList;
    }

    /**
     * 更新导入任务
     * 
     * @param importTaskIdList 需要更新的导入任务id集合
     */
    private void updateImportTask(List<Long> importTaskIdList) {
        Map<Long, Integer> importTaskCountMap = new HashMap<>(importTaskIdList.size());
        // 统计每个导入任务对应的临时数据条数
        StringBuilder selectSqlBuilder = new StringBuilder();
        // Each returned row stands for one temporary data record. Counting rows per task gives the
        // record count written into fcount.
        selectSqlBuilder.append("select fimporttaskid from t_hsas_temporarydata where fimporttaskid in ");
        selectSqlBuilder.append(getPlaceHolderConditionSql(importTaskIdList.size()));
        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryUpdateTemporaryDataService", SWCConstants.SWC_ROUETE,
            selectSqlBuilder.toString(), importTaskIdList.toArray())) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long importTaskId = row.getLong("fimporttaskid");
                // Returns the task's current count, or 0 on its first row, which is then
                // incremented. A task with three temporary rows ends at 3.
                Integer importTaskCount = importTaskCountMap.computeIfAbsent(importTaskId, key -> 0);
                importTaskCountMap.put(importTaskId, importTaskCount + 1);
            }
        }
        List<Object[]> paramsList = new ArrayList<>(importTaskIdList.size());
        for (Long importTaskId : importTaskIdList) {
            Object[] params = new Object[2];
            // Tasks with no temporary data rows never entered the map and get an fcount of 0.
            params[0] = importTaskCountMap.computeIfAbsent(importTaskId, key -> 0);
            params[1] = importTaskId;
            paramsList.add(params);
        }
        // 将导入任务导入类型更新为同步任务，并写入记录数
        StringBuilder updateSqlBuilder = new StringBuilder();
        // Parameter order matches the array built above: the count first, then the task id.
        updateSqlBuilder.append("update t_hsas_importtask set fwritetasktype = '1',fcount = ? where fid = ?");
        SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, updateSqlBuilder.toString(), paramsList);
    }

    /**
     * 获取占位符条件sql
     * 
     * @param size 占位符数量
     * @return 占位符条件sql
     */
    private String getPlaceHolderConditionSql(int size) {
        // Builds the IN list for parameter binding. For example, size 3 gives "(?,?,?)" and size 0
        // gives "()", so every caller checks for an empty list first.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('(');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                stringBuilder.append(',');
            }
            stringBuilder.append('?');
        }
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    /**
     * 更新导入核验记录的操作类型
     */
    private void updateVerifyRecord() {
        // The concatenated literal becomes an empty-string comparison. Together with null and
        // single space, this matches the unset test used for templates and import tasks. Records
        // that already have an operation type are left unchanged.
        String updateSql =
            "update t_hsas_verifyrecord set foperationtype = '1' " + "where foperationtype is null or foperationtype = '"
                + "' or foperationtype = ' '";
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, updateSql, new Object[0]);
    }
}
