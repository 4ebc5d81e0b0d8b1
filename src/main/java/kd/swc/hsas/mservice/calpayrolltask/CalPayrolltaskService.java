/*
 * Offers three batch entry points for payroll calculation tasks, each taking a list of request
 * maps and returning a map with "success", "message" and "data". Each one type-checks or
 * size-checks the raw maps, converts them to request beans and lets TaskService validate them
 * keyed by unionId. Invalid requests become failed results and are dropped before TaskService
 * handles the rest. createTask also runs a remote pre-tax calculation per created task and deletes
 * hidden common tasks asynchronously. "success" becomes false only when the main TaskService call
 * throws.
 */
package kd.swc.hsas.mservice.calpayrolltask;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPools;
import kd.swc.hsas.business.calpayrolltask.TaskService;
import kd.swc.hsas.business.calpayrolltask.entity.AddPersonRequest;
import kd.swc.hsas.business.calpayrolltask.entity.AddPersonResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateAndCalResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskAddPersonRequest;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskAddPersonResult;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskRequest;
import kd.swc.hsas.business.calpayrolltask.entity.CreateTaskResult;
import kd.swc.hsas.mservice.api.calpayrolltask.ICalPayrolltaskService;
import kd.swc.hsbp.business.log.SWCOpLogServiceHelper;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 核算中心接口
 */
public class CalPayrolltaskService implements ICalPayrolltaskService {

    private final static Log logger = LogFactory.getLog(CalPayrolltaskService.class);

