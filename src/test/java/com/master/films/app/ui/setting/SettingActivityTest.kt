/*
 * Builds the settings screen and checks the version label and that there are six rows. Row 0 is
 * expected to start a view intent for the app's store page. Row 2 is expected to start a mailto
 * intent with a subject. Rows are addressed by position, so inserting a row ahead of them shifts
 * these indices.
 */
package com.master.films.app.ui.setting

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.master.films.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun showsVersionAndEachRowStartsItsIntent() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("Version 1.0", activity.findViewById<TextView>(R.id.mTvVersion).text.toString())
        val rows = activity.findViewById<LinearLayout>(R.id.mLayoutSetting)
        assertEquals(6, rows.childCount)

        rows.getChildAt(0).findViewById<android.view.View>(R.id.mBtnClick).performClick()
        val rate = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.master.films.app", rate.dataString)

        rows.getChildAt(2).findViewById<android.view.View>(R.id.mBtnClick).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals("mailto:support@films-app.example", mail.dataString)
        assertEquals("Films - Contact us", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
