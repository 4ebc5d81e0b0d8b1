/*
 * Checks, creates and fills calculation tasks. Callers first type-check each request map, then run
 * the existence checks, then write. addPerson reads the count and invalid-file maps that
 * checkPersonParams fills; given empty maps it counts 0 persons and filters only against existing
 * ones. Task creation goes through SqlHelper.inTx, and createTask turns any runtime failure into
 * task id 0. Check messages are keyed by unionId, and only the first message per unionId is kept.
 */
package kd.swc.hsas.business.calpayrolltask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.business.calpayrolltask.entity.AddPersonRequest;
import kd.swc.hsas.business.calpayrolltask.entity.AddPersonResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateAndCalResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskAddPersonRequest;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskAddPersonResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskRequest;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskResult;
import kd.swc.hsas.common.utils.SqlHelper;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * Calculation tasks (t_hsas_calpayrolltask) and their calc persons (t_hsas_calperson: task, salary
 * file, calc status): request checks, creation, adding persons and deletion.
 */
public class TaskService {
    private static final Log logger = LogFactory.getLog(TaskService.class);
    private static final String PROJECT = "swc-hsas-business";
    /** Calc status of a calc person not calculated yet. */
    private static final String UNCALCULATED = "0";
    /** Calc persons one task may hold. */
    private static final int TASK_PERSON_LIMIT = 10000;
    /**
     * Expected type per request key; keys not listed here are never checked. A List value must
     * also hold only numbers.
     */
    private static final Map<String, Class<?>> PARAM_TYPES = new HashMap<>(16);

    static {
        PARAM_TYPES.put("unionId", String.class);
        PARAM_TYPES.put("taskType", String.class);
        PARAM_TYPES.put("calType", String.class);
        PARAM_TYPES.put("hide", Boolean.class);
        PARAM_TYPES.put("payrollGroupId", Number.class);
        PARAM_TYPES.put("payrollSceneId", Number.class);
        PARAM_TYPES.put("periodId", Number.class);
        PARAM_TYPES.put("salaryFiles", List.class);
    }

    /**
     * On a type error, a failed result carrying only unionId and the message is added. The return
     * value tells the caller whether to go on with this request.
     */
    public boolean checkCreateParamType(Map<String, Object> param, List<CreateAndCalResult> resultList) {
        String msg = typeError(param);
        if (msg != null) {
            resultList.add(new CreateAndCalResult(String.valueOf(param.get("unionId")), null, null, null, Boolean.FALSE, msg));
        }
        return msg == null;
    }

    /**
     * Same type check as checkCreateParamType, reported in the result type used by the
     * create-with-persons path.
     */
    public boolean checkParamType(Map<String, Object> param, List<CreateTaskAddPersonResult> resultList) {
        String msg = typeError(param);
        if (msg != null) {
            resultList.add(new CreateTaskAddPersonResult(String.valueOf(param.get("unionId")), null, msg));
        }
        return msg == null;
    }

    /** unionId to message for an unknown group, scene or period, or a salary file outside the group. */
    public Map<String, String> checkCreateTaskParams(List<CreateTaskRequest> paramList) {
        Map<String, String> msgMap = new HashMap<>(16);
        for (CreateTaskRequest request : paramList) {
            // Existence errors take precedence, although the outside-group query below still runs.
            String msg = checkTask(request);
            // A null file list counts as empty, so no file can be outside the group.
            List<Long> files = request.getSalaryFiles() == null ? Collections.emptyList() : request.getSalaryFiles();
            List<Long> outside = new ArrayList<>(files);
            // For files [1, 2, 3] and group files {1, 3}, outside is [2].
            outside.removeAll(filesOfGroup(request.getPayrollGroupId(), files));
            if (msg == null && !outside.isEmpty()) {
                msg = ResManager.loadKDString("薪资档案不属于薪资核算组：{0}。", "TaskService_4", PROJECT, outside);
            }
            if (msg != null) {
                // When two requests share a unionId, the first message is kept.
                msgMap.putIfAbsent(request.getUnionId(), msg);
            }
        }
        return msgMap;
    }

