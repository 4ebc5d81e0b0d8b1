package kd.swc.hsas.business.sdkservice;

import kd.sdk.swc.hsas.service.ICalResultQueryService;

/**
 * 核算结果查询SDK服务实现，由应用启动时注册
 */
public class CalResultQueryServiceImpl implements ICalResultQueryService {
}
