/*
 * Enumerates pay setting update failures, each as an error code and a localized description. The
 * single constant has code 400 and a text that ResManager loads once, when the enum is
 * initialized.
 */
package kd.swc.hsas.business.paysalarysetting.paysetting.entity;

import kd.bos.dataentity.resource.ResManager;

/**
 * 支付设置更新错误：错误码与描述
 */
public enum UpdatePaySettingErrorEnum {
    ERROR_ENUM("400", ResManager.loadKDString("操作失败：", "UpdatePaySettingErrorEnum_0", "swc-hsas-business", new Object[0]));

    private final String errorEnum;
    private final String desc;

    UpdatePaySettingErrorEnum(String errorEnum, String desc) {
        this.errorEnum = errorEnum;
        this.desc = desc;
    }

    public String getErrorEnum() {
        return errorEnum;
    }

    public String getDesc() {
        return desc;
    }
}
