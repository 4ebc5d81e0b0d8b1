/*
 * Exposes salary item business-data operations through IBizDataService by passing each call's
 * parameters to a helper and returning the helper's result map unchanged. Every method creates a
 * fresh helper for that call, so this class keeps no state between calls. Rollback goes to
 * BizDataRollBackService instead of the helper. validateDataValue is the only method that makes
 * two helper calls in sequence.
 */
package kd.swc.hsas.mservice;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsas.business.bizdata.service.BizDataRollBackService;
import kd.swc.hsas.business.bizdata.service.BizDataServiceHelper;
import kd.swc.hsas.mservice.api.IBizDataService;

/**
 * Has no fields, so no call here depends on an earlier one.
 */
public class BizDataService implements IBizDataService {

    /**
     *
     * @param params 参数Map
     * @return
     */
    @Override
    public Map<String, Object> synBizData(Map<String, Object> params) {

        // The helper is created for this call alone and is dropped when the method returns.
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();

        // The helper's map is returned as is, with no wrapping, checking or exception handling at
        // this level.
        return bizDataServiceHelper.synBizData(params);
    }

    /**
     * 通过薪酬档案id同步
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> synBizDataBySalaryFile(Map<String, Object> params) {

        // Same per-call pattern as synBizData, but routed to the helper's salary-file entry point.
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();

        return bizDataServiceHelper.synBizDataBySalaryFile(params);
    }


    /**
     * 删除薪资项目数据
     *
     * @param param
     * @return 返回标准格式{success:01,code:100,message:"",data:""}
     */
    @Override
    public Map<String, Object> delBizData(Map<String, Object> param) {

        // Deletion is delegated entirely, so any result format is produced by the helper, not by
        // this method.
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();

        return bizDataServiceHelper.delBizData(param);
    }

    /**
     *
     * 更新薪资项目数据是否被使用标识
     * @param param 薪资项目数据ids,是否使用
     * @return
     */
    @Override
    public Map<String, Object> updateBlsed(Map<String, Object> param) {

        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();

        return bizDataServiceHelper.updateBlsed(param);
    }


    /**
     * 查询薪资查询使用次数
     * @param param 薪资查询数据ids
     * @return 使用次数
     */
    @Override
    public Map<String, Object> queryUsageCount(Map<String, Object> param) {

        // Usage counting is left to the helper, and its map is returned directly.
        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();

        return bizDataServiceHelper.queryUsageCount(param);
    }

    /**
     * 查询薪资查询期间
     * @param param 薪资查询数据ids
     * @return 薪资查询期间
     */
    @Override
    public Map<String, Object> queryUsagePeriod(Map<String, Object> param) {

        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();

        return bizDataServiceHelper.queryUsagePeriod(param);
    }


    /**
     * 将各个外部系统的数据值校验
     * @param params 参数
     * 1、受薪档案数据类型For all，薪资项目数据提供外部系统，由外部系统校验；
     * 2、数据类型必须是字符型、字符数值型（String、NumberString），但是字符和数字混排，由外部系统自行保证；
     * 3、日期型和时间型数据（Date、Time），由外部系统自行保证日期、时间的合法性；
     * 4、来源是手工或其他系统则需要校验（若来源是来源是薪资组，不用校验）；
     * 5、数据类型可以参考各项目对应受薪档案分录数据类型；
     * 编码规则：
     * 数字型：		代码中，小数点后两位递增编码加1
     * 例如：原来值99，下一个值99.01；原来值99.01，下一个值99.02
     * 原来值99.92，下一个值99.93；原来值99.99，下一个值100，
     * 原来值999.99，下一个值1000；
     * 字符数值型：	以整数递增编码
     * 例如：原来N000001，下一个N000002
     * 原来M600001，下一个M600002
     * 字符型：		以字母表循环递增编码
     * 例如：原来A，下一个B；原来Z，下一个A ；
     * 日期型：		以天为单位递增
     * 时间型：		以时分秒递增，秒内毫秒时间位丢掉不递增 或者小于1秒也不递增；
     * @return 返回一个对应Map，每组key值是原始数据的dataid，value值是正确的值，如果编译的实体无dataid，则使用原始数据保存时分配的id
     */
    @Override
    public Map<String, Object> validateDataValue(List<Map<String, Object>> params) {

        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();

        // Item properties are looked up first, as Long ids mapped to DynamicObject. The validation
        // step below takes this map as its second argument, so the two calls cannot be swapped.
        Map<Long, DynamicObject> bizItemPropMap = bizDataServiceHelper.getBizItemProp(params);

        // The map is built from the same params list it is validated with, so its entries can
        // match the records being checked.
        return bizDataServiceHelper.validateDataValue(params, bizItemPropMap);
    }

    /**
     * 校验薪资项目数据不能使用的原因
     *
     * @param param 查询条件param(参数)
     * @return 返回不能使用的具体原因
     * 示例：{"success":true,"message":"success","errorCode":"OK","data":{"usedstatus1":"数据被供应商使用","usedstatus2":"数据被用户使用"}}
     */
    @Override
    public Map<String, Object> validateBizDataNotUse(Map<String, Object> param) {

        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();

        return bizDataServiceHelper.validateBizDataNotUse(param);
    }

    /**
     * 回退薪资项目数据
     * @param params 同步数据参数，功能机制参考synBizData的参数结构
     * @return
     */
    @Override
    public Map<String, Object> rollBackBizData(Map<String, Object> params) {

        // Rollback uses its own service class rather than BizDataServiceHelper, again as a new
        // instance per call.
        BizDataRollBackService service = new BizDataRollBackService();
        return service.rollBackBizData(params);
    }

    @Override
    public Map<String, Object> getSalaryFileIdByPayRollGrpId(Map<String, Object> params) {

        BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();
        // Delegates the payroll-group-to-salary-file lookup and returns the helper's map
        // unchanged.
        return bizDataServiceHelper.getSalaryFileIdByPayRollGrpId(params);
    }
}
