package kd.sdk.swc.hsas.service;

/**
 * Stand-in for the platform SDK's calculation result query service type, which the app supplies.
 */
public interface ICalResultQueryService {
}
