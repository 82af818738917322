/*
 * Host stand-in (in-memory platform replacement): calls a platform service. Only MetadataService.getExportWriter is served: it answers the
 * import template layout of the form (args: form id, template id, plug-in, extra data) as JSON,
 * built from the entity schema: the entity's fields, then each entry's fields; decimal fields
 * carry a DecimalFormat with precision 10. invokeBizService hands a call to another application
 * of the cloud; only payroll's (hsas) business data service is there, as BizDataReceiver.
 */
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.MemoryStore;
import kd.swc.hsas.business.BizDataReceiver;

public class DispatchServiceHelper {
    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... args) {
        if (!"MetadataService".equals(serviceName) || !"getExportWriter".equals(methodName)) {
            throw new UnsupportedOperationException(serviceName + "." + methodName);
        }
        return JSON.toJSONString(List.of(layout(MemoryStore.type((String) args[0]))));
    }

    @SuppressWarnings("unchecked")
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
        if (!"hsas".equals(appId)) {
            throw new UnsupportedOperationException(appId + "." + serviceName + "." + methodName);
        }
        Map<String, Object> params = (Map<String, Object>) args[0];
        return "delBizData".equals(methodName) ? BizDataReceiver.delBizData(params) : BizDataReceiver.saveBizData(params);
    }

    private static Map<String, Object> layout(DynamicObjectType type) {
        Map<String, Object> properties = new LinkedHashMap<>();
        List<Object> next = new ArrayList<>();
        for (IDataEntityProperty value : type.getProperties().values()) {
            DynamicProperty property = (DynamicProperty) value;
            if (property.getEntryType() != null) {
                next.add(layout(property.getEntryType()));
            } else if (!"id".equals(property.getName())) {
                Map<String, Object> settings = new LinkedHashMap<>();
                settings.put("caption", property.getName());
                if ("decimal".equals(property.getKind())) {
                    settings.put("DecimalFormat", new LinkedHashMap<>(Map.of("precision", 10)));
                }
                properties.put(property.getName(), settings);
            }
        }
        Map<String, Object> layout = new LinkedHashMap<>();
        layout.put("key", type.getName());
        layout.put("properties", properties);
        layout.put("next", next);
        return layout;
    }
}
