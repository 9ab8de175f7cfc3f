package com.brarito.countaway;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void readsAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("CountAway", context.getString(R.string.app_name));
    }
}
