/*
 * A request to delete or discard business data. Validation demands a non-empty list of non-blank
 * identify numbers and a non-null discard flag.
 */
package kd.swc.hsas.business.openapi.bizdata.model.request;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * 删除/废弃业务数据：业务数据识别号，discard 为 true 时废弃，否则删除
 */
public class BizDataDeleteMainModel {
    @NotEmpty
    public List<@NotBlank String> identifynumbers;
    @NotNull
    public Boolean discard;
}
