package ak.im.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.text.TextUtils;

import ak.im.sdk.manager.AppConfigManager;
import ak.im.sdk.manager.ConnectionManager;
import app.im.utils.Logger;

/**
 * The keep-running job: while the app is exempt from battery optimisation it runs whenever the
 * network is up and logs in again when the connection was lost and a password is known.
 */
public class ConnectivityJobService extends JobService {

    /** The job's id in the JobScheduler. */
    public static final int JOB_ID = 0x4b52;

    @Override
    public boolean onStartJob(JobParameters params) {
        if (ConnectionManager.ConnectionStatus.getInstance().isEffective()
                || TextUtils.isEmpty(AppConfigManager.getInstance().getPassword())) {
            return false;
        }
        new Thread(() -> {
            Logger.i("ConnectivityJobService", "connection lost, log in again");
            ConnectionManager.getInstance().login();
            jobFinished(params, false);
        }, "connectivity-job").start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
