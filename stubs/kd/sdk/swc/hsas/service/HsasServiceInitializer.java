package kd.sdk.swc.hsas.service;

/**
 * Stand-in for the platform SDK's service holder, which the app's starter fills.
 */
public class HsasServiceInitializer {
    public static ICalResultQueryService calResultQueryService;
}
