/*
 * Checks the calculation-person service. Starting the app registers CalResultQueryServiceImpl on
 * HsasServiceInitializer. getCalStatus maps each known id to its status and refuses an empty id
 * list.
 */
package kd.swc.hsas.mservice.calperson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import host.Launcher;
import kd.sdk.swc.hsas.service.HsasServiceInitializer;
import kd.swc.hsas.business.sdkservice.CalResultQueryServiceImpl;
import kd.swc.hsas.DbTest;

class CalPersonServiceTest extends DbTest {
    @Test
    void appStartRegistersResultQueryService() {
        assertTrue(HsasServiceInitializer.calResultQueryService instanceof CalResultQueryServiceImpl);
    }

    @Test
    void getCalStatusThroughLauncher() throws Exception {
        sql("INSERT INTO t_hsas_calperson (fid, fcalstatus) VALUES (1, '1'), (2, '2')");
        Object result = Launcher.call(CalPersonService.class.getName(), "getCalStatus", "[[1,2,3]]");
        // Unknown id 3 is absent from the answer, and each entry echoes its own id as srcDataKey.
        // MapSortField sorts map keys so the string comparison is stable.
        assertEquals("{\"data\":{1:{\"calStatus\":\"1\",\"srcDataKey\":1},2:{\"calStatus\":\"2\",\"srcDataKey\":2}},\"success\":true}",
            JSON.toJSONString(result, com.alibaba.fastjson.serializer.SerializerFeature.MapSortField));
    }

    @Test
    void getCalStatusRefusesEmptyList() {
        // Called directly, without Launcher, the empty list yields a failure result carrying a
        // message rather than an exception.
        Map<String, Object> result = new CalPersonService().getCalStatus(Collections.emptyList());
        assertEquals(false, result.get("success"));
        assertEquals("请求入参不能为空。", result.get("message"));
    }
}
