package com.samsung.android.aware.service.fileshare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;

import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;

import controlpoint.DefaultControlPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import picasso.Picasso;

import upnp.subscription.ControlPointHolder;

/**
 * Robolectric creates the application from the manifest and its onCreate runs to its end.
 * Run alone (see README) it is the app's start: it prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithImageLoaderAndControlPoint() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        assertTrue(app instanceof FsApplication);
        assertNotNull(Picasso.singleton);
        assertSame(DefaultControlPoint.INSTANCE, ControlPointHolder.controlPoint);

        Service sender = Robolectric.buildService(SenderService.class).create().get();
        System.out.println("service: " + sender.getClass().getName() + " created");
        Service receiver = Robolectric.buildService(ReceiverService.class).create().get();
        System.out.println("service: " + receiver.getClass().getName() + " created");
    }
}
