/*
 * At application start, registers a CalResultQueryServiceImpl as the SDK's calculation-result
 * query service by assigning it to a static field.
 */
package kd.swc.hsas.mservice.appstarter;

import kd.bos.framework.lifecycle.appstart.AppStarter;
import kd.sdk.swc.hsas.service.HsasServiceInitializer;
import kd.swc.hsas.business.sdkservice.CalResultQueryServiceImpl;

/**
 * hsas应用启动
 *
 */
public class HsasAppStarter implements AppStarter {

	@Override
	public void start() {
		HsasServiceInitializer.calResultQueryService = new CalResultQueryServiceImpl();
	}
}
