package kd.swc.hsas.mservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.business.cloudcolla.CloudSalaryFileDataHelper;
import kd.swc.hsas.business.cloudcolla.HSASCloudCollaHelper;
import kd.swc.hsas.business.paynode.PayNodeHelper;
import kd.swc.hsas.business.salaryfile.SalaryTaxFileRelServiceHelper;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsas.mservice.api.IHSASService;
import kd.swc.hsbp.business.cloudcolla.CommonBizAppCloudCollaExecuteHelper;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * Mostly a thin entry point that hands calls to helpers. Only the two delete methods and
 * queryPayNodeTime check their own input.
 */
public class HSASService implements IHSASService{
    private static Log log = LogFactory.getLog(HSASService.class);
    /**
     * 提供给外部系统解密的方法，当前不做解密，始终返回null。
     * @param encryptType  加密方式
     * @param personId 人员id
     * @param salaryfileId 薪酬档案id
     * @param text 加密后的文本
     * @return
     */
    @Override
    public String decode(String encryptType, long personId, long salaryfileId, String text)
    {
        return null;
    }

    /**
     * 提供给外部系统的算发工资接口，调用时将要计算的人员，薪资核算组织，薪资期间封装成Map传过来
     * @param paramMap 封装map，包含人员、薪资核算组织、薪资期间、参数ID
     * @return @key姓名，@value封装结果，是否算发成功(是或否)，错误原因，薪资项目名称2，薪资项目值2.... 这里按照和投放时约定好的名称返回
     */
    @Override
    public Map<Long,Map<String,Object>> executeCloudCollaTask(Map<String,Object> paramMap){
        return CommonBizAppCloudCollaExecuteHelper.getInstance().executeCloudCollaTask(paramMap);
    }

    /**
     * 维护「业务组织+人员+纳税义务人识别号」和「薪酬档案ID」的映射关系（支持批量）
     *
     * @param map
     *
     * map中参数：
     *
     * 业务组织Id  orgId
     *
     * 人员id      personId
     *
     * 纳税义务人识别号  taxpayerZh
     *
     * 薪酬档案id  salaryFileId
     *
     * @return 返回标准格式,data字段为list
     *
     * 若不成功，返回异常说明
     *
     */
    @Override
    public Map<String,Object> saveOrUpdateSalaryTaxFileRel(Map<String,Object> map){
        // The second argument is always true, so every call through this entry point runs the
        // helper in the same mode.
        return SalaryTaxFileRelServiceHelper.saveOrUpdateSalaryTaxFileRel(map, true);
    }

    /**
     * 删除人员薪酬档案与纳税申报档案关联关系
     *
     * @param list 薪酬档案与纳税申报档案关联关系Id 集合
     * @return 返回是否成功
     * 成功：{
     * "success": true,
     * "message": "success",
     * "data": null,
     * "errorCode": "00"
     * }
     * 失败：{
     * "success": false,
     * "message": "error",
     * "data": null,
     * "errorCode": "400"
     * }
     */
    @Override
    public Map<String,Object> deleteSalaryTaxFileRel(String list){
        // Empty input returns the standard error map before any JSON parsing is tried.
        if(SWCStringUtils.isEmpty(list)){
            String msg = ResManager.loadKDString("参数为空。","HSASService_01", "swc-hsas-mservice",new Object[0]);
            return BaseResult.packageResult(false,ResultStatusEnum.ERROR.getCode(),msg,null);
        }
        try {

            // Expects a JSON array of ids, such as "[1,2]". Malformed text raises IOException,
            // handled below; other runtime errors are not caught.
            List<Long> ids = (List<Long>) SWCJSONUtils.cast(list, ArrayList.class, Long.class);

            return SalaryTaxFileRelServiceHelper.deleteSalaryTaxFileRel(ids).toMap(false);

        }
        catch (IOException e){
            // A parse failure becomes an error map, not an exception, so bad input still gets the
            // standard result format.
            String msg = ResManager.loadKDString("参数不符合规范。","HSASService_02","swc-hsas-mservice",new Object[0]);
            return BaseResult.packageResult(false,ResultStatusEnum.ERROR.getCode(),msg,null);
        }
    }

