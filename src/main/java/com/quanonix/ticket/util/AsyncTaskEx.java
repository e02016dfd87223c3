/*
 * Wraps a private Android AsyncTask so that any exception from doInBackground is caught on the
 * worker thread, stored, and turned into a cancellation. That cancellation then offers the
 * exception to an ordered chain of ExceptionHandlers on the UI thread. On execute, the delegate
 * first registers the default handlers unless loadBack is true, then calls the subclass's
 * onPreExecute. A normal finish reaches onPostExecute, while a failure or an outside cancel
 * reaches onCancelled(Exception) with the stored exception or a shared default
 * CancellationException. The Context is held weakly, and handlers run only while it is still
 * reachable.
 */
package com.quanonix.ticket.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 增强的异步任务接口
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

    private static final Logger LOGGER = LoggerFactory.getLogger("AsyncTaskEx");
    /**
     * Shared instance passed to onCancelled when the task was cancelled from outside and no
     * exception was stored.
     */
    private static final CancellationException DEFAULT_CANCELLATION_EXCEPTION = new CancellationException("用户已取消操作");

    private final WeakReference<Context> wContext; // 弱引用context对象，防止内存泄漏
    /**
     * Insertion order is the order in which handlers are tried; adding a second handler for the
     * same type replaces the first but keeps its original place.
     */
    private final LinkedHashMap<Class<? extends Exception>, ExceptionHandler<? extends Exception>> handlers = new LinkedHashMap<Class<? extends Exception>, ExceptionHandler<? extends Exception>>();
    private final AsyncTaskDelegate asyncTaskDelegate; // 实际执行任务的AsyncTask

    protected AsyncTaskEx(final Context context, Boolean loadBack) {
        this.asyncTaskDelegate = new AsyncTaskDelegate(loadBack);
        this.wContext = new WeakReference<Context>(context);
    }

    public final boolean isCancelled() {
        return this.asyncTaskDelegate.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.asyncTaskDelegate.cancel(mayInterruptIfRunning);
    }

    /**
     * Since every failure cancels the delegate, get throws CancellationException for a failed task
     * rather than ExecutionException.
     */
    @SuppressWarnings("unchecked")
    public final Result get() throws InterruptedException, ExecutionException {
        return this.asyncTaskDelegate.get();
    }

    @SuppressWarnings({ "unchecked", "unused" })
    public final Result get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return this.asyncTaskDelegate.get(timeout, unit);
    }

    public final AsyncTask.Status getStatus() {
        return this.asyncTaskDelegate.getStatus();
    }

    /**
     * On API 11 and later this uses THREAD_POOL_EXECUTOR so tasks run in parallel rather than one
     * at a time, while older versions use plain execute. As with AsyncTask, a second call on the
     * same task throws IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public final AsyncTaskEx<Params, Progress, Result> execute(Params... params) {
        // 版本控制,让此程序在google api 11以下也好用
        if (Build.VERSION.SDK_INT >= 11) {
            this.asyncTaskDelegate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            this.asyncTaskDelegate.execute(params);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public final AsyncTaskEx<Params, Progress, Result> executeOnExecutor(Executor exec,
            Params... params) {
        // Below API 11 the exec argument is ignored.
        if (Build.VERSION.SDK_INT >= 11) {
            this.asyncTaskDelegate.executeOnExecutor(exec, params);
        } else {
            this.asyncTaskDelegate.execute(params);
        }
        return this;
    }

    protected final void publishProgress(Progress... values) {

        // 调用asyncTaskDelegate中的私有方法publishProgressInternal
        this.asyncTaskDelegate.publishProgressInternal(values);
    }

    protected final void addExceptionHandler(ExceptionHandler<? extends Exception> handler) {
        handlers.put(handler.getExceptionType(), handler);
    }

    /**
     * Always throws, and the generic return type lets a caller write return error(...) in a method
     * of any result type; inside doInBackground the exception is caught and its message reaches
     * the handlers.
     */
    protected final <T> T error(String message) throws CancellationException {
        LOGGER.warn("Task is cancelled, message: [{}]", message);
        throw new CancellationException(message);
    }

    protected final Context getContext() {
        return this.wContext.get();
    }

    /**
     * Registers the default chain in this order: a toast for CancellationException, unwrapping of
     * InvocationException, then four predefined handlers; subclasses may override this method to
     * change the chain.
     */
    protected void onSetExceptionHandlers() {
        this.addExceptionHandler(new ExceptionHandler<CancellationException>() {

            @Override
            protected void handleInternal(Context ctx, CancellationException e) {
                // 当wcontext中的context不为空时给出提示,防止用户不知道为什么取消了任务
                if (wContext.get() != null) {
                    Toast.makeText(wContext.get(), e.getMessage(), Toast.LENGTH_LONG).show();// 用户提示;
                }
            }
        });
        this.addExceptionHandler(new ExceptionHandler<InvocationException>() {

            @Override
            protected void handleInternal(Context ctx, InvocationException e) {
                // Re-enters onCancelled with the wrapped cause, so the cause is offered to the
                // whole chain again from the start.
                AsyncTaskEx.this.onCancelled(e.getCause());
            }
        });
        this.addExceptionHandler(ExceptionHandler.NET_ERROR);
        this.addExceptionHandler(ExceptionHandler.TIMEOUT);
        this.addExceptionHandler(ExceptionHandler.DATA_ERROR_PULL);
        this.addExceptionHandler(ExceptionHandler.DATA_ERROR_SAX);
    }

    protected abstract Result doInBackground(Params... params) throws Exception;

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Exception exception) {
        LOGGER.debug("Invoke the default exception handling operation");
        for (ExceptionHandler<? extends Exception> handler : this.handlers.values()) {
            // Stops at the first handler whose handle returns true; once the context has been
            // collected, no handler runs.
            if (wContext.get() != null && handler.handle(wContext.get(), exception)) {
                break;
            }
        }
    }

    /**
     * Executing the returned task directly skips the API-level check in execute.
     */
    public final AsyncTask<Params, Progress, Result> toAsyncTask() {
        return this.asyncTaskDelegate;
    }

    /**
     * The Android {@link AsyncTask} that runs the work of this AsyncTaskEx and
     * passes exceptions on to the registered exception handlers.
     */
    private final class AsyncTaskDelegate extends AsyncTask<Params, Progress, Result> {

        private Exception exception;

        private Boolean loadBack = Boolean.FALSE;

        public AsyncTaskDelegate(Boolean loadBack) {
            super();
            this.loadBack = loadBack;
        }

        private void publishProgressInternal(Progress... values) {
            // 进度条更新方法
            this.publishProgress(values);
        }

        @Override
        protected Result doInBackground(Params... params) {
            Result result = null;
            try {
                // A task cancelled before its work starts fails through error, so onCancelled
                // receives that CancellationException instead of the default one.
                if (this.isCancelled()) {
                    AsyncTaskEx.this.error("操作失败");// stop当前任务
                }
                // 调用实现类的doInbackground方法
                result = AsyncTaskEx.this.doInBackground(params);
            } catch (Exception t) {
                this.exception = t;
                // cancel(false) does not interrupt the thread; it marks the task cancelled so
                // AsyncTask calls onCancelled instead of onPostExecute, and the returned result is
                // discarded.
                this.cancel(false);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            if (!loadBack) {
                AsyncTaskEx.this.onSetExceptionHandlers();// 异常处理变量添加
                // UNKNOWN is appended last as the catch-all unless a handler for Exception itself
                // was already registered.
                if (!AsyncTaskEx.this.handlers.containsKey(Exception.class)) {
                    AsyncTaskEx.this.addExceptionHandler(ExceptionHandler.UNKNOWN);// 异常处理器添加
                }
            }
            AsyncTaskEx.this.onPreExecute();
        }

        @Override
        protected void onPostExecute(Result result) {
            if (!this.isCancelled()) {
                AsyncTaskEx.this.onPostExecute(result);
            }
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            // Progress published after cancellation is dropped.
            if (!this.isCancelled()) {
                AsyncTaskEx.this.onProgressUpdate(values);
            }
        }

        @Override
        protected void onCancelled() {
            Exception e = this.exception != null ? this.exception : DEFAULT_CANCELLATION_EXCEPTION;
            AsyncTaskEx.this.onCancelled(e);
        }
    }
}
