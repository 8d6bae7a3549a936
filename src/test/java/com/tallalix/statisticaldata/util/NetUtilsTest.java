package com.tallalix.statisticaldata.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	private String fetch() throws Exception {
		return new NetUtils().new getResultFromNet().execute(context).get(20, TimeUnit.SECONDS);
	}

	@Test
	public void configurationIsSavedWhereIsTimeOKReadsIt() throws Exception {
		fetch();
		assertEquals("3", NetUtils.getSecurityNetSP(context, "version"));
		assertEquals("1", NetUtils.getSecurityNetSP(context, "mainSwitch"));
		assertEquals(new HashSet<>(Arrays.asList("001008", "002001")),
				NetUtils.getFromPreferences_set(context, "businessNumSet"));
		assertFalse(NetUtils.isTimeOK(context));
		assertTrue(NetUtils.isTimeOK(context, "001008upday", "001008uprate", false));
		// a rate of -1 never uploads
		assertFalse(NetUtils.isTimeOK(context, "002001upday", "002001uprate", false));

		// the stored version goes with the next request: nothing newer, a short uncompressed answer
		assertEquals(1, new JSONObject(fetch()).getInt("result"));
		assertEquals("3", NetUtils.getSecurityNetSP(context, "version"));
	}

	@Test
	public void logIsWrittenZippedAndUploadedOversizeDropped() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NetUtils.onNetworkStatusChangeOrInit(context);
		File stored = new File("target/stub-uploads/log.example/001008/log.zip");
		File storedBig = new File(stored.getParentFile(), "big.zip");
		stored.delete();
		storedBig.delete();

		FileUtils.writeFile(context, "{\"op\":\"00100801\"}", "log.txt", "001008");
		FileUtils.writeFile(context, "{\"op\":\"00100802\"}", "log.txt", "001008");
		File log = FileUtils.getFielByBcode("001008");
		assertTrue(FileUtils.zipFile(FileUtils.getOutPath("001008") + "log.zip", log.getAbsolutePath(), "001008"));
		File big = new File(FileUtils.getOutPath("001008"), "big.zip");
		try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
			raf.setLength(10 * 1024 * 1024);
		}
		NetUtils.setSecurityNetSP(context, "001008uprate", "1");

		FileUtils.doUploadFile("001008", context);

		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(stored))) {
			assertEquals("log.txt", zip.getNextEntry().getName());
			assertEquals("{\"op\":\"00100801\"}\n{\"op\":\"00100802\"}\n",
					new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertFalse(storedBig.exists());
		assertTrue(FileUtils.outFileIsEmpty("001008"));
		// the upload day is kept: the next turn waits a day
		assertFalse(NetUtils.isTimeOK(context, "001008upday", "001008uprate", false));
	}
}
