/*
 * Receives result write-back calls, reads the operate value from the parameter map and hands the
 * whole map to the handler chosen for it. Log lines mark start, handler choice and end. When no
 * handler matches, it returns null without doing anything further.
 */
package kd.swc.hsas.mservice;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.business.agencypay.payresult.AgentPayResultHandEnum;
import kd.swc.hsas.business.agencypay.payresult.handler.IAgentPayResultHandler;
import kd.swc.hsas.mservice.api.CasWriteBackService;

import org.apache.commons.collections4.MapUtils;

/**
 * 处理代发结果回写接口实现
 * 
 * 包括初次代发结果回写，重发代发结果回写等，根据CAS部分定一下接口处理分别处理。其中和cas约定的参数operate专门用来区分各
 * 类接口
 * 
 */
public class CasWriteBackServiceImpl implements CasWriteBackService{

	/**
	 * A single static logger is shared by all calls. Messages carry a [PayResult] prefix.
	 */
	private static final Log logger = LogFactory.getLog(CasWriteBackServiceImpl.class);

	@Override
    public Object execute(Object synParam) {
		logger.info("[PayResult]CasWriteBackServiceImpl execute start...");
		// This cast is unchecked, so an argument that is not a Map fails here with
		// ClassCastException.
		Map<String, Object> agentPayWbParam = (Map<String, Object>)synParam;
		// MapUtils.getString yields null when the map is null or has no operate key, and that null
		// goes on to the handler lookup.
		String operate = MapUtils.getString(agentPayWbParam, "operate");
		// 根据代发结果类型，获取相应处理器
		IAgentPayResultHandler handler = AgentPayResultHandEnum.getHandler(operate);
		if (handler == null) {
			logger.info("[PayResult]CasWriteBackServiceImpl execute operate({}) handler is null... ", operate);
			return null;
		}
		logger.info("[PayResult]CasWriteBackServiceImpl execute operate is {},handler is {}", operate,handler);
		// 执行处理
		Object result = handler.handPayResult(agentPayWbParam);
		logger.info("[PayResult]CasWriteBackServiceImpl execute end, result is {}.", result);
		return result;
    }

}
