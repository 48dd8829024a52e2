/*
 * Single-method consumer taking one value of type T.
 */
package apps.dual.multi.accounts.cic_ads;

public interface Listener<T> {
    void accept(T t);
}
