/*
 * Observer that records each subscription in a shared CompositeDisposable and acts only on
 * completion, ignoring items and errors. On complete it clears the disposables, stores a true flag
 * in preferences, then posts an exit event followed by a referrer event.
 */
package app.data2;

import app.event.ExitEvent;
import app.event.ReferrerEvent;

import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public final class CompletionObserver implements Observer<Object> {

    public final CompositeDisposable disposables;

    public CompletionObserver(CompositeDisposable compositeDisposable) {
        this.disposables = compositeDisposable;
    }

    public void onSubscribe(@NotNull Disposable disposable) {
        this.disposables.add(disposable);
    }

    public void onNext(@NotNull Object obj) {
    }

    public void onError(@NotNull Throwable th) {
    }

    public void onComplete() {
        // Clearing disposes every tracked subscription, and the container stays usable afterwards.
        this.disposables.clear();
        SPUtils.getInstance().put("11movedata", true);
        EventBus.getDefault().post(new ExitEvent());
        EventBus.getDefault().post(new ReferrerEvent());
    }
}