    /** unionId to message for an unknown group, scene or period. */
    public Map<String, String> checkCreateTaskAndPersonParams(List<CreateTaskAddPersonRequest> paramList) {
        Map<String, String> msgMap = new HashMap<>(16);
        for (CreateTaskAddPersonRequest request : paramList) {
            String msg = checkTask(request);
            if (msg != null) {
                msgMap.putIfAbsent(request.getUnionId(), msg);
            }
        }
        return msgMap;
    }

    /**
     * unionId to message for an unknown task or one past its person limit; fills task id to its
     * person count, and unionId to the files already in the task or outside its group.
     */
    public Map<String, String> checkPersonParams(List<AddPersonRequest> paramList, Map<Long, Integer> taskPersonCountMap,
        Map<String, List<Long>> invalidFileIdMap) {
        Map<String, String> msgMap = new HashMap<>(16);
        for (AddPersonRequest request : paramList) {
            // Reading the task's group also proves the task exists. A missing task is skipped
            // without filling either map.
            List<Long> group = SqlHelper.longs("SELECT fpayrollgroupid FROM t_hsas_calpayrolltask WHERE fid = ?", request.getTaskId());
            if (group.isEmpty()) {
                msgMap.putIfAbsent(request.getUnionId(), ResManager.loadKDString("核算任务不存在：{0}。", "TaskService_5", PROJECT, request.getTaskId()));
                continue;
            }
            List<Long> existing = SqlHelper.longs("SELECT fsalaryfileid FROM t_hsas_calperson WHERE fcaltaskid = ?", request.getTaskId());
            // The recorded count is the task's persons before this request; addPerson adds to it.
            taskPersonCountMap.put(request.getTaskId(), existing.size());
            List<Long> files = request.getSalaryFiles() == null ? Collections.emptyList() : request.getSalaryFiles();
            List<Long> valid = filesOfGroup(group.get(0), files);
            // valid holds the given files that are in the task's group and not yet in the task.
            // invalid holds every other given file.
            valid.removeAll(existing);
            List<Long> invalid = new ArrayList<>(files);
            invalid.removeAll(valid);
            invalidFileIdMap.put(request.getUnionId(), invalid);
            // For example, 9,990 existing plus 20 valid is 10,010, which is over the limit, so the
            // request gets a message. addPerson alone would still add 10, because it caps at the
            // remaining room.
            if (existing.size() + valid.size() > TASK_PERSON_LIMIT) {
                msgMap.putIfAbsent(request.getUnionId(), ResManager.loadKDString("核算任务人数超过上限：{0}。", "TaskService_6", PROJECT, TASK_PERSON_LIMIT));
            }
        }
        return msgMap;
    }

    /** A task per request with its salary files as calc persons; none for a request without files. */
    public List<CreateTaskResult> createTaskAndAddPerson(List<CreateTaskRequest> paramList) {
        // Duplicate files are dropped before insertion. A request without files gets task id 0 and
        // no task is created, which is the same shape as a failed creation.
        return paramList.stream().map(request -> request.getSalaryFiles() == null || request.getSalaryFiles().isEmpty()
            ? new CreateTaskResult(request.getUnionId(), 0L, new ArrayList<>())
            : createTask(request, request.getSalaryFiles().stream().distinct().collect(Collectors.toList()))).collect(Collectors.toList());
    }

