/*
 * Robolectric tests of the first start: agreeing and entering the main tabs, sending the last
 * crash log, and ending the app after two refusals. tabLabels reads which of the five known tabs
 * the main screen added, and ShellTest reuses it to compare tab sets.
 */
package com.renlavex.txtreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import com.renlavex.txtreader.activity.ActivityLoading;
import com.renlavex.txtreader.activity.ActivityMainTab;
import com.renlavex.txtreader.activity.ActivityReader;
import com.renlavex.txtreader.util.ConstantsUtil;
import com.renlavex.txtreader.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The start. Run alone (README), it prints what the main screen shows. */
public class StartTest extends AppTestBase {

	/** The tabs the main screen added, by their tags (the tab titles); Robolectric's TabHost keeps them in its shadow. */
	static List<String> tabLabels(ActivityMainTab main) {
		List<String> labels = new ArrayList<>();
		// Each title is looked up by tag in a fixed order, so the result keeps that order and
		// omits tabs not added; with books hidden only 朗读, 文件 and 更多 remain.
		for (String title : new String[] {"朗读", "文件", "小说", "听书", "更多"}) {
			if (shadowOf(main.getTabHost()).getSpecByTag(title) != null) {
				labels.add(title);
			}
		}
		return labels;
	}

	@Test
	public void agreeingOpensTheMainTabs() {
		ActivityMainTab main = startApp();
		List<String> labels = tabLabels(main);
		System.out.println("[start] title: " + main.getString(R.string.app_name));
		System.out.println("[start] tabs: " + labels);
		System.out.println("[start] first tab shows: " + ScreenText.of(tab(main, "朗读", ActivityReader.class)));
		assertEquals("朗读", labels.get(0));
		assertTrue(labels.contains("文件") && labels.contains("更多"));
		assertTrue(new File(ConstantsUtil.LOG_DIR).isDirectory());
	}

	@Test
	public void theLastCrashLogIsSentAsWritten() {
		Intent intent = agreeAndEnter();
		// The log holds %, &, + and =, which form or URL encoding would alter; the server must
		// store it exactly as written.
		String log = "1;2024-05-06 07:08:09;java.lang.IllegalStateException: 50% of a.php?x=1&y=2+3";
		FileUtil.writeToFile(ConstantsUtil.LOG_DIR + "crashLog.txt", log, false);
		// A new main activity built from the entry intent reads the log file written just before
		// it.
		Robolectric.buildActivity(ActivityMainTab.class, intent).setup();
		waitFor(() -> server.table("crashLogs").size() > 0);
		assertEquals(log, server.table("crashLogs").get(0).getAsJsonObject().get("_log").getAsString());
	}

	@Test
	public void decliningTwiceEndsTheApp() {
		// Kill records are cleared, so a kill from an earlier test cannot make the checks below
		// pass.
		ShadowProcess.clearKilledProcesses();
		Robolectric.buildActivity(ActivityLoading.class).setup();
		idle(10);
		Dialog first = ShadowDialog.getLatestDialog();
		// The first refusal shows a second dialog and keeps the process alive.
		click(first, R.id.buttonTwo);
		Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second != first);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Only the second refusal kills the process.
		click(second, R.id.buttonTwo);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
