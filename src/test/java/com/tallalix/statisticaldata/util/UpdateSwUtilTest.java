package com.tallalix.statisticaldata.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.tallalix.statisticaldata.util.UpdateSwUtil.UpdatePackage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UpdateSwUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private List<Integer> turns(UpdatePackage pkg, int from, int to) {
		List<Integer> turns = new ArrayList<>();
		for (int count = from; count < to; count++) {
			if (UpdateSwUtil.judguUpdateByPkgName(context, pkg)) turns.add(count);
		}
		return turns;
	}

	@Test
	public void eachPackageGetsOneTurnInFifteenAfterTenMinutesUp() {
		assertEquals(Arrays.asList(), turns(UpdatePackage.PKG_SECURITY_CENTER, 1, 15));
		// count 15 in the first ten minutes after power on is not counted
		assertFalse(UpdateSwUtil.judguUpdateByPkgName(context, UpdatePackage.PKG_SECURITY_CENTER));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		assertEquals(Arrays.asList(18, 33), turns(UpdatePackage.PKG_SECURITY_SERVICE, 15, 45));
		assertEquals(Arrays.asList(57), turns(UpdatePackage.PKG_OBTEZO_PUBLIC_MODULE, 45, 60));
	}
}
