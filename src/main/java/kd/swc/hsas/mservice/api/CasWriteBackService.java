/*
 * A single execute call takes one parameter object and answers an object.
 */
package kd.swc.hsas.mservice.api;

/**
 * 代发结果回写服务（出纳调用）
 */
public interface CasWriteBackService {
    Object execute(Object synParam);
}
