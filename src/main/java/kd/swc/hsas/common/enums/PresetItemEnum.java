/*
 * Fixed set of four preset items. Each has item id 1 to 4, a label in simplified Chinese,
 * traditional Chinese and English, a column name to match on, and data type id 1. Every field is
 * final and set only by the constructor, so callers read them through the getters.
 */
package kd.swc.hsas.common.enums;

import kd.swc.hsbp.common.entity.SWCI18NParam;

/**
 * Preset items of a migration template: item id, comment, match column and data type id.
 */
public enum PresetItemEnum {
    SALARYFILE_NUMBER(1L, new SWCI18NParam("档案编号", "檔案編號", "Salary File Number"), "salaryfile", 1L),
    CALTASK(2L, new SWCI18NParam("核算任务", "核算任務", "Calculation Task"), "caltask", 1L),
    ADMINORG(3L, new SWCI18NParam("行政组织", "行政組織", "Administrative Organization"), "adminorg", 1L),
    EMPGROUP(4L, new SWCI18NParam("员工分组", "員工分組", "Employee Group"), "empgroup", 1L);

    private final Long itemId;
    /**
     * Holds the three-language label texts, not a remark about the code.
     */
    private final SWCI18NParam comment;
    private final String matchColumn;
    private final Long dataTypeId;

    PresetItemEnum(Long itemId, SWCI18NParam comment, String matchColumn, Long dataTypeId) {
        this.itemId = itemId;
        this.comment = comment;
        this.matchColumn = matchColumn;
        this.dataTypeId = dataTypeId;
    }

    public Long getItemId() {
        return itemId;
    }

    public SWCI18NParam getComment() {
        return comment;
    }

    public String getMatchColumn() {
        return matchColumn;
    }

    public Long getDataTypeId() {
        return dataTypeId;
    }
}