    /**
     * 批量创建任务，并加入核算人员
     *
     */
    @Override
    public Map<String, Object> createTask(List<Map<String, Object>> params) {
        logger.info("begin createTask,params:{}", JSONObject.toJSONString(params));
        Map<String, Object> result = initResultMap();

        TaskService taskService = new TaskService();
        List<CreateTaskRequest> paramList = new ArrayList<>(params.size());
        List<CreateAndCalResult> resultList = new ArrayList<>(paramList.size());
        // 检查入参类型
        for (Map<String, Object> param : params) {
            // resultList is handed to the type check, and a map that fails it is skipped rather
            // than converted to a bean.
            boolean boolCheck =
                taskService.checkCreateParamType(param, resultList);
            if (!boolCheck) {
                continue;
            }
            CreateTaskRequest request = (CreateTaskRequest) SWCJSONUtils.map2Bean(param, CreateTaskRequest.class);
            paramList.add(request);
        }
        // "data" first holds the raw result beans; every return path below replaces it with the
        // list converted to maps.
        result.put("data", resultList);
        // 所有请求需自动删除任务的unionId
        Set<String> commonHideTaskUnionIdSet = paramList.stream().filter(single -> SWCStringUtils.equals("0", single.getTaskType()) && single.getHide()).map(single -> single.getUnionId()).collect(Collectors.toSet());
        // 检查参数
        Map<String, String> checkMsgMap = taskService.checkCreateTaskParams(paramList);
        // With duplicate unionIds the first request wins in the map, while paramList still holds
        // every copy.
        Map<String, CreateTaskRequest> paramMap =
            paramList.stream().collect(Collectors.toMap(CreateTaskRequest::getUnionId, Function.identity(),
                (v1, v2) -> v1));
        // 若存在非法参数
        if (checkMsgMap.size() > 0) {
            // genErrResult removes every request whose unionId failed the check from paramList,
            // which is the list passed to task creation below.
            genErrResult(paramList, resultList, paramMap, checkMsgMap);
            // 若全部参数都非法，则直接返回
            if (paramList.size() == 0) {
                result.put("data", convertToMap(resultList));
                return result;
            }
        }
        logger.info("check params finish, msg:{}", checkMsgMap.toString());
        List<CreateTaskResult> taskPersonResult;
        // If creation throws, only the validation failures are returned, "success" is false with
        // the error as message, and a save-failed operation log is written.
        try {
            // 创建核算任务
            taskPersonResult = taskService.createTaskAndAddPerson(paramList);
        } catch (Exception exception) {
            logger.error("createTask_error", exception);
            result.put("success", false);
            result.put("message", exception.getMessage());
            result.put("data", convertToMap(resultList));
            MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge(
                "保存失败。", "CalPayrolltaskService_5", "swc-hsas-mservice");
            MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge(
                "保存", "CalPayrolltaskService_3", "swc-hsas-mservice");
            // The operation log uses the same target and operation as the success log below,
            // differing only in the "save failed" description.
            SWCOpLogServiceHelper.addOpLog("/UHMBBGZQ65X",
                    "hsas_calpayrolltask", "save",
                    opNameBridge, null, opDescBridge, null);
            return result;
        }
        logger.info("taskPersonResult:{}", JSONObject.toJSONString(taskPersonResult));
        // 任务是公共任务，核算后需要删除的任务id
        Set<Long> waitDelTaskIdSet = new HashSet<>(16);
        for (CreateTaskResult param : taskPersonResult) {
            String uniqueCode = param.getUniqueCode();
            // Each returned uniqueCode is looked up as a request unionId, so the returned codes
            // are expected to be ones that were submitted.
            CreateTaskRequest request = paramMap.get(uniqueCode);
            CreateAndCalResult ret = new CreateAndCalResult(uniqueCode, request.getPayrollGroupId(),
                request.getPayrollSceneId(), request.getPeriodId());
            Long taskId = param.getTaskId();
            List<Long> personIdList = param.getPersonIdList();
            // A task id of 0 or an empty person list marks the entry failed, and no calculation is
            // attempted for it.
            if (taskId == 0L || personIdList.size() == 0) {
                ret.setSuccess(Boolean.FALSE);
                ret.setMessage(ResManager.loadKDString("创建任务或人员薪资档案添加核算名单失败。",
                    "CalPayrolltaskService_0", "swc-hsas-mservice"));
            } else {
                try {
                    String calType = request.getCalType();
                    // Only "afterTaxCal", "preTaxCal" and "cal" are kept as given. For example,
                    // null, "" or "tax" all become "preTaxCal".
                    if (SWCStringUtils.isEmpty(calType) || !("afterTaxCal".equals(calType)
                            || "preTaxCal".equals(calType) || "cal".equals(calType))) {
                        calType = "preTaxCal";
                    }
                    // The remote hscs service call receives the task id, its persons and the
                    // calculation type, and its response is stored unchanged as this entry's
                    // result.
                    List<Map<String, Object>> responseList = (List<Map<String, Object>>) SWCMServiceUtils.invokeSWCService("hscs", "IHSCSService", "salaryCalPreTax", new Object[] { taskId, personIdList, calType });
                    ret.setResult(responseList);
                    ret.setSuccess(Boolean.TRUE);
                    // 若任务是公共任务，核算成功后，将任务id加入待删除集合
                    if (commonHideTaskUnionIdSet.contains(uniqueCode)) {
                        waitDelTaskIdSet.add(taskId);
                    }
                } catch (Exception exception) {
                    // A calculation failure affects only this entry; the loop continues and
                    // "success" stays true.
                    ret.setSuccess(Boolean.FALSE);
                    ret.setMessage(exception.getMessage());
                }
            }
            resultList.add(ret);
        }
        result.put("data", convertToMap(resultList));

        // 异步删除任务
        ThreadPools.executeOnce("DEL_HIDECOMMONTASK_POOL_ASYNC",
            () -> {
                logger.info("CalPayrolltaskService.delHideCommonTask,waitDelTaskIdSet= {}", waitDelTaskIdSet);
                taskService.delHideCommonTask(waitDelTaskIdSet);
            });
        // This success log is written whenever task creation did not throw, even if some entries
        // failed to calculate.
        MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge(
            "保存成功。", "CalPayrolltaskService_4", "swc-hsas-mservice");
        MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge(
            "保存", "CalPayrolltaskService_3", "swc-hsas-mservice");
        SWCOpLogServiceHelper.addOpLog("/UHMBBGZQ65X",
                "hsas_calpayrolltask", "save",
                opNameBridge, null, opDescBridge, null);
        return result;
    }
    @Override

