package kd.swc.hsas.mservice;

import java.util.Map;

import kd.swc.hsbp.business.cloudcolla.verify.IVerifyBillService;
import kd.swc.hsbp.business.cloudcolla.verify.VerifyBillDataService;
import kd.swc.hsbp.business.cloudcolla.verify.handler.IVerifyBillDataHandler;

/**
 *
 * 协薪 单据是否使用/关联校验 服务接口实现
 */
public class HSASVerifyBillServiceImpl implements IVerifyBillService {


    /**
     * 校验接收数据,并进行相应后续操作(更新/新增)
     * @param handler   外部根据数据展现类型来的注册数据处理器
     * @param data 参数map(orgId 业务组织id，billIds 单据id集合，verifyApp 被校验单据所在的服务应用id 必填,billNumbers 单据编号集合)
     * @return 返回相应结果,封装到result中
     */
    @Override
    public Map<String, Object> accept(IVerifyBillDataHandler handler, Map<String, Object> data) {
        //被校验单据
        String formId = (String) data.get("formId");
        //被校验单据所在的服务应用id
        String verifyApp = (String) data.get("verifyApp");
        // Both values are cast to String, so a non-String value throws ClassCastException and a
        // missing key gives null. The full data map is still passed on.
        return VerifyBillDataService.getInstance().accept(handler,verifyApp,formId,data);

    }

}