    /**
     * 批量关联员工薪酬档案和个税档案
     *
     * @param map 每行数据 {"taxCombination":"1_10_测试","taxFileId":"1","salaryFileId":"2","salaryFileNumber":"1_10_A001"}
     * @return 批量情况下的处理结果信息
     * {
     * "successList": [],
     * "failCombinationList": [],
     * "failTaxFileIdList": [
     * "1"
     * ],
     * "message": "",
     * "success": true
     * }
     */
    @Override
    public Map<String,Object> batchRelateSalaryTaxFile(Map<String,Object> map){
        return SalaryTaxFileRelServiceHelper.batchRelateSalaryTaxFile(map);
    }

    /**
     * 关联员工薪酬档案和个税档案
     *
     * @param taxFileId     个税档案Id
     * @param salaryFileId  薪酬档案Id
     * @return 返回是否成功
     * 成功：{
     * "success": true,
     * "message": "success",
     * "data": null,
     * "errorCode": "00"
     * }
     * 失败：{
     * "success": false,
     * "message": "error",
     * "data": null,
     * "errorCode": "400"
     * }
     */
    @Override
    public Map<String,Object> relateSalaryTaxFile(Long taxFileId, Long salaryFileId){
        return CloudSalaryFileDataHelper.getInstance().relateSalaryTaxFile(taxFileId,salaryFileId);
    }

    /**
     * 删除人员薪酬档案与纳税申报档案关联关系
     *
     * @param list 个税档案id 集合
     * @return 返回是否成功
     * 成功：{
     * "success": true,
     * "message": "success",
     * "data": null,
     * "errorCode": "00"
     * }
     * 失败：{
     * "success": false,
     * "message": "error",
     * "data": null,
     * "errorCode": "400"
     * }
     */
    @Override
    public Map<String,Object> deleteSalaryTaxFileRelByTax(String list){
        // Same checks as deleteSalaryTaxFileRel, with the same message keys, but the ids here are
        // tax file ids.
        if(SWCStringUtils.isEmpty(list)){
            String msg = ResManager.loadKDString("参数为空。","HSASService_01", "swc-hsas-mservice",new Object[0]);
            return BaseResult.packageResult(false,ResultStatusEnum.ERROR.getCode(),msg,null);
        }
        try {

            List<Long> ids = (List<Long>) SWCJSONUtils.cast(list, ArrayList.class, Long.class);

            return SalaryTaxFileRelServiceHelper.deleteSalaryTaxFileRelByTax(ids).toMap(false);

        }
        catch (IOException e){
            String msg = ResManager.loadKDString("参数不符合规范。","HSASService_02","swc-hsas-mservice",new Object[0]);
            return BaseResult.packageResult(false,ResultStatusEnum.ERROR.getCode(),msg,null);
        }
    }

    /**
     * 获取员工在某一薪资核算组下某一薪资周期下的截至时间和下一最近日期
     * @param params
     * params内容 id-个人人员任职id  bizitemgroupid-薪资核算组id  periodnumber-薪资周期.
     * @return 返回详细信息
     */
    @Override
    public Map<String, Object> queryPayNodeTime(Map<String, Object> params) {
        try {
            // A failure to serialize params for the log is only logged, so it never stops the
            // query.
            log.info("kd.swc.hsas.mservice.HSASService.queryPayNodeTime：{}", SWCJSONUtils.toString(params));
        } catch (IOException e) {
            log.info("kd.swc.hsas.mservice.HSASService.queryPayNodeTime：error", e);
        }

        // A null params map fails here with NullPointerException.
        Object id = params.get("id");
        Object bizItemGroupId = params.get("bizitemgroupid");
        Object periodNumber = params.get("periodnumber");
        // Only the group and the period are required. Unlike queryPayNodeTimes, a missing value
        // throws instead of returning an error map.
        if (Objects.isNull(bizItemGroupId) || Objects.isNull(periodNumber)) {
            throw new KDBizException("params is unexpect");
        }

        return PayNodeHelper.queryPayNodeTime(params);
    }

