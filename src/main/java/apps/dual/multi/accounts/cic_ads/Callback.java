/*
 * Parameterless completion hook: onDone carries no result or error.
 */
package apps.dual.multi.accounts.cic_ads;

//回调接口
public interface Callback {
    void onDone();
}
