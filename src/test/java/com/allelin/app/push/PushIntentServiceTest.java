package com.allelin.app.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allelin.app.Screens;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.utils.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushIntentServiceTest {

    @Test
    public void theClientIdReachesTheServerThoughTheFirstStartSentNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.login();
        // A slow network: the requests wait here until the test lets them through.
        List<Runnable> network = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(network::add));
        try {
            // The first start asks for the door tab before Getui has given a client id.
            Robolectric.buildActivity(MainActivity.class).setup();
            Screens.runServices(PushIntentService.class);
        } finally {
            RxJavaPlugins.reset();
        }
        String clientId = SPUtils.getGeTuiId(app);
        assertFalse(clientId.isEmpty());
        // The client id's upload is answered first, the first start's requests (with no id) after it.
        for (int i = network.size() - 1; i >= 0; i--) {
            network.get(i).run();
        }
        JsonArray pushedTo = Screens.post("panel/ring", "door_id", "101").getAsJsonObject("data").getAsJsonArray("cids");
        assertTrue(pushedTo.contains(new JsonPrimitive(clientId)));
    }
}
