/*
 * Replacement of the maker's library (not served): creates the implementation of a domain service interface p.X, which is the class
 * p.impl.XImpl.
 */
package kd.hr.hbp.common.util;

public class DomainFactory {
    public static <T> T getInstance(Class<T> type) {
        String name = type.getPackage().getName() + ".impl." + type.getSimpleName() + "Impl";
        try {
            return type.cast(Class.forName(name).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no implementation " + name, e);
        }
    }
}