    public Map<String, Object> createAndAutoAddPerson(List<Map<String, Object>> params) {
        logger.info("begin createAndAutoAddPerson,params:{}", JSONObject.toJSONString(params));
        Map<String, Object> result = initResultMap();

        TaskService taskService = new TaskService();
        List<CreateTaskAddPersonRequest> paramList = new ArrayList<>(params.size());
        List<CreateTaskAddPersonResult> resultList = new ArrayList<>(paramList.size());
        // 检查入参类型
        for (Map<String, Object> param : params) {
            boolean boolCheck =
                taskService.checkParamType(param, resultList);
            if (!boolCheck) {
                continue;
            }
            CreateTaskAddPersonRequest request =
                (CreateTaskAddPersonRequest) SWCJSONUtils.map2Bean(param, CreateTaskAddPersonRequest.class);
            paramList.add(request);
        }
        // 若全部参数都非法，则直接返回
        result.put("data", resultList);
        // Unlike createTask, this returns at once when every map failed the type check, before any
        // parameter validation.
        if (paramList.size() == 0) {
            result.put("data", convertToMap(resultList));
            return result;
        }
        // 检查参数
        Map<String, String> checkMsgMap = taskService.checkCreateTaskAndPersonParams(paramList);
        Map<String, CreateTaskAddPersonRequest> paramMap =
            paramList.stream().collect(Collectors.toMap(CreateTaskAddPersonRequest::getUnionId, Function.identity(),
                (v1, v2) -> v1));
        // 若存在非法参数
        if (checkMsgMap.size() > 0) {
            // Invalid requests are removed from paramMap as well as paramList. That matters
            // because creation below reads paramMap.values().
            genErrResultForAddPerson(paramList, resultList, paramMap, checkMsgMap);
            // 若全部参数都非法，则直接返回
            if (paramList.size() == 0) {
                result.put("data", convertToMap(resultList));
                return result;
            }
        }
        logger.info("check params finish, msg:{}", checkMsgMap.toString());
        List<CreateTaskAddPersonResult> taskPersonResult;
        try {
            // 创建核算任务
            taskPersonResult =
                taskService.createTaskAndAddPersonAuto(paramMap.values().stream().collect(Collectors.toList()));
        } catch (Exception exception) {
            logger.error("createAndAutoAddPerson error", exception);
            result.put("success", false);
            result.put("message", exception.getMessage());
            result.put("data", convertToMap(resultList));
            return result;
        }
        logger.info("taskPersonResult:{}", JSONObject.toJSONString(taskPersonResult));
        // 将正确核算名单加入的结果放入返回列表
        resultList.addAll(taskPersonResult);
        result.put("data", convertToMap(resultList));
        return result;
    }

