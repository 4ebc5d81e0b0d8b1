/*
 * Exposes business data operations as OpenAPI endpoints under the hsas_bizdata path of the hsas
 * app. Each endpoint only declares its parameters, builds a new BizDataOpenApiService and returns
 * that service's CustomApiResult unchanged. All business checks and data work therefore happen in
 * the service. Parameters marked @NotNull are declared required, and the others may be omitted by
 * the caller.
 */
package kd.swc.hsas.mservice.openapi.bizdata.controller;

import java.util.Date;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.swc.hsas.business.openapi.bizdata.model.request.BizDataDeleteMainModel;
import kd.swc.hsas.business.openapi.bizdata.model.request.BizDataDepempMainModel;
import kd.swc.hsas.business.openapi.bizdata.model.request.BizDataSalaryFileMainModel;
import kd.swc.hsas.business.openapi.bizdata.model.request.BizDataUpdateBsledMainModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.BizDataCommonResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.BizDataDeleteResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.BizDataUpdateBsledResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.QueryBizDataResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.QueryBizItemInfoResponseModel;
import kd.swc.hsas.business.openapi.bizdata.model.response.QueryPayRollGroupResponseModel;
import kd.swc.hsas.business.openapi.bizdata.service.BizDataOpenApiService;

/**
 * 
 * 前端业务数据OpenAPI入口
 *
 */
@ApiController(value = "hsas", desc = "前端业务数据OpenAPI入口")
@ApiMapping(value = "/hsas_bizdata")
public class BizDataController {

	/**
	 * Adds business data identified through salary files; the whole request body is one required
	 * model, and a list of common response models comes back.
	 */
	@ApiPostMapping(value = "synBizDataBySalaryFile", desc = "前端业务数据新增by薪资档案")
	public CustomApiResult<List<@ApiResponseBody BizDataCommonResponseModel>> synBizDataBySalaryFile(
			@Valid @NotNull @ApiParam(value = "前端业务数据", required = true) BizDataSalaryFileMainModel bizDataMap) {
		BizDataOpenApiService service = new BizDataOpenApiService();
		return service.synBizDataBySalaryFile(bizDataMap);
	}
	
	/**
	 * Works the same way as the salary file variant, but the request model identifies people
	 * through depemp records.
	 */
	@ApiPostMapping(value = "synBizDataByDepemp", desc = "前端业务数据新增by组织人")
	public CustomApiResult<List<@ApiResponseBody BizDataCommonResponseModel>> synBizDataByDepemp(
			@Valid @NotNull @ApiParam(value = "前端业务数据", required = true) BizDataDepempMainModel bizDataMap) {
		BizDataOpenApiService service = new BizDataOpenApiService();
		return service.synBizDataByDepemp(bizDataMap);
	}
	
	/**
	 * Asks the service for count business data identification codes starting with codeprefix, for
	 * example prefix HSAS_ with count 10 as in the parameter examples.
	 */
	@ApiGetMapping(value = "getBizDataCodes", desc = "获取业务数据识别号")
	public CustomApiResult<List<String>> getBizDataCodes(
			@Valid @NotNull @ApiParam(value = "前端识别号前缀", required = true, example = "\"HSAS_\"") String codeprefix,
            @Valid @NotNull @ApiParam(value = "生成数量", required = true, example = "10") Integer count) {
		BizDataOpenApiService service = new BizDataOpenApiService();
		return service.getBizDataCodes(codeprefix, count);
	}

	@ApiGetMapping(value = "getBizDatas", desc = "业务数据查询")
	public CustomApiResult<List<@ApiResponseBody QueryBizDataResponseModel>> getBizDatas(
			@Valid @ApiParam(value = "工号", example = "\"1234567890\"") String empnumber,
			@Valid @ApiParam(value = "薪资档案编码", example = "\"test111\"") String salaryfilenumber,
			@Valid @ApiParam(value = "组织人ID", example = "124587548745") Long depempid,
            @Valid @NotNull @ApiParam(value = "业务项目编码", required = true, example = "\"test222\"") String bizitemnumber,
            @Valid @NotNull @ApiParam(value = "开始日期", required = true, example = "2023-10-01") Date startdate,
            @Valid @NotNull @ApiParam(value = "结束日期", required = true, example = "2023-11-01") Date enddate) {
		BizDataOpenApiService service = new BizDataOpenApiService();
		return service.getBizDatas(empnumber, salaryfilenumber, depempid, bizitemnumber, startdate, enddate);
	}
	
	/**
	 * Several business item codes travel in one string, comma-separated as the example shows, and
	 * go to the service's batch lookup.
	 */
	@ApiGetMapping(value = "getBizItemInfo", desc = "获取业务项目信息")
	public CustomApiResult<List<QueryBizItemInfoResponseModel>> getBizItemInfo(
            @Valid @NotNull @ApiParam(value = "业务项目编码", required = true, example = "\"test1,test2\"") String bizItemNumbers) {
		BizDataOpenApiService service = new BizDataOpenApiService();
		return service.batchGetBizInfos(bizItemNumbers);
	}
	
	/**
	 * Updates the expiry date (bsled) of the business data described in the request model.
	 */
	@ApiPostMapping(value = "updateBsled", desc = "更新失效日期")
	public CustomApiResult<List<BizDataUpdateBsledResponseModel>> updateBsled(
			@Valid @NotNull @ApiParam(value = "业务数据包数据", required = true)BizDataUpdateBsledMainModel bizDataMap) {
		BizDataOpenApiService service = new BizDataOpenApiService();
		return service.updateBsled(bizDataMap);
	}
	
	/**
	 * Deletes or discards business data described in the request model; the controller itself does
	 * not choose between the two.
	 */
	@ApiPostMapping(value = "delBizData", desc = "删除/废弃业务数据")
	public CustomApiResult<List<BizDataDeleteResponseModel>> delBizData(
			@Valid @NotNull @ApiParam(value = "业务数据包数据", required = true)BizDataDeleteMainModel bizDataMap) {
		BizDataOpenApiService service = new BizDataOpenApiService();
		return service.delBizData(bizDataMap);
	}
	
	@ApiGetMapping(value = "getPayRollGroups", desc = "查询薪资核算组信息")
	public CustomApiResult<List<QueryPayRollGroupResponseModel>> getPayRollGroups(
			@ApiParam(value = "算发薪管理组织编码", example = "\"test1\"") String orgnumber,
            @ApiParam(value = "国家/地区编码", example = "\"test2\"") String countrynumber) {
		BizDataOpenApiService service = new BizDataOpenApiService();
		return service.getPayRollGroups(orgnumber, countrynumber);
	}
    
}
