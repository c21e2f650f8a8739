package com.live.microphones.megaphone.custom;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void copiesIntoCacheUnderSameName() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getFilesDir(), "ABCDEAudioRecord.wav");
        FileWriter writer = new FileWriter(source);
        writer.write("audio");
        writer.close();

        File copy = FileUtil.from(context, Uri.fromFile(source));
        assertEquals(new File(context.getCacheDir(), "ABCDEAudioRecord.wav"), copy);
        assertEquals("audio", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
    }

    @Test(expected = IOException.class)
    public void unreadableUriThrows() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        FileUtil.from(context, Uri.fromFile(new File(context.getFilesDir(), "missing.wav")));
    }
}
