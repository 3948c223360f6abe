/*
 * Checks the text CleanUtils gives for the app cache size: 0.00K when empty, 2.00K after a
 * 2048-byte file is written in a subfolder, and 0.00K again after clearAllCache.
 */
package com.mironix.wecaring.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CleanUtilsTest {

    @Test
    public void cacheSizeIsZeroKWhenEmptyAndCountsNestedFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("0.00K", CleanUtils.getTotalCacheSize(app));
        File dir = new File(app.getCacheDir(), "img");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
            // 2048 bytes is exactly 2 KB, giving 2.00K. Placing the file in the img subfolder
            // shows that nested files are counted.
            out.write(new byte[2048]);
        }
        assertEquals("2.00K", CleanUtils.getTotalCacheSize(app));
        CleanUtils.clearAllCache(app);
        assertEquals("0.00K", CleanUtils.getTotalCacheSize(app));
    }
}
