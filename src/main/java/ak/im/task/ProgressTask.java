package ak.im.task;

import android.os.AsyncTask;

import app.im.ui.activity.IBaseActivity;

/**
 * Runs a job off the main thread while the screen shows a progress dialog with a message; the
 * dialog closes when the job is done.
 */
public class ProgressTask extends AsyncTask<String, Void, Void> {
    private final Runnable job;
    private final int messageRes;
    private final boolean cancelable;
    private final IBaseActivity iBase;

    public ProgressTask(Runnable job, int messageRes, boolean cancelable, IBaseActivity iBase) {
        this.job = job;
        this.messageRes = messageRes;
        this.cancelable = cancelable;
        this.iBase = iBase;
    }

    @Override
    protected void onPreExecute() {
        iBase.showPGDialog(null, iBase.getContext().getString(messageRes), cancelable);
    }

    @Override
    protected Void doInBackground(String... names) {
        job.run();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        iBase.dismissPGDialog();
    }
}
