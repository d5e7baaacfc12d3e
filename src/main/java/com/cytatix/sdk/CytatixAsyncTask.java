package com.cytatix.sdk;

import android.os.AsyncTask;

/**
 * Abstract asynchronous task to abstract out duplicate code.
 *
 * @param <Input>     Type of the initial parameters passed to the asynchronous task.
 * @param <Progress>  Type of the progress passed to the asynchronous task.
 * @param <Result>    Type of the result passed to the completion handler.
 */

public abstract class CytatixAsyncTask<Input, Progress, Result> extends AsyncTask<Input, Progress, Result> {

    /**
     * When the task is completed, a handler to notify is passed in.
     *
     * @param <Result> Type of the result passed to the completion handler.
     */
    public interface AsyncCompletionHandler<Result> {
        /**
         * On task completion, the callback is called. This will give result of the
         * asynchronous task.
         *
         * @param result Result passed to completion handler.
         */
        void taskCompleted(Result result);
    }

    // Handler that will be called when the task is completed.
    protected AsyncCompletionHandler handler;

    /**
     * Set the completion handler to be called when asynchronous task is done.
     *
     * @param handler The class implementing the completion handler.
     */
    public CytatixAsyncTask(AsyncCompletionHandler handler) {
        // The handler may be null. Both callbacks then do nothing. Because it is a raw type, the
        // result is passed on unchecked.
        this.handler = handler;
    }

    /**
     * Do not use unless you are overriding the class! When the task is completed, call
     * completion handler, if it exists.
     *
     * @param result Result passed to completion callback method.
     */
    @Override
    protected void onPostExecute(Result result) {
        // AsyncTask calls this on the main thread, so the handler may touch views.
        if (this.handler != null) {
            this.handler.taskCompleted(result);
        }
    }

    /**
     * Do not use unless you are overriding the class! When the task is cancelled, call completion handler, if it exists.
     */
    @Override
    protected void onCancelled() {
        // Cancellation reports through the same callback with null, so a handler cannot tell it
        // apart from a null result.
        if (this.handler != null) {
            this.handler.taskCompleted(null);
        }
    }

}
