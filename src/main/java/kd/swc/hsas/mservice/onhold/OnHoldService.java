/*
 * Exposes the on-hold salary interface. Adding and releasing on-hold data each create a new
 * OnHoldInterfaceService and return its result for the given parameter map, so nothing is kept
 * between calls.
 */
package kd.swc.hsas.mservice.onhold;

import java.util.Map;

import kd.swc.hsas.business.onhold.service.OnHoldInterfaceService;
import kd.swc.hsas.mservice.api.onhold.IOnHoldService;

/**
 * 保留工资接口服务
 */
public class OnHoldService implements IOnHoldService {
	@Override
	public Map<String, Object> addOnHoldData(Map<String, Object> param) {
		OnHoldInterfaceService onHoldInterfaceService = new OnHoldInterfaceService();
		return onHoldInterfaceService.addOnHoldData(param);
	}

	@Override
	public Map<String, Object> releaseOnHoldData(Map<String, Object> param) {
		OnHoldInterfaceService onHoldInterfaceService = new OnHoldInterfaceService();
		return onHoldInterfaceService.releaseOnHoldData(param);
	}
}
