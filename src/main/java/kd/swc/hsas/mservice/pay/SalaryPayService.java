/*
 * Implements ISalaryPayService by turning business-layer calls into maps built by ApiResult.toMap.
 * The calls cover personal bank card edit bills, pay setting updates and bank card changes on pay
 * details. Six methods create a fresh PerBankcardEditBillService per call and wrap whatever it
 * returns as a success. An exception thrown inside those calls therefore propagates instead of
 * becoming a fail result. Only the lookup by card id builds a fail result itself, and only
 * modifyPayDetailBankCard catches exceptions, turning them into a fail map through
 * getErrorMessage.
 */
package kd.swc.hsas.mservice.pay;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.OperationResult;
import kd.swc.hsas.business.modifybankaccount.helper.BankAccountModifyHelper;
import kd.swc.hsas.business.modifybankaccount.service.PerBankcardEditBillService;
import kd.swc.hsas.business.paysalarysetting.paysetting.UpdatePaySettingService;
import kd.swc.hsas.business.paysalarysetting.paysetting.entity.UpdatePaySettingErrorEnum;
import kd.swc.hsas.business.paysalarysetting.paysetting.entity.UpdatePaySettingResult;
import kd.swc.hsas.mservice.api.pay.ISalaryPayService;

public class SalaryPayService implements ISalaryPayService {

    @Override
    public Map<String, Object> getPerBankCardEditBillByPersonId(Long personId) {
        PerBankcardEditBillService perBankcardEditBillService=new PerBankcardEditBillService();
        // The service result is passed through as success data without any null or empty check
        // here.
        ApiResult result=ApiResult.success(perBankcardEditBillService.getPerBankCardEditBillByPersonId(personId));
        return ApiResult.toMap(result);
    }

    @Override
    public Map<String, Object> havePerBankCardEditBillByPersonId(Long personId) {
        PerBankcardEditBillService perBankcardEditBillService=new PerBankcardEditBillService();
        ApiResult result=ApiResult.success(perBankcardEditBillService.havePerBankCardEditBillByPersonId(personId));
        return ApiResult.toMap(result);
    }

    @Override
    public Map<String, Object> getPerBankCardEditBillDetailById(Long perCardEditBillId) {
        PerBankcardEditBillService perBankcardEditBillService=new PerBankcardEditBillService();
        ApiResult result=ApiResult.success(perBankcardEditBillService.getPerBankCardEditBillDetailById(perCardEditBillId));
        return ApiResult.toMap(result);
    }

	@Override
	public Map<String, Object> getPerBankCardEditBillIdByPerBankCardId(Long cardId) {
		PerBankcardEditBillService perBankcardEditBillService = new PerBankcardEditBillService();
		DynamicObject[] billData = perBankcardEditBillService.getPerBankCardEditBillByPerBankCardId(cardId);
		ApiResult result;
		// When several bills match the card, only the first one's id is returned. When none match,
		// the result is a failure, but its data is still set to 0L so callers reading the data get
		// a number rather than nothing.
		if(billData != null && billData.length > 0){
			DynamicObject dynamicObject = billData[0];
			result =ApiResult.success(dynamicObject.getLong("id"));
		} else {
			result = ApiResult.fail("data is null");
			result.setData(0L);
		}
		return ApiResult.toMap(result);
	}

    @Override
    public Map<String, Object> abandonEditBillByPerBankCardId(Long perBankCardId) {
        PerBankcardEditBillService perBankcardEditBillService=new PerBankcardEditBillService();
        OperationResult operationResult = perBankcardEditBillService.abandonEditBillByPerBankCardId(perBankCardId);
        // The OperationResult is wrapped as success whatever its own outcome, so callers must
        // inspect the nested result to learn whether the abandon went through.
        ApiResult apiResult = ApiResult.success(operationResult);
        return ApiResult.toMap(apiResult);
    }

    @Override
    public Map<String, Object> abandonAndSubmitNewEditBill(Map<String, Object> params) {
        PerBankcardEditBillService perBankcardEditBillService=new PerBankcardEditBillService();
        OperationResult operationResult = perBankcardEditBillService.abandonAndSubmitNewEditBill(params);
        // As with the abandon call, the nested OperationResult decides whether the abandon and the
        // new submission succeeded.
        ApiResult apiResult = ApiResult.success(operationResult);
        return ApiResult.toMap(apiResult);
    }

    @Override
    public Map<String, Object> synUpdatePaySetting(Long personId) {
        UpdatePaySettingService updatePaySettingService = new UpdatePaySettingService();
        // The single person id is passed as a one-element list together with the fixed flags FALSE
        // and TRUE, and the whole UpdatePaySettingResult becomes the success data.
        UpdatePaySettingResult updatePaySettingResult = updatePaySettingService.synUpdatePaySetting(Collections.singletonList(personId),
                Boolean.FALSE,Boolean.TRUE);
        return ApiResult.toMap(ApiResult.success(updatePaySettingResult));
    }

    @Override
    public Map<String, Object> modifyPayDetailBankCard(List<Map<String, Object>> dataList)  {
        try {
            // The helper builds its own ApiResult, which is passed through as is; only a thrown
            // exception takes the catch path.
            ApiResult result = BankAccountModifyHelper.modifyPayDetailBankCard(dataList);
            return ApiResult.toMap(result);
        } catch (Exception e) {
            return getErrorMessage(e.getMessage());
        }
    }

    /**
     * Builds a fail map whose message is the error enum description followed directly by the
     * detail text, using the enum's error code. A null exception message appears as the text null.
     */
    private Map<String,Object> getErrorMessage(String detailMessage){
        return  ApiResult.toMap(ApiResult.fail(UpdatePaySettingErrorEnum.ERROR_ENUM.getDesc() + detailMessage,
                UpdatePaySettingErrorEnum.ERROR_ENUM.getErrorEnum()));
    }
}
