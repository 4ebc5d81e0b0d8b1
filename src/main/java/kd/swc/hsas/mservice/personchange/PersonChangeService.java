/*
 * Implements IPersonChangeService by passing lists of change parameter maps to the helper instance
 * obtained from getInstance when this service is created. It generates changes through
 * genPersonChangeIF, abandons them through abandonPersonChangeIF, and returns the helper's maps as
 * is.
 */
package kd.swc.hsas.mservice.personchange;

import java.util.List;
import java.util.Map;

import kd.swc.hsas.business.personchange.PersonChangeServiceHelper;
import kd.swc.hsas.mservice.api.personchange.IPersonChangeService;

/**
 * 变动生成接口服务实现
 */
public class PersonChangeService implements IPersonChangeService {

    /**
     * 变动生成 Helper
     */
    private final PersonChangeServiceHelper serviceHelper = PersonChangeServiceHelper.getInstance();

    @Override
    public Map<String, Object> genPersonChange(List<Map<String, Object>> params) {
        return serviceHelper.genPersonChangeIF(params);
    }

    @Override
    public Map<String, Object> abandonPersonChange(List<Map<String, Object>> params) {
        return serviceHelper.abandonPersonChangeIF(params);
    }
}
