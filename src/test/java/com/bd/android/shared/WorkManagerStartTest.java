package com.bd.android.shared;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkManagerStartTest {

    @Test
    public void startupProviderInitializesWorkManagerThroughCustomInitializer() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerImpl.setDelegate(null); // a test WorkManager left by another test in this JVM
        // Robolectric doesn't create the manifest's providers; this one as Android would
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // the default initializer leaves the default process name unset
        assertEquals(app.getPackageName(),
                WorkManagerImpl.getInstance(app).getConfiguration().getDefaultProcessName());
    }
}