    /**
     * 增量添加人员同步
     *
     */
    @Override
    public Map<String, Object> addPerson(List<Map<String, Object>> params) {
        logger.info("begin addPerson,params:{}", JSONObject.toJSONString(params));
        Map<String, Object> result = initResultMap();

        TaskService taskService = new TaskService();
        List<AddPersonRequest> paramList = new ArrayList<>(params.size());
        List<AddPersonResult> resultList = new ArrayList<>(paramList.size());
        // This map and invalidFileIdMap below are the same instances passed to both
        // checkPersonParams and taskService.addPerson, so whatever the check records is available
        // to the add step.
        Map<Long, Integer> taskPersonCountMap = new HashMap<>(params.size());
        // 组装参数
        this.assembleParamBean(params, paramList, resultList);
        // 若全部参数都非法，则直接返回
        result.put("data", resultList);
        // An empty list here means every group was rejected by assembleParamBean, including the
        // more-than-10-groups case, which assembles nothing.
        if (paramList.size() == 0) {
            result.put("data", convertToMap(resultList));
            return result;
        }
        Map<String, List<Long>> invalidFileIdMap = new HashMap<>(16);
        // 检查参数
        Map<String, String> checkMsgMap = taskService.checkPersonParams(paramList, taskPersonCountMap, invalidFileIdMap);
        Map<String, AddPersonRequest> paramMap =
            paramList.stream().collect(Collectors.toMap(AddPersonRequest::getUnionId, Function.identity(),
                (v1, v2) -> v1));
        // 若存在非法参数
        if (checkMsgMap.size() > 0) {
            genAddPersonErrResult(paramList, resultList, paramMap, checkMsgMap);
            // 若全部参数都非法，则直接返回
            if (paramList.size() == 0) {
                result.put("data", convertToMap(resultList));
                return result;
            }
        }
        logger.info("check params finish, msg:{}", checkMsgMap.toString());
        List<AddPersonResult> addPersonResult;
        try {
            // 增量添加人员
            addPersonResult =
                taskService.addPerson(paramMap.values().stream().collect(Collectors.toList()), taskPersonCountMap, invalidFileIdMap);
        } catch (Exception exception) {
            logger.error("addPerson error", exception);
            result.put("success", false);
            result.put("message", exception.getMessage());
            result.put("data", convertToMap(resultList));
            return result;
        }
        logger.info("addPersonResult:{}", JSONObject.toJSONString(addPersonResult));
        // 将正确核算名单加入的结果放入返回列表
        resultList.addAll(addPersonResult);
        result.put("data", convertToMap(resultList));
        return result;
    }

    /**
     * 校验参数个数，组装参数bean，每组任务不超过100个档案
     *
     */
    private void assembleParamBean(List<Map<String, Object>> params, List<AddPersonRequest> paramList, List<AddPersonResult> resultList) {
        // Running total of salary files over the groups accepted so far; a group with null
        // salaryFiles adds 0.
        int count = 0;
        // 参数组数超过10，直接返回错误
        if (params.size() > 10) {
            AddPersonResult ret =
                new AddPersonResult("",
                    ResManager.loadKDString("非法入参：最多同时发起10组核算任务共1000人的添加。",
                        "CalPayrolltaskService_2", "swc-hsas-mservice"));
            resultList.add(ret);
            return;
        }
        for (Map<String, Object> param : params) {
            AddPersonRequest request = (AddPersonRequest) SWCJSONUtils.map2Bean(param, AddPersonRequest.class);
            List<Long> salaryFiles = request.getSalaryFiles();
            // 校验单组档案个数
            if (!SWCListUtils.isEmpty(salaryFiles) && salaryFiles.size() > 100) {
                AddPersonResult ret =
                    new AddPersonResult(param.get("unionId") + "",
                        ResManager.loadKDString("非法入参：单组档案数量不能超过100个。",
                            "CalPayrolltaskService_1", "swc-hsas-mservice"));
                resultList.add(ret);
                continue;
            }
            paramList.add(request);
            count += salaryFiles == null ? 0 : salaryFiles.size();
        }
        if (count > 1000) {
            AddPersonResult ret =
                new AddPersonResult("",
                    ResManager.loadKDString("非法入参：最多同时发起10组核算任务共1000人的添加。",
                        "CalPayrolltaskService_2", "swc-hsas-mservice"));
            resultList.add(ret);
        }
    }

    /**
     * "success" is true unless creating or adding throws. Whether each request worked is reported
     * per entry in "data".
     */
    private Map<String, Object> initResultMap() {
        // Only "success" and "message" are set here; "data" is filled by each caller.
        Map<String, Object> result = new HashMap<>(3);
        result.put("success", true);
        result.put("message", "");
        return result;
    }