    /** A task per request with every current salary file of its payroll group as calc persons. */
    public List<CreateTaskAddPersonResult> createTaskAndAddPersonAuto(List<CreateTaskAddPersonRequest> paramList) {
        List<CreateTaskAddPersonResult> resultList = new ArrayList<>(paramList.size());
        for (CreateTaskAddPersonRequest request : paramList) {
            // Only current versions of the group's salary files are taken, unlike filesOfGroup.
            List<Long> files = SqlHelper.longs("SELECT fid FROM t_hsas_salaryfile WHERE fpayrollgroupid = ? AND fiscurrentversion = '1'",
                request.getPayrollGroupId());
            CreateTaskResult created = createTask(request, files);
            // Task id 0 is how createTask signals failure; here it becomes a failed result with a
            // message.
            resultList.add(created.getTaskId() == 0L
                ? new CreateTaskAddPersonResult(request.getUnionId(), null, ResManager.loadKDString("创建核算任务失败。", "TaskService_7", PROJECT))
                : new CreateTaskAddPersonResult(request.getUnionId(), created.getTaskId(), null));
        }
        return resultList;
    }

    /** Adds each request's files to its task, skipping the invalid ones and those past the task's limit. */
    public List<AddPersonResult> addPerson(List<AddPersonRequest> paramList, Map<Long, Integer> taskPersonCountMap,
        Map<String, List<Long>> invalidFileIdMap) {
        List<AddPersonResult> resultList = new ArrayList<>(paramList.size());
        for (AddPersonRequest request : paramList) {
            // getOrDefault lets a request that checkPersonParams never saw still run; its files
            // are then filtered only against the task's existing persons.
            List<Long> invalid = invalidFileIdMap.getOrDefault(request.getUnionId(), Collections.emptyList());
            int count = taskPersonCountMap.getOrDefault(request.getTaskId(), 0);
            List<Long> given = request.getSalaryFiles() == null ? Collections.emptyList() : request.getSalaryFiles();
            // Existing persons are reread, so files that an earlier request in this list added to
            // the same task are skipped too.
            List<Long> existing = SqlHelper.longs("SELECT fsalaryfileid FROM t_hsas_calperson WHERE fcaltaskid = ?", request.getTaskId());
            // The limit is the remaining room: a count of 9,995 allows 5 more. max keeps that
            // limit from going negative, which limit() would reject.
            List<Long> files = given.stream().filter(file -> !invalid.contains(file) && !existing.contains(file)).distinct()
                .limit(Math.max(0, TASK_PERSON_LIMIT - count)).collect(Collectors.toList());
            List<Long> ids = SqlHelper.inTx(() -> addCalPersons(request.getTaskId(), files));
            // The count is carried forward, so a later request for the same task sees the new
            // total.
            taskPersonCountMap.put(request.getTaskId(), count + files.size());
            // removeAll drops every occurrence of an added file. skipped therefore lists the
            // invalid, present and over-limit files, but not duplicates of an added file.
            List<Long> skipped = new ArrayList<>(given);
            skipped.removeAll(files);
            resultList.add(new AddPersonResult(request.getUnionId(), ids, skipped));
        }
        return resultList;
    }

    /** Deletes the tasks and their calc persons. */
    public void delHideCommonTask(Set<Long> taskIdSet) {
        // One parameter array per id; an empty set returns before any transaction starts.
        List<Object[]> params = taskIdSet.stream().map(id -> new Object[] {id}).collect(Collectors.toList());
        if (params.isEmpty()) {
            return;
        }
        SqlHelper.inTx(() -> {
            // Calc persons are deleted before their tasks, inside the same transaction.
            SWCDbUtil.executeBatch(null, "DELETE FROM t_hsas_calperson WHERE fcaltaskid = ?", params);
            return SWCDbUtil.executeBatch(null, "DELETE FROM t_hsas_calpayrolltask WHERE fid = ?", params);
        });
    }

