/*
 * Replacement for SoulPermission (com.qw:soulpermission, not served). checkAndRequestPermissions
 * checks each permission with ContextCompat; when all are granted it answers at once, otherwise it
 * asks the user through the current activity (a headless fragment receives the result).
 * goApplicationSettings opens this app's system settings page. InitProvider (in the manifest, as
 * the library's own) keeps track of the current activity; where no provider ran (Robolectric
 * creates none), the first call attaches to the current application.
 */
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

public final class SoulPermission {
    static final SoulPermission INSTANCE = new SoulPermission();
    private static final int REQUEST_CODE = 0x5350;
    private Context context;
    private Activity current;

    private SoulPermission() {}

    public static SoulPermission getInstance() {
        if (INSTANCE.context == null) {
            INSTANCE.attach(android.app.ActivityThread.currentApplication());
        }
        return INSTANCE;
    }

    synchronized void attach(Application app) {
        if (context != null) return;
        context = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { current = a; }
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) { current = a; }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) { if (current == a) current = null; }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(toPermissions(names, new int[names.length]));
            return;
        }
        Activity activity = current;
        if (activity == null || activity.isFinishing()) {
            int[] results = new int[missing.size()];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            listener.onPermissionDenied(toPermissions(missing.toArray(new String[0]), results));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.names = missing.toArray(new String[0]);
        fragment.all = names;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "soul_permission").commitAllowingStateLoss();
    }

    public void goApplicationSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Permission[] toPermissions(String[] names, int[] results) {
        Permission[] out = new Permission[names.length];
        for (int i = 0; i < names.length; i++) out[i] = new Permission(names[i], results[i]);
        return out;
    }

    /** Asks for the missing permissions and answers the listener once the user has chosen. */
    public static final class RequestFragment extends Fragment {
        String[] names;
        String[] all;
        CheckRequestPermissionsListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (names == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(names, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) return;
            List<Permission> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(new Permission(permissions[i], grantResults[i]));
                }
            }
            CheckRequestPermissionsListener l = listener;
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (refused.isEmpty()) {
                l.onAllPermissionOk(toPermissions(all, new int[all.length]));
            } else {
                l.onPermissionDenied(refused.toArray(new Permission[0]));
            }
        }
    }
}
