// Stand-in for the common library's base activity (cn.dlc.commonlibrary): an AppCompat activity whose
// bindUntilEvent(ActivityEvent) is handed on to RxLifecycle, fed with this activity's lifecycle events.
package cn.dlc.commonlibrary.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseFragmentationActivity extends AppCompatActivity {
    private final BehaviorSubject<ActivityEvent> mLifecycle = BehaviorSubject.create();

    public <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(mLifecycle, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycle.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycle.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycle.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        mLifecycle.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mLifecycle.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mLifecycle.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
