/*
 * Replacement of the maker's library (not served): the current user's data permissions. A user is super when the bos_user row has
 * issuperuser; permission rows (entity swc_permission: user, permitem, org, country, adminorg)
 * grant orgs, countries and admin orgs per permission item. With no row for an item the country
 * and admin-org sets are null, meaning no restriction.
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class SWCPermissionServiceHelper {
    public static boolean isSuperUser() {
        return MemoryStore.reference("bos_user", RequestContext.get().getCurrUserId()).getBoolean("issuperuser");
    }

    public static HasPermOrgResult getPermOrgs(String type, String appId, String entityNumber, String permItemId) {
        return new HasPermOrgResult(granted(permItemId, "org").stream().collect(Collectors.toList()));
    }

    public static Set<Long> getCountrySetByPermItem(String appId, String entityNumber, String permItemId) {
        Set<Long> countries = granted(permItemId, "country");
        return countries.isEmpty() ? null : countries;
    }

    public static Set<Long> getAdminOrgSetByPermItem(String appId, String entityNumber, String permItemId, String property) {
        Set<Long> orgs = granted(permItemId, "adminorg");
        return orgs.isEmpty() ? null : orgs;
    }

    private static Set<Long> granted(String permItemId, String field) {
        List<DynamicObject> rows = MemoryStore.query("swc_permission", new QFilter[]{
                new QFilter("user", "=", RequestContext.get().getCurrUserId()), new QFilter("permitem", "=", permItemId)}, null);
        return rows.stream().map(row -> row.getLong(field)).filter(id -> id != 0L).collect(Collectors.toSet());
    }
}
