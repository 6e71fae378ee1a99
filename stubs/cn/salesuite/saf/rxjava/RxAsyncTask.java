// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.rxjava;

import android.app.Dialog;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs onExecute() on an io thread and hands its result to the handler on the main thread.
 * The optional dialog is shown when execute() is called and dismissed when the work ends.
 *
 * Every task in the app returns the response body, so T is bounded by String: a raw
 * HttpResponseHandler then still has onSuccess(String).
 */
public abstract class RxAsyncTask<T extends String> {

    private Dialog mDialog;

    public RxAsyncTask() {
    }

    public RxAsyncTask(Dialog dialog) {
        this.mDialog = dialog;
    }

    public abstract T onExecute();

    public void execute(final HttpResponseHandler<T> handler) {
        if (mDialog != null) {
            mDialog.show();
        }
        Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() {
                return onExecute();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T result) {
                        dismissDialog();
                        handler.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        handler.onFail(e);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public interface HttpResponseHandler<T extends String> {
        void onSuccess(T content);

        void onFail(Throwable e);
    }
}
