/*
 * When the app binds a service, Robolectric asks this method for the component and binder to hand
 * to the connection. It loads the intent's component class, builds that service and returns its
 * onBind result.
 */
package com.cylavia.testing;

import android.app.Instrumentation;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Robolectric runs no bound service itself: here a bindService for one of the app's services is
 * answered with that real service's binder, so AcademyApplication gets its NotificationService.
 */
@Implements(Instrumentation.class)
public class ShadowServiceBinding extends ShadowInstrumentation {

    @Override
    @SuppressWarnings("unchecked")
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        try {
            // The intent must name a component. A class name that cannot be loaded falls back to
            // Robolectric's default answer.
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = Robolectric.buildService(cls, intent).get();
            return new ServiceConnectionDataWrapper(intent.getComponent(), service.onBind(intent));
        } catch (ClassNotFoundException e) {
            return super.getServiceConnectionDataWrapper(intent);
        }
    }
}