    /**
     * Turns each checkMsgMap entry, keyed by unionId, into a failed result and removes every
     * request with that unionId from paramList. Every key must exist in paramMap.
     */
    @NotNull
    private StringBuilder genErrResult(List<CreateTaskRequest> paramList, List<CreateAndCalResult> resultList, Map<String, CreateTaskRequest> paramMap, Map<String, String> checkMsgMap) {
        // The joined messages are returned, but the result entries and the shortened paramList
        // carry the actual outcome to callers.
        StringBuilder errMsgSb = new StringBuilder();
        for (Map.Entry<String, String> msgEntry : checkMsgMap.entrySet()) {
            String uniqueCode = msgEntry.getKey();
            String errMsg = msgEntry.getValue();
            errMsgSb.append(errMsg);
            CreateTaskRequest errRequest = paramMap.get(uniqueCode);
            CreateAndCalResult errResult =
                new CreateAndCalResult(uniqueCode, errRequest.getPayrollGroupId(), errRequest.getPayrollSceneId(),
                    errRequest.getPeriodId(), Boolean.FALSE, errMsg);
            resultList.add(errResult);
            // removeIf drops every request with this unionId, including duplicates that paramMap
            // did not keep.
            paramList.removeIf(request -> SWCStringUtils.equals(uniqueCode, request.getUnionId()));
        }
        return errMsgSb;
    }

    /**
     * Works like genErrResult for create-and-add requests, but a failed entry carries only the
     * unionId and message. Removal here is by request object and from paramMap too, so the
     * caller's later use of paramMap.values() skips invalid requests.
     */
    private StringBuilder genErrResultForAddPerson(List<CreateTaskAddPersonRequest> paramList, List<CreateTaskAddPersonResult> resultList, Map<String, CreateTaskAddPersonRequest> paramMap, Map<String, String> checkMsgMap) {
        StringBuilder errMsgSb = new StringBuilder();
        for (Map.Entry<String, String> msgEntry : checkMsgMap.entrySet()) {
            String uniqueCode = msgEntry.getKey();
            String errMsg = msgEntry.getValue();
            errMsgSb.append(errMsg);
            CreateTaskAddPersonRequest errRequest = paramMap.get(uniqueCode);
            CreateTaskAddPersonResult errResult =
                new CreateTaskAddPersonResult(uniqueCode, null, errMsg);
            resultList.add(errResult);
            // List.remove drops only the first element equal to the request taken from paramMap,
            // so other requests with the same unionId may remain in paramList.
            paramList.remove(errRequest);
            paramMap.remove(uniqueCode);
        }
        return errMsgSb;
    }

    /**
     * Same pattern for incremental person requests: record a failed AddPersonResult, then drop the
     * request from paramList and paramMap so taskService.addPerson never sees it.
     */
    private StringBuilder genAddPersonErrResult(List<AddPersonRequest> paramList, List<AddPersonResult> resultList, Map<String, AddPersonRequest> paramMap, Map<String, String> checkMsgMap) {
        StringBuilder errMsgSb = new StringBuilder();
        for (Map.Entry<String, String> msgEntry : checkMsgMap.entrySet()) {
            String uniqueCode = msgEntry.getKey();
            String errMsg = msgEntry.getValue();
            errMsgSb.append(errMsg);
            AddPersonRequest errRequest = paramMap.get(uniqueCode);
            AddPersonResult errResult =
                new AddPersonResult(uniqueCode, errMsg);
            resultList.add(errResult);
            paramList.remove(errRequest);
            paramMap.remove(uniqueCode);
        }
        return errMsgSb;
    }

    /**
     * Converts each result bean with SWCJSONUtils so callers get plain maps in "data".
     */
    private <T> List<Map<String, Object>> convertToMap(List<T> resultList) {
        List<Map<String, Object>> list = new ArrayList<>(resultList.size());
        try {
            for (T result : resultList) {
                list.add(SWCJSONUtils.convertObjectToMap(result));
            }
        } catch (Exception exception) {
            logger.error("convertToMap error", exception);
        }
        return list;
    }

}
