/*
 * Stand-in for Google Play services' OnCompleteListener (play-services-tasks), not the real
 * library.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