    /**
     * 批量获取员工在某一薪资核算组下某一薪资周期下的截至时间和下一最近日期
     * @param params
     * params内容 id-个人人员任职id  bizitemgroupid-薪资核算组id  periodnumber-薪资周期.
     * @return 返回详细信息,List结果
     */
    @Override
    public Map<String, Object> queryPayNodeTimes(List<Map<String, Object>> params) {
        try {
            log.info("kd.swc.hsas.mservice.HSASService.queryPayNodeTimes：{}", SWCJSONUtils.toString(params));
        } catch (IOException e) {
            log.info("kd.swc.hsas.mservice.HSASService.queryPayNodeTimes：error", e);
        }

        List<Map<String, Object>> resultList = null;
        // Any exception from the batch query becomes an error result carrying its message, so no
        // exception reaches the caller.
        try{
            resultList = PayNodeHelper.queryPayNodeTimeBatch(params);
        }catch (Exception ex){
            return BaseResult.packageResult(false, ResultStatusEnum.ERROR.getCode(), ex.getMessage(),null);
        }

        // Success is reported with the INFO status code, and the list goes in the data field.
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), "success", resultList);


    }

    /**
     * 协同（单据，基础数据）查询服务，根据实体编码+主键id查询协同实体（用boid替代了）
     * @param entityNumber
     * @param ids
     * @return
     */
    @Deprecated
    @Override
    public Map<String, Object> queryCollaDataByIds(String entityNumber, List<Long> ids) {
        return HSASCloudCollaHelper.getInstance().queryCollaDataByIds(entityNumber, ids);
    }

    /**
     * 协同查询服务 根据实体编码和主键id查询协同实体
     * @param entityNumber
     * @param isUseBoid
     * @param ids
     * @return
     */
    @Deprecated
    @Override
    public Map<String, Object> queryCollaData(String entityNumber,Boolean isUseBoid, List<Long> ids) {
        // Unlike queryCollaDataByIds, this passes the caller's isUseBoid flag on to the
        // three-argument overload.
        return HSASCloudCollaHelper.getInstance().queryCollaDataByIds(entityNumber, ids,isUseBoid);
    }

    /**
     * 新建个人人员任职记录 失效 更改失效 任职失效
     * @param boId
     * @param effectTime
     * @return
     */
    @Deprecated
    @Override
    public Map<String, Object> isLaborRelRecordExpired(Long boId, Date effectTime) {
        return HSASCloudCollaHelper.getInstance().isLaborRelRecordExpired(boId, effectTime);
    }

    /**
     * 云协同平台通过协同平台标识和协同对象id给传过来的协同对象 通过协同对象标识，找到协同平台标识，拿到协同对象业务语义，
     * 通过协同对象业务语义，找到一条规则，然后把拿到的协同对象userobj 导入到 对应的参数框中，并赋值给default
     * @param param 协同框架平台租户标识
     * 协同对象标识
     * 协同对象ID
     * @return
     */
    @Deprecated
    @Override
    public Map<String, Object> callCollaRule(Map<String, Object> param) {
        return HSASCloudCollaHelper.getInstance().callCollaRule(param);
    }

    /**
     * 拿到消息订阅id，通过消息订阅id找到实体主数据，和关联的业务场景，去扫描当前人员
     * @param msgSubId
     * @return
     */
    @Deprecated
    @Override
    public Map<String, Object> getSceneIdByMsgSubId(Long msgSubId) {
        return HSASCloudCollaHelper.getInstance().getSceneIdByMsgSubId(msgSubId);
    }

    /**
     * 云协同平台
     * 协薪的通用适配服务接口，业务语义路由
     * @param paramMap 参数集合：[
     *                 规则标识
     *                 业务规则语义
     *                 采集策略
     *                 集成类型
     *                 返回结果集
     *                 云协同平台租户
     *                 请求参数
     *                   ]
     * @return
     */
    @Override
    public Map<String, Object> executeCollaRule(Map<String, Object> paramMap) {
        return CommonBizAppCloudCollaExecuteHelper.getInstance().executeCollaRule(paramMap);
    }


}
