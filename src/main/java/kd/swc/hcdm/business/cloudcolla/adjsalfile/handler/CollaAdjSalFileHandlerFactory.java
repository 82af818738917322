/*
 * Chooses the salary file handler of a collaboration task by its flow type: 1 flows in, 2 flows
 * out.
 */
package kd.swc.hcdm.business.cloudcolla.adjsalfile.handler;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public class CollaAdjSalFileHandlerFactory {

    public static ICollaAdjSalFileHandler create(String flowType) {
        if ("1".equals(flowType)) {
            return CollaAdjSalFileFlowInHandler.getInstance();
        }
        if ("2".equals(flowType)) {
            return CollaAdjSalFileFlowOutHandler.getInstance();
        }
        throw new KDBizException(ResManager.loadKDString("不支持的流转类型：", "CollaAdjSalFileHandlerFactory_0",
                "swc-hcdm-business", new Object[0]) + flowType);
    }
}
