// Stand-in for RxPermissions (published on JitPack only, not served here): asks Android for a runtime permission
// through a headless fragment of the activity and answers, as RxJava 3's Observable, whether it is granted.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String permission) {
        return Observable.create(emitter -> {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                activity.getSupportFragmentManager().beginTransaction()
                        .add(new RequestFragment(permission, emitter), RequestFragment.class.getName()).commitNow();
            }
        });
    }

    public static class RequestFragment extends Fragment {
        private String permission;
        private ObservableEmitter<Boolean> emitter;

        public RequestFragment() {
        }

        RequestFragment(String permission, ObservableEmitter<Boolean> emitter) {
            this.permission = permission;
            this.emitter = emitter;
        }

        @Override
        public void onStart() {
            super.onStart();
            // A fragment recreated with the activity comes back through the empty constructor with
            // no emitter, so it removes itself and that request never answers; RxPermissions
            // instead retains its fragment across configuration changes.
            if (emitter == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
            } else if (permission != null) {
                requestPermissions(new String[]{permission}, 42);
                permission = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            emitter.onNext(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            emitter.onComplete();
            emitter = null;
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