    /**
     * Checks the group, then the scene, then the period, and returns the message for the first one
     * missing.
     */
    private String checkTask(CreateTaskAddPersonRequest request) {
        if (SqlHelper.longs("SELECT fid FROM t_hsas_payrollgrp WHERE fid = ?", request.getPayrollGroupId()).isEmpty()) {
            return ResManager.loadKDString("薪资核算组不存在：{0}。", "TaskService_1", PROJECT, request.getPayrollGroupId());
        }
        if (SqlHelper.longs("SELECT fid FROM t_hsas_payrollscene WHERE fid = ?", request.getPayrollSceneId()).isEmpty()) {
            return ResManager.loadKDString("薪资核算场景不存在：{0}。", "TaskService_2", PROJECT, request.getPayrollSceneId());
        }
        if (SqlHelper.longs("SELECT fid FROM t_hsas_calperiod WHERE fid = ?", request.getPeriodId()).isEmpty()) {
            return ResManager.loadKDString("期间不存在：{0}。", "TaskService_3", PROJECT, request.getPeriodId());
        }
        return null;
    }

    /** Creates the task and its calc persons in one transaction; task id 0 and no persons when that failed. */
    private CreateTaskResult createTask(CreateTaskAddPersonRequest request, List<Long> files) {
        try {
            return SqlHelper.inTx(() -> {
                long taskId = DB.genLongIds("t_hsas_calpayrolltask", 1)[0];
                SWCDbUtil.execute(null, "INSERT INTO t_hsas_calpayrolltask (fid, fpayrollgroupid, fpayrollsceneid, fperiodid, ftasktype, fishide) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] {taskId, request.getPayrollGroupId(), request.getPayrollSceneId(), request.getPeriodId(),
                        request.getTaskType(), request.getHide() ? "1" : "0"});
                return new CreateTaskResult(request.getUnionId(), taskId, addCalPersons(taskId, files));
            });
        } catch (RuntimeException e) {
            logger.error("createTask error", e);
            return new CreateTaskResult(request.getUnionId(), 0L, new ArrayList<>());
        }
    }

    /**
     * Inserts one uncalculated calc person per file, in file order. The ids are generated in one
     * call and returned in that same order. With no files, no insert runs.
     */
    private List<Long> addCalPersons(Long taskId, List<Long> files) {
        long[] ids = DB.genLongIds("t_hsas_calperson", files.size());
        List<Object[]> params = new ArrayList<>(files.size());
        List<Long> idList = new ArrayList<>(files.size());
        for (int i = 0; i < ids.length; i++) {
            params.add(new Object[] {ids[i], taskId, files.get(i), UNCALCULATED});
            idList.add(ids[i]);
        }
        if (!params.isEmpty()) {
            SWCDbUtil.executeBatch(null, "INSERT INTO t_hsas_calperson (fid, fcaltaskid, fsalaryfileid, fcalstatus) VALUES (?, ?, ?, ?)", params);
        }
        return idList;
    }

    /** The given files that belong to the payroll group. */
    private List<Long> filesOfGroup(Long groupId, List<Long> files) {
        // All versions of the group's salary files count here, not only current ones.
        List<Long> groupFiles = SqlHelper.longs("SELECT fid FROM t_hsas_salaryfile WHERE fpayrollgroupid = ?", groupId);
        // Order and duplicates of the given files are kept.
        return files.stream().filter(groupFiles::contains).collect(Collectors.toList());
    }

    /** The message for the first value of a known key with the wrong type, or null. */
    private static String typeError(Map<String, Object> param) {
        // Map iteration order decides which wrong key is reported when several are wrong.
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            Class<?> type = PARAM_TYPES.get(entry.getKey());
            Object value = entry.getValue();
            // A null value or an unlisted key passes. payrollGroupId given as "12" fails, while 12
            // passes. A salaryFiles list holding a string fails.
            if (type != null && value != null && (!type.isInstance(value)
                || value instanceof List && !((List<?>) value).stream().allMatch(Number.class::isInstance))) {
                return ResManager.loadKDString("参数类型错误：{0}。", "TaskService_0", PROJECT, entry.getKey());
            }
        }
        return null;
    }
}
