/*
 * Mutable box for one value of type T, null until assigned.
 */
package apps.dual.multi.accounts.cic_ads;

// 存储数据的持有者
public class Holder<T> {
    public T value;
}
