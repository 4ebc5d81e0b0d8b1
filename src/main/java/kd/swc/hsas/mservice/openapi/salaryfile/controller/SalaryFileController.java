/*
 * Exposes two POST OpenAPI endpoints under /salaryfile that query salary files, one returning only
 * a count and one returning detail rows. Each endpoint logs the request as JSON and refuses it
 * unless at least one of the admin org, payroll group or employee number lists has entries. It
 * then hands the model to SalaryFileQueryServiceHelper and wraps the helper's result in a
 * CustomApiResult. Any exception is logged and returned as a failed result carrying the exception
 * message, so callers get a result object rather than an error.
 */
package kd.swc.hsas.mservice.openapi.salaryfile.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hsas.business.openapi.salaryfile.model.request.SalaryFileQueryParamModel;
import kd.swc.hsas.business.salaryfile.SalaryFileQueryServiceHelper;

/**
 * 人员薪资档案入口
 */
@ApiController(value = "hsas", desc = "人员薪资档案OpenAPI入口")
@ApiMapping("/salaryfile")
public class SalaryFileController {

    private static final Log log = LogFactory.getLog(SalaryFileController.class);

    @SuppressWarnings("unchecked")
    @ApiPostMapping(value = "queryFileBoCount", desc = "人员薪资档案查询-查总数")
    public CustomApiResult<Map<String, Object>> queryFileBoCount(@Valid @NotNull @ApiParam(value = "人员薪资档案查询参数", required = true) SalaryFileQueryParamModel queryParam) {
        // The parameter model is logged before validation, so refused requests are recorded as
        // well.
        log.info("SalaryFileController.queryFileBoCount...{}", SerializationUtils.toJsonString(queryParam));
        try {
            // When all three filter lists are empty, a localized message is returned before any
            // query runs.
            if (CollectionUtils.isEmpty(queryParam.getAdminorgnumbers())
                    && CollectionUtils.isEmpty(queryParam.getPayrollgroupnumbers())
                    && CollectionUtils.isEmpty(queryParam.getEmpnumbers())) {
                return CustomApiResult.fail("", ResManager.loadKDString("参数错误。请填写“行政组织”、“薪资核算组”或“工号”中的至少一项。",
                        "SalaryFileQueryServiceHelper_2", "swc-hsas-business", new Object[0]));
            }
            int count = SalaryFileQueryServiceHelper.queryFileBoCount(queryParam);
            // The count is put under the key "count", so a query matching 42 files returns
            // {"count": 42} as data.
            Map<String, Object> resultMap = new HashMap<>(16);
            resultMap.put("count", count);
            return CustomApiResult.success(resultMap);
        } catch (Exception ex) {
            // Failures are logged with their stack trace, and the caller gets an empty error code
            // with the exception message.
            log.error("SalaryFileController.queryFileBoCount...error...", ex);
            return CustomApiResult.fail("", ex.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    @ApiPostMapping(value = "queryFileBoDetail", desc = "人员薪资档案查询-查明细")
    public CustomApiResult<List<Map<String, Object>>> queryFileBoDetail(@Valid @NotNull @ApiParam(value = "人员薪资档案查询参数", required = true) SalaryFileQueryParamModel queryParam) {
        log.info("SalaryFileController.queryFileBoDetail...{}", SerializationUtils.toJsonString(queryParam));
        try {
            // Applies the same check with the same message key as the count endpoint, so both
            // endpoints accept the same filters.
            if (CollectionUtils.isEmpty(queryParam.getAdminorgnumbers())
                    && CollectionUtils.isEmpty(queryParam.getPayrollgroupnumbers())
                    && CollectionUtils.isEmpty(queryParam.getEmpnumbers())) {
                return CustomApiResult.fail("", ResManager.loadKDString("参数错误。请填写“行政组织”、“薪资核算组”或“工号”中的至少一项。",
                        "SalaryFileQueryServiceHelper_2", "swc-hsas-business", new Object[0]));
            }
            // The helper's list of row maps is returned as the data without change.
            List<Map<String, Object>> list = SalaryFileQueryServiceHelper.queryFileBoDetail(queryParam);
            return CustomApiResult.success(list);
        } catch (Exception ex) {
            log.error("SalaryFileController.queryFileBoDetail...error...", ex);
            return CustomApiResult.fail("", ex.getMessage());
        }
    }
}
