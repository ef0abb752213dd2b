package ak.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import ak.core.UnstableChatService;

/** The app's core service; screens bind to it for the unstable chat service. */
public class AKCoreService extends Service {

    private final UnstableChatService unstableChatService = new UnstableChatService();

    /** What a bound screen gets: the way to the unstable chat service. */
    public class UnstableChatServiceBinder extends Binder {
        public UnstableChatService getService() {
            return unstableChatService;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UnstableChatServiceBinder();
    }
}
