/*
 * Two-outcome callback: onSuccess when an operation succeeds, onFail when it fails.
 */
package eltabex.tms.callback;

public interface MCallBack {
    void onSuccess();
    void onFail();
}
