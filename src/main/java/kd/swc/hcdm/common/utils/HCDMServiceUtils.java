/*
 * Calls into the payroll application (hsas) of the salary cloud.
 */
package kd.swc.hcdm.common.utils;

import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;

public class HCDMServiceUtils {

    /**
     * Runs delBizData of IBizDataService in the hsas app through DispatchServiceHelper. The reply
     * is cast to a map, so a non-map reply throws ClassCastException here and a null reply is
     * returned as null.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> delBizData(Map<String, Object> params) {
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("swc", "hsas", "IBizDataService",
                "delBizData", params);
    }

    /**
     * Same dispatch and cast as delBizData, but calls saveBizData.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> saveBizData(Map<String, Object> params) {
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("swc", "hsas", "IBizDataService",
                "saveBizData", params);
    }
}
